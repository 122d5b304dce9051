/*
 * Health card payment screen with two tabs, pending payments and payment history. Each tab is a
 * PaymentWebFragment loading an H5 page built from the server URL and the session's ecn. Tab
 * clicks recolour the labels and switch fragments, and back presses go to the current web fragment
 * first. The fragments report back through CardCallback: a reported hospital is stored per page
 * type and shown as a clickable title that opens the hospital picker, while other pages show the
 * web page title.
 */
package com.dalroro.healthy.view.user.card;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.bean.PayHospitalBean;
import com.dalroro.healthy.utils.AppConstant;
import com.dalroro.healthy.view.base.BaseActivity2;

/**
 * 健康卡缴费：待缴费（pageType 0）和缴费记录（pageType 1）两个页面，各由一个PaymentWebFragment加载
 */
public class CardPayH5ActivityV2 extends BaseActivity2 implements View.OnClickListener, CardCallback {

	/**
	 * Indexed by page type: 0 is pending payments and 1 is history. hospitals uses the same index.
	 */
	private PaymentWebFragment[] fragments = new PaymentWebFragment[2];
	private PayHospitalBean[] hospitals = new PayHospitalBean[2];
	private int[] tabIds = {R.id.tab_payment, R.id.tab_history};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_pay_h5_v2);

		// The H5 base is the REST server URL with rest/ replaced by h5/. Both page URLs add a path
		// and the session's ecn to it.
		String h5Url = AppConstant.getServerUrl(context).replace("rest/", "h5/");
		long ecn = SessionData.getInstance(context).getEcn();
		fragments[0] = createFragment(0, h5Url + "resident/health_card/payment/list?ecn=" + ecn);
		fragments[1] = createFragment(1, h5Url + "resident/health_card/payment/list/history?ecn=" + ecn);

		for (int id : tabIds) {
			findViewById(id).setOnClickListener(this);
		}
		// The simulated click runs onClick, so the first tab's colour and fragment are set up
		// exactly as on a user tap.
		findViewById(R.id.tab_payment).performClick();
	}

	private PaymentWebFragment createFragment(int pageType, String url) {
		PaymentWebFragment fragment = new PaymentWebFragment();
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putBoolean("needHead", true);
		fragment.setArguments(args);
		fragment.setPageType(pageType);
		fragment.setListener(this);
		// switchFragment按页面名区分两个同类的Fragment
		fragment.setPageName("card_payment_" + pageType);
		return fragment;
	}

	@Override
	public void onClick(View v) {
		// Any view other than the history tab selects page 0. The loop then colours only that tab
		// with the theme colour.
		int pageType = v.getId() == R.id.tab_history ? 1 : 0;
		for (int i = 0; i < tabIds.length; i++) {
			((TextView) findViewById(tabIds[i])).setTextColor(getResources().getColor(
					i == pageType ? R.color.themeColor : R.color.blackTxt));
		}
		switchFragment(currentFragment, fragments[pageType], R.id.container);
	}

	@Override
	public void onBackPressed() {
		// A web fragment handles back itself through goBackOrFinish. Any other current fragment
		// gets the default back handling.
		if (currentFragment instanceof PaymentWebFragment) {
			((PaymentWebFragment) currentFragment).goBackOrFinish();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 回到列表页时恢复医院名称标题
	 */
	@Override
	public void onStatus(int pageType) {
		showHospitalTitle(pageType);
	}

	/**
	 * 列表页显示医院名称，其它页面显示网页标题
	 */
	@Override
	public void onStringsResult(int pageType, String url, String title) {
		// A null or empty page title clears the title text.
		if (fragments[pageType].initWebView()) {
			showHospitalTitle(pageType);
		} else {
			fragments[pageType].setTextViewText(R.id.title, TextUtils.isEmpty(title) ? "" : title);
		}
	}

	@Override
	public void onObjectResult(int pageType, Object result) {
		// The cast is unchecked, so the result must be a PayHospitalBean or null.
		hospitals[pageType] = (PayHospitalBean) result;
		showHospitalTitle(pageType);
	}

	private void showHospitalTitle(final int pageType) {
		PayHospitalBean hospital = hospitals[pageType];
		// Skips when no hospital is known for that page or its fragment has no view yet. A later
		// callback fills the title in.
		if (hospital != null && fragments[pageType].rootView != null) {
			fragments[pageType].setTextViewText(R.id.title, hospital.title);
			// 点击医院名称换医院：选中的医院以结果码113回到PaymentWebFragment
			fragments[pageType].rootView.findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Started from the fragment with request code 100, so Android delivers the
					// picker's result to that fragment's onActivityResult.
					fragments[pageType].startActivityForResult(new Intent(context, PaymentHosChooseActivity.class), 100);
				}
			});
		}
	}
}
