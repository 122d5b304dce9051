/*
 * Lets the user pick an appointment time for the doctor passed in "key1". The work is handed to
 * AppointmentTimeHandler through numbered commands, and the results come back through onResult.
 * onCreate issues command 23, then command 20, which passes the current timeAdapter and the doctor
 * id as a string. When a schedule is picked, onScheduleSelected records its id and date and issues
 * command 21. The dialog adapter from command 21 is then given the date, schedule id and doctor
 * held by this activity.
 */
package com.dalroro.healthy.view.appointment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.AppointmentDoctorBean;
import com.dalroro.healthy.bean.AppointmentDoctorScheduleBean;
import com.dalroro.healthy.view.adapter.AppointmentTimeGridAdapter;
import com.dalroro.healthy.view.adapter.AppointmentTimeListAdapter;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;

public class ChooseAppointmentTimeActivity extends BaseActivity implements ResultCallback {

	public String scheduleId;
	AppointmentTimeGridAdapter timeAdapter;
	AppointmentTimeListAdapter dialogPicker;

	SparseArray<AppointmentDoctorScheduleBean> schedules;
	private AppointmentDoctorBean doctor;
	private String date;
	private BasePresenter executor;
	/**
	 * Stays 0 unless setDayIndex is called before onCreate issues command 20 with it.
	 */
	private int dayIndex;

	public void setDayIndex(int dayIndex) {
		this.dayIndex = dayIndex;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment_time);
		doctor = (AppointmentDoctorBean) getIntent().getSerializableExtra("key1");
		Intent intent = getIntent();
		executor = new AppointmentTimeHandler(this);
		executor.Execute(23, this, this, doctor, executor,
				intent.getStringExtra("start_time"),
				intent.getStringExtra("end_time"));
		executor.Execute(20, this, this, dayIndex, timeAdapter, "" + doctor.id);
	}

	// 20: schedules loaded, 21: time picker dialog created, 23: time grid adapter created
	@Override
	public void onResult(int command, Object... params) {
		switch (command) {
			case 20:
				// params[0] holds the selected times for the grid adapter. params[1] holds the
				// schedules, which onScheduleSelected later looks up by list position.
				schedules = (SparseArray) params[1];
				timeAdapter.setSelectedTimes((SparseArray) params[0]);
				break;
			case 21:
				dialogPicker = (AppointmentTimeListAdapter) params[0];
				dialogPicker.setDialog((Dialog) params[1]);
				dialogPicker.setDate(date);
				dialogPicker.setSchId(scheduleId);
				dialogPicker.setDoctor(doctor);
				break;
			case 23:
				timeAdapter = (AppointmentTimeGridAdapter) params[0];
				break;
		}
	}

	public void onScheduleSelected(int position) {
		// SparseArray.get returns null for a position it has no entry for, so this line and the
		// ones after it rely on the handler having filled every selectable position.
		scheduleId = schedules.get(position).schId;
		executor.Execute(21, this, this, schedules.get(position));
		// Keeps the first 10 characters of schDate; a shorter string would throw
		// StringIndexOutOfBoundsException.
		date = schedules.get(position).schDate.substring(0, 10);
	}
}
