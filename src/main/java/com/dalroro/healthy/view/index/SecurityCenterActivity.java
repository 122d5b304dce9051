/*
 * Security settings screen with entries for changing the login password and toggling the gesture
 * lock. The current gesture-lock state is read from SessionData when the screen is created and
 * again on every activity result, so the status label follows whatever GestureSwitchActivity
 * changed.
 */
package com.dalroro.healthy.view.index;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.user.ChangeLoginPwdsActivity;

/**
 * 安全中心
 */

public class SecurityCenterActivity extends BaseActivity implements View.OnClickListener {

	boolean gestureLockSet;
	SessionData sessionData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security_center);

		onCreateBack();
		setTitleStr(getString(R.string.security_center));

		$(R.id.set_modify_pwd, this);
		$(R.id.gesture_lock_set, this);

		sessionData = SessionData.getInstance(context);
		gestureLockSet = sessionData.isGestureLockSet();
		setText(R.id.gesture_lock_status, gestureLockSet ? "" : "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for any request and result code, re-reading the stored state rather than relying on
		// the returned data.
		gestureLockSet = SessionData.getInstance(context).isGestureLockSet();
		setText(R.id.gesture_lock_status, gestureLockSet ? "" : "");
	}

	@Override
	public void onClick(View v) {
		if (isClick(v)) {
			if (v.getId() == R.id.gesture_lock_set) {
				// 手势设置
				Bundle b = new Bundle();
				b.putBoolean("key1", gestureLockSet);
				// Passes the current state under key1 and uses request code 0x64, which is 100.
				IntentHelper.openClassForResult(context, GestureSwitchActivity.class, 0x64, b);
			} else if (v.getId() == R.id.set_modify_pwd) {
				// 修改登录密码
				IntentHelper.openClass(context, ChangeLoginPwdsActivity.class);
			}
		}
	}
}
