/*
 * Lists the doctors of the department whose id arrives as "key1", showing only those with hasRes
 * equal to 1. initViews reads the extras, hands the department name ("key2") to
 * DoctorPickPresenter with command 1000, and starts a refresh. Each pull-down requests the whole
 * doctor list for deptId, and the adapter's addItems filters it. Pull-up does nothing, so no
 * further pages are ever requested.
 */
package com.dalroro.healthy.view.appointment;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.AppointmentDoctorBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.dalroro.healthy.view.base.BasePresenter;
import com.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择医生
 */
public class ChooseDoctorActivity extends BaseListActivity<AppointmentDoctorBean> {

	BasePresenter executor;
	private String deptId;

	@Override
	protected BaseListAdapter<AppointmentDoctorBean> createAdapter() {
		return new BaseListAdapter<AppointmentDoctorBean>(context, null) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null)
					convertView = mInflater.inflate(R.layout.layout_appointment_doctor, parent, false);

				AppointmentDoctorBean item = getItem(position);

				setText(convertView, R.id.appointment_doctor_name, item.docName);
				setText(convertView, R.id.appointment_doctor_jobtitle, item.jobTitle);
				setText(convertView, R.id.appointment_doctor_section, item.deptName);

				TextView isFull = setText(convertView, R.id.appointment_isdoctorfull,
						item.hasRes == 1 ? getResources().getString(R.string.appointment_unfull) : getResources().getString(R.string.appointment_full));

				// A hasRes of 1 gets the appointment_unfull label in orange; any other value gets
				// the appointment_full label in grey.
				isFull.setTextColor(item.hasRes == 1 ? Color.parseColor("#fd7c29") : Color.parseColor("#cccccc"));

				setOnClick(convertView, item, position);
				return convertView;
			}

			@Override
			public void addItems(List<AppointmentDoctorBean> items) {
				// Drops every doctor whose hasRes is not 1. For example, 5 returned doctors of
				// which 2 have hasRes 1 add only those 2. getAllList counts everything already in
				// the adapter, so the empty message appears only when the whole list stays empty.
				List<AppointmentDoctorBean> doctor = new ArrayList<AppointmentDoctorBean>();
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i).hasRes == 1) {
						doctor.add(items.get(i));
					}
				}
				super.addItems(doctor);
				if (getAllList().size() <= 0) {
					ChooseDoctorActivity.this.showListErroe(ChooseDoctorActivity.this.getRefreshListView(), this,
							"暂无有号的医生～", 0);
				}
			}

		};
	}

	@Override
	protected void initViews() {
		executor = new DoctorPickPresenter(this);
		// Requires the activity to be started with a Bundle, as ChooseDepartmentActivity does;
		// getExtras returns null otherwise and this line throws.
		deptId = getIntent().getExtras().getString("key1");
		executor.Execute(1000, null, this, getIntent().getExtras().getString("key2"));
		startRefresh();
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
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Sends deptId with no page or size, so the server's whole list arrives in one response.
		IndexHttpClient client = (IndexHttpClient) getHttpClient(false, IndexHttpClient.getAppointmentDoctor, getResources().getString(R.string.appointment_no_doctor),
				IndexHttpClient.class);
		client.getAppointmentDoctor(deptId);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
