/*
 * Collects a star rating and a text comment and submits them as an appraisal of a doctor, a shop
 * item or a service record. The mode comes from the int extra "key1" (0, 1 or 2) and the target
 * object from "key2". loadIntentData must run before initView, because initView reads the doctor
 * in mode 0. On submit the rating is checked first, and then one of three HTTP clients is called.
 * Each callback closes the progress dialog, finishes on code 1 and shows a toast in every case.
 */
package com.dalroro.healthy.view.index;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.bean.DoctorBean;
import com.dalroro.healthy.bean.ServiceRecordBean;
import com.dalroro.healthy.bean.ShopBean;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.net.ServiceIndexHttpClient;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.view.base.BaseActivity;

/**
 * 评价界面
 */
public class AppraiseActivity extends BaseActivity implements View.OnClickListener {
	DoctorBean doctor;
	ShopBean shop;
	ServiceRecordBean serviceRecord;
	RatingBar ratingBar; // 评分控件
	TextView numberText;
	EditText editText;
	TextView tipText;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appraise);

		loadIntentData();
		initView();
	}

	/**
	 * <p>
	 * Title: loadIntentData
	 * </p>
	 * <p>
	 * Description: 获取传送过来的数据
	 * </p>
	 */
	private void loadIntentData() {
		type = getIntent().getIntExtra("key1", 0);
		if (type == 0) {// 医生评价
			doctor = (DoctorBean) getIntent().getSerializableExtra("key2");
			setTitle("给Ta评价");
		} else if (type == 1) {
			shop = (ShopBean) getIntent().getSerializableExtra("key2");
			setTitle("评价");
		} else if (type == 2) {
			serviceRecord = (ServiceRecordBean) getIntent().getSerializableExtra(
					"key2");
			setTitle("服务评价");
		}
	}

	/**
	 * 初始化界面
	 */
	private void initView() {

		onCreateBack();

		ratingBar = (RatingBar) $(R.id.ratingBar1);
		numberText = (TextView) $(R.id.number);
		$(R.id.submit, this);

		// In doctor mode the submit area is hidden unless the doctor's status is 11.
		if (type == 0) {
			if (doctor.status != 11) {
				GONE(R.id.submit_layout);
			}
		}

		editText = (EditText) $(R.id.edit);

		tipText = (TextView) $(R.id.tip);
		// The counter starts at 140, and afterTextChanged recomputes it from the whole text; for
		// example, 12 typed characters show 128.
		tipText.setText("还能输入" + 140 + "个字");

		// 评分变化监听事件
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				numberText.setText(rating + "分");
			}
		});

		// 输入内容监听
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				tipText.setText("还能输入" + (140 - editText.getText().toString().length()) + "个字");
			}
		});

		
		// Both branches start from a rating of 0, which onClick treats as not yet rated.
		if(type==0){
			resetRating();
		}else{
			resetRating();
		}

	}

	private void resetRating() {
		ratingBar.setRating(0);
		numberText.setText( "0.0" + "分");
	}

	@Override
	public void onClick(View v) {
		// 提交按钮
		if (ratingBar.getRating() == 0) {
			showToast("您还没有评分哦～");
		} else {
			showProgressDialog("正在提交");
			if (type == 0) {// 评价医生
				// The cached user's nickname and avatar are sent along with the doctor appraisal.
				UsersBean usersBean = CacheManager.getInstance()
						.readCacheUserInfo(context,
								SessionData.getInstance(context).getUid());
				getData(new OnDataLoadedListener() {

					@Override
					public void onDataLoaded(ALDBaseHttpClient client,
							ResponseMeta meta, int code, ALDResult result,
							String msg) {
						dismissProgressDialog();
						if (code == 1) {
							msg = "评价提交成功";
							// RESULT_OK lets a caller such as the appraisal list react to the new
							// appraisal; the shop branch below finishes without setting a result.
							setResult(RESULT_OK);
							finish();
						}
						showToast(msg);
					}
				}, 5017, IndexHttpClient.class).httpSetAppraise(
						doctor.getDid(), usersBean.nickname, usersBean.avatar,
						(int) ratingBar.getRating(), editText.getText()
								.toString());
			} else if (type == 1) {// 评价商品
				// The ecn is read from session custom data with 0 as default and sent as a string;
				// with no cached user, title and avatar go out as empty strings.
				long ecn = (Long) SessionData.getInstance(context).getCustom(
						"ecn", 0L);
				UsersBean usersBean = CacheManager.getInstance()
						.readCacheUserInfo(context,
								SessionData.getInstance(context).getUid());
				String title = "";
				String avatar = "";
				if (usersBean != null) {
					title = usersBean.title;
					avatar = usersBean.avatar;
				}

				getData(new OnDataLoadedListener() {

					@Override
					public void onDataLoaded(ALDBaseHttpClient client,
							ResponseMeta meta, int code, ALDResult result,
							String msg) {
						dismissProgressDialog();
						if (code == 1) {
							msg = "评价提交成功";
							finish();
						}
						showToast(msg);
					}
				}, 10, ServiceIndexHttpClient.class)
						.HttpGetProductOrderAppraise(shop.id, ecn + "", title,
								avatar, editText.getText().toString(),
								(int) ratingBar.getRating());
			} else if (type == 2) {// 评价服务
				getData(new OnDataLoadedListener() {

					@Override
					public void onDataLoaded(ALDBaseHttpClient client,
							ResponseMeta meta, int code, ALDResult result,
							String msg) {
						dismissProgressDialog();
						if (code == 1) {
							// The caller receives in "key1" a locally built record holding the
							// truncated rating, the submit time and the text.
							ServiceRecordBean record = new ServiceRecordBean();
							record.evaluate = (int) ratingBar.getRating();
							record.evaluationTime = DateFormatUtils.formatDate(System
									.currentTimeMillis());
							record.content = editText.getText()
									.toString();
							Intent intent = new Intent();
							intent.putExtra("key1", record);
							msg = "评价提交成功";
							setResult(RESULT_OK, intent);
							finish();
						}
						showToast(msg);
					}
				}, IndexHttpClient.HttpServiceRecordEvaluationAdd, IndexHttpClient.class)
						.HttpServiceRecordEvaluationAdd(serviceRecord.id,editText.getText()
						.toString(),(int) ratingBar.getRating());
			}
		}

	}
}
