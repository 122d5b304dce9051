/*
 * Shows day, week and month chart fragments for the measurement type in the "key1" extra,
 * switching between them with three tabs. The title button opens the list screen, quxian_b1 opens
 * DetectingActivity, and quxian_b2 opens DataEnterActivity in new-entry mode, each with the same
 * type. A receiver for the "bloodpressurelist" broadcast reloads all three charts; it is
 * registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
 */
package com.dalroro.healthy.view.index.detect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.dalroro.android.healthy.R;
import com.dalroro.basics.widget.material.MaterialTextView;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity2;
import com.dalroro.healthy.view.index.detect.history.BloodChartFragment;

/**
 * 
 * @描述:血压图--血压列表--体脂数据列表
 */
public class BloodPressureActivity extends BaseActivity2 implements
		View.OnClickListener {

	private BloodChartFragment dayFragment;// 日
	private BloodChartFragment weekFragment;// 周
	private BloodChartFragment monthFragment;// 月
	public static final int colorSelected = Color.parseColor("");
	public static final int colorUnselected = Color.parseColor("");
	public int type;

	/**
	 * Marks only the tab with the given id as selected and clears the other two.
	 */
	private void selectTab(int id) {
		int[] bts = new int[] { R.id.graph_day, R.id.graph_week,
				R.id.graph_month };
		for (int s : bts) {
			View tab = findCachedView(s);
			tab.setSelected(id == s);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bloodpressure);
		// The type must be read before initViews, because its switch sets the title and hides
		// buttons based on it.
		readIntentType();
		// Arguments 0, 1 and 2 select the day, week and month ranges, and the fragments are
		// created before initViews because the simulated day-tab click there switches to
		// dayFragment.
		dayFragment = new BloodChartFragment(0);
		weekFragment = new BloodChartFragment(1);
		monthFragment = new BloodChartFragment(2);

		initViews();
		registerReceiver(refreshReceiver, new IntentFilter("bloodpressurelist"));
	}

	private void readIntentType() {
		type = this.getIntent().getIntExtra("key1", 0);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	private void initViews() {
		addBackButton();
		setPressAlphaEffect(addImageButton(R.id.title_btn_reight1,
				R.drawable.list)).setOnClickListener(this);

		// Types 900 and 600 hide quxian_b1, so the detecting shortcut is only offered for 100, 200
		// and any other value.
		switch (type) {
		case 100:
			setTitle("");
			break;
		case 200:
			setTitle("");
			break;
		case 900:
			this.setTitle("");
			GONE(findCachedView(R.id.quxian_b1));
			break;
		case 600:
			this.setTitle("");
			GONE(findCachedView(R.id.quxian_b1));
			break;
		}
		findCachedView(R.id.quxian_b1).setOnClickListener(this);
		findCachedView(R.id.quxian_b2).setOnClickListener(this);

		MaterialTextView dayTab = (MaterialTextView) findCachedView(R.id.graph_day);
		dayTab.setOnClickListener(this);

		View weekTab = findCachedView(R.id.graph_week);
		weekTab.setOnClickListener(this);

		View monthTab = findCachedView(R.id.graph_month);
		monthTab.setOnClickListener(this);
		// Simulates a tap on the day tab, so the screen opens with the day chart selected.
		dayTab.performClickAfterAnimation();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_reight1: {
			// The list opens only when throttleClick returns true for this view.
			if (throttleClick(v)) {
				IntentHelper.openClass(context, BloodListActivity.class, type);
			}
			break;
		}
		case R.id.graph_day: {
			selectTab(v.getId());
			switchFragment(currentFragment, dayFragment, R.id.container);
			break;
		}
		case R.id.graph_week: {
			selectTab(v.getId());
			switchFragment(currentFragment, weekFragment, R.id.container);
			break;
		}
		case R.id.graph_month: {
			selectTab(v.getId());
			switchFragment(currentFragment, monthFragment, R.id.container);
			break;
		}
		case R.id.quxian_b1: {
			if (throttleClick(v)) {
				IntentHelper.openClass(context, DetectingActivity.class, type);
			}
			break;
		}
		case R.id.quxian_b2: {
			if (throttleClick(v)) {
				Bundle bundle = new Bundle();
				// uiTag 0 puts DataEnterActivity in new-entry mode, and typeTag carries the
				// measurement type.
				bundle.putInt("uiTag", 0);
				bundle.putInt("typeTag", type);
				IntentHelper.openClass(context, DataEnterActivity.class, bundle);
			}
			break;
		}
		}

	}

	/**
	 * Reloads every chart, not only the visible one, so a later tab switch also shows fresh data.
	 */
	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			dayFragment.loadChart();
			weekFragment.loadChart();
			monthFragment.loadChart();
		}
	};
}
