/*
 * 替身：代替友盟统计 SDK 的 MobclickAgent。这里不做统计：各方法什么也不记录，也不上传。
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}
}
