/*
 * Initializes the Hyphenate chat SDK with default options when the process starts, and holds two
 * app-wide flags behind static getters and setters. The flags live only in memory, so a new
 * process starts with both false.
 */
package com.dalroro.healthy;

import android.app.Application;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;

/**
 * 应用入口：初始化环信，保存手势锁和重新登录的待处理标记
 */
public class XApplication extends Application {

	/**
	 * 空闲超时或手势验证未通过后为true，验证通过后清除
	 */
	private static boolean gestureLockPending;

	/**
	 * 需要重新登录时为true，登录成功或退出后清除
	 */
	private static boolean reloginPending;

	@Override
	public void onCreate() {
		super.onCreate();
		// 环信初始化，上次未退出的用户自动登录
		EMClient.getInstance().init(this, new EMOptions());
	}

	public static boolean isGestureLockPending() {
		return gestureLockPending;
	}

	public static void setGestureLockPending(boolean pending) {
		gestureLockPending = pending;
	}

	public static boolean isReloginPending() {
		return reloginPending;
	}

	public static void setReloginPending(boolean pending) {
		reloginPending = pending;
	}
}
