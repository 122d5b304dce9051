/*
 * Starts the ECG monitor screen with an intent that carries the user name, the monitor time and
 * the bridge marker.
 */
package com.caltetro.bridge.function;

import android.content.Intent;

public class ECGMonitorFunctionBridge extends AbsFunctionBridge {
	static final String ECG_MONITOR_ACTION = "com.caltetro.myHeart.ECGMonitor";
	public static final String USER_NAME = "user_name";
	public static final String MONITOR_TIME = "monitor_time";	
	
	protected String UserName;
	protected long MonitorTime;

	/**
	 * The values are read only when the intent is built, so the setters must run before
	 * startFunction. Unset fields send a null name and a time of 0.
	 */
	@Override
	protected Intent generateIntent() {
		Intent intent = new Intent(ECG_MONITOR_ACTION);
		intent.putExtra(USER_NAME,UserName);
		intent.putExtra(MONITOR_TIME,MonitorTime);
		intent.putExtra(IS_BRIDGE, true);
		return intent;
	}

	public long getMonitorTime() {
		return MonitorTime;
	}

	public String getUserName() {
		return UserName;
	}

	public void setMonitorTime(long monitorTime) {
		MonitorTime = monitorTime;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}
}
