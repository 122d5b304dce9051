/*
 * Callback screen for payments. It reads the WeChat key and secret from resources for the base
 * activity, then for each response broadcasts its errCode under key1 on the wx_pay_done action and
 * finishes.
 */
package com.dalroro.android.healthy.wxapi;

import android.content.Intent;

import com.dalroro.android.healthy.R;
import com.dalroro.auth.wxapi.WXResultActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * 微信支付的回调页，微信按“包名.wxapi.WXPayEntryActivity”调起
 */
public class WXPayEntryActivity extends WXResultActivity {

	@Override
	public String initWxKey() {
		return getString(R.string.wxkey);
	}

	@Override
	public String initWxSecret() {
		return getString(R.string.wxsecret);
	}

	/**
	 * 支付结果交给等待的支付页：key1 为微信的 errCode，0 成功，-2 取消，其它失败
	 */
	@Override
	public void otherResult(SendAuth.Resp resp) {
		Intent intent = new Intent("wx_pay_done");
		intent.putExtra("key1", resp.errCode);
		sendBroadcast(intent);
		finish();
	}
}
