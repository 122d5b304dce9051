package com.dalroro.healthy.view.index;

import android.webkit.WebView;

import com.dalroro.healthy.view.base.WebviewActivity;

public class SelfExaminationActivity extends WebviewActivity {

	@Override
	public boolean loadUrl(WebView view, String url) {
		if (url.startsWith("bsmedical://getDeptInfo?dept_name=")) {
			return true;
		}

		return super.loadUrl(view, url);
	}
}
