/*
 * Wraps a QQ SDK object built from the given app key; each getInstance call creates a new wrapper.
 * Login starts from the calling activity, and setLoginComplete stores the openid and token once a
 * result arrives.
 */
package com.dalroro.auth.bind;

import android.app.Activity;
import android.content.Context;

import com.dalroro.auth.bean.QQBean;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * QQ 登录。登录界面的返回结果须经 getTencent().onActivityResult 交给 SDK。
 */
public class QQBind {

	private final Activity activity;
	private final Tencent tencent;

	private QQBind(Context context, String appKey) {
		// The cast needs an Activity, because login is started from one; any other context throws
		// ClassCastException here.
		this.activity = (Activity) context;
		this.tencent = Tencent.createInstance(appKey, context.getApplicationContext());
	}

	/**
	 * @param context 发起登录的界面
	 */
	public static QQBind getInstance(Context context, String appKey) {
		return new QQBind(context, appKey);
	}

	public void Login(IUiListener listener) {
		tencent.login(activity, "all", listener);
	}

	/**
	 * 登录成功后记下授权信息
	 */
	public void setLoginComplete(QQBean bean) {
		tencent.setOpenId(bean.openid);
		tencent.setAccessToken(bean.access_token, bean.expires_in);
	}

	public Tencent getTencent() {
		return tencent;
	}
}
