/*
 * Shows toasts through one shared Toast instance. The first call creates it with that call's
 * context, duration, gravity and offset. Later calls only replace its text and show it again.
 */
package com.dalroro.android.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

public class Toaster {

	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Created lazily on the first call and never replaced.
	 */
	private static Toast toast = null;
	private static Object lock = new Object();

	public static void showToastBottom(final Context context, final String message) {
		Toaster.showToastWithGravity(context, message, Toast.LENGTH_SHORT, Gravity.BOTTOM, 0, 0);
	}

	public static void showToast(final Context context, final int gravity, final String message, final int duration) {
		Toaster.showToastWithGravity(context, message, duration, gravity, 0, 0);
	}

	public static void showToastWithGravity(final Context context, final CharSequence message,
			final int duration, final int gravity, final int x, final int y) {
		// 复用同一个Toast，只更新文字
		if (toast == null) {
			toast = Toast.makeText(context, message, duration);
			toast.setGravity(gravity, x, y);
		} else {
			// Gravity, offset and duration passed after the first call are ignored here.
			toast.setText(message);
		}
		toast.show();
	}
}
