/*
 * Screen for entering a medical record: a visit date, a hospital and a disease category chosen on
 * other screens, free text, and uploaded images. The hospital and disease screens answer with
 * "med_hos" and "med_dis" broadcasts carrying a "bean" extra, which the receiver stores in the
 * selection fields. The receiver is registered in onCreate and removed in onDestroy. Saving checks
 * both selections, builds the record from the fields and the image list, and posts it; on success
 * it broadcasts "med_file_upload" and closes.
 */
package com.dalroro.healthy.view.healthfile;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.widget.UploadImageGridView;
import com.dalroro.healthy.bean.AttachmentsBean;
import com.dalroro.healthy.bean.MedDiseaseBean;
import com.dalroro.healthy.bean.MedHospitalBean;
import com.dalroro.healthy.bean.MedRecordsBean;
import com.dalroro.healthy.net.FindHttpClient;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.utils.AppConstant;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class MedicalRecordsActivity extends BaseActivity implements
		View.OnClickListener {

	private UploadImageGridView imageGrid;
	private MedHospitalBean selectedHospital;
	private MedDiseaseBean selectedDisease;
	/**
	 * Taken once when the activity is created and only used to seed the date picker. A pick does
	 * not change it, so the dialog always opens on that creation-time date.
	 */
	private Calendar calendar = Calendar.getInstance();

	/**
	 * 初始化视图
	 */
	private void initViews() {
		setTitleStr("上传病历");
		onCreateBack();
		TextView title = onCreateTitleRightTxt(R.id.title_btn_reight1, 0, "保存");
		addClickEffect(title);
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isClick(v)) {
					saveRecord();
				}
			}
		});
		imageGrid = (UploadImageGridView) $(R.id.img_grid);
		imageGrid.setMaxPhoto(20);
		imageGrid.setUploadPositionisFirst();
		imageGrid.setUpLoadState(new UploadImageGridView.UpLoadStateListener() {

			@Override
			public void OnStart() {
				showProgressDialog("上传中...");
			}

			@Override
			public void OnComplete() {
				dismissProgressDialog();
				updateImageGridWidth(imageGrid.getImgList().size() + 2);
			}

		});
		// Two columns with no images matches the images-plus-two count used after each upload.
		updateImageGridWidth(2);
		
		$(R.id.med_date_layout).setOnClickListener(this);
		$(R.id.med_hos_layout).setOnClickListener(this);
		$(R.id.med_disease_layout).setOnClickListener(this);
		setText(R.id.med_rec_date, DateFormatUtils.formatDate(new Date(System.currentTimeMillis()), "yyyy-MM-dd"));
		
	}

	/**
	 * Width grows linearly with the column count: padding10 in pixels times 7 per column, so a 20
	 * px dimension and 3 columns give 420 px.
	 */
	private void updateImageGridWidth(int columns) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageGrid
				.getLayoutParams();
		layoutParams.width = getResources().getDimensionPixelOffset(
				R.dimen.padding10)
				* 7 * columns;
		imageGrid.setNumColumns(columns);
	}
	
	private void submitRecord(MedRecordsBean recordsBean,String idcard){
		getData(new OnDataLoadedListener() {

			@Override
			public void onDataLoaded(ALDBaseHttpClient client,
					AldHttpRequest.ResponseMeta meta, int page_count, ALDResult result,
					String error) {
				// page_count carries the outcome: 1 is success, and -400 or -100 show the server's
				// error text as given. Any other code falls back to a default message when no
				// error text came back.
				if (page_count == 1) {
					showToast("保存成功");
					Intent intent = new Intent();
					// Sent before finish so that receivers of this action learn a record was
					// saved.
					intent.setAction("med_file_upload");
					context.sendBroadcast(intent);
					finish();
				} else if(page_count == -400 || page_count == -100){
					showToast(error);
				}
				else {
					if (TextUtils.isEmpty(error)) {
						error = "保存失败...";
					}
					showToast(error);
				}

			}
		}, 3011, FindHttpClient.class).HttpUpdateRecords(recordsBean,idcard,true);
	}

	private void saveRecord() {
		MedRecordsBean bean = new MedRecordsBean();
		// The hospital is checked before the disease, so with neither chosen only the hospital
		// prompt appears and nothing is sent.
		if(selectedHospital==null) {
			showToast("请选择医院");
			return;
		}
		bean.hospitalId = selectedHospital.getHosId();
		bean.hospitalName = selectedHospital.getHosName();

		if(selectedDisease==null) {
			showToast("请选择疾病分类");
			return;
		}
		bean.diseaseId = selectedDisease.id;
		bean.diseaseName = selectedDisease.title;

		bean.content = ((EditText)$(R.id.med_edit)).getText().toString();
		if (!StringUtils.isEmpty(imageGrid.getImgList())) {
			// Joins the image URLs with a comma after each one, so two uploads give "u1,u2,". With
			// no images the field stays unset.
			StringBuilder builder = new StringBuilder();
			Iterator iterator = imageGrid.getImgList().iterator();
			while (iterator.hasNext()) {
				builder.append(((AttachmentsBean) iterator.next()).url + ",");
			}
			bean.images = builder.toString();
		}

		// Holds today's date in yyyy-MM-dd, set by initViews, unless the picker has replaced it.
		bean.date = ((TextView)$(R.id.med_rec_date)).getText().toString();

		String userID = CacheManager.getInstance().readCacheUserInfo(this).idcard;
		submitRecord(bean, userID);
	}

	/**
	 * Every result is also passed on to the image grid.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 上传图片
		imageGrid.onActivityResult(requestCode, resultCode, data);
	}



	@Override
	public void onClick(View v) {
		// Each action runs only when isClick(v) passes for the tapped view.
		switch (v.getId()) {
		case R.id.med_date_layout:
			if(isClick(v))
			{
				//选择病历日期
			showDateDialog();
			}
			break;

		case R.id.med_hos_layout:
			if(isClick(v)){
				IntentHelper.openClass(context,MedHosActivity.class);
			}
			break;

		case R.id.med_disease_layout:
			if(isClick(v)){
				IntentHelper.openClass(context,MedDiseaseActivity.class);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_records);
		initViews();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("med_hos");
		intentFilter.addAction("med_dis");
		// On Android 13 and later the receiver is not exported, so only this app's broadcasts
		// reach it. Older versions require the app's own signature permission instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter, AppConstant.RECEIVER_PERMISSION, null);
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if("med_hos".equals(intent.getAction())){
				Bundle bundle = intent.getExtras();
				// The extra is cast straight to the bean type. The selection is stored even when
				// the name is empty, but the label only changes for a non-empty name.
				MedHospitalBean hospitalBean = (MedHospitalBean) bundle.get("bean");
				selectedHospital = hospitalBean;
				if(!StringUtils.isEmpty(hospitalBean.getHosName()))
					setText(R.id.med_hos, hospitalBean.getHosName());
			} else if("med_dis".equals(intent.getAction())){
				Bundle bundle = intent.getExtras();
				MedDiseaseBean diseaseBean = (MedDiseaseBean) bundle.get("bean");
				selectedDisease = diseaseBean;
				if(!StringUtils.isEmpty(diseaseBean.title))
					setText(R.id.med_disease, diseaseBean.title);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Paired with the registration in onCreate so the receiver does not outlive the activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	public void showDateDialog() {
		DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener(){
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				// DatePicker months are zero-based, hence month + 1; month 0 and day 5 give
				// "-01-05" after the year.
				String date =  year + "-"
						+ String.format(Locale.getDefault(), "%02d", month + 1) + "-"
						+ String.format(Locale.getDefault(), "%02d", dayOfMonth);
				setText(R.id.med_rec_date, date);
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		// Caps the picker at the current time so no future date can be chosen.
		datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
		datePickerDialog.show();
	}

}
