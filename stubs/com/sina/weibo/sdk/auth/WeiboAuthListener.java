/*
 * 替身：代替新浪微博 SDK 的 WeiboAuthListener：授权结果回调。
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

	/** 授权完成，values 含 uid、access_token、expires_in；失败时含 code */
	void onComplete(Bundle values);

	void onWeiboException(WeiboException e);

	void onCancel();
}
