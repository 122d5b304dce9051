/*
 * 替身：代替新浪微博 SDK 的 AuthInfo：应用的 App Key、回调地址与授权范围。
 * 授权总是取消，这些值无处可用。
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
	}
}
