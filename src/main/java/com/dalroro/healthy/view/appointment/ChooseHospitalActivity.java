/*
 * Shows a paged list of hospitals, 20 per page, and opens department selection when a hospital is
 * tapped. initViews sets the title, wires the history button to AppointmentHistoryActivity and
 * starts a refresh. Pull-down loads a page through getHttpClient with false. Pull-up loads the
 * next page with true only while hasNext is set, and otherwise shows the done toast. Taps on a
 * row's hospital_relativeLayout pass its HospitalBean as "key1" to ChooseDepartmentActivity.
 */
package com.dalroro.healthy.view.appointment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.HospitalBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.pulltorefresh.library.PullToRefreshBase;

/**
 * 选择医院
 */
public class ChooseHospitalActivity extends BaseListActivity<HospitalBean>
		implements View.OnClickListener {

	@Override
	protected int getLayoutId(int layoutType) {
		return R.layout.activity_appointment_select_hospital;
	}

	@Override
	protected BaseListAdapter<HospitalBean> createAdapter() {
		return new BaseListAdapter<HospitalBean>(context, null) {

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				if (convertView == null)
					convertView = mInflater.inflate(
							R.layout.layout_appointment_hospital, parent,
							false);

				HospitalBean item = getItem(position);
				setText(convertView, R.id.appointment_hospital_name,
						item.hosName);
				setText(convertView, R.id.appointment_hospital_grade,
						item.grade);
				setText(convertView, R.id.appointment_hospital_phone, item.tel);
				setText(convertView, R.id.appointment_hospital_address,
						item.address);
				ImageView imageview = (ImageView) ViewFinder.findViewCached(convertView,
						R.id.hospital_image);
				loadImage(item.picture, imageview, R.drawable.pic);
				View v = ViewFinder.findViewCached(convertView,
						R.id.hospital_relativeLayout);
				// Clicks reach the hospital only through this inner layout, because onItemClick
				// below is empty.
				setOnClick(v, item, position);
				return convertView;
			}

		};
	}

	@Override
	protected void initViews() {
		setTitleStr(R.string.appointment_registration);
		onCreateBack();
		$(R.id.appointment_history, this);
		startRefresh();
		// The part-click listener is stored on the adapter, so rows that appear after a later
		// refresh use it too.
		getListAdapter().setOnItemPartClick(new OnListItemPartClickListener() {
			@Override
			public void onListItemPartClick(View v, Object item, int position) {
				Bundle bundle = new Bundle();
				// HospitalBean travels as a Serializable extra; ChooseDepartmentActivity casts it
				// back from "key1".
				bundle.putSerializable("key1", (HospitalBean) item);
				IntentHelper.openClass(ChooseHospitalActivity.this.context,
						ChooseDepartmentActivity.class, bundle);
			}
		});
	}

	@Override
	protected boolean isRefreshEnabled() {
		return true;
	}

	@Override
	protected int getPageSize() {
		return 20;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.appointment_history:
				IntentHelper.openClass(context, AppointmentHistoryActivity.class);
				break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		IndexHttpClient client = (IndexHttpClient) getHttpClient(
				false,
				IndexHttpClient.getAppointmentHosptial,
				getResources().getString(
						R.string.appointment_no_hostipal),
				IndexHttpClient.class);
		// The size 20 is written here and in onPullUpToRefresh instead of coming from getPageSize,
		// so all three places must change together.
		client.getAppointmentHosptial(this.page, 20);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// hasNext and page come from the base list activity; once hasNext is false, pull-up sends
		// no request and only shows the done toast.
		if (hasNext) {
			IndexHttpClient client = (IndexHttpClient) getHttpClient(true, IndexHttpClient.getAppointmentHosptial, "当前没有医院可选择,请稍后再试",
					IndexHttpClient.class);
			client.getAppointmentHosptial(this.page, 20);
		} else {
			LoadMoreDoneToast("", getRefreshListView());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

}
