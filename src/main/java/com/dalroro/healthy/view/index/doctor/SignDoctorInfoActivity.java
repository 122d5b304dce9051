/*
 * Shows a doctor's profile with two tabs, services and comments, each a fragment swapped into one
 * container. The presenter loads the doctor with code -100 and hands it back in the callback. Only
 * then are both fragments given the doctor as their key1 argument and the services tab clicked, so
 * neither fragment is shown before it has its doctor. The header buttons open the appraise screen
 * and the doctor's QR code for that same doctor.
 */
package com.dalroro.healthy.view.index.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalroro.android.healthy.R;
import com.dalroro.basics.widget.material.MaterialTextView;
import com.dalroro.healthy.bean.DoctorBean;
import com.dalroro.healthy.utils.AnimUtil;
import com.dalroro.healthy.utils.DotMessageHelper;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity2;
import com.dalroro.healthy.view.base.ResultCallback;
import com.dalroro.healthy.view.index.AppraiseActivity;
import com.dalroro.healthy.view.user.QRCodeActivity;
import com.nineoldandroids.view.ViewHelper;

public class SignDoctorInfoActivity extends BaseActivity2 implements View.OnClickListener {

	private DoctorBean doctor;
	private SignDoctorInfoPresenter presenter;

	/**
	 * Both fragments are created once in initViews and reused on every tab switch.
	 */
	DoctorServiceFragment detailFragment;
	DoctorAppraiseListFragment commentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_doctor_info);

		presenter = new SignDoctorInfoPresenter(this);

		initViews();

		presenter.execute(-100, new ResultCallback() {
			@Override
			public void onResult(int code, Object... params) {
				doctor = (DoctorBean) params[0];

				Bundle args = new Bundle();
				args.putSerializable("key1", doctor);

				// Arguments are set before either fragment is attached: Fragment.setArguments
				// throws once a fragment is added and its state saved, and the comments fragment
				// reads key1 when it builds its views.
				detailFragment.setArguments(args);
				commentFragment.setArguments(args);

				((MaterialTextView) findCachedView(R.id.tab_support)).performClickAfterAnimation();
			}
		});

		//删除提示
		DotMessageHelper.removeDotMessageWithUrl(context, "aijk://resident/family/doctor", null);
	}

	private void initViews() {
		addBackButton();

		setTitle("");
		addSecondTextButton(R.id.title_btn_reight1, 0, "").setOnClickListener(this);

		setPressAlphaEffect(findCachedView(R.id.doc_qrcode)).setOnClickListener(this);

		findCachedView(R.id.tab_support).setOnClickListener(this);
		findCachedView(R.id.tab_comments).setOnClickListener(this);

		detailFragment = new DoctorServiceFragment();
		commentFragment = new DoctorAppraiseListFragment();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results, including one from the appraise screen opened with code 100, get only the base
		// handling here; the page is not refreshed.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle;
		switch (v.getId()) {
		case R.id.title_btn_reight1:
			bundle = new Bundle();
			// key1 0 with request code 100 opens the appraise screen in the same mode the comments
			// tab's button uses.
			bundle.putInt("key1", 0);
			bundle.putSerializable("key2", doctor);
			IntentHelper.openClassForResult(context, AppraiseActivity.class, 100, bundle);
			break;

		case R.id.doc_qrcode:
			// With no QR code value, the doctor's did is used as text instead. This writes into
			// the shared doctor object, so later screens opened with it see the value too.
			if (TextUtils.isEmpty(doctor.qrcode)) {
				doctor.qrcode = doctor.getDid() + "";
			}
			bundle = new Bundle();
			// key1 1 is the mode QRCodeActivity receives for a doctor from here.
			bundle.putInt("key1", 1);
			bundle.putSerializable("key2", doctor);
			IntentHelper.openClass(context, QRCodeActivity.class, bundle);
			break;

		case R.id.tab_support:
			// The indicator and tab colours change only when switchFragment returns true.
			if (switchFragment(currentFragment, detailFragment, R.id.container)) {
				View view = findCachedView(R.id.flag);
				// The indicator slides from its current offset back to 0. The comments tab always
				// starts its slide at 0 and ends at half the screen width, so 540 pixels on a
				// 1080-pixel-wide screen.
				AnimUtil.toX(view, ViewHelper.getTranslationX(view), 0).start();
				((TextView) findCachedView(R.id.tab_support)).setTextColor(context.getResources().getColor(R.color.themeColor));
				((TextView) findCachedView(R.id.tab_comments)).setTextColor(context.getResources().getColor(R.color.grayTxt));
			}
			break;

		case R.id.tab_comments:
			if (switchFragment(currentFragment, commentFragment, R.id.container)) {
				AnimUtil.toX(findCachedView(R.id.flag), 0, getScreenWidth(context) / 2).start();
				((TextView) findCachedView(R.id.tab_comments)).setTextColor(context.getResources().getColor(R.color.themeColor));
				((TextView) findCachedView(R.id.tab_support)).setTextColor(context.getResources().getColor(R.color.grayTxt));
			}
			break;

		default:
			break;
		}
	}

}
