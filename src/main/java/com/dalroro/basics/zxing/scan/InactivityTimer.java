/*
 * Closes the activity after five minutes unless onActivity restarts the countdown; the constructor
 * starts the first countdown, and shutdown cancels it.
 */
package com.dalroro.basics.zxing.scan;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫码页长时间没有扫到东西时自动关闭，省电
 */
public final class InactivityTimer {
	/** 5分钟无操作关闭 */
	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finishTask = new Runnable() {
		@Override
		public void run() {
			// Skips finish when the activity is already finishing.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	};

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		onActivity();
	}

	/**
	 * 有动作（扫到结果）时重新计时
	 */
	public void onActivity() {
		// Removing first ensures only one pending finish exists at a time.
		handler.removeCallbacks(finishTask);
		handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
	}

	public void shutdown() {
		handler.removeCallbacks(finishTask);
	}
}
