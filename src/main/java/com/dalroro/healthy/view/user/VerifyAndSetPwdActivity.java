/*
 * Lets a user enter an SMS code and a new password for the phone number passed in, then either
 * registers the account or changes its password. onCreate reads the phone and two mode flags from
 * the intent extras before initViews, because initViews picks the title from the bind flag;
 * initViews then starts the resend countdown at once. Clicks send requests through one
 * IndexHttpClient, and every reply comes back to dataStartLoad and dataLoadDone, which tell
 * requests apart by meta.getCode() and update the buttons, session and navigation.
 */
package com.dalroro.healthy.view.user;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;

public class VerifyAndSetPwdActivity extends BaseActivity implements View.OnClickListener, ALDBaseHttpClient.DataLoadStateListener
{
    private EditText         verifyNumberInput;
    private TextView         phoneNumberView;
    private EditText         passwordInput;
    private EditText         confirmPasswordInput;
    private TextView confirmButton;
    private TextView sendCodeButton;
    private String           phone;
    /**
     * True makes confirm call modifyPassword and the send button use code type 3; false makes
     * confirm call register.
     */
    private boolean isModifyMode;
    /**
     * Switches the title to the bind-mobile string and, when isModifyMode is false, changes the
     * send-code type from 1 to 4.
     */
    private boolean isBindMobile;
    private IndexHttpClient httpClient;

    /**
     * Disables the send button for 60 ticks of one second each. Removing pending callbacks first
     * keeps a restart, such as after a successful resend, from running two chains that would each
     * decrement countdown.
     */
    private void startCountdown()
    {
        sendCodeButton.setEnabled(false);
        countdown = 60;
        handler.removeCallbacks(countdownRunnable);
        handler.postDelayed(countdownRunnable, 1000);
    }

