/*
 * Lists a doctor's schedule time points, each row showing its time and an order number. A click on
 * a row's material layout reaches the handler registered in the constructor, which builds a bundle
 * from the doctor, date, schedule id and point, opens the confirmation screen and dismisses the
 * dialog. setDoctor, setDate, setSchId and setDialog must be called before rows are clicked.
 */
package com.dalroro.healthy.view.adapter;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.widget.material.MaterialLinearLayout;
import com.dalroro.healthy.bean.AppointmentDoctorBean;
import com.dalroro.healthy.bean.AppointmentDoctorSchedulePointBean;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.appointment.ChooseAppointmentTimeActivity;
import com.dalroro.healthy.view.appointment.ConfirmAppointmentActivity;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 预约 时间ListAdapter
 *         AppointmentTimeListAdapter.java
 */
public class AppointmentTimeListAdapter extends
		BaseListAdapter<AppointmentDoctorSchedulePointBean> {
    private Dialog dialog;
	private String date;
	private String schId;
	private ChooseAppointmentTimeActivity activity;
    private AppointmentDoctorBean doctor;


	public AppointmentTimeListAdapter(List<AppointmentDoctorSchedulePointBean> results,
			ChooseAppointmentTimeActivity activity) {
		super(activity, results);
		this.activity = activity;
		// Clicks are handled once here rather than per row in getView.
		setOnItemPartClick(new OnListItemPartClickListener() {
			@Override
			public void onListItemPartClick(View view, Object data, int position) {
				openConfirm((AppointmentDoctorSchedulePointBean)data);
			}
		});
	}

    /**
     * When no doctor has been set the click is ignored and the dialog stays open.
     */
    private void openConfirm(AppointmentDoctorSchedulePointBean data) {
        if (doctor != null) {
            Bundle bundle = new Bundle();
            bundle.putString("deptName", doctor.deptName);
            bundle.putString("doctName", doctor.docName);
            // The fee is a fixed 10.0 formatted with two decimals, giving "￥10.00".
            bundle.putString("appointmentfee", "￥" + new DecimalFormat("#0.00").format(10.0));
            // Date and point time are joined by a single space.
            bundle.putString("appointmentTime", date + ' ' + data.schTime);
            bundle.putLong("doctId", doctor.id);
            bundle.putString("schid", schId);
            bundle.putString("pointid", data.pointId);
            bundle.putString("schtime", data.schTime);

            IntentHelper.openClass(activity, ConfirmAppointmentActivity.class, bundle);
            dialog.dismiss();
        }
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void setDoctor(AppointmentDoctorBean doctor) {
        this.doctor = doctor;
    }

    public void setDate(String date) {
		this.date = date;
	}

	public void setSchId(String id) {
		this.schId = id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.layout_appointment_choose_time, null);
		}
		MaterialLinearLayout choosetime_todo = (MaterialLinearLayout) convertView
				.findViewById(R.id.materialLinearLayout);
		activity.$(R.id.materialLinearLayout);
		AppointmentDoctorSchedulePointBean item = (AppointmentDoctorSchedulePointBean) getItem(position);
        if (item != null) {
            setText(convertView, R.id.time, item.schTime);
        }
		// Order numbers are 1-based: the third row (position 2) shows the string resource followed
		// by 3.
		setText(convertView, R.id.code, activity.getResources().getString(R.string.appointment_order_num) + (position + 1));
		// The row bean is the click data that the constructor's handler casts back to a schedule
		// point.
		setOnClick(choosetime_todo, item, 0);
        return convertView;
	}

}
