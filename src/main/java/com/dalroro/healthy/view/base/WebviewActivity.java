/*
 * Shows a web page in a WebKitView inside an activity whose title, address, header, back-behaviour
 * and share-menu options come from intent extras. onCreate reads the cached user, then the extras,
 * then builds the UI, then loads the address. Addresses are signed with sorted parameters and an
 * MD5 digest before loading, with optional extra headers or a POST body. Links the page follows go
 * first through the overridable loadUrl(WebView, String) hook, and non-web schemes are handed to
 * other apps. A handler-driven runnable and the WebChromeClient share count, Max and speed to
 * animate the progress bar.
 */
package com.dalroro.healthy.view.base;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.widget.DialogUtils;
import com.dalroro.android.common.widget.WebKitView;
import com.dalroro.android.healthy.R;
import com.dalroro.auth.bind.WXBind;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.net.BasicsHttpClient;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class WebviewActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra keys read by handleIntent; "key2" and "key3" are read there as literal keys
	 * rather than through constants.
	 */
	public static final String TITLE = "title";
	public static final String URL = "url";
	public static final String NEEDHEAD = "needHead";
	public static final String SHOW_FEATURES = "show_features";

	protected String mUrl;
	public WebKitView mWebView;
	private ProgressBar progress;
	protected boolean isNeedHeader;
	private String title;
	protected TextView titleView;
	private TextView mCloseBtn;

	/**
	 * When true, performBack finishes at once even if the WebView has history; set only through
	 * setBackFinish.
	 */
	private boolean backFinish = false;

	/**
	 * From extra "key2": when true, back closes the activity instead of stepping back through
	 * WebView history.
	 */
	public boolean backCanFinish;
	/**
	 * From extra "key3": when non-empty and no extra headers are needed, it is sent as the POST
	 * body of the first load.
	 */
	private String mPostData;
	protected int shareType;

	/**
	 * count is the value shown on the bar and Max the target it climbs toward; run raises count
	 * one step per tick until they meet.
	 */
	private int count = 0;
	private int Max;
	// 进度条缓冲速度，数字越小速度越快
	private int speed = 30;
	/**
	 * 设为非即时刷新
	 */
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			// Only the pair count == Max == 100 starts the fade; if count has caught up to a lower
			// Max, nothing is reposted and the bar waits until onPageStarted or onPageFinished
			// posts run again.
			if (count == Max && count == 100) {
				// 动画消失
				if (!mWebView.canGoBack())
					loadDone();
				// The animator is built once and reused; its end handler sends message 0, which
				// resets and hides the bar.
				if (objectAnimator == null) {
					objectAnimator = ObjectAnimator.ofFloat(progress, "alpha",
							1.0f, 0.0f).setDuration(500);
					objectAnimator.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							handler.sendEmptyMessage(0);
						}
					});
				}
				if (!objectAnimator.isRunning()) {
					objectAnimator.start();
				}
			} else {
				// 如果进度条未到达最大进度时不断设置进度
				if (count != Max) {
					// Guard keeps count within the bar's 0–100 range; clamping Max as well makes
					// the next tick take the fade branch.
					if (count > 100) {
						count = 100;
						Max = 100;
					} else {
						count += 1;
					}
					progress.setProgress(count);
					// 延迟 speed 毫秒后再次执行
					handler.postDelayed(this, speed);
				}
			}
		}
	};
	ObjectAnimator objectAnimator;
	/**
	 * Message 0 resets the bar to its idle state: zero progress, hidden, full alpha restored after
	 * the fade, speed back to 30, and any pending tick removed. Returning false lets the Handler's
	 * own handleMessage run too.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// 进度条 初始化
			count = 0;
			speed = 30;
			if (progress != null) {
				progress.setProgress(0);
				progress.setVisibility(View.GONE);
				ViewHelper.setAlpha(progress, 1.0f);
			}
			handler.removeCallbacks(run);
			return false;
		}

	});

	public String getUrlQuery(String url) {
		int index = url.indexOf("?");
		String query;
		if (index != -1) {
			query = url.substring(index + 1);
		} else {
			query = null;
		}
		return query;
	}

	// 链接加上帐号
	public String injectIsParams(String url) {
		if (!StringUtils.isEmpty(url)) {
			// Inserts the cached user's uid after every "uid=" in matching addresses. It only runs
			// from shouldOverrideUrlLoading, so the first load in loadContent is not rewritten.
			if (url.contains("base?uid=") || url.contains("lifestyle?uid=")
					|| url.contains("psychological?uid=")
					|| url.contains("family?uid=") || url.contains("old?uid=")) {
				url = url.replaceAll("uid=", "uid=" + usersBean.uid);
			}
		}
		return url;
	}

	/**
	 * 解析参数
	 */
	public HashMap<String, String> parseUrlParams(String queries) {
		// Splits on '&' and then on '='. A pair without a value is dropped, only the text up to a
		// second '=' is kept, and a later duplicate key overwrites an earlier one. Example:
		// "a=1&b&c=x%20y" gives {a=1, c=x y}. A bad escape is logged and only that pair is
		// skipped.
		HashMap<String, String> paras = new HashMap<String, String>();
		if (queries != null) {
			String[] params = queries.split("&");
			for (String p : params) {
				String[] kv = p.split("=");
				if (kv.length >= 2) {
					try {
						String v = URLDecoder.decode(kv[1].trim(), "UTF-8");
						paras.put(kv[0].trim(), v);
					} catch (Exception e) {
						LogUtils.error("IntentUtils", "parseUrlParams", e);
					}
				}
			}
		}
		return paras;
	}

	public String signUrl(String url) {
		if (url == null)
			return url;
		String domain = getString(R.string.HostDomain);
		// Signing is skipped in test builds and for any address not containing the HostDomain
		// resource.
		if (getResources().getString(R.string.isTest)
				.equalsIgnoreCase("true")) {
			return url;
		} else {
			if (url.indexOf(domain) == -1) {
				return url;
			}
		}
		// 当前参数
		String qs = getUrlQuery(url);
		// Any old sign is dropped so re-signing an already signed address replaces it. Example:
		// "?b=2&sign=x" becomes keys b, openid, timestamp. The digest input is
		// openkey;b=2;openid=…;timestamp=…, and the result is sign=<md5>&b=2&openid=…&timestamp=….
		// The openkey itself is never added to the query.
		HashMap<String, String> paramsmap = parseUrlParams(qs);
		// 去除掉重新签名
		paramsmap.remove("sign");

		String openid = getString(R.string.openid);
		String openkey = getString(R.string.openkey);

		// 添加参数 openid,timestamp openkey
		paramsmap.put("openid", openid);
		// java时间戳精确到毫秒
		paramsmap.put("timestamp", "" + System.currentTimeMillis());

		// 取出所有keys
		Iterator<String> keyIterator = paramsmap.keySet().iterator();
		ArrayList<String> keys = new ArrayList<String>();
		while (keyIterator.hasNext()) {
			keys.add(keyIterator.next());
		}
		// Keys are sorted so the digest input has a fixed order whatever order the map returns.
		Collections.sort(keys);
		StringBuilder paramstr = new StringBuilder(openkey);
		StringBuilder params = new StringBuilder();
		for (String key : keys) {
			String val = paramsmap.get(key);
			if (val == null)
				continue;
			paramstr.append(";" + key + "=" + val.toString());
			params.append("&" + key + "=" + val.toString());
		}

		String sign = "sign="
				+ ALDBaseHttpClient.MD5(paramstr.toString()) + params;
		// The original query string is swapped in place for the signed one, keeping the path and
		// host unchanged.
		if (qs != null && !qs.equals("")) {
			url = url.replace(qs, sign);
		} else {
			// 没有参数时追加在末尾
			if (url.endsWith("?")) {
				url = url + sign;
			} else {
				url = url + "?" + sign;
			}
		}
		return url;
	}

	public WXBind getWXBind() {
		// Created lazily on first share and then reused.
		if (wxBind == null) {
			wxBind = WXBind.getInstance(context, getString(R.string.wxkey));
		}
		return wxBind;
	}

	private WXBind wxBind;
	UsersBean usersBean;

	/**
	 * Hook called just before the WebView steps back in history; empty here for subclasses to
	 * override.
	 */
	protected void handleBeforeGoBack() {
	}

	public Dialog featuresDialog;
	private boolean isShowFeatures;

	/**
	 * Returns an empty address when there are no extras, which loadContent turns into the empty
	 * view. Must run before initUI, which reads title and isShowFeatures.
	 */
	private String handleIntent() {
		Bundle bundle = getIntent().getExtras();
		String url = "";
		if (bundle != null) {
			title = bundle.getString(TITLE);
			url = bundle.getString(URL);
			isNeedHeader = bundle.getBoolean(NEEDHEAD);
			backCanFinish = bundle.getBoolean("key2");
			mPostData = bundle.getString("key3");
			isShowFeatures = bundle.getBoolean(SHOW_FEATURES, false);
		}
		return url;
	}

	private void initUI() {
		if (!StringUtils.isEmpty(title)) {
			titleView = setTitleStr(title);
		} else {
			titleView = setTitleStr("");
		}
		ImageButton backBtn = (ImageButton) $(R.id.ImageButton1);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setImageResource(R.drawable.back);
		addClickEffect(backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				performBack();
			}
		});
		mCloseBtn = (TextView) $(R.id.textview1);
		addClickEffect(mCloseBtn);
		mCloseBtn.setText("");
		mCloseBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// The share/menu button is added only when the SHOW_FEATURES extra is true; it opens the
		// dialog via onClick.
		if (isShowFeatures) {
			View featureBtn = onCreateTitleRightBtn(R.id.title_btn_reight1,
					R.drawable.news_share);
			addClickEffect(featureBtn).setOnClickListener(this);
		}
		mWebView = (WebKitView) findViewById(R.id.webview);
		progress = (ProgressBar) findViewById(R.id.progressBar1);
		progress.setMax(100);
		mWebView.setWebViewClient(new WebViewClient() {
			// Counts page finishes seen by this client; after the fourth one the close button is
			// shown.
			int finishedCount=0;
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				url = injectIsParams(url);
				
				LogUtils.debug(""+url);
				// If the hook does not claim the link, http and file addresses stay in this
				// WebView and any other scheme opens through ACTION_VIEW. If no app can take it,
				// the page stays put. Returning true stops the WebView from loading the original
				// address itself.
				if (!loadUrl(view, url)) {
					if (url.startsWith("http") || url.startsWith("file")) {
						view.loadUrl(url);
					} else {
						Intent it = new Intent(Intent.ACTION_VIEW, Uri
								.parse(url));
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							startActivity(it);
						} catch (ActivityNotFoundException e) {
							// 没有应用能打开这个链接：留在当前页
						}
					}
				}
				return true;
			}

			// Same routing as the String overload, for API 24 and later where the request object
			// is passed instead.
			@TargetApi(24)
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					WebResourceRequest request) {
				String url = request.getUrl().toString();
				url = injectIsParams(url);
				LogUtils.debug(""+url);
				if (!loadUrl(view, url)) {
					if (url.startsWith("http") || url.startsWith("file")) {
						view.loadUrl(url);
					} else {
						Intent it = new Intent(Intent.ACTION_VIEW, Uri
								.parse(url));
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							startActivity(it);
						} catch (ActivityNotFoundException e) {
							// 没有应用能打开这个链接：留在当前页
						}
					}
				}

				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progress.setVisibility(View.VISIBLE);
				// Starts the progress ticks; Max still holds its last value until
				// onProgressChanged updates it.
				handler.postDelayed(run, speed);
				onPageStart(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Setting Max to 100 lets the bar climb to 100 and fade even if onProgressChanged
				// did not report 100.
				Max = 100;
				handler.postDelayed(run, speed);
				onReceivedTitle(mWebView, mWebView.getTitle());
				finishedCount++;
				if (finishedCount>3) {
					VISIBLE(mCloseBtn);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Shows the loading layout with a retry view; retry reloads the current WebView
				// page.
				VISIBLE($(R.id.loadingLayout));
				setTitleStr("");
				showErroeReloadView("",
						new OnRetryListener() {

							@Override
							public void onRetry() {
								mWebView.reload();
							}
						});
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request,
										WebResourceError error) {
				super.onReceivedError(view, request, error);
			}

		});
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads are not handled in-app; the address is passed to another app through
				// ACTION_VIEW.
				LogUtils.debug("" + contentLength);
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				super.onGeolocationPermissionsShowPrompt(origin, callback);
				WebKitView.askForLocation(WebviewActivity.this, origin, callback);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The real load progress becomes the bar's target. At 100 the tick drops from 30
				// ms to 10 ms: catching up from 60 to 100 then takes 40 × 10 = 400 ms instead of
				// 1200 ms.
				Max = newProgress;
				if (newProgress == 100) {
					// 加快进度条
					speed = 10;
				} else {
					if (!progress.isShown()) {
						progress.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String tilte) {
				super.onReceivedTitle(view, tilte);
				LogUtils.debug("HtmlTitle=" + tilte);
				WebviewActivity.this.onReceivedTitle(view, tilte);
			}

		});
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Only image hits are handled; for IMAGE_TYPE the hit result's extra is the image
				// address, which is passed to ImageActivity. Returning true consumes the long
				// press.
				WebView.HitTestResult result = mWebView.getHitTestResult();
				switch (result.getType()) {
				case WebView.HitTestResult.IMAGE_TYPE:
					final String extra = result.getExtra();
					DialogUtils.showListDialogDefault(context, "",
								new String[] {},
								new DialogUtils.TextConfirmCallback() {
							@Override
							public void confirm(String text) {
								if ("".equals(text)) {
									IntentHelper.openClass(context,
											ImageActivity.class, extra);
									overridePendingTransition(
											R.anim.zoom_enter,
											R.anim.push_activity);
								}
							}
						});
					return true;
				default:
					break;
				}
				return false;
			}
		});
	}

	public int getActivityContentView() {
		return R.layout.activity_webview;
	}

	public void loadContent(String url) {

		if (TextUtils.isEmpty(url)) {
			ShowEmptyView(getString(R.string.webviewLoadErroe));
		} else {
			if (url.startsWith("")) {
				url = "http://" + url;
			}
			// Hides any earlier loading/error layout before loading.
			GONE($(R.id.loadingLayout));
			LogUtils.debug("url=" + url);
			mUrl =  url;
			loadUrl(url);
		}
	}

	protected void loadUrl(String url) {
		// The signed form is stored in mUrl, so sharing and "open in browser" use the signed
		// address.
		String currentUrl = signUrl(url);
		mUrl = currentUrl;
		LogUtils.debug("WebViewActivity", "WebView load url=" + currentUrl);
		// Extra headers take priority; when they are needed, mPostData is not sent.
		if (isNeedHeader) {
			mWebView.loadUrl(currentUrl,
					BasicsHttpClient.getExtraHeads(context, currentUrl));
		} else {
			if (TextUtils.isEmpty(mPostData)) {
				mWebView.loadUrl(currentUrl);
			} else {
				String mPostParams = mPostData;
				LogUtils.debug("mPostParams=" + mPostParams);
				mWebView.postUrl(currentUrl, mPostParams.getBytes());
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Pending ticks are removed so run does not touch the progress bar after destroy. The
		// WebView is detached from its parent before destroy() is called.
		handler.removeCallbacks(run);
		if (mWebView != null) {
			mWebView.stopLoading();
			ViewGroup vg = (ViewGroup) mWebView.getParent();
			if (vg != null) {
				vg.removeView(mWebView);
			}
			mWebView.destroy();
		}
		super.onDestroy();
	}

	protected void performBack() {
		if (backFinish) {
			finish();
		} else {
			// With no history, or with backCanFinish set, back closes the activity.
			if (mWebView.canGoBack() && !backCanFinish) {
				GONE($(R.id.loadingLayout));
				handleBeforeGoBack();
				mWebView.goBack();
			} else {
				finish();
			}
		}
	}

	protected void setBackFinish(boolean backFinish) {
		this.backFinish = backFinish;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed and routed through performBack.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			performBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 重写这个方法返回false,则执行会执行默认方法
	 */
	public boolean loadUrl(WebView webView, String url) {
		// Returning true tells shouldOverrideUrlLoading the link is handled. An empty address is
		// also reported as handled, so nothing is loaded.
		if (!TextUtils.isEmpty(url)) {
			if (url.toLowerCase().startsWith("")) {
				IntentHelper.openClass(context, url);
				return true;
			}
			return false;
		}
		return true;
	}

	public void loadDone() {

	}

	public void onReceivedTitle(WebView webview, String title) {
		// The page's own title is shown only when no title came from the intent.
		if (StringUtils.isEmpty(this.title)) {
			if (StringUtils.isEmpty(title)) {
				title = "";
			}
			titleView.setText(title);
		}
	}

	public void onPageStart(WebView view, String url) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityContentView());
		// The cached user must be read before any link is followed, because injectIsParams reads
		// usersBean.uid.
		usersBean = CacheManager.getInstance().readCacheUserInfo(context);
		String url = handleIntent();
		initUI();
		loadContent(url);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.title_btn_reight1) {
			// Refresh, share, browser and cancel ids come only from views inside the dialog, so
			// featuresDialog already exists when those branches run.
			if (featuresDialog == null) { // 首次创建Dialog 而不是首次show
				featuresDialog = createFeaturesDialog();
			}
			featuresDialog.show();
		} else if (id == R.id.webview_refresh) {
			featuresDialog.dismiss();
			moreFeatures(0);
		} else if (id == R.id.webview_share_to_wx_circle) {
			featuresDialog.dismiss();
			moreFeatures(2);
		} else if (id == R.id.webview_share_to_wx_friend) {
			featuresDialog.dismiss();
			moreFeatures(3);
		} else if (id == R.id.webview_open_url_in_other_browser) {
			featuresDialog.dismiss();
			moreFeatures(1);
		} else if (id == R.id.webview_feature_cancel) {
			featuresDialog.dismiss();
		}
	}

	/**
	 * Codes passed to moreFeatures; onClick maps each dialog item to one of them.
	 */
	public static final int WEBVIEW_REFRESH = 0;
	public static final int WEBVIEW_BROWSER = 1;
	public static final int WEBVIEW_SHARE_WX_CIRCLR = 2;
	public static final int WEBVIEW_SHARE_WX_FRIENDS = 3;

	public void moreFeatures(int method) {
		String sharedtitle = titleView.getText().toString();
		if (method == WEBVIEW_REFRESH) {
			// Reset message 0 is queued ahead of run; its removeCallbacks drops that run, so the
			// bar starts again from the reload's onPageStarted.
			handler.sendEmptyMessage(0);
			Max = 100;
			handler.post(run);
			mWebView.reload();
		} else if (method == WEBVIEW_BROWSER) {
			Uri uri = Uri.parse(mUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (method == WEBVIEW_SHARE_WX_CIRCLR) {
			// The circle share passes true and shareType 4, while the friend share passes false
			// and shareType 3. The page title is used as both share title and description, and
			// mUrl as the link.
			shareType = 4;
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.app_logo);
			getWXBind().shareUrl(bmp, R.drawable.app_logo, sharedtitle,
					sharedtitle, true, context, mUrl);
		} else if (method == WEBVIEW_SHARE_WX_FRIENDS) {
			shareType = 3;
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.app_logo);
			getWXBind().shareUrl(bmp, R.drawable.app_logo, sharedtitle,
					sharedtitle, false, context, mUrl);
		}
		featuresDialog.dismiss();
	}

	public Dialog createFeaturesDialog() {
		Dialog dialog = new Dialog(context, R.style.DialogStyle);

		LayoutInflater inflater = LayoutInflater.from(context);
		View trView = inflater.inflate(
				R.layout.activity_webview_features_layout, null);
		dialog.setContentView(trView);
		// 设置下方对话框
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The dialog spans the full screen width and sits at the bottom with its own window
		// animation.
		lp.width = getScreenWidth(context);
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.dialogAnim);
		dialogWindow.setAttributes(lp);

		addClickEffect(trView.findViewById(R.id.webview_refresh)).setOnClickListener(this);
		addClickEffect(trView.findViewById(R.id.webview_share_to_wx_circle)).setOnClickListener(
				this);
		addClickEffect(trView.findViewById(R.id.webview_share_to_wx_friend)).setOnClickListener(
				this);
		addClickEffect(trView.findViewById(R.id.webview_open_url_in_other_browser))
				.setOnClickListener(this);
		trView.findViewById(R.id.webview_feature_cancel).setOnClickListener(
				this);
		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On result 111, a payment history page is built from the server address with "rest/"
		// removed and the session's ecn, then loaded through the signing loadUrl.
		if (resultCode == 111) {
			// 刷新
			String url = new IndexHttpClient(context, null).getServerUrl();
			url = url.replace("rest/", "");
			url += "resident/health_card/payment_history/list?ecn="
					+ SessionData.getInstance(context).getEcn();
			loadUrl(url);
		}
	}
}
