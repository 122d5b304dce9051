/*
 * Shows each schedule time in the cancel view of a dialog item row and makes that view clickable
 * with the time bean as data.
 */
package com.dalroro.healthy.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.SchedulingTime;

import java.util.List;

/**
 * 排班时间 Adapter
 *         SchedulingTimeAdapter.java
 */
public class SchedulingTimeAdapter extends BaseListAdapter<SchedulingTime> {


	public SchedulingTimeAdapter(Context context,
			List<SchedulingTime> data) {
		super(context, data);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SchedulingTime item = (SchedulingTime) getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.activity_ghw_dialog_item, parent, false);
		}
		setText(convertView, R.id.cancel, item.getSchTime());
		// The click carries 1 in place of the row position, so listeners cannot tell rows apart by
		// that argument.
		setOnClick(ViewFinder.findViewCached(convertView, R.id.cancel), item, 1);
		return convertView;
	}

}
