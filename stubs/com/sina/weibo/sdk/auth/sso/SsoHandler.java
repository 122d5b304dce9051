/*
 * 替身：代替新浪微博 SDK 的 SsoHandler。
 * 这里没有微博客户端可用：authorize 总以用户取消告终，在主线程回调 listener.onCancel()。
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	/**
	 * Both arguments are ignored here, whereas the library keeps them to run the authorization.
	 */
	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	/** 发起授权，结果经 listener 返回 */
	public void authorize(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onCancel();
			}
		});
	}

	/** 授权界面的返回结果；没有界面被打开，无事可做 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
