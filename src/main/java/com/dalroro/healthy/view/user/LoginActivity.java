/*
 * Runs the login screen. A user signs in with account and password or through QQBind, WXBind or
 * SinaWeiboBind, and each response arrives in dataLoadDone. A successful password or social login
 * stores uid and session. If ecn is positive, loadUserInfo fetches the chat credentials,
 * loginEasemob signs in to the EMClient chat server, and completeLogin saves history, uploads the
 * push id, broadcasts and closes the screen. A user with no ecn is sent to RegisterStepActivity
 * instead. The fields loginUser, easemobUser, shouldSaveHistory and lastAvatarUrl carry state
 * between these asynchronous steps, and a saved account history fills a drop-down that preselects
 * the newest account.
 */
package com.dalroro.healthy.view.user;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Pair;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalroro.android.common.image.ImageManager;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.BitmapUtils;
import com.dalroro.android.common.utils.JsonUtils;
import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.widget.DeleteEditText;
import com.dalroro.android.common.widget.KeyBoradLineaLayout;
import com.dalroro.android.healthy.R;
import com.dalroro.auth.bean.QQBean;
import com.dalroro.auth.bean.SinaWeiboBean;
import com.dalroro.auth.bean.WXBean;
import com.dalroro.auth.bind.QQBind;
import com.dalroro.auth.bind.SinaWeiboBind;
import com.dalroro.auth.bind.WXBind;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.basics.utils.Utils;
import com.dalroro.basics.widget.material.MaterialTextView;
import com.dalroro.basics.widget.material.ThemeButton;
import com.dalroro.healthy.XApplication;
import com.dalroro.healthy.bean.AccountHistoryBean;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.easemob.EasemobManager;
import com.dalroro.healthy.easemob.chatinput.BaseConnectionListener;
import com.dalroro.healthy.net.BaseHealthyRequest;
import com.dalroro.healthy.net.BasicsHttpClient;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.AccountHistoryManager;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.MainTabActivity;
import com.dalroro.healthy.view.base.BaseActivity;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		ALDBaseHttpClient.DataLoadStateListener{
	
	/**
	 * Created and registered once by registerLoginReceiver; onDestroy unregisters it and sets it
	 * back to null.
	 */
	private BroadcastReceiver loginReceiver;
	/**
	 * Built in onCreate with this activity as its listener, so HttpAuthLogin responses reach
	 * dataLoadDone.
	 */
	protected BasicsHttpClient httpClient;
	protected ImageView portraitImage;
	protected DeleteEditText usernameInput;
	protected DeleteEditText passwordInput;
	private ThemeButton loginButton;
	private LinearLayout accountListLayout;
	/**
	 * Read from the "key5" intent extra. When true, register and forget-password are hidden, a
	 * successful login only broadcasts and finishes, and cancel finishes instead of popping to
	 * MainTabActivity.
	 */
	boolean standalone;
	/**
	 * Read from the "key6" intent extra. It picks which broadcast a standalone login sends and
	 * whether onCreate installs the conflict listener.
	 */
	boolean reLogin;
	/**
	 * Starts true and is only ever set to false, in loginEasemob, once the current user is found
	 * in "his_user"; later logins in the same activity keep it false.
	 */
	boolean shouldSaveHistory = true;
	/**
	 * Set in dataLoadDone only when the server returns a positive ecn; completeLogin reads it to
	 * store ecn and account history.
	 */
	private UsersBean loginUser; // 登录用户
	/**
	 * Set from the code 2013 response; completeLogin caches it through CacheManager.
	 */
	private UsersBean easemobUser; // 环信用户
	private List<EMConversation> conversations;
	/**
	 * Non-null only when onCreate saw reLogin with an active chat login; onDestroy removes it.
	 */
	private BaseConnectionListener conflictListener;

	/**
	 * 账号历史课列表
	 */
	private List<AccountHistoryBean> accountHistory;

	/**
	 * Created on the first QQ click and reused afterwards; onActivityResult forwards results to it
	 * only once it exists.
	 */
	private QQBind qqBind;
	protected String qqKey;
	private WXBind wxBind;
	protected String wxKey;
	private SinaWeiboBind sinaBind;
	protected String sinaKey;
	protected String sinaRedirectUrl;
	/**
	 * 用户信息的http请求接口
	 */
	private IndexHttpClient indexClient;

	/**
	 * 最近一次加载的头像地址
	 */
	private String lastAvatarUrl = "";

	/**
	 * Shows the avatar of a history entry with a flip. The view turns 0 to 90 degrees in 500 ms,
	 * the bitmap is swapped at its edge-on point, and it turns -90 to 0 in another 500 ms, so a
	 * change takes about one second.
	 */
	private void loadAccountAvatar(AccountHistoryBean bean) {

		// Same view as portraitImage, looked up again so the callback can capture it as a final
		// local.
		final ImageView avatarView = (ImageView) $(R.id.portraitImageId);

		System.out.println("lastAvatorUrl=" + lastAvatarUrl);
		// A repeated call for the URL already shown does nothing; the username watcher resets
		// lastAvatarUrl to "" on every edit so a retyped account loads again.
		if (lastAvatarUrl != null && lastAvatarUrl.equals(bean.avator))
			return;

		// Stored before the asynchronous load finishes, so a second call with the same URL while
		// loading is skipped too.
		lastAvatarUrl = bean.avator;


        ImageManager.getInstance(context).loadImage(bean.avator, 0, 0, new ImageManager.BitmapCallback() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap) {
                if (bitmap != null) {
                    ObjectAnimator a1 = ObjectAnimator.ofFloat(avatarView, "rotationY", 0f, 90f);
                    a1.setDuration(500);
                    a1.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The bitmap is scaled to width 300 before display.
                            avatarView.setImageBitmap(BitmapUtils.scaleToWidth(bitmap, 300));
                            ObjectAnimator.ofFloat(avatarView, "rotationY", -90f,
                                    0f)
                                    .setDuration(500).start();
                        };
                    });
                    a1.start();
                } else {
                    // A null bitmap falls back to the default portrait with no animation.
                    avatarView
                            .setImageResource(R.drawable.pic_user);
                }
            }
        });

	}

	// 登录
	public void login(final String username, final String pass) {
		// The dialog stays open through the whole chain and is dismissed in dataLoadDone or
		// loginEasemob.
		showProgressDialog(R.string.load);
		indexClient.loginWithUser(username, pass);
		// Stored "userip" is cleared before a separate client, created with a null listener rather
		// than this activity, requests the IP again.
		SessionData.getInstance(context).setCustom("userip", "");
		IndexHttpClient userHttpclient = new IndexHttpClient(context, null);
		userHttpclient.getUserIP(context);
	}

	public boolean isStandalone() {
		return standalone;
	}

	public boolean isReLogin() {
		return reLogin;
	}

	@Override
	public void requestNeedLogin(ALDBaseHttpClient client,
			AldHttpRequest.ResponseMeta requestKey, int code) {
	}

	/**
	 * Builds the drop-down rows from the stored history. It walks from the last entry to the
	 * first, so [a, b, c] gives rows c, line, b, line, a.
	 */
	private void initAccountHistory() {
		accountHistory = AccountHistoryManager.getInstance().getHistiryList(
				context);
		if (!StringUtils.isEmpty(accountHistory)) {
			LinearLayout.LayoutParams lp;
			MaterialTextView textView;
			TextView tvLine;
			accountListLayout.removeAllViews();
			// Rows use 1.4 times padding10, with four times that on the left.
			int padding = (int) (getResources().getDimensionPixelOffset(
					R.dimen.padding10) * 1.4);

			for (int i = accountHistory.size() - 1; i >= 0; i--) {
				AccountHistoryBean bean = accountHistory.get(i);
				textView = new MaterialTextView(context);
				// Every row shares the title_text id so onClick sends it to the history branch;
				// the tag carries its AccountHistoryBean.
				textView.setId(R.id.title_text);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				textView.setPadding(padding * 4, padding, padding, padding);
				textView.setBackgroundColor(getResources().getColor(
						R.color.bgColor));
				textView.setText(bean.account);
				textView.setTag(bean);
				textView.setOnClickListener(this);
				accountListLayout.addView(textView);
				// The newest entry is clicked automatically after its animation, which fills the
				// username and loads its avatar.
				if (i == accountHistory.size() - 1) {
					textView.performClickAfterAnimation();
				}
				// A separator is added after every row except the one at index 0, so lines only
				// sit between rows.
				if (i != 0) {
					tvLine = new TextView(context);
					lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, 1);
					tvLine.setLayoutParams(lp);
					tvLine.setBackgroundColor(Color.parseColor("#cccccc"));
					accountListLayout.addView(tvLine);
				} else {
					break;
				}
			}
		} else {
			// Without history the toggle is hidden and the username box gets 1.5 times padding10
			// instead.
			$(R.id.showAccountHistory).setVisibility(View.GONE);
			int padding = (int) (getResources().getDimensionPixelOffset(
					R.dimen.padding10) * 1.5);
			usernameInput.setPadding(0, padding, padding, padding);
		}

	}

	private void registerLoginReceiver() {
		// The null check keeps a second call from registering a second receiver.
		if (loginReceiver == null) {
			loginReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					// "login_ok_broadcast" restarts the user-info step; "login_ok_broadcast_sms"
					// returns result 3 and closes the screen.
					if (action.equals("login_ok_broadcast")) {
						loadUserInfo();
					} else if (action.equals("login_ok_broadcast_sms")) {
						setResult(3, "", null);
						finish();
					}
				}
			};
			IntentFilter intentFilter = new IntentFilter("login_ok_broadcast");
			intentFilter.addAction("login_ok_broadcast_sms");
			context.registerReceiver(loginReceiver, intentFilter);
		}
	}

	/**
	 * Treats a drop in layout height as the keyboard opening.
	 */
	private void initKeyboardListener() {
		KeyBoradLineaLayout rootLayout = (KeyBoradLineaLayout) findViewById(R.id.KeyBoradLineaLayout);
		rootLayout.setOnResizeListener(new KeyBoradLineaLayout.OnResizeListener() {
			
			@Override
			public void onResize(int x, int y, int oldw, int oldh) {
				
				// y is the new height and oldh the old one, so y < oldh means the root layout
				// shrank.
				if (y < oldh) { // keybord show
					// 1.new 对象
					// 2. 把要执行的任务加入到消息队列中
					Handler handler = new Handler();
					// Posted so the scroll runs after the pending layout pass, when the ScrollView
					// already has its new size.
					handler.post(new Runnable() {
						@Override
						public void run() {
							ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview);
							// 滑动到最低端
							scrollView.fullScroll(View.FOCUS_DOWN);
							// Focus goes to the username box on every shrink, whatever field had
							// it before.
							usernameInput.requestFocus();
							usernameInput.requestFocusFromTouch();
							usernameInput.setFocusable(true);
						}
					});
				}
			}
		});
	}

	/**
	 * 按最后一条消息时间排序的会话列表（不含聊天室）
	 */
	public static List<EMConversation> getSortedConversations() {

		// The map is walked while holding its own lock so the snapshot is taken in one pass.
		Map<String, EMConversation> conversationMap = EMClient.getInstance()
				.chatManager().getAllConversations();
		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		synchronized (conversationMap) {
			for (EMConversation conversation : conversationMap.values()) {
				// Conversations with no messages and chat rooms are left out; the rest are paired
				// with their last message time for sorting.
				if (conversation.getAllMessages().size() != 0) {
					if (conversation.getType() != EMConversation.EMConversationType.ChatRoom) {
						sortList.add(new Pair<Long, EMConversation>(conversation
								.getLastMessage().getMsgTime(), conversation));
					}
				}
			}
		}
		// A failed sort is only printed, and the list is then returned in map order.
		try {
			sortConversationsByTime(sortList);
		} catch (Exception e) {
			e.printStackTrace();
		}

		List<EMConversation> list = new ArrayList<EMConversation>();
		for (Pair<Long, EMConversation> sortItem : sortList) {
			list.add(sortItem.second);
		}
		return list;
	}




	/**
	 * Refreshes the conversations field and deletes each conversation by user name. It is only
	 * called from loginEasemob for an account not yet in "his_user", so the first login of a new
	 * account on the device clears earlier conversations.
	 */
	private void deleteAllConversations() {
		conversations = getSortedConversations();
		for (int i = 0; i < conversations.size(); i++) {
			// 删除相关的聊天记录
			EMClient.getInstance().chatManager()
					.deleteConversation(conversations.get(i).getUserName(), true);
		}
	}

	/**
	 * Runs on the UI thread after a chat login succeeds. The stored user name and history entry
	 * come from the username box, not from the server.
	 */
	private void completeLogin() {
		if (loginUser != null) {
			String account = usernameInput.getText().toString();
			SessionData.getInstance(context).setCustom("ecn", loginUser.ecn);
			SessionData.getInstance(context).setUserName(account);
			AccountHistoryBean bean = new AccountHistoryBean();
			bean.account = account;
			AccountHistoryManager.getInstance().addToHistory(bean, context);
		}
		if (easemobUser != null) {
			CacheManager.getInstance().saveUserInfo(context, easemobUser);
		}
		// Runs on every completed login but only uploads while the client id has not been sent.
		uploadPushClientId();
		SessionData.getInstance(context).setCustom("login_message_verify", true);
		sendBroadcast(new Intent("action_load_data"));
		sendBroadcast(new Intent("news_login"));
		// Looks at the last entry of getViewManager(). When RegisterStepActivity is on top, the
		// stack pops back to the activity before this one; otherwise only this screen finishes.
		Activity aty = (Activity) getViewManager().get(getViewManager().size() - 1);
		if (aty instanceof RegisterStepActivity) {
			popToActivity(findPreActivity(this).getClass());
		} else {

			finish();
		}
	}

	/**
	 * Signs in to the chat server with the credentials from the code 2013 response. Every UI
	 * update from the callbacks is posted with runOnUiThread.
	 */
	public void loginEasemob(String aUser, String apwd) {
		// 调用sdk登陆方法登陆聊天服务器
		EMClient.getInstance().login(aUser, apwd, new EMCallBack() {

			@Override
			public void onSuccess() {
				try {
					EMClient.getInstance().chatManager().loadAllConversations();
					EMClient.getInstance().groupManager().loadAllGroups();

					String hisUserString = (String) SessionData.getInstance(
							context).getCustom("his_user", "");
					// "his_user" is a comma-separated list of user names; an empty value splits to
					// [""], which matches no non-empty name.
					String[] hisUserArr = hisUserString.split(",");

					String currentUser =SessionData.getInstance(context).getUserName();
					// Any match turns off the history update below.
					for (int i = 0; i < hisUserArr.length; i++) {
						if (currentUser.equals(hisUserArr[i])) {
							shouldSaveHistory = false;
						}
					}

					// A new user clears conversations and is appended. For example, "" becomes
					// "alice," and then "alice", and "alice" becomes "alice,bob," and then
					// "alice,bob", because the last character is dropped.
					if (shouldSaveHistory) {
						deleteAllConversations();
						String hisUsersAdd = hisUserString;
						
						if (StringUtils.isEmpty(hisUserString)) {
							hisUsersAdd += currentUser + ",";
						} else {
							hisUsersAdd += "," + currentUser + ",";
						}
						hisUsersAdd = hisUsersAdd.substring(0,
								hisUsersAdd.length() - 1);
						SessionData.getInstance(context).setCustom("his_user",
								hisUsersAdd);
					}
					runOnUiThread(new Runnable() {
						public void run() {
							dismissProgressDialog();
							completeLogin();
						}
					});
				} catch (Exception e) {
					// Any exception while loading conversations, groups or the history list logs
					// out of chat and shows a failure, so completeLogin is not reached.
					e.printStackTrace();
					// 取好友或者群聊失败，不让进入主页面
					runOnUiThread(new Runnable() {
						public void run() {
							dismissProgressDialog();
							EasemobManager.getInstance().logout(true, null);
							showToast(R.string.login_failure_failed);
						}
					});
					return;
				}

			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(final int code, final String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissProgressDialog();
						showToast(R.string.loginFailed);
						// A failed chat login resets the stored ecn to 0.
						SessionData.getInstance(context).setCustom("ecn", 0L);
					}
				});
			}
		});

	}
	protected boolean shouldPass = false;
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; history rows share title_text.
		final int id = v.getId();
		if (id == R.id.qq) {
			if (qqBind == null) {
				qqKey = getResources().getString(R.string.qqkey);
				qqBind = QQBind.getInstance(LoginActivity.this, qqKey);
			}
			qqBind.Login(new IUiListener() {
				@Override
				public void onError(UiError arg0) {
					showToast(R.string.loginFailed);
				}

				@Override
				public void onComplete(Object arg0) {
					// Only a JSONObject that parses to a QQBean is sent on; otherwise no request
					// is made and the parse error is only logged.
					if (arg0 instanceof JSONObject) {
						JSONObject json = (JSONObject) arg0;
						QQBean bean = null;
						try {
							bean = JsonUtils.toBean(json, QQBean.class);
						} catch (Exception e) {
							LogUtils.error("LoginActivity", "qqBindLogin", e);
						}
						if (bean != null) {
							qqBind.setLoginComplete(bean);
							showProgressDialog(R.string.authing);
							// The last argument is 1 here, 2 in the WXBind branch and 3 in the
							// SinaWeiboBind branch.
							httpClient.HttpAuthLogin(bean.openid,
									bean.access_token, 1);
						}
					}
				}

				@Override
				public void onCancel() {
					showToast(R.string.cancelLogin);
				}
			});
		} else if (id == R.id.wx) {
			if (wxBind == null) {
				wxKey = getResources().getString(R.string.wxkey);
				wxBind = WXBind.getInstance(LoginActivity.this, wxKey);
			}
			// A false return from login shows cantPassWXLogin; the callbacks only run when it
			// returns true.
			if (!wxBind.login(new WXBind.OnLoginResult() {
				public void onError() {
					showToast(R.string.loginFailed);
				}

				public void onCancel() {
					showToast(R.string.cancelLogin);
				}

				public void OnComplete(final WXBean bean) {
					if (bean != null) {
						showProgressDialog(R.string.getAuthInfo);
						httpClient.HttpAuthLogin(bean.openid,
								bean.access_token, 2);
					} else {
						showToast(R.string.authFailed);
					}
				}
			})) {
				showToast(R.string.cantPassWXLogin);
			}
		} else if (id == R.id.sina) {
			if (sinaBind == null) {
				sinaKey = getResources().getString(R.string.sinakey);
				sinaRedirectUrl = getResources().getString(R.string.sinaRedirectUrl);
				sinaBind = new SinaWeiboBind(LoginActivity.this, sinaKey, sinaRedirectUrl);
			}
			sinaBind.login(new WeiboAuthListener() {
				@Override
				public void onComplete(Bundle arg0) {
					SinaWeiboBean bean = sinaBind.checkWeiboBundle(arg0);
					// A non-empty erroeCode counts as failed authorisation and no request is sent.
					if (!StringUtils.isEmpty(bean.erroeCode)) {
						showToast(R.string.authFailed);
					} else {
						showProgressDialog(R.string.getAuthInfo);
						httpClient.HttpAuthLogin(bean.uid, bean.token, 3);
					}
				}

				@Override
				public void onWeiboException(WeiboException arg0) {
					showToast(R.string.loginFailed);
				}
				@Override
				public void onCancel() {
					showToast(R.string.cancelLogin);
				}
			});
		} else if (id == R.id.register) {
			IntentHelper.openClass(context, RegisterActivity.class);
		} else if (id == R.id.forgetPasswordId) {
			// Forget-password opens the same RegisterActivity with an extra true argument.
			IntentHelper.openClass(context, RegisterActivity.class, true);
		} else if (id == R.id.loginBtn) {
			final String username = usernameInput.getText()
					.toString();
			final String password = passwordInput.getText()
					.toString();
			// Fields are not checked here; the text watchers only enable the button when both
			// fields hold text.
			hiddenKeybord();
			login(username, password);
		} else if (id == R.id.showPwd) {
			ImageView showPwdImg = (ImageView) v;
			// Checked by identity against the shared instance: plain text switches to masked,
			// anything else to plain.
			if (passwordInput.getTransformationMethod() == HideReturnsTransformationMethod
					.getInstance()) {
				// 当前为明文，隐藏密码
				passwordInput
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				showPwdImg.setImageResource(R.drawable.code_invisible);
			} else {
				// 否则显示密码
				passwordInput
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				showPwdImg.setImageResource(R.drawable.code_visible);
			}
			// Puts the cursor back at the end after the transformation is swapped.
			passwordInput
					.setSelection(passwordInput.getText().length());
		} else if (id == R.id.showAccountHistory) {
			ImageView showAccountHistoryImg = (ImageView) v;
			// The arrow turns 0 to 180 degrees when the list opens and back when it closes;
			// opening also hides the keyboard.
			if (!accountListLayout.isShown()) {
        ObjectAnimator.ofFloat(showAccountHistoryImg, "rotation", 0f, 180f).start();
				VISIBLE(accountListLayout);
				hiddenKeybord();
			} else {
        ObjectAnimator.ofFloat(showAccountHistoryImg, "rotation", 180f, 0f).start();
				GONE(accountListLayout);
			}
		} else if (id == R.id.title_text) {
			AccountHistoryBean bean1 = (AccountHistoryBean) v.getTag();
			// The true tag tells the username watcher this setText is programmatic, so it keeps
			// the portrait. The watcher clears lastAvatarUrl and the tag, so loadAccountAvatar
			// below does load the image.
			usernameInput.setTag(true);
			usernameInput.setText(bean1.account);
			loadAccountAvatar(bean1);
			// Focus moves to the password field after 800 ms.
			passwordInput.postDelayed(new Runnable() {
				@Override
				public void run() {
					passwordInput.requestFocus();
					passwordInput.requestFocusFromTouch();
				}
			}, 800);
			// Clicking the toggle flips the list, so an open list closes and a closed one opens.
			if ($(R.id.showAccountHistory).isShown()) {
				$(R.id.showAccountHistory).performClick();
			}
		} else if (id == R.id.title_btn_left1) {
			if (standalone) {
				finish();
			} else {
				popToActivity(MainTabActivity.class);
			}
		}
	}



	/**
	 * Handles every response of the clients that use this listener. State 1 is success, -400 and
	 * -100 get the network toast, and other states show the server message, falling back to a
	 * string that depends on the state.
	 */
	@Override
	public void dataLoadDone(ALDBaseHttpClient baseClent, AldHttpRequest.ResponseMeta requestKey,
			int state, ALDResult result) {
		int beanCode = requestKey.getCode();
		// 2003 is the password login response; 2051 (QQ/WeChat/Weibo login) answers the same way.
		if (beanCode == 2003 || beanCode == BasicsHttpClient.HttpAuthLogin) {
			// Hides the bar that dataStartLoad shows for code 2005.
			GONE($(R.id.progressBar1));
			if (state == 1) {
				// A standalone login only clears the pending re-login flag, broadcasts and
				// finishes. It reads no user and stores no session.
				if (standalone) {
					if (XApplication.isReloginPending()) {
						XApplication.setReloginPending(false);
					}
					if (reLogin) {
						sendBroadcast(new Intent("action_acount_login_ok"));
					} else {
						sendBroadcast(new Intent(
								"action_acount_login_ok2"));
					}
					finish();
					return;
				}
				UsersBean user = (UsersBean) result.getObj();
				if (user == null) {
					showToast(getString(R.string.loginServerFailed));
					return;
				}
				SessionData data = SessionData.getInstance(context);
				data.setUid(user.uid);
				data.setSessionId(user.token);
				String account = usernameInput.getText().toString();
				// Without a positive ecn the account is saved and RegisterStepActivity opens while
				// this screen stays; completeLogin later checks for that activity on top.
				if (user.ecn <= 0) {
					dismissProgressDialog();
					showToast(R.string.noEditToast);
					SessionData.getInstance(context).setUserName(account);
		            AccountHistoryBean historyBean = new AccountHistoryBean();
		            historyBean.account = account;
		            AccountHistoryManager.getInstance().addToHistory(historyBean, context);
		            IntentHelper.openClass(context, RegisterStepActivity.class,
							account);
				} else {
					data.setCustom("ecn", user.ecn);
					// The mobile number is stored only when the account passes Utils.isMobile.
					if (Utils.isMobile(account)) {
						data.setMobile(account);
					}
					loginUser = user;
					// The progress dialog stays open while the user-info request runs.
					loadUserInfo();
				}
			} else if ((state == -400)
					|| (state == -100)) {
				dismissProgressDialog();
				showToast(getString(R.string.loginNetFailed));
			} else if (state == 0) {
				dismissProgressDialog();
				String msgString = result.getErrorMsg();
				showToast((StringUtils.isEmpty(msgString) ? getString(R.string.loginErroeFailed)
						: msgString));
			} else if (state == 2) {
				dismissProgressDialog();
				String msgString = result.getErrorMsg();
				showToast((StringUtils.isEmpty(msgString) ? getString(R.string.loginNotFoundFailed)
						: msgString));
			} else {
				dismissProgressDialog();
				String msgString = result.getErrorMsg();
				showToast((StringUtils.isEmpty(msgString) ? getString(R.string.loginWaitFailed)
						: msgString));
			}
		} else if (beanCode == 2013) {
			// Code 2013 must carry both chat user name and password; when they are missing, or the
			// request fails, the dialog closes with an error.
			UsersBean user = (UsersBean) result.getObj();
			if (state == 1 && user != null) {
				easemobUser = user;
				String userName = user.easemod_username;
				String userPass = user.easemod_password;
				if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(userPass)) {
					dismissProgressDialog();
					showToast(R.string.loginFailed);
					return;
				}
				loginEasemob(userName, userPass);
			} else if ((state == -400)
					|| (state == -100)) {
				showToast(R.string.loadUserNetErroe);
				dismissProgressDialog();
				// A failed user-info request resets the stored ecn to 0, as a failed chat login
				// does.
				SessionData.getInstance(context).setCustom("ecn", 0L);
			} else {
				SessionData.getInstance(context).setCustom("ecn", 0L);
				dismissProgressDialog();
				String msgString = result.getErrorMsg();
				showToast((StringUtils.isEmpty(msgString) ? getString(R.string.loadUserErroe)
						: msgString));
			}

		} else if (beanCode == 2010) {
			// Code 2010 responses only show a toast and keep no state.
			if (state == 1) {
				showToast(R.string.getVerifyCodeSuccess);
			} else if (state == -400
					|| state == -100) {
				showToast(R.string.getVerifyCodeFailedNet);
			} else {
				String msgString = result.getErrorMsg();
				showToast((StringUtils.isEmpty(msgString) ? getString(R.string.getVerifyCodeFailed)
						: msgString));
			}
		}

	}

	/**
	 * Replaces indexClient with a new client on every call, including calls from the login
	 * broadcast.
	 */
	public void loadUserInfo() {

		indexClient = new IndexHttpClient(context, this);
		indexClient.viewUserInfo();

	}

	@Override
	public boolean dataStartLoad(ALDBaseHttpClient baseClent, AldHttpRequest.ResponseMeta requestKey) {
		{
			int beanCode = requestKey.getCode();
			// Only code 2005 changes the UI here: it shows progressBar1. Every code returns false.
			if (beanCode == 2003) {

			} else if (beanCode == 2005) {
				VISIBLE($(R.id.progressBar1));
			}
		}
		return false;
	}

	public void uploadPushClientId() {

		SessionData sd = SessionData.getInstance(context);
		String clientID = sd.getGetuiClientId();
		// The flag is only set after a code 2002 response with state 1, so a failed upload is
		// tried again on the next completed login.
		if (!sd.isHasSendedClientid()) {
			BaseHealthyRequest request = new BaseHealthyRequest(context,
					new ALDBaseHttpClient.DataLoadStateListener() {
						@Override
						public void dataLoadDone(
								ALDBaseHttpClient baseClent,
								AldHttpRequest.ResponseMeta requestKey, int state, ALDResult result) {
							int beanCode = requestKey.getCode();
							if (beanCode == 2002) {
								if (state == 1) {
									LogUtils.debug("个推标识上传成功！");
									SessionData.getInstance(context).setHasSendedClientid(true);
								}
							}
						}

						@Override
						public boolean dataStartLoad(
								ALDBaseHttpClient baseClent,
								AldHttpRequest.ResponseMeta requestKey) {
							return false;
						}

						@Override
						public void requestNeedLogin(ALDBaseHttpClient client,
								AldHttpRequest.ResponseMeta requestKey, int code) {

						}
					});
			request.registPush(SessionData.getInstance(context).getAppid(), clientID);
		}
	}

	@Override
	protected void exitUser() {
		super.exitUser();
		// Clears the pending re-login flag and sends the same broadcast as a standalone re-login
		// success.
		XApplication.setReloginPending(false);
		sendBroadcast(new Intent("action_acount_login_ok"));
	}

	protected void initViews() {
		setOnClickListener(this);
		setTitleStr(getString(R.string.login));
		// The left title button shows "取消" and is routed to title_btn_left1 in onClick.
		addClickEffect(onCreateTitleLeftTxt(R.id.title_btn_left1,
				0, "取消")).setOnClickListener(this);
		// Standalone mode hides register and forget-password, so their clicks are never wired.
		if (standalone) {
			GONE(R.id.register);
			GONE(R.id.forgetPasswordId);
		} else {
			addClickEffect($(R.id.register, this));
			addClickEffect($(R.id.forgetPasswordId, this));
		}
		addClickEffect($(R.id.showPwd, this));
		addClickEffect($(R.id.showAccountHistory, this));
		addClickEffect($(R.id.wx, this));
		addClickEffect($(R.id.qq, this));
		addClickEffect($(R.id.sina, this));
		accountListLayout = (LinearLayout) $(R.id.accountListLayout);
		loginButton = (ThemeButton) $(R.id.loginBtn, this);
		portraitImage = (ImageView) $(R.id.portraitImageId);
		usernameInput = (DeleteEditText) $(R.id.usrNameInputId);
		passwordInput = (DeleteEditText) $(R.id.passwordInputId);
		// The editor action always moves focus to the password field and consumes the event.
		usernameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				passwordInput.requestFocus();
				passwordInput.setFocusable(true);
				return true;
			}
		});
		final TextWatcher watcher = new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Enables login when the password has text and the account is not empty, and disables
			// it when the password is empty; with text but no account the button is left as it is.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				passwordInput.refreshClearIcon();
				String content = passwordInput.getText().toString();
				if (content.length() > 0) {
					String account = usernameInput.getText().toString();
					if (!StringUtils.isEmpty(account)) {
						loginButton.setEnabled(true);
					}
				} else {
					loginButton.setEnabled(false);
				}
			}
		};
		// Must be set before the watcher below runs, because the watcher unboxes the tag as a
		// Boolean and a null tag would throw.
		usernameInput.setTag(false);
		usernameInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				usernameInput.refreshClearIcon();
				String content = passwordInput.getText()
						.toString();
				// Enables the button only when both the username and the password hold text.
				if (content.length() > 0 && s.length() > 0) {
					loginButton.setEnabled(true);
				} else {
					loginButton.setEnabled(false);
				}
				// A user edit resets the portrait to the default; a programmatic setText leaves it
				// and clears the flag.
				if (!(Boolean) usernameInput.getTag()) {
					portraitImage
							.setImageResource(R.drawable.pic_user);
				} else {
					usernameInput.setTag(false);
				}
				lastAvatarUrl = "";
				usernameInput.refreshClearIcon();
			}
		});
		usernameInput
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						usernameInput.refreshClearIcon();
						// Losing focus loads the avatar of the first history entry whose account
						// equals the typed text.
						if (!hasFocus && !StringUtils.isEmpty(accountHistory)) {
							for (AccountHistoryBean bean : accountHistory) {
								if (usernameInput.getText().toString()
										.equals(bean.account)) {
									loadAccountAvatar(bean);
									break;
								}
							}
						}
					}
				});
		passwordInput.addTextChangedListener(watcher);
		// The layout transition is only installed from API 11.
		if (Build.VERSION.SDK_INT >= 11) {
			LayoutTransition transition = new LayoutTransition();
			// CHANGE_APPEARING reuses the CHANGING animator.
			transition.setAnimator(LayoutTransition.CHANGE_APPEARING,
					transition.getAnimator(LayoutTransition.CHANGING));
			transition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING,
					transition.getAnimator(LayoutTransition.CHANGE_DISAPPEARING));
			ViewGroup contentView = (ViewGroup) $(R.id.scrollViewChildView);
			contentView.setLayoutTransition(transition);
		}
	}
	@Override
	public void finish() {
		super.finish();
		// Applies to every finish call in this class, including those in dataLoadDone and
		// completeLogin.
		overridePendingTransition(0, R.anim.push_from_top_to_bottom);
	}

	/**
	 * 比较两个会话中的最后一条消息的时间
	 */
	private static void sortConversationsByTime(
			List<Pair<Long, EMConversation>> conversationList) {
		// Sorts newest first. For times 5 and 9, compare(5, 9) returns 1, so 9 sorts before 5;
		// equal times return 0.
		Collections.sort(conversationList,
				new Comparator<Pair<Long, EMConversation>>() {
					@Override
					public int compare(Pair<Long, EMConversation> con1,
							Pair<Long, EMConversation> con2) {
						if (con1.first.equals(con2.first)) {
							return 0;
						} else if (con2.first > con1.first) {
							return 1;
						} else {
							return -1;
						}

					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Both clients exist before any view is wired, so clicks and the automatic history click
		// can already send requests.
		httpClient = new BasicsHttpClient(this, this);
		indexClient = new IndexHttpClient(context, this);
		conversations = new ArrayList<EMConversation>();

		standalone = getIntent().getBooleanExtra("key5", false);
		reLogin = getIntent().getBooleanExtra("key6", false);
		initViews();
		initKeyboardListener();

		// Runs after initViews because it needs accountListLayout and usernameInput and clicks a
		// row immediately.
		initAccountHistory();
		registerLoginReceiver();
		// 弹出被挤掉的对话框
		if(reLogin && EasemobManager.getInstance().isLoggedIn()){
			// Installed only when this screen opens for re-login with a chat session already
			// active.
			conflictListener = new BaseConnectionListener(){
				@Override
				public void onDisconnected(final int error) {
					// The dialog is shown through runOnUiThread.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// 206：账号在其他设备登录
							if(error == 206){
								showConflictDialog();
							}
						}
					});
				}
			};
			EMClient.getInstance().addConnectionListener(conflictListener);
		}
	}

	@Override
	protected void onDestroy() {
		// The listener and receiver are removed before super.onDestroy and the fields cleared, so
		// a second cleanup does nothing.
		if (conflictListener != null) {
			EMClient.getInstance().removeConnectionListener(conflictListener);
			conflictListener = null;
		}
		if (loginReceiver != null) {
			this.unregisterReceiver(loginReceiver);
			loginReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go to the QQ and Sina SDK handlers so their login callbacks in onClick can fire;
		// each bind gets them only if it was created.
		if (qqBind != null) {
			qqBind.getTencent()
					.onActivityResult(requestCode, resultCode, data);
		}
		if (sinaBind != null) {
			sinaBind.getmSsoHandler().authorizeCallBack(requestCode,
					resultCode, data);
		}
	}
}
