/*
 * Drives the booking form of NewlyRequestActivity, which sends numeric codes to Execute to load
 * cached doctor and user data into the form, open the date and time pickers, or submit the
 * booking. Loading hands the request type, doctor and user back through the callback, and the
 * activity later passes those same three values into the submit code. Request type 11 is a dated
 * booking checked against today. Type 21 hides the date and time rows and books today with slot 0.
 * On success the activity closes with result -1; otherwise a toast is shown.
 */
package com.dalroro.healthy.view.index.doctor;

import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.widget.DatePicker;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.widget.DialogUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.bean.BookBean;
import com.dalroro.healthy.bean.DoctorBean;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BaseController;
import com.dalroro.healthy.view.base.ResultCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BookingRequestHelper extends BaseController {

	public BookingRequestHelper(BaseActivity activity) {
		super(activity);
	}

	@SuppressWarnings("deprecation")
	@Override
	public <T> T Execute(int code, ResultCallback callback, Object... params) {
		// The codes handled here return null; only codes passed on to the base controller can
		// return a value. Code 1002 expects params in the order int request type, DoctorBean,
		// UsersBean, matching the casts below.
		T res = null;
		switch (code) {
		case 1000:
			loadData(callback,(NewlyRequestActivity) params[0]);
			break;
		case 1001:
			showDatePicker();
			break;
		case 1003:
			showTimePicker();
			break;
		case 1002:
			submitBooking((int) params[0],(DoctorBean) params[1],(UsersBean) params[2]);
			break;
		default:
			res = super.Execute(code, callback, params);
			break;
		}
		return res;
	}
	
	/**
	 * 日期选择器
	 */
	private void showDatePicker() {
		int year, month, day;
		// Opens the picker on the date already in the field, split on '-' into year, month and
		// day. The month is reduced by one because DatePickerDialog counts months from zero, so a
		// field month of 03 opens on index 2.
		if (!TextUtils.isEmpty(getActivity().getTextString(R.id.date))) {
			String[] date = getActivity().getTextString(R.id.date).toString().split("-");
			year = Integer.valueOf(date[0]);
			month = Integer.parseInt(date[1]) - 1;
			day = Integer.valueOf(date[2]);
		} else {
			// With no date chosen yet, the picker opens on today's year and month and on the day
			// number after today's.
			String[] date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()).split("-");
			year = Integer.valueOf(date[0]) ;
			month = Integer.valueOf(date[1]) - 1;
			day = Integer.valueOf(date[2]) + 1;
		}

		DatePickerDialog dateDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker dp, int y, int m, int d) {
				// Pads month and day to two digits so the field keeps the yyyy-MM-dd form that
				// isPastTime and showDatePicker parse back. For example, picker month index 2
				// becomes "03" and day 9 becomes "09".
				String month = (m + 1) + "";
				month = month.length() > 1 ? (m + 1) + "" : "0" + (m + 1);
				String day = d + "";
				day = day.length() > 1 ? d + "" : "0" + d;

				getActivity().setText(R.id.date, y + "-" + month + "-" + day);
				// For dated requests, choosing a date is what enables the submit button; type 21
				// enables it in loadData instead.
				getActivity().$(R.id.sure).setEnabled(true);
			}
		}, year, month, day);
		dateDialog.show();
	}
	
	/**
	 * 设置表单
	 * @param requestType
	 */
	private void setFormMode(int requestType) {
		// Type 21 needs no date or time, so those rows are hidden. Any other type keeps the
		// address field, filled in loadData, read-only.
		if (requestType == 21) {
			getActivity().setText(R.id.textOne, "");
			getActivity().setText(R.id.textTwo, "");
			getActivity().setText(R.id.textFive, "");
			getActivity().GONE(new int[] { R.id.dateLayout, R.id.dateView, R.id.timeLayout, R.id.timeView });
		} else {
			getActivity().$(R.id.address).setFocusable(false);
			getActivity().$(R.id.address).setFocusableInTouchMode(false);
		}
	}
	
	/**
	 * 提交预约请求
	 * @param requestType
	 * @param doctor
	 * @param user
	 */
	private void submitBooking(final int requestType, DoctorBean doctor, UsersBean user) {
		// The date check runs before the progress dialog is shown, so a rejected date returns with
		// no dialog to dismiss.
		if (requestType == 11 && isPastTime(getActivity().getTextString(R.id.date))) {
			getActivity().showToast("预约时间不能早于今天");
			return;
		}

		getActivity().showProgressDialog("");
		BookBean booking = new BookBean();
		// Only type 11 takes its date and slot from the form; other types book today's date with
		// slot 0.
		if (requestType == 11) {
			booking.bookdate = getActivity().getTextString(R.id.date);
			booking.setSlot(getActivity().getTextString(R.id.time));
		} else {
			booking.bookdate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
			booking.slot = 0;
		}
		booking.body = getActivity().getTextString(R.id.explain);
		// Each booking built here is sent with status 10, and its category is the request type.
		booking.status = 10;
		booking.category = requestType;
		booking.address = getActivity().getTextString(R.id.address);
		booking.doctor = doctor.title;
		booking.did = doctor.getDid();

		getActivity().getData(new BaseActivity.OnDataLoadedListener() {
			@Override
			public void onDataLoaded(ALDBaseHttpClient baseHttpClient, ResponseMeta responseMeta, int code,
					ALDResult aldResult, String msg) {
				getActivity().dismissProgressDialog();
				
				// A result code of 1 counts as success: result -1 tells the calling screen the
				// booking was made, and then this screen closes.
				if (aldResult.getCode() == 1) {
					getActivity().showToast("");
					getActivity().setResult(-1);
					getActivity().finish();
					return;
				}
				// Codes -400 and -100 get the network error text; other failures show the message
				// passed in when it is not empty.
				if (code == -400 || code == -100) {
					getActivity().showToast(getActivity().getString(R.string.netErroe));
				} else {
					if (TextUtils.isEmpty(msg)) {
						getActivity().showToast("");
					} else
						getActivity().showToast(msg);
				}
			}
		}, 5039, IndexHttpClient.class).HttpSetBookApply(booking, user);
	}
	
	/**
	 * 加载数据
	 * @param callback
	 * @param activity
	 */
	private void loadData(ResultCallback callback, NewlyRequestActivity activity) {

		// The type is read from the same intent extra NewlyRequestActivity reads, while the doctor
		// comes from the cache, not from the intent.
		int requestType = getActivity().getIntent().getIntExtra("key1", -1);

		DoctorBean doctor = CacheManager.getInstance().readCacheDoctorBean(getActivity());
		UsersBean user = CacheManager.getInstance().readCacheUserInfo(getActivity(),
				SessionData.getInstance(getActivity()).getUid());
		if (requestType == 21) {
			getActivity().$(R.id.sure).setEnabled(true);
		}
		if (doctor != null) {
			getActivity().setText(R.id.name, doctor.title);
			getActivity().setText(R.id.address, doctor.hospital); // 设置医院
			// The address starts as the hospital. For types other than 11 it is replaced by the
			// user's own address when that is not empty.
			if (requestType == 11) {
				getActivity().setText(R.id.address, doctor.hospital);
			} else if (user != null) {
				if (!StringUtils.isEmpty(user.address))
					getActivity().setText(R.id.address, user.address);
			}
			
			// When no doctor is cached, nothing is reported and the form is left unchanged, so the
			// activity's doctor and user stay null.
			callback.onResult(1000,requestType,doctor,user);
			setFormMode(requestType);
		}
	}
	
	/**
	 * 比较选择的日期是不是早于当前时间
	 * 
	 * @param time
	 * @return
	 */
	private boolean isPastTime(String time) {
		// Starts as true so that a date which fails to parse counts as past and blocks the submit.
		boolean res = true;
		// 预约日期是否早于现在的时间，无法解析时视为早于
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date str = null;
		try {
			// 所选日期只含年月日，按当天结束时间比较
			str = df.parse(time + " 23:59:59");
			// Compares against the end of the chosen day, so today's date never counts as past
			// while yesterday's always does.
			res = (new Date()).after(str);
		} catch (ParseException e) {
		}
		return res;
	}
	
	private void showTimePicker() {
		// The item the user confirms is written as-is into the time field, which submitBooking
		// later passes to setSlot.
		DialogUtils.showListDialogDefault(getActivity(), "", new String[] {
			
		}, new DialogUtils.TextConfirmCallback() {
			
			@Override
			public void confirm(String text) {
				getActivity().setText(R.id.time, text);
			}
		});
	}
}
