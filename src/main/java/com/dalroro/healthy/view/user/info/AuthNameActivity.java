/*
 * Runs the real-name verification flow for the current user. The user comes from the extra or the
 * cache, and decides whether the presenter is given an empty record or asked to fetch the existing
 * one. Both paths report back through authCallback. Code 2 means verified: the cached user is
 * updated and a success broadcast is sent. Code 1 hands the record to ApplyCardActivity for the
 * photo upload step.
 */
package com.dalroro.healthy.view.user.info;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.AuthRealnameBean;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;
import com.dalroro.healthy.view.user.card.ApplyCardActivity;

import java.io.Serializable;

/**
 * 实名认证
 * Extras: "key1" 用户（可无，无时读缓存），"key2" 标题（可无）
 */
public class AuthNameActivity extends BaseActivity {

	private UsersBean user;
	private BasePresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_name);
		Serializable obj = getIntent().getSerializableExtra("key1");
		if (obj instanceof UsersBean) {
			user = (UsersBean) obj;
		} else {
			// May still be null if nothing is cached; initViews then takes the fetch path.
			user = CacheManager.getInstance().readCacheUserInfo(context);
		}
		initViews();
	}

	private void initViews() {
		String title = getIntent().getStringExtra("key2");
		setTitleStr(TextUtils.isEmpty(title) ? getString(R.string.auth_name_title) : title);
		onCreateBack();

		presenter = new RealNameAuthPresenter(this);
		// 从未提交过的直接显示空表单，其它状态向服务器查询认证记录
		if (user != null && user.real_name_verify == UsersBean.STATUS_NAME_VERIFY_NONE) {
			presenter.Execute(0, authCallback, new AuthRealnameBean());
		} else {
			presenter.Execute(0, authCallback);
		}
	}

	private ResultCallback authCallback = new ResultCallback() {
		@Override
		public void onResult(int code, Object... params) {
			// params[0] is read before the code is checked, so every code this presenter reports
			// must carry a record.
			AuthRealnameBean bean = (AuthRealnameBean) params[0];
			if (code == 2) {
				// 认证通过：更新缓存的用户，通知等待认证结果的页面
				UsersBean cacheUser = CacheManager.getInstance().readCacheUserInfo(context);
				if (cacheUser != null) {
					// Only the cached copy is updated; the user object this screen was opened with
					// stays unchanged.
					cacheUser.real_name_verify = UsersBean.STATUS_NAME_VERIFY_SUCCESS;
					cacheUser.title = bean.real_name;
					cacheUser.idcard = bean.idcard;
					CacheManager.getInstance().saveUserInfo(context, cacheUser);
				}
				sendBroadcast(new Intent("action_user_auth_success"));
				showToast("实名认证成功");
				finish();
			} else if (code == 1) {
				// 需要上传身份证照片：重新认证时没有记录id
				Bundle bundle = new Bundle();
				bundle.putSerializable("key1", bean);
				bundle.putLong("key2", params.length > 1 ? (Long) params[1] : 0L);
				IntentHelper.openClass(context, ApplyCardActivity.class, bundle);
				finish();
			}
		}
	};
}
