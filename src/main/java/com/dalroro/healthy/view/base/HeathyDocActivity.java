/*
 * Shows health-record web pages, sets the title from the "title" extra once a load is done, and
 * adds a right-hand "健康监测" button that opens DetectingGridActivity. Every navigated URL decides
 * whether Back may close the screen, and each page start shows that button only on the resident
 * EHR page.
 */
package com.dalroro.healthy.view.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.index.detect.DetectingGridActivity;

/**
 * 用于显示健康档案页面
 *
 */
public class HeathyDocActivity extends com.dalroro.healthy.view.base.WebviewActivity{

	@Override
	public void loadDone() {
		String t = getIntent().getStringExtra("title");
		if(!TextUtils.isEmpty(t))
		setTitleStr(t);
	}

	@Override
	public boolean loadUrl(WebView view, String url) {
		// URLs carrying backclick=close let Back finish the activity; any other URL clears that
		// permission.
		if(url.contains("backclick=close")){
			backCanFinish = true;
		}else{
			backCanFinish = false;
		}
		return super.loadUrl(view, url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView health_right = onCreateTitleRightTxt(R.id.title_btn_reight1, 0, "健康监测");
		addClickEffect(health_right);

		health_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.openClass(context, DetectingGridActivity.class);
            }
        });
		
	}

	@Override
	public void onPageStart(WebView view, String url) {
		// Swapping https for http lets one fixed address match either scheme.
		boolean isEhrPage = url.replace("https", "http").contains("api.test.health-service.example/h5/resident/ehr?");
		if(isEhrPage){
			VISIBLE(R.id.title_btn_reight1);
		}else{
			GONE(R.id.title_btn_reight1);
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		 //防止标题不一致
        if(!mUrl.equals(view.getUrl())){
        	setTitleStr(title);
        }
	}
}
