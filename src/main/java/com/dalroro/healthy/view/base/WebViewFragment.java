/*
 * Hosts a WebView page with a title bar, an animated progress bar, external handoff for non-web
 * links and downloads, and a bottom menu for refreshing, opening in another app, or sharing
 * through WXBind. onActivityCreated reads the fragment arguments, builds the views and clients,
 * then loads the URL through loadSignedPage, which may add a sign parameter and extra headers.
 * WebViewClient and WebChromeClient callbacks set targetProgress and post progressRunnable, which
 * steps progressValue toward it and fades the bar out at 100. The share menu button opens a lazily
 * built dialog whose buttons route through onClick into performShareAction.
 */
package com.dalroro.healthy.view.base;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.dalroro.healthy.net.BasicsHttpClient;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.IntentHelper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class WebViewFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * When true, loadSignedPage sends the headers from BasicsHttpClient.getExtraHeads with each
	 * load.
	 */
	protected boolean needHead;
	public WebKitView webView;
	private ProgressBar progressBar;
	private String pageTitle;
	/**
	 * Set through setFinishOnBack; when true, the back button finishes the activity even if the
	 * WebView has history.
	 */
	private boolean finishOnBack = false;
	/**
	 * Read from the "key2" argument; when true, back closes the activity instead of stepping back
	 * through WebView history.
	 */
	public boolean closeOnBack;
	protected TextView titleView;
	private WXBind wxBind;
	public Dialog shareDialog;
	private boolean showFeatures;
	protected int shareType;
	/**
	 * URL of the last page loaded through loadUrl or loadSignedPage, after signing; opened or
	 * shared by performShareAction.
	 */
	protected String currentUrl;

	/**
	 * Value currently drawn on progressBar. It moves one step per run toward targetProgress, which
	 * the WebView callbacks set.
	 */
	private int progressValue = 0;
	/**
	 * Milliseconds between steps of progressRunnable: 30 normally, dropped to 10 once the page
	 * reports 100 so the bar catches up faster.
	 */
	private int progressDelay = 30;
	private int targetProgress;
	ObjectAnimator progressAnimator;

	/**
	 * Animates the bar one unit per run. It reposts itself only while progressValue differs from
	 * targetProgress, so after catching up below 100 it waits for the next post from
	 * onPageStarted, onPageFinished or a refresh.
	 */
	private Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			// Both values at 100 means the load is done: fire onLoadComplete for the first page
			// only, then fade the bar out.
			if (progressValue == targetProgress && progressValue == 100) {
				if (!webView.canGoBack()) {
					onLoadComplete();
				}
				if (progressAnimator == null) {
					// The fade animator is built once and reused; its end sends message 0 so the
					// handler resets the bar.
					progressAnimator = ObjectAnimator.ofFloat(progressBar,
							"alpha", 1.0f, 0f).setDuration(500);
					progressAnimator
							.addListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									progressHandler.sendEmptyMessage(0);
								}
							});
				}
				// Guards against restarting the fade while it is still running when the runnable
				// is posted again.
				if (!progressAnimator.isRunning()) {
					progressAnimator.start();
				}

			} else {
				if (progressValue != targetProgress) {
					// Clamps an overshoot back to 100 so the finished branch can match on the next
					// run.
					if(progressValue > 100){
					    progressValue = 100;
					    targetProgress = 100;
                    }else{
                        progressValue += 1;
                    }
					progressBar.setProgress(progressValue);
					progressHandler.postDelayed(this, progressDelay);
				}
			}

		}
	};
	/**
	 * Any message resets the bar to 0, hidden and fully opaque, and cancels pending progress
	 * steps. It is sent when the fade ends and before a refresh.
	 */
	private Handler progressHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			progressValue = 0;
			progressDelay = 30;
			progressBar.setProgress(0);
			progressBar.setVisibility(View.GONE);
			ViewHelper.setAlpha(progressBar, 1.0f);
			progressHandler.removeCallbacks(progressRunnable);
			return false;
		}
	});

	/**
	 * Missing arguments leave the URL as "", which loadUrl turns into the empty view.
	 */
	private String readArguments() {
		String url = "";
		Bundle bundle = getArguments();
		if (bundle != null) {
			pageTitle = bundle.getString("title");
			url = bundle.getString("url");
			needHead = bundle.getBoolean("needHead");
			closeOnBack = bundle.getBoolean("key2");
			showFeatures = bundle.getBoolean("show_features", false);
		}
		return url;
	}

	/**
	 * Must run after readArguments, since it uses pageTitle and showFeatures, and before loadUrl,
	 * which needs webView.
	 */
	private void initWebView() {
        if (!StringUtils.isEmpty(pageTitle)) {
            titleView = setTitleText(pageTitle);
        }else{
            titleView = setTitleText("");
        }
		getTitleBackView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBackOrFinish();
			}
		});
		// 设置分享按钮的监听
		if(showFeatures){
			// The share button exists only when the "show_features" argument is true; its clicks
			// go to onClick.
			setPressAlphaEffect(setupImageButton(R.id.title_btn_reight1, R.drawable.news_share)).setOnClickListener(this);
		}

		webView = (WebKitView) findView(R.id.webview);
		progressBar = (ProgressBar) findView(R.id.progressBar1);
		progressBar.setMax(100);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String uri) {
				super.onPageFinished(view, uri);
				// Network images are blocked in onPageStarted and released here once the page has
				// finished.
				webView.getSettings().setBlockNetworkImage(false);
				targetProgress = 100;
				// Forces the target to 100 in case onProgressChanged never reported it, so the bar
				// completes and fades.
				progressHandler.postDelayed(progressRunnable, progressDelay);
				updateTitle(webView, webView.getTitle());
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
				webView.getSettings().setBlockNetworkImage(true);
				progressHandler.postDelayed(progressRunnable, progressDelay);
				onPageStart(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String errString,
					String failingUrl) {
				// Legacy error callback: hides the loading layer and shows the error view, whose
				// reload listener reloads the same WebView.
				hideView(findView(R.id.loadingLayout));
				setTitleText("");
                showErrorView("", new ReloadListener() {
                    @Override
                    public void onReload() {
                        webView.reload();
                    }
                });
			}

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @TargetApi(Build.VERSION_CODES.N)
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				String url = request.getUrl().toString();
				LogUtils.debug(url+"");
				if (!handleUrlOverride(view, url)) {
					if (url.startsWith("http") || url.startsWith("file")) {
						view.loadUrl(url);
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// If no app can handle the scheme, the exception is swallowed and the
						// current page stays.
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							// 没有应用能打开这个链接：留在当前页
						}
					}
				}
				return true;
			}
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.debug(url+"");
                if (!handleUrlOverride(view, url)) {
                    if (url.startsWith("http") || url.startsWith("file")) {
                        view.loadUrl(url);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // 没有应用能打开这个链接：留在当前页
                        }
                    }
                }
                return true;
            }
		});

		// Downloads are not handled in the WebView; the URL is passed to whatever activity views
		// it.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				LogUtils.debug(contentLength+"");
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				super.onGeolocationPermissionsShowPrompt(origin, callback);
				// The geolocation decision for the page origin is delegated to
				// WebKitView.askForLocation with the WebView callback.
				WebKitView.askForLocation(webView.getContext(), origin, callback);
			}

            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Only records the target; progressRunnable does the drawing. When the report
                // reaches 100, the shorter delay speeds up the last steps.
                targetProgress = newProgress;
                if (newProgress == 100) {
                    progressDelay = 10;
                } else if(!progressBar.isShown()){
                        progressBar.setVisibility(View.VISIBLE);
                }
			}

			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				LogUtils.debug("HtmlTitle=" + title);
				updateTitle(view, title);
			}
		});

		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				final WebView.HitTestResult hitTestResult = webView.getHitTestResult();
				switch (hitTestResult.getType()) {
					case WebView.HitTestResult.IMAGE_TYPE:
						final String imageUrl = hitTestResult.getExtra();

						DialogUtils.showListDialogDefault(context, "",
								new String[]{},
								new DialogUtils.TextConfirmCallback() {
									@Override
									public void confirm(String key) {
										if ("".equals(key)) {
											IntentHelper.openClass(context,ImageActivity.class,imageUrl);
											getActivity().overridePendingTransition(R.anim.zoom_enter, R.anim.push_activity);
										}
									}
								});
						return true;
				}
				return false;
			}
		});
	}

	/**
	 * Hook for subclasses, called from progressRunnable when loading finishes with no back
	 * history.
	 */
	public void onLoadComplete() {

	}

	/**
	 * Back handling for the title bar back button: finishOnBack wins, otherwise it steps back in
	 * history unless closeOnBack is set. The loading layer is shown before goBack, and
	 * onBackWebView runs first.
	 */
	public void goBackOrFinish() {
		if (finishOnBack) {
			getActivity().finish();
		} else {
			if (webView.canGoBack() && !closeOnBack) {
				showView(findView(R.id.loadingLayout));
				onBackWebView();
				webView.goBack();
			} else {
				getActivity().finish();
			}
		}
	}

	protected void onBackWebView() {

	}

	/**
	 * Creates the WXBind instance on first use with the app's key string and reuses it afterwards.
	 */
	public WXBind getWxBind() {
		if (wxBind == null) {
			wxBind = WXBind.getInstance(context, getString(R.string.wxkey));
		}
		return wxBind;
	}


	/**
	 * Builds a full-screen-width dialog anchored to the bottom, with its own animation style. Each
	 * option, including cancel, reports to this fragment's onClick.
	 */
	public Dialog createShareDialog() {
		Dialog dialog = new Dialog(context, R.style.DialogStyle);
		View contentView = LayoutInflater.from(context).inflate(R.layout.activity_webview_features_layout,
				null);
		dialog.setContentView(contentView);
		setPressAlphaEffect(contentView.findViewById(R.id.webview_refresh)).setOnClickListener(this);
		setPressAlphaEffect(contentView.findViewById(R.id.webview_share_to_wx_circle)).setOnClickListener(this);
		setPressAlphaEffect(contentView.findViewById(R.id.webview_share_to_wx_friend)).setOnClickListener(this);
		setPressAlphaEffect(contentView.findViewById(R.id.webview_open_url_in_other_browser)).setOnClickListener(this);
		contentView.findViewById(R.id.webview_feature_cancel).setOnClickListener(this);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		BaseActivity2 activity = (BaseActivity2) getActivity();
		p.width = BaseActivity2.getScreenWidth(context); // 宽度为屏幕宽
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogAnim);
		window.setAttributes(p);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_webview, container, false);
		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For this result code, loads the payment history page. The server URL has "rest/"
		// removed, the path is appended with the session ecn, and loadSignedPage signs and loads
		// it.
		if (resultCode == 111) {
			String url = new IndexHttpClient(context, null).getServerUrl().replace("rest/", "")
					+ "resident/health_card/payment_history/list?" + "ecn="
					+ SessionData.getInstance(context).getEcn();
			loadSignedPage(url);
		}
	}

	public void onPageStart(WebView view, String url) {

	}

	/**
	 * @param type
	 *            0:刷新，1：在浏览器中打开，2：分享到微信朋友圈 , 3：分享到微信朋友
	 */
	public void performShareAction(int type) {
		String title = titleView.getText().toString();
		if (type == 0) {
			// Refresh resets the bar first, then runs it from 0 to 100 while the page reloads.
			progressHandler.sendEmptyMessage(0);
			targetProgress = 100;
			progressHandler.post(progressRunnable);
			webView.reload();
		} else if (type == 1) {
			Uri uri = Uri.parse(currentUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Any failure to start the external viewer is only printed, and the dialog still
			// closes.
			try {
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (type == 2) {// 微信朋友圈分享
			// The value stored in shareType differs between the two share targets. The page title
			// is passed as both share title and description, and the boolean selects the circle
			// target (true) or a friend (false).
			shareType = 4;
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
			getWxBind().shareUrl(thumb, R.drawable.app_logo, title, title, true,
					context, currentUrl);
		} else if (type == 3) { // 微信朋友分享
			shareType = 3;
			Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
			getWxBind().shareUrl(thumb, R.drawable.app_logo, title, title, false,
					context, currentUrl);
		}
		shareDialog.dismiss();
	}

	/**
	 * An explicit title argument takes priority; page titles replace the header only when none was
	 * given.
	 */
	public void updateTitle(WebView view, String title) {
		if (StringUtils.isEmpty(pageTitle)) {
			String titleString = StringUtils.isEmpty(title) ? "" : title;
			titleView.setText(titleString);
		}
	}

	public boolean handleUrlOverride(WebView view, String url) {
		boolean result = true;
		if (!TextUtils.isEmpty(url)) {
			String urlPrefix = url.toLowerCase();
			if (urlPrefix
					.startsWith("")) {
				IntentHelper.openClass(context, url);
			} else {
				result = false;
			}
		}
		return result;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String url = readArguments();
		initWebView();
		loadUrl(url);
	}

	protected void setFinishOnBack(boolean finishOnBack) {
		this.finishOnBack = finishOnBack;
	}

	/**
	 * Sets currentUrl to the raw URL, which loadSignedPage then overwrites with the signed form.
	 */
	public void loadUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			createEmptyView(getString(R.string.webviewLoadErroe));
		} else {
		    String protol = "";
			if (url.startsWith(protol)) {
				url = "http://" + url;
			}
			showView(findView(R.id.loadingLayout));
			LogUtils.debug("url=" + url);
			currentUrl = url;
			loadSignedPage(url);
		}
	}

	/**
	 * Every load in this class ends here, so signing and optional extra headers apply uniformly.
	 */
	protected void loadSignedPage(String url){
		currentUrl = signUrl(url);
		LogUtils.debug("WebViewActivity", "WebView load url=" + currentUrl);
		if (needHead) {
			webView.loadUrl(currentUrl,
					BasicsHttpClient.getExtraHeads(context, currentUrl));
		} else {
			webView.loadUrl(currentUrl);
		}
	}
	
	/**
	 * Signs only URLs that contain the HostDomain string. It drops any old sign, adds openid and
	 * the current millisecond timestamp, and sorts the keys. The MD5 covers openKey followed by
	 * ";key=value" pairs. For example, ?b=2&a=1 becomes
	 * sign=MD5(K;a=1;b=2;openid=O;timestamp=T)&a=1&b=2&openid=O&timestamp=T.
	 */
	public String signUrl(String url){
		String defaultUrl = getString(R.string.HostDomain);
		if(url != null && url.indexOf(defaultUrl) != -1){
			String query = extractQuery(url);
			HashMap<String,String> params = parseUrlParams(query);
			//移除sign字段
			params.remove("sign");
			String openId = getString(R.string.openid);
			String openKey = getString(R.string.openkey);
			params.put("openid", openId);
			params.put("timestamp", System.currentTimeMillis()+"");
			Object[] keyObjects=params.keySet().toArray();  
			ArrayList<String> keys=new ArrayList<String>();
			for (Object obj : keyObjects) {
				keys.add(obj.toString());
			}
			// Sorting gives a stable key order for the signature, so HashMap iteration order
			// cannot change the hash.
			Collections.sort(keys);
			
			StringBuilder sign = new StringBuilder(openKey);
			StringBuilder q = new StringBuilder();
			
			for (String key : keys) {  
				Object obj_value = params.get(key);  
				if(obj_value != null){
					String value =  (String) obj_value;
					sign.append(";" + key + "=" + value.toString());
					q.append("&" + key + "=" + value.toString());
				}
			}
			
			String query_new = "sign" + "=" + ALDBaseHttpClient.MD5(sign.toString()) + q;
			//替换原有的query，将sign放在最前
			if(query != null && !query.equals("")){
				url = url.replace(query, query_new);
			}else{
			//重新拼URL，将sign放在最前
				if(url.endsWith("?")){
					url += query_new;
				}else{
					url += "?" + query_new;
				}
			}
		}
		return url;
	}
	
	/** 从接口地址url提取query */
	public String extractQuery(String url) {
		String query = null;
		int index = url.indexOf("?");
		if (index != -1) {// 有参数
			query = url.substring(index + 1);
		}
		return query;
	}
	
	/**
	 * 解析URL地址中的参数
	 */
	public HashMap<String,String> parseUrlParams(String query){
		HashMap<String,String> params = new HashMap<String,String> ();
		if (query != null) {
			String[] p=query.split("&");
			for (String string : p) {
				String[] p2 = string.split("=");
				if(p2.length>=2){
					try {
						String vaule=URLDecoder.decode(p2[1].trim(),"UTF-8");
						params.put(p2[0].trim(), vaule);
					} catch (Exception e) {
						LogUtils.error("IntentUtils", "parseUrlParams", e);
					}

				}
			}
		}
		return params;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.title_btn_reight1) {
			// The dialog is built on first tap and reused. Every option dismisses it here, and
			// performShareAction dismisses it again, which is harmless.
			if (shareDialog == null) {
				shareDialog = createShareDialog();
			}
			shareDialog.show();
		} else if (id == R.id.webview_refresh) {
			shareDialog.dismiss();
			performShareAction(0);
		} else if (id == R.id.webview_share_to_wx_circle) { // 微信朋友圈
			shareDialog.dismiss();
			performShareAction(2);
		} else if (id == R.id.webview_share_to_wx_friend) { // 微信好友
			shareDialog.dismiss();
			performShareAction(3);
		} else if (id == R.id.webview_open_url_in_other_browser) {
			shareDialog.dismiss();
			performShareAction(1);
		} else if (id == R.id.webview_feature_cancel) {
			shareDialog.dismiss();
		}
	}
	
	@Override
	public void onDestroy(){
		// Removes pending progress steps so none run against a destroyed WebView.
		progressHandler.removeCallbacks(progressRunnable);
		if (webView != null) {  
			webView.stopLoading();
			// The WebView is detached from its parent before destroy so the view tree no longer
			// holds it.
			ViewGroup viewGroup = (ViewGroup) webView.getParent();  
			if(viewGroup != null){
				viewGroup.removeView(webView); 
			}
			webView.destroy();  
		} 
		super.onDestroy();
	}
}
