/*
 * Feeds one row of a pushed-article list. bindData writes the article title, the memo and the send
 * date into three cached text views.
 */
package com.dalroro.healthy.bean;

import android.view.View;
import android.widget.TextView;

import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.healthy.R;

public class PreachBean
{
	public String id;

	public String article_id;

	public String article_title;

	public String senddate;

	public String memo;
	
	/**
	 * The row must contain title, content and created views, because each lookup result is cast
	 * and used without a null check.
	 */
	public void bindData(View view)
	{
		TextView title = (TextView)ViewFinder.findViewCached(view, R.id.title);
		title.setText(article_title);
		
		TextView content = (TextView)ViewFinder.findViewCached(view, R.id.content);
		content.setText(memo);
		TextView created = (TextView)ViewFinder.findViewCached(view, R.id.created);
		created.setText(senddate);
	}

}
