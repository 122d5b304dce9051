/*
 * Edit form for one medical record: visit date, hospital, disease category, free text and up to 20
 * uploaded images. The hospital and disease are chosen in MedHosActivity and MedDiseaseActivity,
 * which report back by "med_hos" and "med_dis" broadcasts. A receiver registered in onCreate and
 * unregistered in onDestroy catches them. When started with an "rid" extra, the record is loaded
 * and fills the form. Save checks that a hospital and a disease are set, builds a MedRecordsBean
 * and submits it. The hospital, disease and recordId fields are shared by the receiver, fillRecord
 * and saveRecord.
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MedRecordsModifyActivity extends BaseActivity implements android.view.View.OnClickListener{
	/**
	 * Read once when the date picker opens. It is never updated, so the picker always starts on
	 * the day this activity was created.
	 */
	private Calendar calendar = Calendar.getInstance();
	private UploadImageGridView imageGrid;
	private MedHospitalBean hospital;
	private MedDiseaseBean disease;
	/**
	 * -1 means no "rid" extra was given. saveRecord still sends it as the record id.
	 */
	private int recordId = -1;



	/* 广播 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if("med_hos".equals(intent.getAction())){
				MedHospitalBean bean = (MedHospitalBean) intent.getExtras().get("bean");
				hospital = bean;
				if(!StringUtils.isEmpty(bean.getHosName())) setText(R.id.med_hos, bean.getHosName());
			} else if ("med_dis".equals(intent.getAction())) {
				MedDiseaseBean bean = (MedDiseaseBean) intent.getExtras().get("bean");
				disease = bean;
				if(!StringUtils.isEmpty(bean.title)) setText(R.id.med_disease, bean.title);
			} 
		}
	};

	
	private void initViews(){
		setTitleStr("病历详情");
		onCreateBack();
		TextView mTveditRight = onCreateTitleRightTxt(R.id.title_btn_reight1, 0, "保存");
		addClickEffect(mTveditRight);
		mTveditRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isClick(v)) {
					saveRecord();
				}
			}
		});
		imageGrid = (UploadImageGridView)$(R.id.img_grid);
		// Up to 20 photos, and the upload tile is shown first.
		imageGrid.setMaxPhoto(20);
		imageGrid.setUploadPositionisFirst();
		setImageColumns(2);
		imageGrid.setUpLoadState(new UploadImageGridView.UpLoadStateListener() {
			
			@Override
			public void OnStart() {
				showProgressDialog("上传中...");
			}
			
			@Override
			public void OnComplete() {
				dismissProgressDialog();
				// The grid shows one column per image plus two, so 3 images give 5 columns and a
				// width of 35 padding10 units.
				setImageColumns(imageGrid.getImgList().size()+2);
			}
		});

		
		$(R.id.med_date_layout).setOnClickListener(this);
		$(R.id.med_hos_layout).setOnClickListener(this);
		$(R.id.med_disease_layout).setOnClickListener(this);
		// Defaults to today. fillRecord overwrites it when the loaded record has a date.
		setText(R.id.med_rec_date, DateFormatUtils.formatDate(new Date(System.currentTimeMillis()), "yyyy-MM-dd"));
	}
	
	
	/**
	 * 填充数据
	 * @param bean
	 */
	private void fillRecord(MedRecordsBean bean){
		// Rebuilds hospital and disease beans from the record's flat fields, so saving without
		// reopening the pickers submits the stored choices. These beans are set even when the
		// names are empty, so saveRecord's null checks pass.
		if(!StringUtils.isEmpty(bean.date)) setText(R.id.med_rec_date, bean.date);
		MedHospitalBean hos = new MedHospitalBean();
		MedDiseaseBean dis = new MedDiseaseBean();
		if(!StringUtils.isEmpty(bean.hospitalName)) {
			setText(R.id.med_hos, bean.hospitalName);
			hos.setHosName(bean.hospitalName);
		}
		if(!StringUtils.isEmpty(bean.hospitalId)) hos.setHosId(bean.hospitalId);
		hospital = hos;
		if(!StringUtils.isEmpty(bean.diseaseName)) {
			setText(R.id.med_disease, bean.diseaseName);
			dis.title = bean.diseaseName;
		}
		if(!StringUtils.isNull(Integer.valueOf(bean.diseaseId))) dis.id = bean.diseaseId;
		disease = dis;
		if(!StringUtils.isEmpty(bean.content)) setText(R.id.med_edit,bean.content);
		if(!StringUtils.isEmpty(bean.images)) {
			ArrayList<String> images = new ArrayList<String>();
			// Images are stored as comma-separated URLs. saveRecord writes a trailing comma, and
			// String.split drops the trailing empty entry, so "a,b," gives 2 images and 4 columns.
			String[] imags = bean.images.split("\\,");
			if(imags!=null) {
				for(String url : imags){
					images.add(url);
				}
				imageGrid.setImage(images);
				setImageColumns(images.size()+2);
			}
		}
	}
	
	
	/**
	 * 提交修改的病历
	 * @param bean
	 * @param idcard
	 */
	private void submitRecord(MedRecordsBean bean,String idcard){
		// Request code 3011. On success the "med_file_edit" broadcast tells other screens the
		// record changed. Codes -400 and -100 show a network message, and any other code shows the
		// server message or a default text.
		getData(new OnDataLoadedListener() {
			
			@Override
			public void onDataLoaded(ALDBaseHttpClient client,AldHttpRequest.ResponseMeta meta, int requestCode,ALDResult aldResult,String errorMessage) {
				if (requestCode == 1) {
					showToast("病历更新成功");
					Intent intent = new Intent();
					intent.setAction("med_file_edit");
					context.sendBroadcast(intent);
				} else if (requestCode == -400 || requestCode == -100) {
					showToast("网络异常,请检查后重新搜索");
				} else {
					String res = TextUtils.isEmpty(errorMessage)?"病历更新失败...":errorMessage;
					showToast(res);
				}
			}
		}, 3011, FindHttpClient.class).HttpUpdateRecords(bean, idcard, false); 
	}
	
	/**
	 * 收集表单数据并保存病历
	 */
	private void saveRecord(){
		// Stops with a toast if no hospital or disease has been chosen, whether by a picker or by
		// fillRecord.
		MedRecordsBean bean = new MedRecordsBean();
		if(hospital==null){
			showToast("请选择医院");
			return ;
		} else {
			bean.hospitalId = hospital.getHosId();
			bean.hospitalName = hospital.getHosName();
		}
		if(disease==null){
			showToast("请选择疾病分类");
			return ;
		} else {
			bean.diseaseId = disease.id;
			bean.diseaseName = disease.title;
		}
		bean.content =((EditText)$(R.id.med_edit)).getText().toString();
		if(imageGrid.getImgList()!=null){
			StringBuilder builder = new StringBuilder();
			// Each URL is followed by a comma, so two images give "u1,u2,". If the list is null,
			// images keeps the bean's default.
			for(AttachmentsBean img : imageGrid.getImgList()){
				builder.append(img.url+",");
			}
			bean.images = builder.toString();
		}
		bean.date = ((TextView)$(R.id.med_rec_date)).getText().toString();
		bean.id = recordId;
		// The ID card number is read from the cached user info, and the server call needs it.
		submitRecord(bean,CacheManager.getInstance().readCacheUserInfo(this).idcard);
	}
	
	/**
	 * 设置图片控件的宽度
	 * @param num
	 */
	private void setImageColumns(int num){
		// The width grows with the column count at 7 padding10 units per column, so num 4 gives 28
		// units. The cast assumes the grid's parent is a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)imageGrid.getLayoutParams();
		int padding = getResources().getDimensionPixelOffset(R.dimen.padding10);
		params.width = 7*padding*num;
		imageGrid.setNumColumns(num);
	}

	
	/**
	 * 加载病历信息
	 * @param rid
	 */
	private void loadRecord(int rid){
		// Request code 3012. A non-null record fills the form. Code 0 and a null record both mean
		// no data, -400 and -100 mean a network error, and anything else is a failure.
		getData(new OnDataLoadedListener() {
			
			@Override
			public void onDataLoaded(ALDBaseHttpClient client,AldHttpRequest.ResponseMeta meta, int requestCode,ALDResult aldResult,String errorMessage) {
				if (requestCode == 1) {
					MedRecordsBean rec = (MedRecordsBean) aldResult.getObj();
					if(!StringUtils.isNull(rec)){
						fillRecord(rec);
					} else {
						showToast("暂无数据");
					}
				} else if (requestCode == -400 || requestCode == -100) {
					showToast("网络异常,请检查后重新搜索");
				} else if(requestCode == 0){
					showToast("暂无数据");
				} else {
					showToast("数据获取失败");
				}
			}
		}, 3012, FindHttpClient.class).HttpDeatailsRecords(rid);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the image grid receives the results of the activities it started to pick or
		// take photos.
		imageGrid.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Each action runs only when isClick(v) passes.
		switch (v.getId()) {
		case R.id.med_date_layout:
			if(isClick(v)) showDateDialog();
			break;
		case R.id.med_hos_layout:
			if(isClick(v)) IntentHelper.openClass(context, MedHosActivity.class);
			break;
		case R.id.med_disease_layout:
			if(isClick(v)) IntentHelper.openClass(context, MedDiseaseActivity.class);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_med_modify_records);
		initViews();
		// initViews runs first, so the views exist before the loaded record is written into them.
		recordId = getIntent().getIntExtra("rid", -1);
		if(recordId!=-1) loadRecord(recordId);
		IntentFilter filter = new IntentFilter();
		filter.addAction("med_hos");
		filter.addAction("med_dis");
		// From API 33, the receiver is registered as not exported, so only this app's broadcasts
		// reach it. On older versions, senders must hold AppConstant.RECEIVER_PERMISSION.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter, AppConstant.RECEIVER_PERMISSION, null);
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate. Without it the receiver would keep the finished
		// activity referenced.
		unregisterReceiver(receiver);
		super.onDestroy();
	}


	/**
	 * 选择就诊时间
	 */
	public void showDateDialog(){

		DatePickerDialog dialog =new DatePickerDialog(context,
				new DatePickerDialog.OnDateSetListener() {
			//设置日期
			@Override
			public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
				
				// DatePicker months are 0-based, so month index 2 becomes "03". The day is
				// zero-padded the same way, so day 5 becomes "05", matching the "yyyy-MM-dd" form
				// that isFutureDate parses.
				String txt = year+"-"+String.format(Locale.getDefault(), "%02d",month+1)+"-"+String.format(Locale.getDefault(), "%02d",dayOfMonth);
				if(isFutureDate(txt)){
					showToast("时间不能晚于今天");
				}else {
					setText(R.id.med_rec_date, txt);
				}
			}

			// An empty string counts as a future date, so it is rejected. Otherwise the parsed
			// date is compared with the current moment.
			public boolean isFutureDate(String timeStr) {
				if (StringUtils.isEmpty(timeStr)) {
					return true;
				}
				Calendar cal = Calendar.getInstance();
				Calendar nowCal = Calendar.getInstance();
				Date now = new Date();
				nowCal.setTime(now);
				Date time = DateFormatUtils.parseDate(timeStr,"yyyy-MM-dd");
				cal.setTime(time);
				return cal.after(nowCal);
			}
		},calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
		// Future days are disabled in the picker itself, and isFutureDate checks the chosen date
		// again.
		dialog.getDatePicker().setMaxDate(new Date().getTime());
		dialog.show();
	}

}
