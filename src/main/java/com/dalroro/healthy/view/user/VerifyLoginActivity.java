/*
 * Finishes a phone login with an SMS code: the phone and a UsersBean arrive in the intent extras,
 * a confirmed code leads to saveUserSession, and accounts with a positive ecn go on to a user-info
 * request and a chat login. The steps chain across callbacks: checkVerifyCode reply,
 * saveUserSession, loadUserInfo, the 2013 reply, loginChat, then finishLogin on the UI thread.
 * pendingUser and userInfo carry data between steps, and isNewUser with the his_user session entry
 * decides whether existing chat conversations are wiped. Accounts with ecn of zero or less leave
 * the chain early for RegisterStepActivity.
 */
package com.dalroro.healthy.view.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.basics.utils.Utils;
import com.dalroro.healthy.bean.AccountHistoryBean;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.easemob.EasemobManager;
import com.dalroro.healthy.net.BaseHealthyRequest;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.AccountHistoryManager;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class VerifyLoginActivity extends BaseActivity implements View.OnClickListener, ALDBaseHttpClient.DataLoadStateListener
{
    private EditText    verifyCodeInput;
    private String      phone;
    private TextView    confirmButton;
    private TextView    sendCodeButton;
    /**
     * Passed in through extras under key2 and handed to saveUserSession once the code checks out.
     */
    UsersBean   user;
    IndexHttpClient httpClient;

    private BroadcastReceiver receiver;

    /**
     * Set by saveUserSession before loadUserInfo starts, and read back by finishLogin to store
     * ecn, user name and history.
     */
    private UsersBean pendingUser;
    /**
     * Filled from the 2013 reply and saved through CacheManager in finishLogin.
     */
    private UsersBean userInfo;
    
    /**
     * Returns chat conversations newest first, skipping those with no messages and chat rooms.
     * Each is paired with its last message time, and the map is iterated while holding its own
     * lock. If sorting throws, the exception is only printed and the list is still returned.
     */
    public static List<EMConversation> getSortedConversations() {
		Map<String, EMConversation> conversations = EMClient.getInstance()
				.chatManager().getAllConversations();
		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				if (conversation.getAllMessages().size() != 0
						&& conversation.getType() != EMConversation.EMConversationType.ChatRoom) {
					sortList.add(new Pair<Long, EMConversation>(conversation
							.getLastMessage().getMsgTime(), conversation));
							
				}
			}
		}
		try {
			sortByTime(sortList);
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
     * Sorts by time descending: compare(100, 200) returns 1, so the pair with time 200 comes
     * first. Equal times are tested with equals because == on boxed Long values compares
     * references.
     */
    private static void sortByTime(List<Pair<Long, EMConversation>> sortList) {
		Collections.sort(sortList,
				new Comparator<Pair<Long, EMConversation>>() {
					@Override
					public int compare(final Pair<Long, EMConversation> con1,
									   final Pair<Long, EMConversation> con2) {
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
    
    /**
     * Starts true and is cleared in loginChat when the phone is already in the his_user list;
     * nothing in this class sets it back to true.
     */
    boolean isNewUser = true;
    private List<EMConversation> conversations;
    //清空会话
 	private void clearConversations() {
 		// Goes through getSortedConversations, so only conversations that have messages and are
 		// not chat rooms are deleted; the list is also kept in the conversations field.
 		conversations = getSortedConversations();
 		for (int i = 0; i < conversations.size(); i++) {
 			EMClient.getInstance().chatManager().deleteConversation(conversations.get(i).getUserName(), true);
 		}
 		
 	}

    /**
     * Stores uid and token first in both branches. An ecn of zero or less ends the login here: the
     * dialog closes, the phone is recorded as user name and in account history, and
     * RegisterStepActivity opens. A positive ecn is stored, the phone is saved as mobile only if
     * Utils.isMobile accepts it, and the user is kept in pendingUser while loadUserInfo continues
     * the chain.
     */
    private void saveUserSession(UsersBean users, String phone)
    {
        SessionData.getInstance(context).setUid(users.uid);
        SessionData.getInstance(context).setSessionId(users.token);
        if (users.ecn <= 0)
        {
            dismissProgressDialog();
            showToast(R.string.noEditToast);
            SessionData.getInstance(context).setUserName(phone);
            AccountHistoryBean historyBean = new AccountHistoryBean();
            historyBean.account = phone;
            AccountHistoryManager.getInstance().addToHistory(historyBean, context);
            IntentHelper.openClass(context, RegisterStepActivity.class, phone);
        }
        else
        {
            SessionData.getInstance(context).setCustom("", users.ecn);
            if (Utils.isMobile(phone))
            {
                SessionData.getInstance(context).setMobile(phone);
            }
            pendingUser = users;
            loadUserInfo();
        }
    }
    
    /**
     * Runs only after a successful chat login. It writes the remaining session data, reports the
     * push client id when needed, sets the login_message_verify flag and sends three broadcasts
     * before leaving the screen.
     */
    private void finishLogin()
    {
        if (pendingUser != null)
        {
            SessionData.getInstance(context).setCustom("", pendingUser.ecn);
            SessionData.getInstance(context).setUserName(phone);
            AccountHistoryBean historyBean = new AccountHistoryBean();
            historyBean.account = phone;
            AccountHistoryManager.getInstance().addToHistory(historyBean, context);
        }
        if(userInfo!=null){
            CacheManager.getInstance().saveUserInfo(context, userInfo);
        }
        registerPushClient();
        SessionData.getInstance(context).setCustom("login_message_verify", true);
        sendBroadcast(new Intent("action_load_data"));
        sendBroadcast(new Intent("news_login"));
        sendBroadcast(new Intent("login_ok_broadcast_sms"));
        // Looks at the last activity in the view manager; if it is RegisterStepActivity,
        // popToActivity goes to the class of what findPreActivity returns for this screen,
        // otherwise only this screen finishes.
        Activity _preActivity = getViewManager().get(getViewManager().size() - 1);
        if (_preActivity instanceof RegisterStepActivity)
        {
            Class<? extends Activity> toClass = findPreActivity(this).getClass();
            popToActivity(toClass);
        }
        else
        {
            finish();
        }
    }
    
    /**
     * The button stays disabled for 60 one-second ticks; removing callbacks first keeps a restart
     * after a successful resend from running two chains at once.
     */
    private void startCountdown()
    {
        sendCodeButton.setEnabled(false);
        countdown = 60;
        handler.removeCallbacks(countdownRunnable);
        handler.postDelayed(countdownRunnable, 1000);
    }

    int        countdown;
    Handler    handler         = new Handler();
    Runnable   countdownRunnable = new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // Trace: 60 becomes 59 on the first tick one second after
                                        // start, and the 60th tick reaches 0, restores the label
                                        // and stops posting.
                                        countdown--;
                                        if (countdown == 0)
                                        {
                                            sendCodeButton.setText(R.string.getVerifyCode);
                                            sendCodeButton.setEnabled(true);
                                            handler.removeCallbacks(countdownRunnable);
                                        }
                                        else
                                        {
                                            sendCodeButton.setText(getString(R.string.getVerifyCode2, "" + countdown));
                                            handler.postDelayed(this, 1000);
                                        }
                                    }
                                };

    
    /**
     * Logs into the chat SDK with the credentials from the user-info reply. The callbacks do their
     * UI work through runOnUiThread; any exception while loading conversations or updating
     * his_user logs out of the chat SDK and shows a failure toast instead of finishing the login.
     */
    public void loginChat(final String name,String pwd){
		EMClient.getInstance().login(name, pwd, new EMCallBack(){
			@Override
			public void onError(int arg0, String arg1) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						
						dismissProgressDialog();
						showToast(R.string.loginFailed);
						// Writes 0L to the same setCustom entry that saveUserSession filled with
						// ecn.
						SessionData.getInstance(context).setCustom("", 0L);
					}
				});
			}

			@Override
			public void onProgress(int arg0, String arg1) {
			}

			@Override
			public void onSuccess() {
				
				try {
					
					EMClient.getInstance().chatManager().loadAllConversations();
					EMClient.getInstance().groupManager().loadAllGroups();
					
					// his_user holds the comma-separated phones of earlier logins; isNewUser is
					// cleared when the current phone equals any entry.
					String hisUser = (String)SessionData.getInstance(context).getCustom("his_user", "");
					String[] arr=hisUser.split(",");
					// finishLogin stores this phone as the user name only after this check.
					String userName = phone;
					for (int i = 0; i < arr.length; i++) {
						if(userName.equals(arr[i])){
							isNewUser = false;
						}
					}
					if(isNewUser){
						//1.清除缓存  2.更新cache 缓存别的用户
						clearConversations();
						// Appending keeps the list comma-separated: from empty, a becomes a, and
						// the substring trims it to a; from a, appending gives a,b, and trimming
						// the last comma leaves a,b.
						if(StringUtils.isEmpty(hisUser)){
							hisUser += (userName+",");
						}else{
							hisUser += ("," + userName+",");
						}
						hisUser = hisUser.substring(0, hisUser.length()-1);
						SessionData.getInstance(context).setCustom("his_user", hisUser);
					
					}
					
					// finishLogin touches views and starts activities, so it is posted back to the
					// UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissProgressDialog();
							finishLogin();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissProgressDialog();
							EasemobManager.getInstance().logout(true, null);
							showToast(R.string.login_failure_failed);
						}
					});
				}
			}
		});
		
	}

    /**
     * Separate client for the user-info request; it is built with this activity as listener, so
     * its replies also reach dataLoadDone.
     */
    private IndexHttpClient userInfoClient;

    public void loadUserInfo()
    {
        userInfoClient = new IndexHttpClient(context, this);
        userInfoClient.viewUserInfo();
    }

    /**
     * 尚未发送过时上报push client id
     */
    public void registerPushClient()
    {
        // The id is sent only while isHasSendedClientid is false, and that flag is set only when
        // the 2002 reply succeeds, so a failed upload is tried again on a later login.
        final SessionData session = SessionData.getInstance(context);
        String clientId = session.getGetuiClientId();

        if (!session.isHasSendedClientid())
        {
            BaseHealthyRequest userRequest = new BaseHealthyRequest(context, new ALDBaseHttpClient.DataLoadStateListener()
            {
                @Override
                public boolean dataStartLoad(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta meta)
                {
                    return false;
                }

                @Override
                public void dataLoadDone(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta meta, int issuccess, ALDResult result)
                {
                    int _code = meta.getCode();
                    if (_code == 2002)
                    {
                        if (issuccess == 1)
                        {
                            SessionData.getInstance(context).setHasSendedClientid(true);
                        }
                    }
                }

                @Override
                public void requestNeedLogin(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta meta, int issuccess)
                {
                }
            });
            // The request carries the session app id together with the push client id read above.
            userRequest.registPush(SessionData.getInstance(context).getAppid(), clientId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_jm_verify_login);

        httpClient = new IndexHttpClient(context, this);
        // Starts empty so the field is not null before clearConversations replaces it.
        conversations=new ArrayList<EMConversation>();

        {
            // Extras are read before initViews, and the phone is shown with a +86 prefix once the
            // views exist.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null)
            {
                phone = bundle.getString("key1");
                user = (UsersBean) bundle.getSerializable("key2");
            }
        }

        initViews();

        setText(R.id.numberId, "+86 " + phone);
    }

    protected void initViews()
    {
        onCreateBack();
        setOnClickListener(this);
        setTitle("");
        confirmButton = (TextView) $(R.id.confirm, this);
        sendCodeButton = (TextView) $(R.id.btn_send_valicode, this);
        verifyCodeInput = (EditText) findViewById(R.id.verifyNumberId);

        // The resend timer starts as soon as the screen opens.
        startCountdown();

        // Confirm is enabled only while the code field is non-empty.
        TextWatcher textWatcher = new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (StringUtils.isEmpty(verifyCodeInput.getText().toString()))
                {
                    confirmButton.setEnabled(false);
                }
                else
                {
                    confirmButton.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        };
        verifyCodeInput.addTextChangedListener(textWatcher);
    }

    @Override
    protected void onDestroy()
    {
        if (receiver != null)
        {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    /**
     * Every reply first closes the progress dialog. issuccess 1 means success, -400 and -100 get
     * network messages, and other values show the server text or a fallback.
     */
    @Override
    public void dataLoadDone(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta meta, int issuccess, ALDResult result)
    {
        dismissProgressDialog();
        int _code = meta.getCode();
        if (_code == IndexHttpClient.sendSmsVerifyCode)
        {
            if (issuccess == 1)
            {
                showToast(R.string.getVerifyCodeSuccess);
                startCountdown();
            }
            else
            {
                if (issuccess == -400 || issuccess == -100)
                {
                    showToast(R.string.getVerifyCodeFailedNet);
                }
                else
                {
                    String msg = result.getErrorMsg();
                    if (StringUtils.isEmpty(msg))
                    {
                        msg = getString(R.string.getVerifyCodeFailed);
                    }
                    showToast(msg);
                }
                sendCodeButton.setEnabled(true);
            }
        }
        else if (_code == IndexHttpClient.checkVerifyCode)
        {
            // Re-enabled on every outcome so the code can be retried; on success the chain
            // continues in saveUserSession.
            confirmButton.setEnabled(true);

            if (issuccess == 1)
            {
                saveUserSession(user, phone);
            }
            else
            {
                if (issuccess == -400 || issuccess == -100)
                {
                    showToast(R.string.netErroe);
                }
                else if (issuccess == 0)
                {
                    String msg = result.getErrorMsg();
                    if (TextUtils.isEmpty(msg))
                    {
                        msg = getString(R.string.verjfyCodeExpired);
                    }
                    showToast(msg);
                }
                else
                {
                    String msg = result.getErrorMsg();
                    if (StringUtils.isEmpty(msg))
                    {
                        msg = "";
                    }
                    showToast(msg);
                }
            }
        }
        else if (_code == 2013)
        {
            // The result object is read before the success check, and the chat login runs only
            // when both chat credentials are present; otherwise the dialog closes with
            // loginFailed.
            UsersBean loadUser = (UsersBean) result.getObj();
            if (issuccess == 1 && loadUser != null)
            {
                userInfo = loadUser;
                
                String easemob_username = userInfo.easemod_username;// 登录用户名
    			String easemob_password = userInfo.easemod_password;// 消息密码
    			
    			if(StringUtils.isEmpty(easemob_username)||StringUtils.isEmpty(easemob_password)){
    				dismissProgressDialog();
    				showToast(R.string.loginFailed);
    			}else{
    				loginChat(easemob_username, easemob_password);
    			}
            }
            else
            {
                // Both failure paths write 0L to the setCustom entry saveUserSession filled with
                // ecn and close the dialog; they differ only in the message.
                if (issuccess != -400 && issuccess != -100)
                {
                    SessionData.getInstance(context).setCustom("", 0L);
                    dismissProgressDialog();
                    String msg = result.getErrorMsg();
                    if (StringUtils.isEmpty(msg))
                    {
                        msg = getString(R.string.loadUserErroe);
                    }
                    showToast(msg);
                }
                else
                {
                    showToast(R.string.loadUserNetErroe);
                    dismissProgressDialog();
                    SessionData.getInstance(context).setCustom("", 0L);
                }
            }
        }
    }

    @Override
    public void requestNeedLogin(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta meta, int issuccess)
    {
    }

    /**
     * Shows the progress dialog for every request, including the chained user-info request, and
     * disables the send button when code 2010 starts and confirm when 2009 starts.
     */
    @Override
    public boolean dataStartLoad(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta meta)
    {
        showProgressDialog(R.string.load);
        int _code = meta.getCode();
        if (_code == 2010)
        {
            sendCodeButton.setEnabled(false);
        }
        else if (_code == 2009)
        {
            confirmButton.setEnabled(false);
        }
        return false;
    }

    @Override
    public void onClick(View v)
    {
        int _resId = v.getId();
        if (_resId == R.id.btn_send_valicode)
        {
            // Disabled until the reply: failure re-enables it, success starts a new countdown. The
            // code type sent here is always 4.
            sendCodeButton.setEnabled(false);
            httpClient.sendSmsVerifyCode(phone, 4, -1, -1);
        }
        else if (_resId == R.id.confirm)
        {
            // The code is checked with the same type 4 used when sending it, after the keyboard is
            // hidden.
            String code = verifyCodeInput.getText().toString();
            if (StringUtils.isEmpty(verifyCodeInput.getText().toString()))
            {
                showToast(R.string.verifyNumWarning);
                verifyCodeInput.requestFocus();
                verifyCodeInput.requestFocusFromTouch();
            }
            else
            {
                hiddenKeybord();
                httpClient.checkVerifyCode(phone, 4, code);
            }
        }
    }
}
