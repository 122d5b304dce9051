/*
 * Screen with one start button that hands monitoring off to a separate ECG app through
 * ECGMonitorFunctionBridge. The button passes along the cached user's display name.
 */
package com.dalroro.healthy.heart;

import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.caltetro.bridge.function.ECGMonitorFunctionBridge;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.view.base.BaseActivity;

/**
 * 心电图：通过桥接打开心电监测应用进行监测
 */
public class HeartMonitorActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_heart_monitor);
		setTitleStr(R.string.heart_monitor_title);
		onCreateBack();
		$(R.id.heart_start, this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.heart_start && isClick(v)) {
			startMonitor();
		}
	}

	private void startMonitor() {
		ECGMonitorFunctionBridge bridge = new ECGMonitorFunctionBridge();
		UsersBean user = CacheManager.getInstance().readCacheUserInfo(context);
		if (user != null) {
			// The cached title is preferred, with the nickname used when the title is empty. With
			// no cached user, no name is set before starting.
			bridge.setUserName(TextUtils.isEmpty(user.title) ? user.nickname : user.title);
		}
		try {
			// ActivityNotFoundException means nothing can handle the bridge's launch, so the user
			// gets a toast instead of a crash.
			bridge.startFunction(context);
		} catch (ActivityNotFoundException e) {
			// 心电监测应用未安装
			showToast(getString(R.string.heart_monitor_no_app));
		}
	}
}
