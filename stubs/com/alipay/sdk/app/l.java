/*
 * 替身：代替支付宝 SDK 的 PayTask，精简后的类名为 l。
 * 这里没有支付宝可用：支付一律答复“用户中途取消”（resultStatus 6001），即未支付。
 * 只有测试自己调用 setNextResultStatus 时，下一次支付才按所给状态答复（9000 为支付成功）。
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class l {

	private static final int STATUS_CANCELED = 6001;
	private static final int STATUS_SUCCESS = 9000;

	private static int sNextResultStatus = STATUS_CANCELED;

	/**
	 * Unlike Alipay's PayTask, which uses the activity to open Alipay checkout, this stub ignores
	 * it.
	 */
	public l(Activity activity) {
	}

	/**
	 * 发起支付（原名 pay），在后台线程调用，返回结果串：
	 * resultStatus={状态};memo={说明};result={订单信息与结果}
	 */
	public String a(String orderInfo) {
		int status;
		synchronized (l.class) {
			status = sNextResultStatus;
			sNextResultStatus = STATUS_CANCELED;
		}
		String memo = status == STATUS_SUCCESS ? "" : "用户中途取消";
		String result = status == STATUS_SUCCESS ? orderInfo + "&success=\"true\"" : "";
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
	}

	/** 仅供测试：设定下一次支付的答复状态 */
	public static synchronized void setNextResultStatus(int resultStatus) {
		sNextResultStatus = resultStatus;
	}
}
