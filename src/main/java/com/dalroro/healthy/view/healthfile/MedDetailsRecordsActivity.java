/*
 * Shows one read-only medical record, including its attached images. onCreate reads the record id
 * from the intent, sets up views with editing disabled, and then loads the record when the id is
 * present. The response callback fills each non-empty text field and lays out the images in a
 * grid. The grid's width and column count are set together by setImageColumns.
 */
package com.dalroro.healthy.view.healthfile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.widget.UploadImageGridView;
import com.dalroro.healthy.bean.MedRecordsBean;
import com.dalroro.healthy.net.FindHttpClient;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;

import java.util.ArrayList;

/**
 * 病例详情
 * 
 *
 */
public class MedDetailsRecordsActivity extends BaseActivity {

	int recordId;
	LinearLayout imagesLayout;
	private UploadImageGridView imageGrid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_med_details_records);
		readRecordId();
		initViews();
		// -1 is the default from readRecordId when no "key1" extra was passed. With that id
		// nothing is requested and the fields keep their layout defaults.
		if (recordId != -1) {
			loadRecord(recordId);
		}
	}
	
	private void initViews() {
		setTitleStr("病历详情");
		onCreateBack();

		TextView title_btn_reight1 = onCreateTitleRightTxt(R.id.title_btn_reight1,0, "编辑");
		addClickEffect(title_btn_reight1);
		title_btn_reight1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (recordId != -1) {
					Bundle data = new Bundle();
					// The edit screen receives the id under "rid", not under "key1".
					data.putInt("rid", recordId);
					IntentHelper.openClass(context, MedRecordsModifyActivity.class, data);
				}
			}
		});
		
		imagesLayout = (LinearLayout) $(R.id.imgs_layout);
		imageGrid = (UploadImageGridView) $(R.id.img_grid);
		// The image grid starts hidden and read-only: delete controls are off and it has two
		// columns until a record with images arrives.
		imageGrid.setMaxPhoto(20);
		setImageColumns(2);
		imageGrid.setHideDelete();
		imagesLayout.setVisibility(View.GONE);
		
		// The record rows are disabled so this screen cannot change them. Changes go through the
		// edit button instead.
		$(R.id.med_date_layout).setEnabled(false);
		$(R.id.med_hos_layout).setEnabled(false);
		$(R.id.med_disease_layout).setEnabled(false);
		$(R.id.med_edit).setEnabled(false);
	}

	/**
	 * 读取病例 id
	 */
	private void readRecordId() {
		Intent intent = getIntent();
		recordId = intent.getIntExtra("key1", -1);;
	}
	
	/**
	 * 加载病例详情
	 * 
	 * @param rid
	 */
	private void loadRecord(int rid) {
		FindHttpClient client = (FindHttpClient) getData(
				new OnDataLoadedListener() {
					@Override
					public void onDataLoaded(ALDBaseHttpClient paramClient,
							AldHttpRequest.ResponseMeta paramResponseMeta, int transactionId,
							ALDResult result, String param) {

						// The callback's int argument selects the outcome. 1 with a record shows
						// it, 1 without a record and 0 report no data, -400 and -100 report a
						// network problem, and anything else reports a failure.
						if (transactionId == 1) {
							MedRecordsBean records = (MedRecordsBean) result
									.getObj();
							if (records != null) {
								showRecord(records);
							} else {
								showToast("暂无数据");
							}
						} else if (transactionId == -400
								|| transactionId == -100) {
							showToast("网络异常,请检查后重新搜索");
						} else if (transactionId == 0) {
							showToast("暂无数据");
						} else {
							showToast("数据获取失败");
						}
					}
				}, 3012, FindHttpClient.class);
		client.HttpDeatailsRecords(rid);
	}
	
	/**
	 * 展现病例详情
	 * 
	 * @param records
	 */
	private void showRecord(MedRecordsBean records) {
		// Each field is set only when its value is non-empty, so missing values leave the layout's
		// text in place.
		if (!StringUtils.isEmpty(records.date)) {
			setText(R.id.med_rec_date, records.date);
		}
		if (!StringUtils.isEmpty(records.hospitalName)) {
			setText(R.id.med_hos, records.hospitalName);
		}
		if (!StringUtils.isEmpty(records.diseaseName)) {
			setText(R.id.med_disease, records.diseaseName);
		}
		if (!StringUtils.isEmpty(records.content)) {
			setText(R.id.med_edit, records.content);
		}
		
		// 病例图片
		if (!StringUtils.isEmpty(records.images)) {
			imagesLayout.setVisibility(View.VISIBLE);
			ArrayList<String> imgs = new ArrayList<String>();
			// Image URLs arrive as one comma-separated string. For example, "a,b,c" yields three
			// entries, and String.split drops trailing empty parts.
			String[] imgData = records.images.split("\\,");
			if (imgData != null) {
				int size = imgData.length;
				for (int i = 0; i < size; i++) {
					imgs.add(imgData[i]);
				}
				imageGrid.setImage(imgs);
				// The upload slot is removed because this screen only shows existing images.
				imageGrid.removeUpload();
				// Two columns are added on top of the image count, so three images give a 5-column
				// grid.
				int columns = imgs.size() + 2;
				setImageColumns(columns);
			} else {
				imagesLayout.setVisibility(View.GONE);
			}
		}else {
			imagesLayout.setVisibility(View.GONE);
		}
		
	}
	
	private void setImageColumns(int columns) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageGrid.getLayoutParams();
		// Width is the padding10 dimension times 7 per column. If that dimension resolves to 20
		// px, two columns give 20*7*2 = 280 px. The layout params object is changed in place.
		lp.width = getResources().getDimensionPixelOffset(
				R.dimen.padding10)
				* 7 * columns;
		imageGrid.setNumColumns(columns);
	}

	
	
}
