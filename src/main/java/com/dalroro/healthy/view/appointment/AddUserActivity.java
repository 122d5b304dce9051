/*
 * Lets the user add a patient or edit an existing one, then saves it to the server. onCreate picks
 * the mode from the "key1" extra before initViews runs, so the title and the pre-filled fields
 * follow that mode. onClick checks the ID card and phone inputs and only then calls submitUser.
 * submitUser sends the form and closes the screen with RESULT_OK when the server reports success.
 * Both modes send the same update request and differ only in userId.
 */
package com.dalroro.healthy.view.appointment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.AppointmentUserBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.view.base.BaseActivity;

import java.io.Serializable;

/**
 * 添加就诊人
 */
public class AddUserActivity extends BaseActivity implements View.OnClickListener {

	private final int ADD_MODE = 1;
	private final int UPDATE_MODE = 2;

	/**
	 * Stays 0 when adding; in update mode initViews copies the edited user's id here, so the
	 * request targets that record.
	 */
	private long userId = 0;
	private int mode = ADD_MODE;
	private AppointmentUserBean editingUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_user);
		// Only an AppointmentUserBean extra switches to UPDATE_MODE; a missing extra or one of
		// another type leaves ADD_MODE.
		Serializable changeUser = getIntent().getSerializableExtra("key1");
		if (changeUser != null
				&& getIntent().getSerializableExtra("key1") instanceof AppointmentUserBean) {
			editingUser = (AppointmentUserBean) changeUser;
			mode = UPDATE_MODE;
		}
		// Must run after mode is decided, since the title and the pre-filled fields depend on it.
		initViews();
	}

	private void initViews() {
		int title_res = mode == ADD_MODE ? R.string.appointment_add_user2
				: R.string.appointment_updata_title;
		setTitleStr(title_res);
		onCreateBack();
		addClickEffect(R.id.appointment_adduser, this);
		if (mode == UPDATE_MODE) {
			setText(R.id.input_username, editingUser.name);
			setText(R.id.input_idcard, editingUser.idcard);
			setText(R.id.input_phone, editingUser.mobile);
			userId = editingUser.id;
		}

	}

	@Override
	public void onClick(View v) {
		if (!isClick(v))
			return;
		switch (v.getId()) {
		case R.id.appointment_adduser:
			// Checks run in order: an invalid ID card shows its toast and skips the phone check,
			// and nothing is sent until both pass.
			if (!StringUtils.isIdCard(getTextString(R.id.input_idcard)))
				showToast(R.string.idcardMatchErroe);
			else if (!StringUtils.isMobileNumber(getTextString(R.id.input_phone)))
				showToast(R.string.phoneNumberMatchErroe);
			else {
				hiddenKeybord();
				submitUser();
			}
			break;
		}
	}

	/**
	 * 提交服务器
	 */
	private void submitUser() {
		showProgressDialog("保存中...");
		IndexHttpClient client = getData(new OnDataLoadedListener() {
			@Override
			public void onDataLoaded(ALDBaseHttpClient client, ResponseMeta responseMeta,
					int statusCode, ALDResult data, String statusExplain) {
				// A status code of 1 means success: the caller gets RESULT_OK (ChooseUserActivity
				// reloads its list on it) and the screen closes. Any other code shows the server's
				// explanation and keeps the form open for correction.
				if (statusCode == 1) {
					setResult(Activity.RESULT_OK);
					finish();
				} else
					showToast(statusExplain);
			}
		}, IndexHttpClient.appointmentUserUpdate, IndexHttpClient.class);
		client.appointmentUserUpdate(userId,
				getTextString(R.id.input_username),
				getTextString(R.id.input_idcard),
				getTextString(R.id.input_phone));
	}

}