    /**
     * Seconds left on the resend timer; the Handler is created with the activity on the main
     * thread, so every tick runs on the UI thread and may touch the button.
     */
    int        countdown;
    Handler    handler         = new Handler();
    Runnable   countdownRunnable = new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // Trace: startCountdown sets 60, the first tick one second
                                        // later shows 59, and the 60th tick reaches 0, restores
                                        // the plain label and re-enables the button without
                                        // posting again.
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

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_verify_setpwd);

        httpClient = new IndexHttpClient(context, this);

        {
            // Missing extras leave phone null and both flags false, so the screen falls back to
            // register mode.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null)
            {
                phone = bundle.getString("key1");
                isModifyMode = bundle.getBoolean("key2");
                isBindMobile = bundle.getBoolean("key3");
            }
        }

        initViews();

        phoneNumberView.setText("+86 " + phone);
    }

    protected void initViews()
    {
        onCreateBack();
        setOnClickListener(this);
        // The default title is set first and replaced only in bind mode.
        setTitleStr(getString(R.string.setPasswordTitle));
        if (isBindMobile)
        {
            setTitleStr(getString(R.string.auth_bind_mobile));
        }
        confirmButton = (TextView)$(R.id.confirm, this);
        sendCodeButton = (TextView)$(R.id.btn_send_valicode, this);
        verifyNumberInput = (EditText) findViewById(R.id.verifyNumberId);
        phoneNumberView = (TextView) findViewById(R.id.numberId);
        passwordInput = (EditText) findViewById(R.id.passwordId);
        confirmPasswordInput = (EditText) findViewById(R.id.comfirmPasswordId);

        // The countdown runs from the moment the screen opens, before any click on the send
        // button.
        startCountdown();

        // One watcher shared by all three fields enables confirm only while none of them is empty;
        // it checks presence only, and validateInput does the length and match checks on click.
        TextWatcher textWatcher = new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (StringUtils.isEmpty(verifyNumberInput.getText().toString()) || StringUtils.isEmpty(confirmPasswordInput.getText().toString()) || StringUtils.isEmpty(passwordInput.getText().toString()))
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
        verifyNumberInput.addTextChangedListener(textWatcher);
        passwordInput.addTextChangedListener(textWatcher);
        confirmPasswordInput.addTextChangedListener(textWatcher);

    }

    /**
     * Checks fields in a fixed order and stops at the first failure: code present, password
     * present, password at least 6 characters, confirmation present, confirmation equal to
     * password. Each failure shows its own toast and moves focus to the failing field. For
     * example, a password abc12 has length 5 and fails with pwdToast5 even when the confirmation
     * matches. Returns true only when every check passes.
     */
    public boolean validateInput()
    {
        boolean isPassOk = false;

        if (StringUtils.isEmpty(verifyNumberInput.getText().toString()))
        {
            showToast(R.string.verifyNumWarning);
            verifyNumberInput.requestFocus();
            verifyNumberInput.requestFocusFromTouch();
        }
        else
        {
            String tempShowString = passwordInput.getText().toString();
            if (StringUtils.isEmpty(tempShowString))
            {
                showToast(R.string.pleaseEnterPassword);
                passwordInput.requestFocus();
                passwordInput.requestFocusFromTouch();
            }
            else if (tempShowString.length() < 6)
            {
                showToast(R.string.pwdToast5);
                passwordInput.requestFocus();
                passwordInput.requestFocusFromTouch();
            }
            else
            {
                tempShowString = confirmPasswordInput.getText().toString();
                if (StringUtils.isEmpty(tempShowString))
                {
                    showToast(R.string.pwdHint3);
                    confirmPasswordInput.requestFocus();
                    confirmPasswordInput.requestFocusFromTouch();
                }
                else if (!passwordInput.getText().toString().equals(tempShowString))
                {
                    showToast(R.string.passwordDifferentWarning);
                    confirmPasswordInput.requestFocus();
                    confirmPasswordInput.requestFocusFromTouch();
                }
                else
                {
                    isPassOk = true;
                }
            }
        }
        return isPassOk;
    }


    /**
     * Every reply first dismisses the progress dialog that dataStartLoad showed. issuccess is 1 on
     * success; -400 and -100 get the network-failure messages; other values show the server's
     * error text, or a local fallback when that text is empty.
     */
    @Override
    public void dataLoadDone(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta meta, int issuccess, ALDResult result)
    {
        dismissProgressDialog();
        int _code = meta.getCode();
        // Replies to the send-code request: success restarts the countdown, failure re-enables the
        // button that onClick disabled.
        if (_code == 2010)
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
        else if (_code == 2004)
        {
            // Confirm is re-enabled on every outcome of this request so the user can retry.
            confirmButton.setEnabled(true);

            if (issuccess == 1)
            {
                // On success the result object is a UsersBean; its uid is stored as a string, the
                // phone becomes both mobile and user name, and RegisterStepActivity opens with the
                // phone.
                UsersBean users = (UsersBean) result.getObj();
                {
                    SessionData.getInstance(context).setUid(users.uid+"");

                    SessionData.getInstance(context).setSessionId(users.token);
                    SessionData.getInstance(context).setMobile(phone);
                    SessionData.getInstance(context).setUserName(phone);
                    SessionData.getInstance(context).setPerfectStatus(false);
                    IntentHelper.openClass(context, RegisterStepActivity.class, phone);
                }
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
                        msg = getString(R.string.regsitFailed);
                    }
                    showToast(msg);
                }
            }
        }
        else if (_code == 2011)
        {

            if (issuccess == 1)
            {
                showToast("");
                popToActivity(LoginActivity.class);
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
                        msg = getString(R.string.pwdToast8);
                    }
                    showToast(msg);
                }
            }
        }
    }

    @Override
    public void requestNeedLogin(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta meta, int issuccess)
    {
    }

    /**
     * Shows the progress dialog for every request, and disables the send button when code 2010
     * starts and confirm when 2009 starts; dataLoadDone dismisses the dialog later.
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

    /**
     * The send button is disabled before the request goes out; dataLoadDone re-enables it on
     * failure, while success starts a fresh countdown that re-enables it at the end.
     */
    @Override
    public void onClick(View v)
    {
        int _resId = v.getId();
        if (_resId == R.id.btn_send_valicode)
        {
            sendCodeButton.setEnabled(false);
            // The code type is 3 in modify mode, otherwise 4 when binding a mobile and 1 for plain
            // registration; the last two arguments are always -1.
            if (isModifyMode)
            {
                httpClient.sendVerifyCode(phone, 3, -1, -1);
            }
            else
            {
                httpClient.sendVerifyCode(phone, isBindMobile ? 4 : 1, -1, -1);
            }
        }
        else if (_resId == R.id.confirm)
        {
            // Requests go out only after validateInput passes, and the keyboard is hidden first.
            if (validateInput())
            {
                hiddenKeybord();
                if (isModifyMode)
                {
                    // modifyPassword gets an empty first argument, then the new password, the
                    // typed code and the phone.
                    httpClient.modifyPassword("",passwordInput.getText().toString(), verifyNumberInput.getText().toString(), phone);
                }
                else
                {
                    httpClient.register(phone,passwordInput.getText().toString(), 1, verifyNumberInput.getText().toString());
                }
            }
        }
    }
}
