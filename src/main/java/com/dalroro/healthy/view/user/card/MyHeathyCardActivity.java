/*
 * Shows whether the user has a health card and keeps that view current. onCreate queries the card
 * through the presenter. It queries again whenever the apply-done broadcast arrives, which
 * SDKApplyCardActivity sends after a successful application. Each query result switches the screen
 * between two states: the apply prompt when there is no card, and the title-bar features button
 * when there is one. The cached healthCard decides what a click does.
 */
package com.dalroro.healthy.view.user.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.HealthCardBean;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;

/**
 * 我的健康卡：显示卡片和二维码；没有卡时去申请，有卡时进入功能菜单
 */
public class MyHeathyCardActivity extends BaseActivity implements View.OnClickListener {

	private BasePresenter presenter;
	private HealthCardBean healthCard;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	private BroadcastReceiver applyReceiver;
	private View featuresView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_heathy_card);
		presenter = new HealthCardPresenter(this);
		initViews();

		// 申请页面完成后（aijk://resident/health_card/banding/success）重新查询
		applyReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if ("action_apply_done".equals(intent.getAction())) {
					queryCard();
				}
			}
		};
		registerReceiver(applyReceiver, new IntentFilter("action_apply_done"));
		queryCard();
	}

	private void initViews() {
		setTitleStr(R.string.my_card_title);
		onCreateBack();
		featuresView = onCreateTitleRightTxt(R.id.title_btn_reight1, 0, getString(R.string.my_card_features));
		addClickEffect(featuresView).setOnClickListener(this);
		// Hidden until a query returns a card, so it cannot be tapped before healthCard is known.
		GONE(featuresView);
		$(R.id.card_state, this);
	}

	private void queryCard() {
		presenter.Execute(1, new ResultCallback() {
			@Override
			public void onResult(int code, Object... params) {
				// params[0] is null when the user has no card; both branches keep the prompt and
				// the features button mutually exclusive.
				healthCard = (HealthCardBean) params[0];
				if (healthCard != null) {
					GONE(R.id.card_state);
					VISIBLE(featuresView);
				} else {
					VISIBLE(R.id.card_state);
					GONE(featuresView);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (!isClick(v)) {
			return;
		}
		switch (v.getId()) {
			case R.id.card_state:
				if (healthCard == null) {
					IntentHelper.openClass(context, IntentHelper.ACTION_HEALTH_CARD);
				}
				break;
			case R.id.title_btn_reight1:
				if (healthCard != null) {
					IntentHelper.openClass(context, CardFeaturesActivity.class, healthCard);
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(applyReceiver);
		super.onDestroy();
	}
}
