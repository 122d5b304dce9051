/*
 * 替身：代替银联手机支付控件的支付界面 com.unionpay.uppay.PayActivity。
 * 打开后立即结束，把 UPPayAssistEx 给出的答复（默认“cancel”，未支付）交回调用方的 onActivityResult。
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.os.Bundle;

import com.unionpay.UPPayAssistEx;

public class PayActivity extends Activity {

	public static final String EXTRA_TN = "tn";
	public static final String EXTRA_MODE = "mode";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, UPPayAssistEx.takeResult());
		finish();
	}
}
