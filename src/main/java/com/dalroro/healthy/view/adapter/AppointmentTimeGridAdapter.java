/*
 * Drives a fixed grid of 24 appointment time cells whose rendering is delegated to a presenter.
 * The constructor sends action 1 with the day and selected time, and onResult stores the returned
 * offsets and selected position and updates the activity. Each getView sends action 2 with the
 * cell's text view, the selected-times map and the current offsets, and a case 2 result overwrites
 * those offsets for later cells.
 */
package com.dalroro.healthy.view.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.view.appointment.ChooseAppointmentTimeActivity;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;

/**
 * 预约 时段adapter
 *         AppointmentTimeGridAdapter.java
 */
public class AppointmentTimeGridAdapter extends BaseAdapter implements
		ResultCallback {
	private ChooseAppointmentTimeActivity activity;
	private BasePresenter executor;
	/**
	 * Offsets and the selected position are shared between onResult and getView; they stay 0 until
	 * the first result arrives.
	 */
	private int selectedPosition, dayOffset, weekOffset, sectionOffset;
	private SparseArray<Integer> selectedTimes;

	public AppointmentTimeGridAdapter(
			ChooseAppointmentTimeActivity activity,
			BasePresenter executor, String day, String selectTime) {
		this.activity = activity;
		this.executor = executor;
		executor.Execute(1, this, day,
				selectTime);
	}

	@Override
	public void onResult(int actionId, Object... params) {
		switch (actionId) {
		case 1:
			dayOffset = (int) params[0];
			weekOffset = (int) params[1];
			sectionOffset = (int) params[2];
			selectedPosition = (int) params[3];
			activity.setDayIndex(selectedPosition);
			activity.setText(R.id.appointment_choosetime, (String) params[4]);
			break;
		case 3:
			// Action 3 results are only forwarded to the activity as the chosen schedule index.
			activity.onScheduleSelected((int) params[0]);
			break;
		case 2:
			dayOffset = (int) params[0];
			weekOffset = (int) params[1];
			sectionOffset = (int) params[2];
			selectedPosition = (int) params[3];
			break;
		}
	}

	/**
	 * Replaces the map handed to the presenter and redraws every cell.
	 */
	public void setSelectedTimes(SparseArray<Integer> selectedTimes) {
		this.selectedTimes = selectedTimes;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return 24;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.layout_appointment_gridview, null);
		}
		TextView gridview_text = (TextView) convertView
				.findViewById(R.id.appointment_gridview_text);
		executor.Execute(
				2, this,
				gridview_text, selectedTimes, position, dayOffset,
				weekOffset, sectionOffset, selectedPosition);
		return convertView;
	}

}
