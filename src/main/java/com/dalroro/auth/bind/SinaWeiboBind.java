/*
 * Builds one SSO handler per instance from the app key, the redirect page and scope all. login
 * starts authorization, and checkWeiboBundle turns the bundle the listener receives into a
 * SinaWeiboBean.
 */
package com.dalroro.auth.bind;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dalroro.auth.bean.SinaWeiboBean;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * 新浪微博登录。授权界面的返回结果须经 getmSsoHandler().authorizeCallBack 交给 SDK。
 */
public class SinaWeiboBind {

	private static final String SCOPE = "all";

	private final SsoHandler mSsoHandler;

	/**
	 * @param context     发起登录的界面
	 * @param redirectUrl 微博开放平台上登记的授权回调页
	 */
	public SinaWeiboBind(Context context, String appKey, String redirectUrl) {
		AuthInfo authInfo = new AuthInfo(context, appKey, redirectUrl, SCOPE);
		// The cast requires an Activity; passing any other context throws ClassCastException.
		mSsoHandler = new SsoHandler((Activity) context, authInfo);
	}

	public void login(WeiboAuthListener listener) {
		mSsoHandler.authorize(listener);
	}

	/**
	 * 从授权结果里取出 uid 与 access_token；授权失败时结果带 code
	 */
	public SinaWeiboBean checkWeiboBundle(Bundle values) {
		SinaWeiboBean bean = new SinaWeiboBean();
		// A null bundle yields a bean whose three fields are all null.
		if (values != null) {
			bean.uid = values.getString("uid");
			bean.token = values.getString("access_token");
			bean.erroeCode = values.getString("code");
		}
		return bean;
	}

	public SsoHandler getmSsoHandler() {
		return mSsoHandler;
	}
}
