/*
 * Binds each department row from a DayRegistrationDeptBean, choosing between two click targets by
 * whether the department has any doctors. With doctors, the "has_next" marker shows and the whole
 * row becomes the click target; without, the "registered" button shows and becomes the only
 * target. Clicks are routed through the base adapter's setOnClick with the bean and position.
 */
package com.dalroro.healthy.view.user.registered;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.DayRegistrationDeptBean;

import java.util.List;

public class DayRegistrationDeptAdapter extends
		BaseListAdapter<DayRegistrationDeptBean> {

	public DayRegistrationDeptAdapter(Context mContext,
			List<DayRegistrationDeptBean> data) {
		super(mContext, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.activity_department_adapter, parent, false);
		}
		DayRegistrationDeptBean bean = getItem(position);
		// The doctor view is hidden on every bind, because this layout is shared with other
		// department lists that do show it.
		ViewFinder.findViewCached(convertView, R.id.doctor).setVisibility(View.GONE);
		setText(convertView, R.id.dept, bean.deptname);
		// getDoctors() is dereferenced directly here and again below, so it must not return null.
		if(bean.getDoctors().size() > 0) {
			ViewFinder.findViewCached(convertView, R.id.has_next).setVisibility(View.VISIBLE);
			ViewFinder.findViewCached(convertView, R.id.registered).setVisibility(View.GONE);
		} else {
			ViewFinder.findViewCached(convertView, R.id.has_next).setVisibility(View.GONE);
			ViewFinder.findViewCached(convertView, R.id.registered).setVisibility(View.VISIBLE);
			// A recycled row may still carry the whole-row listener set for a department with
			// doctors; clearing it stops a doctorless row from opening the doctor step.
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		}
		// 有医生的科室整行可点（进入选医生），无医生的科室点挂号按钮
		setOnClick(bean.getDoctors().size() > 0 ? convertView : ViewFinder.findViewCached(convertView, R.id.registered), bean, position);
		return convertView;
	}
}
