/*
 * Submits a complaint about the shop item passed in "key1". The phone field is prefilled with the
 * session mobile. On the complaint button the input is validated, a ComplaintBean is built from
 * the shop, the text and the session uid, and it is sent through ServiceIndexHttpClient. The
 * callback finishes the screen on success and shows a toast with the server message or a fallback.
 */
package com.dalroro.healthy.view.index;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.bean.ComplaintBean;
import com.dalroro.healthy.bean.ShopBean;
import com.dalroro.healthy.net.ServiceIndexHttpClient;
import com.dalroro.healthy.view.base.BaseActivity;

/**
 * 服务中心 -> 投诉
 */
public class ComplaintActivity extends BaseActivity implements View.OnClickListener {
	public ShopBean shop;
	EditText phoneEdit;
	EditText contentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaint);
		loadIntentData();
		initView();
	}

	private void loadIntentData() {
		shop = (ShopBean) getIntent().getSerializableExtra("key1");
	}

	private void initView() {
		onCreateBack();
		setTitleStr("投诉");
		$(R.id.complaint, this);
		phoneEdit = (EditText) $(R.id.phone);
		contentEdit = (EditText) $(R.id.content);
	   phoneEdit.setText(SessionData.getInstance(context).getMobile());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complaint:
			// Checks run in the order content, phone, length, so only the first failing one is
			// shown; for example, a three-character complaint with a phone number gets the
			// five-character message.
			if (StringUtils.isEmpty(contentEdit.getText().toString())) {
				showToast("请填写投诉内容");
			} else if (StringUtils.isEmpty(phoneEdit.getText().toString())) {
				showToast("请留下您的联系方式");
			} else if (contentEdit.getText().toString().length() < 5) {
				showToast("请填写不少于五个字");
			} else {
				ComplaintBean complaint = new ComplaintBean();
				// Category is 21 when the shop's classification is 2012, and 22 for every other
				// classification.
				complaint.category = shop.classification == 2012 ? 21 : 22;
				complaint.body = contentEdit.getText().toString();
				complaint.title =shop.receiver_title;
				complaint.tel = phoneEdit.getText().toString();
				complaint.tid = shop.id;
				complaint.uid = SessionData.getInstance(context).getUid();
                showProgressDialog(R.string.load);
				getData(new OnDataLoadedListener() {
					@Override
					public void onDataLoaded(ALDBaseHttpClient client,
                            ResponseMeta meta, int code, ALDResult result,
                            String msg) {
						dismissProgressDialog();
						if (code == 1) {
							msg = "投诉提交成功";
							finish();
						} else if(code==-400 || code ==-100){
                            if(TextUtils.isEmpty(msg))
                                msg = "网络异常,提交投诉失败";
                        }else {
                            if(TextUtils.isEmpty(msg))
                            msg = "抱歉,服务器异常";
                        }
						showToast(msg);
					}
				}, ServiceIndexHttpClient.HttpGetComplaint, ServiceIndexHttpClient.class)
						.HttpGetComplaint(complaint);
			}
			break;
		}
	}

}
