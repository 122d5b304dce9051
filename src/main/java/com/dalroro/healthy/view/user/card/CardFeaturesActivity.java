/*
 * Menu for a health card with entries for identity info, bank cards on an H5 page, a data entry
 * that is not ready yet, and payment records. The badge on the payment entry reflects unread dot
 * counts stored locally for the payment list path. It is computed in initViews and again on each
 * "action_refresh_dot_message" broadcast, through a receiver registered in onCreate and
 * unregistered in onDestroy.
 */
package com.dalroro.healthy.view.user.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.HealthCardBean;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.storage.DotCategoryDao;
import com.dalroro.healthy.utils.AppConstant;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.DotMessageHelper;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.MainTabActivity;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.user.info.AuthNameActivity;
import com.dalroro.healthy.widget.badge.BadgeMaterialTextView;

/**
 * 功能菜单
 */
public class CardFeaturesActivity extends BaseActivity implements
		OnClickListener {

	private HealthCardBean healthCard;
	/**
	 * Read from the cache in onCreate; the bank entry builds its URL from this user's ecn.
	 */
	private UsersBean user;
	private BroadcastReceiver refreshReceiver;

	private void initViews() {
		onCreateBack();
		setTitle("健康卡");
		$(this, R.id.card_msg, R.id.card_bank, R.id.card_data,
				R.id.card_pay);

		refreshCardPayDot();
	}

	private BroadcastReceiver createReceiver() {
		return new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if ("action_refresh_dot_message".equals(intent.getAction())) {
					refreshCardPayDot();
				}
			}
		};

	}

	/**
	 * The payment list path is decoded into dot categories; if decoding gives null or an empty
	 * array, the badge stays hidden. A positive count, such as 3 unread, shows the badge.
	 */
	public void refreshCardPayDot() {
		DotCategoryDao dao = new DotCategoryDao(context);
		String[] pathsArray = new String[]{"aijk://resident/health_card/paylist"};
		String[] categoryArray = DotMessageHelper.decodeCategory(pathsArray);
		boolean visible = false;
		if(categoryArray!=null && categoryArray.length>0){
			long dotCount=dao.countDotByCategorys(categoryArray);
			visible = dotCount>0;
		}
		
		BadgeMaterialTextView imagePay = (BadgeMaterialTextView) $(R.id.card_pay);
		imagePay.setBadgeVisible(visible);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 100 is handled: the main tab activity, if it is still alive, refreshes its
		// own dots. Request 2101 from the bank entry falls into default and is ignored.
		switch (requestCode) {
		case 100:
			 MainTabActivity activitymain = (MainTabActivity)
			 BaseActivity.findActivity(MainTabActivity.class);
			 if(null!=activitymain){
				 activitymain.refreshDotMessage();
			 }
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.card_msg:
			if (isClick(v)) {
				Bundle args = new Bundle();
				args.putString("key2", "身份信息");
				IntentHelper.openClass(context, AuthNameActivity.class, args);
			}
			break;
		case R.id.card_bank: {
			Bundle args = new Bundle();
			String UrlRegularExpressionHeader = AppConstant.getDoctorUrl(context);
			// The URL is the doctor base URL from AppConstant, then the debit list path, then the
			// user's ecn as the query value.
			String bankUrl = UrlRegularExpressionHeader+"h5/resident/debit/list/view?ecn="+user.ecn; 
			args.putString("url", bankUrl);
			args.putInt("key6", 2101);
			IntentHelper.openClassForResult(context,
					H5MyBankActivity.class,2101, args);
		}
			break;
		case R.id.card_data:
			showToast("开发中，敬请期待");
			break;
		case R.id.card_pay:
			if (isClick(v)) {
				IntentHelper.openClass(context,"aijk://resident/health_card/payment/list");
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_features);
		healthCard = (HealthCardBean) getIntent().getSerializableExtra("key1");
		
		user = CacheManager.getInstance().readCacheUserInfo(context);
		
		initViews();
		
		// The receiver is registered after initViews, so the first badge state comes from
		// initViews and later updates come from broadcasts.
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_refresh_dot_message");
		refreshReceiver = createReceiver();
		registerReceiver(refreshReceiver, filter);
		
	}
	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy so the receiver does not outlive the activity.
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

}
