/*
 * Reacts to a UsersBean update by passing the new bean to the mine fragment of each open
 * MainTabActivity. instance() returns the simple name of UsersBean. updata casts its argument and
 * forwards it to refreshUsersBean, which ignores updateKey; update(Context) does nothing.
 */
package com.dalroro.healthy.view.listener;

import android.app.Activity;
import android.content.Context;

import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.utils.air.ActionAirListener;
import com.dalroro.healthy.view.MainTabActivity;
import com.dalroro.healthy.view.base.BaseActivity;

@SuppressWarnings("rawtypes")
public class UserInfoUpdateListener implements ActionAirListener {

	@Override
	public void update(Context t) {

	}

	@Override
	public String instance() {
		return UsersBean.class.getSimpleName();
	}

	public void refreshUsersBean(UsersBean bean, String updateKey) {

		LogUtils.debug("更新信息=" + bean.title);

		for (Activity activity1 : BaseActivity.getViewManager()) {
			if (activity1 instanceof MainTabActivity) {
				((MainTabActivity) activity1).getMineFragment().updateUserInfo(bean);
			}
		}
	}

	@Override
	public void updata(Object t, String updateKey) {
		// Any object that is not a UsersBean makes this cast throw ClassCastException.
		refreshUsersBean((UsersBean) t, updateKey);
	}
}
