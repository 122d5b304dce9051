/*
 * Callback screen that supplies the WeChat app key and secret from string resources to its base
 * activity. It sends share results out as a broadcast carrying the error code, and finishes on any
 * other response whose transaction is not LOGIN.
 */
package com.dalroro.android.healthy.wxapi;

import android.content.Intent;

import com.dalroro.android.healthy.R;
import com.dalroro.auth.wxapi.WXResultActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * 微信登录、分享的回调页，微信按“包名.wxapi.WXEntryActivity”调起
 */
public class WXEntryActivity extends WXResultActivity {

	@Override
	public String initWxKey() {
		return getString(R.string.wxkey);
	}

	@Override
	public String initWxSecret() {
		return getString(R.string.wxsecret);
	}

	/**
	 * 分享结果交给等待的页面（资讯详情），resultCode 为微信的 errCode，0 为成功
	 */
	@Override
	public void shareResult(int errCode) {
		Intent intent = new Intent("com.aijk.wx.share.result");
		intent.putExtra("resultCode", errCode);
		sendBroadcast(intent);
	}

	/**
	 * 登录在取得 access_token 后关闭，其它回调直接关闭
	 */
	@Override
	public void otherResult(SendAuth.Resp resp) {
		if (!LOGIN.equals(resp.transaction)) {
			finish();
		}
	}
}
