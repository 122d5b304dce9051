/*
 * Web page activity that intercepts one in-app link and closes, returning the request code it was
 * opened with as its result code.
 */
package com.dalroro.healthy.view.user.card;

import android.os.Bundle;
import android.webkit.WebView;

import com.dalroro.healthy.view.base.WebviewActivity;

/**
 * 我的银行卡（H5）：url 由打开者按 doctorUrl 拼好，key6 为打开时的请求码
 */
public class H5MyBankActivity extends WebviewActivity {

	private int requestCode;

	@Override
	public boolean loadUrl(WebView view, String url) {
		// 页面要求回到健康卡：带请求码返回
		if ("aijk://resident/health_card/info".equals(url)) {
			setResult(requestCode);
			finish();
			return true;
		}
		return super.loadUrl(view, url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate; defaults to 0 when the extra is missing.
		requestCode = getIntent().getIntExtra("key6", 0);
		super.onCreate(savedInstanceState);
	}
}
