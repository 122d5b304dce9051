/*
 * Runs the registration steps in one activity, with the mode read from the "key1" int extra. Mode
 * 0 is the live hospital list with a history button in the title, 1 is history, and 2 is a doctor
 * choice built from the "key2" list. The activity is the presenter's ResultCallback. A bean with
 * type 0 is registered and then the history mode opens; a bean with type 1 opens the department
 * step.
 */
package com.dalroro.healthy.view.user.registered;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.RegisteredBean;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;
import com.dalroro.healthy.view.base.BaseActivity;

import java.util.ArrayList;

public class StepAreaActivity extends BaseActivity implements
		ResultCallback {
	private BasePresenter presenter;
	public int mode;

	/**
	 * Reopens this activity with 1, the value onCreate treats as history mode.
	 */
	private void openHistory() {
		IntentHelper.openClass(context, StepAreaActivity.class
				, 1);
	}

	protected void initTitle() {
		onCreateBack();

		if (mode == 0) {
			setTitleStr("实时挂号");
			TextView btn = onCreateTitleRightTxt(R.id.title_btn_reight1, 0,
					"历史挂号");
			btn.setTextSize(14);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openHistory();
				}
			});
		} else {
			// Any mode other than 0 and 1 gets the doctor-selection title.
			setTitleStr(mode == 1 ? "历史挂号记录" : "选择医生");
		}
	}

	@Override
	public void onResult(int type, Object... data) {
		switch (type) {
		case 0: {
			final RegisteredBean b = (RegisteredBean) data[0];
			// The inner callback ignores its arguments; it runs only after a successful
			// registration.
			presenter.Execute(1, new ResultCallback() {

				@Override
				public void onResult(int type, Object... data) {
					openHistory();
				}
			}, b);
			break;
		}
		case 1: {
			RegisteredBean bean = (RegisteredBean) data[0];
			IntentHelper.openClass(context, StepDepartmentActivity.class, bean);
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		presenter = new RegisteredPresenter(this);
		// The mode defaults to 0 when the extra is absent, and it must be set before initTitle,
		// which branches on it.
		mode = getIntent().getIntExtra("key1", 0);
		initTitle();
		if (mode == 0) {
			presenter.Execute(0, this);
		} else if(mode == 1){
			presenter.Execute(3, null);
		} else if(mode == 2) {
			// The extra must be an ArrayList of RegisteredBean, which is how
			// StepDepartmentActivity puts it.
			ArrayList<RegisteredBean> b = (ArrayList<RegisteredBean>) getIntent().getSerializableExtra("key2");
			presenter.Execute(2, this, b);
		}
	}
}
