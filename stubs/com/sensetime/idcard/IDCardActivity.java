/*
 * 替身：代替商汤身份证识别 SDK 的扫描界面 IDCardActivity。
 * 这里没有识别引擎：打开后立即以 RESULT_CANCELED 结束。
 */
package com.sensetime.idcard;

import android.app.Activity;
import android.os.Bundle;

public class IDCardActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
