/*
 * 替身：代替腾讯 QQ 互联 SDK 的 Tencent。
 * 这里没有 QQ 客户端可用：login 总以用户取消告终，在主线程回调 listener.onCancel()。
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

	private String mOpenId;
	private String mAccessToken;

	/**
	 * Both arguments are ignored and each call builds a new instance, whereas the library uses
	 * appId to identify the app.
	 */
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** 发起 QQ 登录，结果经 listener 返回 */
	public int login(Activity activity, String scope, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onCancel();
			}
		});
		return 0;
	}

	/** 登录界面的返回结果；没有界面被打开，总是 false */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void setOpenId(String openId) {
		mOpenId = openId;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		mAccessToken = accessToken;
	}
}
