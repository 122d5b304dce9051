/*
 * Shows an HTML page with a confirm button at the bottom, and a tap on it branches on the cached
 * user's real_name_verify. Values 0 and 2 each ask in a dialog and, on confirm, open
 * AuthNameActivity with the user under key1. Value 1 only shows a centered toast, value 3 opens
 * MyInformationActivity with 6, the session mobile and the user, and any other value does nothing.
 */
package com.dalroro.healthy.view.index.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.dalroro.android.common.utils.Toaster;
import com.dalroro.android.common.widget.DefaultDialogCallback;
import com.dalroro.android.common.widget.DialogUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.HtmlViewActivity;
import com.dalroro.healthy.view.user.MyInformationActivity;
import com.dalroro.healthy.view.user.info.AuthNameActivity;

/**
 * {@link HtmlViewActivity} 底部显示确认按钮
 */

public class DoctorDescriptionH5Activity extends HtmlViewActivity {
	
	@Override
	public int getActivityContentView() {
		// This layout must contain btn_confirm, since onCreate binds its click listener after
		// super.onCreate.
		return R.layout.activity_doctor_description_h5;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		$(R.id.btn_confirm, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Read on each tap rather than at creation, so the latest cached status decides
				// the branch.
				final UsersBean user = CacheManager.getInstance().readCacheUserInfo(context);
				if (user.real_name_verify == 0) {
					// Cancel keeps the user on this page; only confirm leads to the verification
					// form.
					DialogUtils.showConfirm(context, "您还没有实名认证哦", "暂不", "马上认证",new DefaultDialogCallback() {
						@Override
						public void confirm() {
							// 没有认证过进入认证界面
							Bundle bundle = new Bundle();
							bundle.putSerializable("key1", user);
							IntentHelper.openClass(context, AuthNameActivity.class, bundle);
						}
					});
				} else if (user.real_name_verify == 1) {
					Toaster.showToast(context, Gravity.CENTER, "实名认证审核中，请稍后",Toast.LENGTH_SHORT);
				} else if (user.real_name_verify == 2) {
					DialogUtils.showConfirm(context, "实名认证有误，请重新提交", "暂不", "查看",new DefaultDialogCallback() {
						@Override
						public void confirm() {
							// 认证有误，进入认证界面
							Bundle bundle = new Bundle();
							bundle.putSerializable("key1", user);
							IntentHelper.openClass(context, AuthNameActivity.class, bundle);
						}
					});

				} else if (user.real_name_verify == 3) {
					// Reached only for status 3; key2 carries the mobile from the session, not
					// from the cached user.
					Intent intent = new Intent(context, MyInformationActivity.class);
					intent.putExtra("key1", 6);
					intent.putExtra("key2", SessionData.getInstance(context).getMobile());
					if (user != null) {
						intent.putExtra("key3", user);
					}
					context.startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
