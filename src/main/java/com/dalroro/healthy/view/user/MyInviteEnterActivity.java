/*
 * Takes an invite code from the user and submits it with request 5060 through IndexHttpClient. The
 * confirm button is enabled only while the field holds text. A click rejects the user's own code,
 * compared without regard to case, before showing a progress dialog and sending the request.
 * Success sets RESULT_OK and finishes the screen, and the calling screen uses that result to
 * record an inviter.
 */
package com.dalroro.healthy.view.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.widget.material.ThemeButton;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.view.base.BaseActivity;

import java.util.Locale;

public class MyInviteEnterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * This comes from the "key1" extra and is lowercased again on every click. A missing extra
     * would make toLowerCase throw.
     */
    private String invitedCode; // 自己的邀请码
    private void initView() {
        onCreateBack();
        setTitle("输入邀请码");

        TextView inviteEnter = (TextView) $(R.id.invite_enter);
        final ThemeButton confirmButton = (ThemeButton) $(R.id.confirm, this);
        // The button starts disabled and is enabled once the field's length becomes greater than
        // zero.
        confirmButton.setEnabled(false);
        inviteEnter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any character counts, so an entry of only spaces enables the button.
                confirmButton.setEnabled(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invite_enter);
        invitedCode = getIntent().getStringExtra("key1");
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                if (!isClick(v)) {
                    return;
                }

                final String inviteEnter = getTextString(R.id.invite_enter);

                // 不允许输入自己的邀请码
                invitedCode = invitedCode.toLowerCase(Locale.getDefault());
                if (inviteEnter.toLowerCase(Locale.getDefault()).equals(invitedCode)) {
                    showToast("请不要输入自己的邀请码～");
                    return;
                }

                showProgressDialog("");

                IndexHttpClient http = getData(new OnDataLoadedListener() {
                    @Override
                    public void onDataLoaded(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta respMeta, int stateCode, ALDResult pageResult, String message) {
                        if (stateCode != 1) {
                            // The server's message is shown if there is one, and otherwise the
                            // fixed failure text.
                            if (TextUtils.isEmpty(message)) {
                                message = "提交失败";
                            }
                            MyInviteEnterActivity.this
                                    .getActivity().showToast(message);
                            return;
                        }
                        // 成功了
                        setResult(RESULT_OK);
                        finish();
                    }
                }, 5060, IndexHttpClient.class);

                http.HttpInviteApply(inviteEnter);

                break;
        }
    }

}
