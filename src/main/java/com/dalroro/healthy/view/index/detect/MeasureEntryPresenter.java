/*
 * Drives a screen that both records and displays four kinds of health reading: blood pressure,
 * blood sugar, heart rate and body fat. Actions 0–3 fill the shared date/time header and show one
 * section. A new entry defaults the header to now. An existing `MonitorDataBean` fills the form,
 * locks the fields and hides the save button. Actions 4–7 validate the matching form in this
 * order: required fields, no future time, value range. They then build a bean with meter_type 10,
 * meter_source 20 and a per-type category. `saveMonitorData` stamps the cached user on the bean
 * and sends it as request 5040.
 */
package com.dalroro.healthy.view.index.detect;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.MonitorDataBean;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.BaseActivity.OnDataLoadedListener;
import com.dalroro.healthy.view.base.ResultCallback;

import java.util.Calendar;
import java.util.Date;

public class MeasureEntryPresenter extends BasePresenter {
	/**
	 * Read once in the constructor. saveMonitorData copies its ecn and title into every submitted
	 * bean, so it must be non-null by submit time.
	 */
	private UsersBean currentUser;

	public MeasureEntryPresenter(BaseActivity baseActivity) {
		super(baseActivity);
		currentUser = CacheManager.getInstance().readCacheUserInfo(baseActivity);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T Execute(int action, ResultCallback callback, Object... params) {
		// Actions 0–3 pair with 4–7 in the same order of reading types. Other actions are ignored,
		// and the result is always null.
		switch (action) {
		// 0 blood pressure, 1 blood sugar, 2 heart rate, 3 body fat: set up the form
		case 0:
		case 1:
		case 2:
		case 3:
			// params[0] is optional; leaving it out means a new entry. When present, it must be a
			// MonitorDataBean, or the cast throws ClassCastException.
			MonitorDataBean bean = params.length > 0 ? (MonitorDataBean) params[0] : null;
			setupForm(action, bean);
			break;
		// 4 to 7: validate and submit the matching form
		case 4:
			submitBloodPressure();
			break;
		case 5:
			submitBloodSugar();
			break;
		case 6:
			submitHeartRate();
			break;
		case 7:
			submitFat();
			break;
		}

		return null;
	}

	private void setupForm(int action, MonitorDataBean bean) {
		if (bean == null) {
			// The time is shown as "HH:mm" without seconds; each submit method appends ":00" to
			// match the parse pattern.
			Date date = new Date(System.currentTimeMillis());
			String dateText = DateFormatUtils.formatDate(date, "yyyy-MM-dd");
			String timeText = DateFormatUtils.formatDate(date, "HH:mm");
			getActivity().setText(R.id.bpenter_date, dateText);
			getActivity().setText(R.id.bpenter_time, timeText);
			getActivity().GONE(R.id.details_enter);
		} else {
			// meter_date is parsed as "yyyy-MM-dd HH:mm:ss" for the time field. The pickers and
			// state selector are disabled. meter_source 10 is labelled as a device reading and any
			// other value as manual.
			String dateText = DateFormatUtils.formatDate(bean.meter_date, "yyyy-MM-dd");
			String timeText = DateFormatUtils.formatDate(bean.meter_date, "yyyy-MM-dd HH:mm:ss", "HH:mm");
			getActivity().setText(R.id.bpenter_date, dateText);
			getActivity().setText(R.id.bpenter_time, timeText);
			getActivity().$(R.id.date_rLayout).setEnabled(false);
			getActivity().$(R.id.time_rLayout).setEnabled(false);
			getActivity().$(R.id.enter_state_select).setEnabled(false);
			getActivity().setText(R.id.blooddatails_datasource, bean.meter_source == 10 ? "设备测量" : "手工测量");
			getActivity().setText(R.id.blooddatails_runner, bean.title);
			getActivity().GONE(R.id.bloodpressuredatasave);
		}
		switch (action) {
		case 0:
			showBloodPressureForm(bean);
			break;
		case 1:
			showBloodSugarForm(bean);
			break;
		case 2:
			showHeartRateForm(bean);
			break;
		case 3:
			showFatForm(bean);
			break;
		}
	}

	/**
	 * Shows the body-fat section. With a bean, it shows the stored value in a disabled field and
	 * sets a details title.
	 */
	private void showFatForm(MonitorDataBean bean) {
		VISIBLE(R.id.show_fat);
		if (bean != null) {
			getActivity().setTitle("数据详情");
			getActivity().setText(R.id.enter_fat, bean.fat).setEnabled(false);
		} else {
			getActivity().setTitle("录入体脂率数据");
		}
	}

	/**
	 * Compares against the current time using after(), so a reading stamped exactly now is
	 * accepted.
	 */
	private boolean isNotFutureTime(String dateTime) {
		Calendar calendar = Calendar.getInstance();
		Date currentDate = calendar.getTime();
		Date measureDate = DateFormatUtils.parseDate(dateTime, "yyyy-MM-dd HH:mm:ss");
		return !measureDate.after(currentDate);
	}
	
	/**
	 * Each failed check shows a toast and returns before any request is made.
	 */
	private void submitFat() {
		TextView dateView = (TextView) getActivity().$(R.id.bpenter_date);
		TextView timeTextView = (TextView) getActivity().$(R.id.bpenter_time);
		EditText fatEditText = (EditText) getActivity().$(R.id.enter_fat);
		if (TextUtils.isEmpty(fatEditText.getText().toString().trim())) {
			getActivity().showToast("请填写完整哦～");
			return;
		}
		String date = dateView.getText().toString();
		String time = timeTextView.getText().toString();
		// Date "yyyy-MM-dd" plus " " plus "08:30" plus ":00" gives "yyyy-MM-dd 08:30:00", the
		// pattern isNotFutureTime expects.
		String datetime = date + " " + time + ":00";
		if(!isNotFutureTime(datetime)){
			getActivity().showToast("不能选择未来时间哦～");
			return;
		}
		Double fat = Double.parseDouble(fatEditText.getText().toString());
		// Bounds are inclusive, so 0 and 60 are accepted while 60.1 is rejected.
		if (fat < 0 || fat > 60) {
			getActivity().showToast("体脂率要在0-60之间哦～");
			return;
		}
		MonitorDataBean monitorDataBean = new MonitorDataBean();
		monitorDataBean.meter_type = 10;
		monitorDataBean.meter_source = 20;
		monitorDataBean.meter_date = datetime;
		monitorDataBean.category = 600;
		// The Double's string form is stored, so typing "25" saves "25.0".
		monitorDataBean.fat = "" + fat;
		saveMonitorData(monitorDataBean);
	}

	private void showHeartRateForm(final MonitorDataBean bean) {
		VISIBLE(R.id.show_heart);
		if (bean != null) {
			getActivity().setTitle("数据详情");
			getActivity().setText(R.id.enter_heartrate, bean.avgheartrate).setEnabled(false);
		} else {
			getActivity().setTitle("录入心率数据");
		}
	}

	private void submitHeartRate() {
		TextView dateView = (TextView) getActivity().$(R.id.bpenter_date);
		TextView timeTextView = (TextView) getActivity().$(R.id.bpenter_time);
		EditText heartRateEditText = (EditText) getActivity().$(R.id.enter_heartrate);
		if (TextUtils.isEmpty(heartRateEditText.getText().toString().trim())) {
			getActivity().showToast("请填写完整哦～");
			return;
		}
		String date = dateView.getText().toString();
		String time = timeTextView.getText().toString();
		String datetime = date + " " + time + ":00";
		if(!isNotFutureTime(datetime)){
			getActivity().showToast("不能选择未来时间哦～");
			return;
		}
		int heartRate = Integer.parseInt(heartRateEditText.getText().toString());
		// Inclusive range: 220 passes and 221 is rejected.
		if (heartRate < 0 || heartRate > 220) {
			getActivity().showToast("心率要在0-220之间哦～");
			return;
		}
		MonitorDataBean monitorDataBean = new MonitorDataBean();
		monitorDataBean.meter_type = 10;
		monitorDataBean.meter_source = 20;
		monitorDataBean.meter_date = datetime;
		monitorDataBean.category = 900;
		monitorDataBean.avgheartrate = "" + heartRate;
		saveMonitorData(monitorDataBean);
	}

	private void showBloodSugarForm(final MonitorDataBean bean) {
		VISIBLE(R.id.bloodsugar_enter);
		if (bean != null) {
			getActivity().setTitle("血糖数据详情");
			// bg_type below 20 displays as the fasting state and anything else as after-meal,
			// matching the 10/20 that submitBloodSugar writes.
			getActivity().setText(R.id.bloodsugar_changestate, bean.bg_type < 20 ? "空腹" : "饭后").setEnabled(false);
			getActivity().setText(R.id.enter_bloodsugar, bean.bg).setEnabled(false);
		} else {
			getActivity().setTitle("录入血糖数据");
		}
	}

	private void submitBloodSugar() {
		// Both the value and the fasting/after-meal state must be filled before the time and range
		// checks run.
		if (TextUtils.isEmpty(getActivity().getTextString(R.id.enter_bloodsugar))) {
			getActivity().showToast("请输入血糖哦～");
			return;
		}
		if (TextUtils.isEmpty(getActivity().getTextString(R.id.bloodsugar_changestate))) {
			getActivity().showToast("请选择状态～");
			return;
		}
		TextView dateView = (TextView) getActivity().$(R.id.bpenter_date);
		TextView timeTextView = (TextView) getActivity().$(R.id.bpenter_time);
		String date = dateView.getText().toString();
		String time = timeTextView.getText().toString();
		String datetime = date + " " + time + ":00";
		if(!isNotFutureTime(datetime)){
			getActivity().showToast("不能选择未来时间哦～");
			return;
		}
		Double bloodSugar = Double.parseDouble(getActivity().getTextString(R.id.enter_bloodsugar));
		// Inclusive 0–30 range, checked on the parsed number.
		if (bloodSugar < 0 || bloodSugar > 30) {
			getActivity().showToast("血糖要在0-30之间哦～");
			return;
		}

		MonitorDataBean monitorDataBean = new MonitorDataBean();
		monitorDataBean.meter_type = 10;
		monitorDataBean.meter_source = 20;
		monitorDataBean.meter_date = datetime;
		monitorDataBean.category = 200;
		// Only the exact fasting label maps to 10; any other label maps to 20.
		monitorDataBean.bg_type = getActivity().getTextString(R.id.bloodsugar_changestate).equals("空腹") ? 10 : 20;
		// The typed text is stored, not the parsed Double, so "5.60" stays "5.60".
		monitorDataBean.bg = getActivity().getTextString(R.id.enter_bloodsugar);
		saveMonitorData(monitorDataBean);
	}

	private void showBloodPressureForm(final MonitorDataBean bean) {
		VISIBLE(R.id.bloodpressure_enter);
		if (bean != null) {
			getActivity().setTitle("血压数据详情");
			// The pulse is shown in the enter_heartrate field, which has the same id the
			// heart-rate form uses.
			getActivity().setText(R.id.enter_heigh, bean.sbp).setEnabled(false);
			getActivity().setText(R.id.enter_low, bean.dbp).setEnabled(false);
			getActivity().setText(R.id.enter_heartrate, bean.pulse).setEnabled(false);
		} else {
			getActivity().setTitle("录入血压数据");
		}
	}

	private void submitBloodPressure() {
		EditText highBloodPressureEditText = (EditText) getActivity().$(R.id.enter_heigh);
		EditText lowBloodPressureEditText = (EditText) getActivity().$(R.id.enter_low);
		TextView dateView = (TextView) getActivity().$(R.id.bpenter_date);
		TextView timeTextView = (TextView) getActivity().$(R.id.bpenter_time);
		if (TextUtils.isEmpty(highBloodPressureEditText.getText().toString().trim())
				|| TextUtils.isEmpty(lowBloodPressureEditText.getText().toString().trim())) {
			getActivity().showToast("请填写完整哦～");
			return;
		}
		String date = dateView.getText().toString();
		String time = timeTextView.getText().toString();
		String datetime = date + " " + time + ":00";
		if(!isNotFutureTime(datetime)){
			getActivity().showToast("不能选择未来时间哦～");
			return;
		}
		int sbp = Integer.parseInt(highBloodPressureEditText.getText().toString());
		// Both pressures must lie in 20–200 inclusive. The diastolic must then be strictly lower:
		// 120/80 passes, while 80/80 and 80/120 are rejected.
		if (sbp > 200 || sbp < 20) {
			getActivity().showToast("收缩压要在20-200之间哦～");
			return;
		}
		int dbp = Integer.parseInt(lowBloodPressureEditText.getText().toString());
		if (dbp < 20 || dbp > 200) {
			getActivity().showToast("舒张压要在20-200之间哦～");
			return;
		}

		if (dbp >= sbp) {
			getActivity().showToast("舒张压不能大于等于收缩压哦～");
			return;
		}

		MonitorDataBean monitorDataBean = new MonitorDataBean();
		monitorDataBean.meter_type = 10;
		monitorDataBean.meter_source = 20;
		monitorDataBean.meter_date = datetime;
		monitorDataBean.category = 100;
		// The raw field text is saved rather than the parsed int; the checks above used the parsed
		// values.
		monitorDataBean.sbp = highBloodPressureEditText.getText().toString();
		monitorDataBean.dbp = lowBloodPressureEditText.getText().toString();

		saveMonitorData(monitorDataBean);
	}

	/**
	 * The save button is disabled before the request to block repeat submits, and the callback
	 * re-enables it whatever the outcome.
	 */
	private void saveMonitorData(final MonitorDataBean bean) {
		bean.ecn = currentUser.ecn;
		bean.title = currentUser.title;
		getActivity().$(R.id.bloodpressuredatasave).setEnabled(false);
		getActivity().showProgressDialog("");
		getActivity().getData(new OnDataLoadedListener() {

			@Override
			public void onDataLoaded(ALDBaseHttpClient requestClient, AldHttpRequest.ResponseMeta res, int what,
					ALDResult result, String errorMsg) {
				getActivity().$(R.id.bloodpressuredatasave).setEnabled(true);
				// On success the saved bean is broadcast as "bean" on the "bloodpressurelist"
				// action, limited to this app's package, and the screen finishes. For -400 and
				// -100 the server message is shown as-is. Other failures fall back to a default
				// text when the message is empty.
				if (what == 1) {
					getActivity().showToast("保存成功");
					Intent intent = new Intent("bloodpressurelist");
					intent.setPackage(mContext.getPackageName());
					Bundle bd = new Bundle();
					bd.putSerializable("bean", bean);
					intent.putExtras(bd);
					getActivity().sendBroadcast(intent);
					getActivity().finish();
				} else if (what == -400 || what == -100) {

					getActivity().showToast(errorMsg);
				} else {
					if (TextUtils.isEmpty(errorMsg)) {
						errorMsg = "保存失败...";
					}
					getActivity().showToast(errorMsg);
				}

			}
		}, 5040, IndexHttpClient.class).HttpMonitorDataModify(bean);
	}

}
