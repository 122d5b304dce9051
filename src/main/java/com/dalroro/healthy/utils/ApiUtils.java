package com.dalroro.healthy.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import java.util.List;

/**
 * 系统版本相关的工具方法
 */
public class ApiUtils {

	/**
	 * 空闲计时服务，应用退到后台时开始计时，回到前台时停止
	 */
	private static final String COUNT_TIME_SERVICE = "com.dalroro.healthy.view.base.CountTimeService";

	/**
	 * 在线程池中并行执行任务
	 */
	@SuppressWarnings("unchecked")
	public static void execute(AsyncTask task, Object... params) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

	/**
	 * 是否 Android 5.0 及以上
	 */
	public static boolean isLolinpop() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	/**
	 * 是否 Android 4.1 及以上
	 */
	public static boolean isJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	/**
	 * 应用是否在后台。页面 onResume/onStop 时调用：在后台时启动空闲计时，回到前台时停止计时
	 */
	public static boolean isBackground(Context context) {
		boolean background = false;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (context.getPackageName().equals(info.processName)) {
					background = info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
					break;
				}
			}
		}
		Intent intent = new Intent();
		intent.setClassName(context, COUNT_TIME_SERVICE);
		intent.putExtra("key1", background);
		context.startService(intent);
		return background;
	}

	@SuppressWarnings("deprecation")
	public static void setBackground(View view, Drawable drawable) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}
}
