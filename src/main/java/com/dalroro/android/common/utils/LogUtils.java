/*
 * Thin wrappers over android.util.Log that write debug or error messages; String.valueOf turns a
 * null message into the text "null".
 */
package com.dalroro.android.common.utils;

import android.util.Log;

public class LogUtils {

	private static final String TAG = "LogUtils";

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg, Throwable e) {
		Log.e(tag, String.valueOf(msg), e);
	}
}
