/*
 * Renders one row per monitoring reading and picks the fields from the displayType fixed at
 * construction. Type 100 shows blood pressure as sbp/dbp, 200 blood glucose with a fasting or
 * after-meal label, 900 heart rate, and 600 body fat with a percent sign. An icon marks an
 * automatic or manual source, and the last column shows the formatted measurement date or dashes.
 */
package com.dalroro.healthy.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.MonitorDataBean;
import com.dalroro.healthy.utils.DateUtils;

import java.util.List;

public class BloodPressureAdapter extends BaseListAdapter<MonitorDataBean> {
	/**
	 * Chooses the field mapping; values other than 100, 200, 900 and 600 leave both value columns
	 * untouched.
	 */
	private int displayType;  

	public BloodPressureAdapter(Context c, List<MonitorDataBean> list,
			int displayType) {
		super(c, list);
		this.displayType = displayType;
	}

	/**
	 * 根据对应的数据类型，展示不同的数据结果
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layout_bloodpressurelist,
					parent, false);
		}
		TextView listview_t2 = (TextView) ViewFinder.findViewCached(
				convertView, R.id.listview_t2);
		TextView listview_t3 = (TextView) ViewFinder.findViewCached(
				convertView, R.id.listview_t3);
		TextView listview_t4 = (TextView) ViewFinder.findViewCached(
				convertView, R.id.listview_t4);
		ImageView listview_image = (ImageView) ViewFinder.findViewCached(
				convertView, R.id.listview_image);
		MonitorDataBean bean = getItem(position);
		// A null item returns the view without changing it.
		if (bean != null) {
			// Only sources 10 and 20 set an icon; any other source keeps the image the recycled
			// view already had.
			switch (bean.meter_source) {
			case 10: // 自动
				listview_image.setImageResource(R.drawable.ico_zidong);
				break;
			case 20: // 手动
				listview_image.setImageResource(R.drawable.ico_shoudong);
				break;
			}
			if (displayType == 100) { // 血压
				listview_t2.setText(bean.sbp + "/" + bean.dbp);
				// The second column is cleared for types without a label, so a recycled row does
				// not keep an old glucose label.
				listview_t3.setText("");
			} else if (displayType == 200) { // 血糖
				listview_t2.setText(bean.bg);
				// bg_type below 20 counts as fasting and 20 or more as after a meal, so 10 gives
				// "空腹" and 20 gives "饭后".
				listview_t3.setText(bean.bg_type < 20 ? "空腹" : "饭后");
			} else if (displayType == 900) { // 心率
				listview_t2.setText(bean.avgheartrate);
				listview_t3.setText("");
			} else if (displayType == 600) { // 体脂
				listview_t2.setText(bean.fat + "%");
				listview_t3.setText("");
			}
			// An empty meter_date shows "----"; otherwise DateUtils.getCurrStr formats it.
			if (StringUtils.isEmpty(bean.meter_date)) {
				listview_t4.setText("----");
			} else {
				listview_t4
						.setText(DateUtils.getCurrStr(bean.meter_date));
			}
		}
		return convertView;
	}
}
