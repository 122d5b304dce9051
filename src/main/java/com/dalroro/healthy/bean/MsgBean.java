/*
 * Feeds one message-list row: bindData pushes the icon, title, content and unread count into the
 * row's views through the adapter.
 */
package com.dalroro.healthy.bean;

import android.view.View;
import android.widget.ImageView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.widget.BadgeView;

import java.io.Serializable;

public class MsgBean implements Serializable{

	private static final long serialVersionUID = 1L;

	public int resId;
	public String title;
	public String content;
	public int unReadCount;
	
	public void bindData(View view, BaseListAdapter<MsgBean> adapter) {
		ImageView iv = (ImageView)ViewFinder.findViewCached(view, R.id.avatar);
		iv.setImageResource(resId);
		
		adapter.setText(view, R.id.name, title);
		adapter.setText(view, R.id.message, content);
		BadgeView badgeView = (BadgeView)ViewFinder.findViewCached(view, R.id.badge);
		
		// Shows the badge with the count only when at least one message is unread. Otherwise the
		// badge is removed from the layout with GONE, not just hidden.
		if(unReadCount>0){
			badgeView.setCount(unReadCount);
			badgeView.setVisibility(View.VISIBLE);
		}
		else
		{
			badgeView.setVisibility(View.GONE);
		}
    }
}
