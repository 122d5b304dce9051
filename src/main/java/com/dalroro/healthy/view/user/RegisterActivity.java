/*
 * Collects a phone number for registration, password recovery or mobile binding, chosen by two
 * boolean extras, and requests a verification code for it. Next is enabled only while the
 * agreement box is ticked and the number is non-empty. Tapping Next checks the number's format,
 * then asks the server under request code 0x801 whether the number is already taken. Depending on
 * the answer and the flow, a code of a given type is sent or a toast explains why not. When the
 * code request succeeds under code 2010, the number and both flags are forwarded to the
 * verify-and-set-password screen.
 */
package com.dalroro.healthy.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.common.utils.JsonUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.widget.material.MaterialTextView;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;

import org.json.JSONObject;

/**
 * Acts as the DataLoadStateListener for the IndexHttpClient objects it builds with this activity
 * as listener, handling their start and finish in dataStartLoad and dataLoadDone.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener,
        ALDBaseHttpClient.DataLoadStateListener{

    private boolean isForgetPwd;//是否是忘记密码
    private boolean isBindMobile;//是否是，绑定手机
    /**
     * Built in onCreate with this activity as its listener; requestVerifyCode sends codes through
     * it.
     */
    private IndexHttpClient httpClient;
    private EditText phoneInput;
    private MaterialTextView nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        httpClient = new IndexHttpClient(context, this);
        // The flags are read before initViews, which uses them for the title and to hide the
        // agreement area.
        readIntentFlags();
        initViews();
    }

    private void updateNextButtonState(CheckBox checkBox) {
        // Any non-empty text enables Next; the mobile-number format is checked only on click.
        if (checkBox.isChecked() && phoneInput.getText().toString().length() > 0) {
            nextButton.setEnabled(true);
        } else
            nextButton.setEnabled(false);
    }

    private void readIntentFlags() {
        final Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            // Missing extras leave both flags false, which means plain registration.
            isForgetPwd = extras.getBoolean("key1");
            isBindMobile = extras.getBoolean("key2");
        }
    }

    protected void openProtocol() {
        IntentHelper.openHtmlView(context, "", "1101");
    }

    protected void requestVerifyCode(final String phone) {
        // The same "key1" extra as isForgetPwd, read again with a default of false; it decides the
        // password-recovery branches below.
        final boolean flag = this.getIntent().getBooleanExtra("key1", false);
        showProgressDialog(R.string.load);
        // Next stays disabled until the 0x801 reply arrives, so a second check cannot start while
        // one is pending.
        $(R.id.next).setEnabled(false);
        getData(new OnDataLoadedListener() {

            @Override
            public void onDataLoaded(ALDBaseHttpClient request,
                                     ResponseMeta responseMeta, int taskDoneState, ALDResult result, String errorMsg) {
                $(R.id.next).setEnabled(true);
                String text = "";
                if (taskDoneState == 1) {
                    JSONObject object = (JSONObject) result.getObj();
                    int isRightName = JsonUtils.getInt(object, "username");
                    // A value of 1 blocks the forgot-password flow with "not registered";
                    // otherwise it sends code type 4 when binding, else type 1.
                    if (isRightName == 1) {
                        if (flag) {
                            text = "获取验证码失败，该手机号尚未注册";
                            showToast(text);
                            return;
                        }
                        showProgressDialog(R.string.load);
                        httpClient.sendVerifyCode(phone, isBindMobile ? 4 : 1, -1, -1);
                    } else if (isRightName == 0) {
                        if (flag) {
                            showProgressDialog(R.string.load);
                            httpClient.sendVerifyCode(phone, 3, -1, -1);
                        } else {
                            showToast(isBindMobile ? "账号已被绑定,请试试其他的" : "该用户已存在~");
                        }
                    } else {
                        text = TextUtils.isEmpty(errorMsg) ? "获取验证码失败，用户名格式错误!" : errorMsg;
                        showToast(text);
                    }
                } else {
                    // Next was already re-enabled above; the toast shows the server's message, or
                    // a fallback when it is empty.
                    text = TextUtils.isEmpty(errorMsg) ? "抱歉,请求失败" : errorMsg;
                    showToast(text);
                    return;
                }

            }
        }, 0x801, IndexHttpClient.class).userDataVerify(phone);

    }

    protected void initViews() {
        onCreateBack();
        setOnClickListener(this);
        if (isForgetPwd) {
            setTitleStr(getString(R.string.forgetPwd));
        } else {
            setTitleStr(getString(R.string.register));
        }
        // Checked after the recovery/register choice, so the bind title wins when both flags are
        // set.
        if (isBindMobile) {
            setTitleStr(getString(R.string.auth_bind_mobile));
        }
        nextButton = (MaterialTextView) $(R.id.next, this);

        phoneInput = (EditText) this.findViewById(R.id.phoneNumberInputId);
        // Any editor action, not only Done, clicks Next after its animation and consumes the
        // event.
        this.phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                nextButton.performClickAfterAnimation();
                return true;
            }
        });
        TextView packUrlTextView = (TextView) addClickEffect($(R.id.pactUrl));

        // The agreement area is hidden for binding and for password recovery; the link listener is
        // attached for registration and binding.
        if (!isForgetPwd) {
            if (isBindMobile) {
                GONE($(R.id.packView));
            }
            packUrlTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProtocol();
                }
            });
        } else {
            GONE($(R.id.packView));//忘记密码状态下直接隐藏
        }


        final CheckBox checkBox = (CheckBox) $(R.id.check);
        this.phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButtonState(checkBox);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        checkBox.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        updateNextButtonState(checkBox);
                    }
                });
    }

    @Override
    public void dataLoadDone(ALDBaseHttpClient request,
                             ResponseMeta responseMeta, int resultState, ALDResult result) {
        // The progress dialog is dismissed and Next is re-enabled before the request code is even
        // checked.
        dismissProgressDialog();
        nextButton.setEnabled(true);
        int reqCode = responseMeta.getCode();
        if (reqCode == 0x801) {
            String text = "";
            if (resultState == 1) {
                JSONObject object = (JSONObject) result.getObj();
                // This reply reads the "mobile" key. 1 refuses recovery for an unregistered number
                // and otherwise sends a type 4 code when binding, or type 1; 0 sends a type 2 code
                // for recovery.
                int isRightName = JsonUtils.getInt(object, "mobile");
                if (isRightName == 1) {
                    if (isForgetPwd) {
                        text = "获取验证码失败，该手机号尚未注册";
                        showToast(text);
                        return;
                    }
                    IndexHttpClient indexClient = new IndexHttpClient(context, this);
                    indexClient.sendVerifyCode(phoneInput.getText().toString(), isBindMobile ? 4 : 1);
                } else if (isRightName == 0) {
                    if (isForgetPwd) {
                        IndexHttpClient indexClient = new IndexHttpClient(context, this);
                        indexClient.sendVerifyCode(phoneInput.getText().toString(), 2);
                    } else {
                        if (isBindMobile) {
                            showToast("账号已被绑定,请试试其他的");
                        } else {
                            showToast("该用户已存在~");
                        }
                    }
                } else {
                    showToast("获取验证码失败，用户名格式错误");
                    return;
                }
            } else if (resultState == -400 || resultState == -100) {
                showToast("获取验证码失败，网络异常！");
            } else {
                text = result.getErrorMsg();
                showToast(TextUtils.isEmpty(text) ? "获取验证码失败，请稍候再试!" : text);
            }
        } else if (reqCode == 2010) {//请求验证码
            // On success the phone number and both flags are passed as key1 to key3 to the next
            // screen; this activity stays open underneath.
            if (resultState == 1) {
                showToast(R.string.getVerifyCodeSuccess);
                final Intent intent = new Intent(context, VerifyAndSetPwdActivity.class);
                intent.putExtra("key1", phoneInput.getText().toString());
                intent.putExtra("key2", isForgetPwd);
                intent.putExtra("key3", isBindMobile);
                startActivity(intent);
            } else if (resultState == -400 || resultState == -100) {
                showToast("获取验证码失败，网络异常！");
            } else {
                String text = result.getErrorMsg();
                showToast(StringUtils.isEmpty(text) ? "获取验证码失败,请稍候再试!" : text);
            }
        }
    }

    @Override
    public boolean dataStartLoad(ALDBaseHttpClient request, ResponseMeta responseMeta) {
        int code = responseMeta.getCode();
        if (code == 0x801) {
            nextButton.setEnabled(false);
            showProgressDialog(R.string.load);
        } else if (code == 2010) {//请求验证码
            showProgressDialog(R.string.load);

        }
        // Returns true for every request code; only 0x801 also disables Next.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                String phone = phoneInput.getText().toString();
                // The format is checked here, so a number that fails the mobile pattern never
                // reaches the server.
                if (!StringUtils.isMobileNumber(phone)) {
                    showToast(R.string.phoneNumberMatchErroe);
                    return;
                }
                hiddenKeybord();
                requestVerifyCode(phone);
                break;
            default:
                break;
        }
    }

    @Override
    public void requestNeedLogin(ALDBaseHttpClient request,
                                 ResponseMeta responseMeta, int loginResultState) {

    }
}
