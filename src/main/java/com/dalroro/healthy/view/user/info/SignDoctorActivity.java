/*
 * Shows the doctor whose sign-up request was rejected and offers to apply again. The confirm
 * button opens MyInformationActivity with key1 set to 6, the session mobile number and, when
 * cached, the user, then closes this screen.
 */
package com.dalroro.healthy.view.user.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.bean.DoctorBean;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.user.MyInformationActivity;

/**
 * 签约医生：签约申请被拒绝（status 12）时显示，可重新签约
 * Extras: "key1" 医生
 */
public class SignDoctorActivity extends BaseActivity implements View.OnClickListener {

	private DoctorBean doctor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_doctor);
		doctor = (DoctorBean) getIntent().getSerializableExtra("key1");
		initViews();
	}

	private void initViews() {
		setTitleStr(R.string.sign_doctor_title);
		onCreateBack();
		// Without a doctor extra, the name, hospital, section and avatar stay as laid out; the
		// rejection status is still shown.
		if (doctor != null) {
			setText(R.id.name, doctor.title);
			setText(R.id.hospital, doctor.hospital);
			setText(R.id.section, doctor.section);
			loadImage(doctor.avatar, (ImageView) $(R.id.head), false, R.drawable.default_yihead, null);
		}
		setText(R.id.sign_status, "申请已被该医生拒绝");
		$(R.id.btn_confirm, this);
	}

	@Override
	public void onClick(View v) {
		// The id is checked first, so isClick runs only for the confirm button.
		if (v.getId() == R.id.btn_confirm && isClick(v)) {
			// 重新签约：与未签约时相同，先完善个人资料
			UsersBean user = CacheManager.getInstance().readCacheUserInfo(context);
			Intent intent = new Intent(context, MyInformationActivity.class);
			intent.putExtra("key1", 6);
			intent.putExtra("key2", SessionData.getInstance(context).getMobile());
			if (user != null) {
				// key3 is omitted when nothing is cached.
				intent.putExtra("key3", user);
			}
			startActivity(intent);
			finish();
		}
	}
}
