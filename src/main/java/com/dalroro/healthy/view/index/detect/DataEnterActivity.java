/*
 * Provides the form for entering or editing one measurement, with typeTag picking the kind (100
 * blood pressure, 200 blood sugar, also 900 and 600) and uiTag picking the mode.
 * MeasureEntryPresenter does the per-type work: actions 0 to 3 set up the form for each type, and
 * actions 4 to 7 save it. In mode 0 setup runs without data, and in mode 1 the MonitorDataBean
 * from the extras is passed along. The date and time pickers write their choice into two text
 * views.
 */
package com.dalroro.healthy.view.index.detect;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dalroro.android.common.widget.DialogUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.MonitorDataBean;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 
 * @描述:数据录入
 */
public class DataEnterActivity extends BaseActivity implements View.OnClickListener {

	private TextView dateView;
	private TextView timeView;
	/**
	 * Captured once when the activity is created, so both pickers open at that moment rather than
	 * at the current time.
	 */
	private Calendar calendar = Calendar.getInstance();
	private int uiTag=0;
	private int typeTag=0;//100是血压，200是血糖...
	private MonitorDataBean monitorBean;
	private BasePresenter presenter;

	/**
	 * Keeps at most one digit after the decimal point: in "12.345" the point is at index 2, and 6
	 * - 1 - 2 = 3 > 1, so the text becomes "12.3". A lone "." becomes "0.", and "07" becomes "0".
	 * Each setText fires this watcher again, but the second pass finds nothing to change.
	 */
	private void limitDecimal(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().contains(".")) {
					// length - 1 - index of the point is the number of digits after it.
					if (s.length() - 1 - s.toString().indexOf(".") > 1) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 2);
						editText.setText(s);
						editText.setSelection(s.length());
					}
				}
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					editText.setText(s);
					editText.setSelection(2);
				}

				// A leading zero followed by anything but a point is cut back to the single "0".
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						editText.setText(s.subSequence(0, 1));
						editText.setSelection(1);
						return;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Assumes the intent carries extras; a missing int key reads as 0 and a missing "bean" as
	 * null.
	 */
	private void loadExtras() {
		Bundle b = getIntent().getExtras();
		typeTag=b.getInt("typeTag");
		uiTag=b.getInt("uiTag");
		monitorBean=(MonitorDataBean)b.getSerializable("bean");
	}
	
	
	protected void initViews() {
		loadExtras();
		onCreateBack(); 
		$(R.id.enter_state_select, this);
		dateView = (TextView) findViewById(R.id.bpenter_date);
		timeView = (TextView) findViewById(R.id.bpenter_time);
		dispatchByUiTag();
	}
	
	public void dispatchByUiTag(){
		// Mode 0: the blood-pressure panel is made visible only for type 100, and the one-decimal
		// limit is attached only to the blood-sugar (200) and fat (600) fields.
		if(uiTag==0){
			switch(typeTag){
			case 100:{
				presenter.Execute(0, null);
				VISIBLE($(R.id.bloodpressure_enter));
				break;
			}
			case 200:{
				limitDecimal((EditText) findViewById(R.id.enter_bloodsugar));
				presenter.Execute(1, null);
				break;
			}
			case 900:{
				presenter.Execute(2, null);
				break;
			}
			case 600:{
				limitDecimal((EditText) findViewById(R.id.enter_fat));
				presenter.Execute(3, null);
				break;
			}
			}
		}else if(uiTag==1){
			// Mode 1 passes the existing bean to the same setup actions but attaches no decimal
			// limit.
			switch(typeTag){
			case 100:{
				presenter.Execute(0, null,monitorBean);
				break;
			}
			case 200:{
				presenter.Execute(1,null,monitorBean);
				break;
			}
			case 900:{
				presenter.Execute(2, null,monitorBean);
				break;
			}
			case 600:{
				presenter.Execute(3, null,monitorBean);
				break;
			}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.enter_state_select: {
			// The chosen list item is written into the bloodsugar_changestate label.
			DialogUtils.showListDialogDefault(context, "", new String[] {}, new DialogUtils.TextConfirmCallback() {
				
				@Override
				public void confirm(String s) {
					setText(R.id.bloodsugar_changestate, s);
				}
			});
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bloodpressureenter);
		// The presenter must exist before initViews, since dispatchByUiTag calls it at once.
		presenter=new MeasureEntryPresenter(this);
		initViews();
	}

	/**
	 * Maps typeTag 100, 200, 900 and 600 to save actions 4 to 7, and other types save nothing; the
	 * tap counts only when isClick returns true.
	 */
	public void saveData(View view) {
		if(isClick(view)){
			if (typeTag==100) {
				presenter.Execute(4, null);
			}else if (typeTag==200) {
				presenter.Execute(5, null);
			}else if (typeTag==900) {
				presenter.Execute(6, null);
			}else if (typeTag==600) {
				presenter.Execute(7, null);
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void showDateDialog(View view) {
		if(isClick(view)){
			DatePickerDialog dateDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// DatePicker months are zero-based, so 1 is added before formatting.
					String date = year + "-" + String.format(Locale.getDefault(), "", monthOfYear + 1) 
							+ "-" + String.format(Locale.getDefault(), "", dayOfMonth); 
					dateView.setText(date);
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			
			// Setting the maximum to now keeps future dates out of the picker.
			dateDialog.getDatePicker().setMaxDate(new Date().getTime());
			dateDialog.show();
		}
		
	}

	public void showTimeDialog(View view) {
		if(isClick(view)){
			// The final true makes the picker use 24-hour time.
			TimePickerDialog timeDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					String time = String.format(Locale.getDefault(), "", hourOfDay) + ":" 
							+ String.format(Locale.getDefault(), "", minute); 
					timeView.setText(time);
				}
				
			}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
			
			timeDialog.show();
		}
		
	}




}
