/*
 * 替身：代替银联手机支付控件的 UPPayAssistEx。
 * startPay 打开支付界面 com.unionpay.uppay.PayActivity（请求码 10），它立即结束并答复未支付：
 * 结果 Intent 的 extra "pay_result" 为 "cancel"。只有测试自己调用 setNextPayResult 时，下一次才按所给结果答复。
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {

	/** 支付界面的请求码，与银联控件相同 */
	private static final int REQUEST_CODE = 10;

	private static String sNextPayResult;
	private static String sNextResultData;

	/**
	 * 启动支付
	 *
	 * @param orderInfo 交易流水号 tn
	 * @param mode      "00" 正式环境，"01" 测试环境
	 * @return 0 表示已启动
	 */
	public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
		Intent intent = new Intent(activity, PayActivity.class);
		intent.putExtra(PayActivity.EXTRA_TN, orderInfo);
		intent.putExtra(PayActivity.EXTRA_MODE, mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
		return 0;
	}

	/** 仅供测试：设定下一次支付的结果（"success"/"fail"/"cancel"）与 result_data（可为 null） */
	public static synchronized void setNextPayResult(String payResult, String resultData) {
		sNextPayResult = payResult;
		sNextResultData = resultData;
	}

	/** 支付界面取出本次的答复，没有设定时为取消 */
	public static synchronized Intent takeResult() {
		Intent data = new Intent();
		data.putExtra("pay_result", sNextPayResult != null ? sNextPayResult : "cancel");
		if (sNextPayResult != null && sNextResultData != null) {
			data.putExtra("result_data", sNextResultData);
		}
		sNextPayResult = null;
		sNextResultData = null;
		return data;
	}
}
