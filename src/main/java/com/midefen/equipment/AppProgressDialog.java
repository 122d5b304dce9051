/*
 * Wraps a non-cancelable ProgressDialog with a fixed message. start and stop check isShowing
 * first, so repeated calls do nothing extra.
 */
package com.midefen.equipment;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 请求期间显示的等待框
 */
public class AppProgressDialog {
	private final ProgressDialog dialog;

	public AppProgressDialog(Context context, String message) {
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(false);
	}

	public void start() {
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void stop() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
