/*
 * Lists service content packages by title on white rows, hiding the introduction text and making
 * each whole row clickable with its bean.
 */
package com.dalroro.healthy.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.ServiceContentBean;

import java.util.List;

/**
 * 家庭医生 --服务内容 Adapter
 *         ServiceContentAdapter.java
 */
public class ServiceContentAdapter extends
		BaseListAdapter<ServiceContentBean> {


	public ServiceContentAdapter(Context context,
			List<ServiceContentBean> data) {
		super(context, data);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.layout_doctor_remind, parent, false);
		}
		ServiceContentBean item = (ServiceContentBean) getItem(position);
		setText(convertView, R.id.title, item.pck_title);
		setText(convertView, R.id.introduce, item.pck_memo);
		// The white background is set on each bind regardless of the layout's own background.
		convertView.setBackgroundColor(Color.WHITE);
		// The introduction is set and then hidden on every bind, so it never shows in this list.
		ViewFinder.findViewCached(convertView, R.id.introduce).setVisibility(View.GONE);
		setOnClick(convertView, item, 0);
		return convertView;
	}
}
