/*
 * Shows the user's own invite code from the cached user info. It also shows a button that opens
 * MyInviteEnterActivity to enter someone else's code, unless an inviter is already recorded. When
 * that screen returns RESULT_OK, the cached user is given a placeholder inviter and saved, and the
 * button is hidden.
 */
package com.dalroro.healthy.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;

public class MyInviteActivity extends BaseActivity {
    private void initView() {
        onCreateBack();
        setTitle("邀请码");

        $(R.id.invite_enter_go, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isClick(v)) {
                    return;
                }

                // The request code is 100, and the user's own code is passed along so the entry
                // screen can reject it.
                IntentHelper.openClassForResult(context, MyInviteEnterActivity.class, 100, getTextString(R.id.invite_code));
            }
        });
    }

    private void loadInviteCode() {
        UsersBean usersBean = CacheManager.getInstance().readCacheUserInfo(context);
        // The cached user is used without a null check. invite_user decides whether entering a
        // code is still offered.
        setText(R.id.invite_code, usersBean.invite_code);
        if (!TextUtils.isEmpty(usersBean.invite_user)) {
            GONE(R.id.invite_enter_go);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        UsersBean usersBean = CacheManager.getInstance().readCacheUserInfo(context);
        // "A" only marks the inviter as present, so loadInviteCode hides the button on later
        // visits. The real inviter is not known here.
        usersBean.invite_user = "A";
        CacheManager.getInstance().saveUserInfo(context, usersBean);
        GONE(R.id.invite_enter_go);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invite_code);
        initView();
        loadInviteCode();
    }
}
