/*
 * 替身：代替商汤活体检测 SDK 的检测界面 LivenessActivity。
 * 这里没有检测引擎：打开后立即以 RESULT_CANCELED 结束，不在结果目录里存图片。
 */
package com.sensetime.stlivenesslibrary.ui;

import android.app.Activity;
import android.os.Bundle;

public class LivenessActivity extends Activity {

	/** 检测图片的保存目录 */
	public static final String EXTRA_RESULT_PATH = "com.sensetime.liveness.resultPath";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
