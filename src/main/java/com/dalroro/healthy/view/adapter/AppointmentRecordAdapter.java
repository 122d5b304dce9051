/*
 * Shows a patient's appointment records, one row each, with hospital and department, patient,
 * doctor, scheduled date and time, fee, card number, and a state label colored by the bean. Pay
 * and cancel buttons appear only when the bean reports that it needs them. Both buttons register
 * the same bean and position, so the click receiver tells them apart by the view.
 */
package com.dalroro.healthy.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.CommomYYGHLB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AppointmentRecordAdapter extends BaseListAdapter<CommomYYGHLB> {

	int mode = 0;

	/**
	 * Replaced by the list given to addItems after that list has been passed to the base class.
	 */
	List<CommomYYGHLB> records = new ArrayList<CommomYYGHLB>();

	public AppointmentRecordAdapter(Context c, List<CommomYYGHLB> list) {
		super(c, list);
	}

	SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public void addItems(List<CommomYYGHLB> list) {
		super.addItems(list);
		this.records = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CommomYYGHLB bean = getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_subinfo_item,
					parent, false);
		}
		// 设置医院名称
		setText(convertView, R.id.tv_docname, bean.getHosName() + "-"
				+ bean.getDeptName());
		setText(convertView, R.id.tv_hospital, bean.getPatName());
		setText(convertView, R.id.tv_hisname, bean.getDocName());
		// The schedule date is reformatted to "yyyy-MM-dd", then a space and the raw schedule time
		// are appended.
		setText(convertView, R.id.tv_name,DateFormatUtils.formatDate(bean.getSchDate(), "yyyy-MM-dd")+" " +bean.getSchTime()); 
		// 设置金额
		if (bean.getRegFee() != 0) {
			// regFee is in hundredths of the shown amount: 1250 is passed to getPrice as 12.5. A
			// zero fee shows a note in place of an amount.
			setText(
					convertView,
					R.id.tv_money,
					"￥ "
							+ bean.getPrice((double) bean.getRegFee() / 100));
		} else {
			setText(convertView, R.id.tv_money, "以医院实际为准");
		}

		setText(convertView, R.id.tv_no, bean.cardNo);
		// The card-number row collapses when cardNo is null or empty.
		ViewFinder.findViewCached(convertView, R.id.tv_no_layout).setVisibility(
				!TextUtils.isEmpty(bean.cardNo) ? View.VISIBLE : View.GONE);

		// The from-doctor marker is shown only for utype 1.
		ViewFinder.findViewCached(convertView, R.id.tv_from_doctor).setVisibility(
				bean.utype == 1 ? View.VISIBLE : View.GONE);

		setText(convertView, R.id.tv_type, bean.getState()).setTextColor(
				bean.getStateColor(mContext));

		// 处理预约挂号取消和支付
		View payView = ViewFinder.findViewCached(convertView, R.id.r_pay);
		View cancelView = ViewFinder.findViewCached(convertView, R.id.r_del);

		// Both buttons have their visibility set on every bind, so a recycled row never keeps
		// buttons from an earlier record.
		payView.setVisibility(bean.needPay() ? View.VISIBLE : View.GONE);
		cancelView.setVisibility(bean.needCancel() ? View.VISIBLE : View.GONE);

		setOnClick(payView, bean, position);
		setOnClick(cancelView, bean, position);

		return convertView;
	}
}
