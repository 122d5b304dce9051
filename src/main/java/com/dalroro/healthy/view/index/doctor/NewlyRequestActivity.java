/*
 * Hosts the booking form and forwards every action to BookingRequestHelper by numeric code.
 * Loading with code 1000 passes this activity as both callback and parameter. onResult stores the
 * returned request type, doctor and user, and the submit code 1002 sends them back to the helper.
 */
package com.dalroro.healthy.view.index.doctor;

import android.os.Bundle;
import android.view.View;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.DoctorBean;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.ResultCallback;

/**
 * 新的申请
 *
 */
public class NewlyRequestActivity extends BaseActivity implements View.OnClickListener, ResultCallback {

	private UsersBean user;
	private DoctorBean doctor;
	private BasePresenter presenter;
	private int requestType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newly_request);
		requestType = getIntent().getIntExtra("key1", -1);
		initView();
		presenter = new BookingRequestHelper(this);
		presenter.Execute(1000, this, this);
	}

	private void initView() {
		onCreateBack();
		setTitle(requestType == 21 ? "":"");
		// Registers this activity as the click listener for the date row, the submit button and
		// the time row.
		$(this, R.id.dateLayout,R.id.sure,R.id.timeLayout);
	}

	@Override
	public void onResult(int code, Object... params) {
		switch (code) {
		case 1000:
			// Overwrites the request type read in onCreate with the helper's value, which comes
			// from the same intent extra.
			requestType = (int) params[0];
			doctor = (DoctorBean) params[1];
			user = (UsersBean) params[2];
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.dateLayout:
			if (isClick(view))
				presenter.Execute(1001,null);
			break;

		case R.id.timeLayout:
			if (isClick(view))
				presenter.Execute(1003,null);
			break;
		case R.id.sure:
			if(isClick(view))
				presenter.Execute(1002,null,requestType,doctor,user);
			break;
		}
	}

}
