/*
 * Shows a mixed list of doctor rows and hospital rows chosen by each bean's type. getItemViewType
 * and getViewTypeCount let the list recycle views per layout, so a convertView handed to getView
 * matches the row's type.
 */
package com.dalroro.healthy.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.RegisteredBean;

import java.util.List;

/**
 * 挂号Adapter
 *         RegisteredAdapter.java
 */
public class RegisteredAdapter extends BaseListAdapter<RegisteredBean> {

	public RegisteredAdapter(Context context, List<RegisteredBean> data) {
		super(context, data);
	}

	@Override
	public int getItemViewType(int position) {
		RegisteredBean r = (RegisteredBean) getItem(position);
		// type must be 0 or 1, the range allowed by a view type count of 2; 0 selects the doctor
		// layout and 1 the hospital layout.
		return r.type;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		switch (getItemViewType(position)) {
		case 0:
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.activity_step_doc, parent, false);
			}
			RegisteredBean item = (RegisteredBean) getItem(position);
			ImageView image = (ImageView) ViewFinder.findViewCached(
					convertView, R.id.doc_avatar);
			loadImage(item.docicon, image, R.drawable.pic_doctor);
			setText(convertView, R.id.doc_title, item.doctorname);
			setText(convertView, R.id.doc_section, item.deptname);
			setText(convertView, R.id.area_address, item.hosname);
			ViewFinder.findViewCached(convertView, R.id.doc_registered)
					.setVisibility(TextUtils.isEmpty(item.registertime) ? 0 : 8);
			setText(convertView, R.id.doc_time, item.registertime).setVisibility(
					TextUtils.isEmpty(item.registertime) ? 8 : 0);
			// Doctor rows react only to the register button, while hospital rows make the whole
			// row clickable.
			setOnClick(ViewFinder.findViewCached(convertView, R.id.doc_registered),
					item, position);
			view = convertView;
			break;
		case 1:
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.activity_step_area, parent, false);
			}
			RegisteredBean h = (RegisteredBean) getItem(position);
			setText(convertView, R.id.area_title, h.hosname);
			setText(convertView, R.id.area_address, h.address);
			setOnClick(convertView, h, position);
			view = convertView;
			break;
		default:
			break;
		}
		return view;
	}
}
