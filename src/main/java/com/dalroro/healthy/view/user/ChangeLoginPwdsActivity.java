/*
 * Changes the login password using three fields for the old, new and confirmation entries. The
 * keyboard action on the old field moves focus to the new field, and the action on the new field
 * moves it to the confirmation field. The action on the confirmation field, or the confirm button,
 * calls submitChangePassword. That method validates the entries locally, shows a progress dialog
 * and sends request 2011 through IndexHttpClient. The callback dismisses the dialog and finishes
 * on state code 1. Code 0 is reported as a wrong old password, and any other code shows the server
 * message or a generic failure text.
 */
package com.dalroro.healthy.view.user;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.view.base.BaseActivity;

public class ChangeLoginPwdsActivity extends BaseActivity {
    /**
     * These are kept as fields so the editor-action listeners can move focus from one field to the
     * next.
     */
    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_login_pwd);
        initViews();
    }

    private void initViews() {
        onCreateBack();
        setTitleStr(R.string.changeloginpwd);

        oldPwdEdit = (EditText) $(R.id.oldPwd);
        newPwdEdit = (EditText) $(R.id.newPwd);
        confirmPwdEdit = (EditText) $(R.id.confirmPwd);


        $(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the button passes through isClick. Submitting from the keyboard on the
                // confirmation field skips that check.
                if (isClick(v)) {
                    submitChangePassword();
                }
            }
        });

        oldPwdEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any action id moves focus forward. Returning true consumes the action, so the
                // keyboard's default handling does not run.
                newPwdEdit.requestFocus();
                return true;
            }
        });
        newPwdEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                confirmPwdEdit.requestFocus();
                return true;
            }
        });
        confirmPwdEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                submitChangePassword();
                return true;
            }
        });
    }


    protected void submitChangePassword() {
        // The fields are looked up again, so the method reads the current views even if it runs
        // before initViews assigned them.
        oldPwdEdit = (EditText) $(R.id.oldPwd);
        newPwdEdit = (EditText) $(R.id.newPwd);
        confirmPwdEdit = (EditText) $(R.id.confirmPwd);

        String oldPwd = oldPwdEdit.getText().toString();
        String newPwd = newPwdEdit.getText().toString();
        String confirmPwd = confirmPwdEdit.getText().toString();

        // 密码判空
        if (StringUtils.isEmpty(oldPwd)) {
            showToast(R.string.enterOldPwd);
        } else if (StringUtils.isEmpty(newPwd)) {
            showToast(R.string.enterNewPwd);
        } else if (StringUtils.isEmpty(confirmPwd)) {
            showToast(R.string.enterConfirmPwd);
        } else if (newPwd.length() < 6) {
            showToast(R.string.newPwdLenthLessThanSixDigits);

        } else if (!newPwd.equals(confirmPwd)) {
            showToast(R.string.newPwdMisMatch);
        } else {

            // The callback dismisses this dialog before it branches, so every state code closes
            // it.
            showProgressDialog(R.string.load);

            IndexHttpClient httpClient = getData(new OnDataLoadedListener() {

                @Override
                public void onDataLoaded(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta meta, int httpCode, ALDResult result, String httpMsg) {
                    dismissProgressDialog();

                    // State code 0 is reported as a wrong old password. Other failures prefer the
                    // server's message and fall back to a generic text.
                    if (httpCode == 1) {
                        showToast(getString(R.string.modifySuccess));
                        finish();
                    } else if (httpCode == 0) {
                        showToast(R.string.oldPwdEnterErroe);
                    } else {
                        if (StringUtils.isEmpty(httpMsg)) {
                            showToast(R.string.modifyFailed);
                        } else {
                            showToast(httpMsg);
                        }
                    }
                }
            }, 2011, IndexHttpClient.class);

            // confirmPwd is equal to newPwd here because of the check above. The third argument is
            // an empty string, and the user name comes from the session.
            httpClient.modifyPassword(oldPwd, confirmPwd, "", SessionData.getInstance(context).getUserName());

        }
    }

}
