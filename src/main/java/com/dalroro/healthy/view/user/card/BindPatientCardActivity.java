/*
 * Confirmation screen whose confirm button closes it with result code PATIENT_CARD_BIND_DONE. No
 * intent data is attached, so the caller reacts to the code alone.
 */
package com.dalroro.healthy.view.user.card;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.utils.AppConstant;
import com.dalroro.healthy.view.base.BaseActivity;

/** 绑定新建就诊卡 */
public class BindPatientCardActivity extends BaseActivity {
	private void initViews() {
		onCreateBack();
		setTitle("新建就诊卡");

		$(R.id.confirm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// PATIENT_CARD_BIND_DONE makes CardPayH5Activity reload its page.
				setResult(AppConstant.PATIENT_CARD_BIND_DONE);
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_patient_card);
		initViews();
	}

}
