/*
 * Hosts health-record web pages inside the shared WebView activity and adjusts the title bar and
 * back behaviour for each page. onPageStart checks each URL for the user's own record page, which
 * gets the right title button, back-to-finish and the default cache mode. A receiver registered
 * for the activity's lifetime reloads the start URL after file uploads, and after edits when the
 * own record page is showing.
 */
package com.dalroro.healthy.view.healthfile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.view.base.WebviewActivity;

/**
 * 健康档案
 */
public class HeathyFileActivity extends WebviewActivity {

	private boolean isSelfEhrPage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter();
		filter.addAction("med_file_upload");
		filter.addAction("med_file_edit");
		// Registered here and unregistered in onDestroy, so the receiver only lives as long as the
		// activity.
		registerReceiver(uploadReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(uploadReceiver);
		super.onDestroy();
	}

	@Override
	public void onPageStart(WebView paramWebView, String paramString) {
		// Replacing "https" with "http" lets the substring checks below match pages from either
		// scheme.
		String url = paramString.replace("https", "http");
		// 本人的健康档案页
		if (url.contains("/h5/resident/ehr?") && url.contains("type=2") && url.contains("is_oneself=1")) {
			VISIBLE(R.id.title_btn_reight1);
			isSelfEhrPage = true;
			backCanFinish = true;
			mWebView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
		} else {
			isSelfEhrPage = false;
			GONE(R.id.title_btn_reight1);
			// Off the own record page, back closes the activity only when the original URL carries
			// "backclick=close".
			backCanFinish = paramString.contains("backclick=close");
		}
	}
	

	@Override
	public boolean loadUrl(WebView paramWebView, String paramString) {
		backCanFinish = paramString.contains("backclick=close");
		return super.loadUrl(paramWebView, paramString);
	}

	private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context paramContext, Intent paramIntent) {
			if ("med_file_upload".equals(paramIntent.getAction())) {
				loadUrl(mUrl);
			} else if ("med_file_edit".equals(paramIntent.getAction())) {
				if (isSelfEhrPage) {
					loadUrl(mUrl);
				} else {
					// After an edit on another page, the cache is bypassed instead of reloading.
					// Reaching the own record page again restores LOAD_DEFAULT in onPageStart.
					mWebView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
				}
			}
		}
	};

	@Override
	public void loadDone() {
		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			setTitleStr(title);
		}
	}

	@Override
	public void onReceivedTitle(WebView paramWebView, String paramString) {
		// Page titles replace the header only when the WebView is away from the start URL, so the
		// start page keeps the title given by the "title" extra in loadDone.
		if (!mUrl.equals(paramWebView.getUrl())) {
			setTitleStr(paramString);
		}
	}

}
