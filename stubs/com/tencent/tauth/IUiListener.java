/*
 * 替身：代替腾讯 QQ 互联 SDK 的 IUiListener：登录等操作的结果回调。
 */
package com.tencent.tauth;

public interface IUiListener {

	/** 成功，response 为返回的 JSONObject */
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
