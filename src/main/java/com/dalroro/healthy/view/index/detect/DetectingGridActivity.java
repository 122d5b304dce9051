/*
 * Shows a grid of six health-check tiles, each one fifth of the screen height tall. Tapping a tile
 * routes by its position: four tiles open BloodPressureActivity with a type code, one runs the
 * presenter, and one opens HeartMonitorActivity. The title's right-hand "数据来源" button opens
 * DataSourcesActivity.
 */
package com.dalroro.healthy.view.index.detect;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.DetectingHealth;
import com.dalroro.healthy.heart.HeartMonitorActivity;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.adapter.DetectingHealthAdapter;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/*
*
* 健康监测页面
*
* */
public class DetectingGridActivity extends BaseActivity implements View.OnClickListener {

	private GridView gridView;
	private DetectingHealthAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detecting_haelth);
        // The presenter is created before the adapter listener that calls it for position 4.
        presenter=new BongmiLauncher(this);
		initViews();
		int height = getScreenHeight(context);
		// Tile height is the screen height divided by 5; for example, 1920 px gives 384 px per
		// tile.
		adapter = new DetectingHealthAdapter(this, buildHealthItems(), height / 5);
		// 跳转
		adapter.setOnItemPartClick(new OnListItemPartClickListener() {
			@Override
			public void onListItemPartClick(View view, Object entity, int position) {
				// These positions must match the order in buildHealthItems: 0 blood sugar (200), 1
				// heart rate (900), 2 blood pressure (100), 3 body fat (600), 4 temperature via
				// the presenter, and 5 the ECG screen.
				if (position == 0) {
					//血糖测量
					IntentHelper.openClass(context, BloodPressureActivity.class, 200);
				} else if (position == 1) {
					//心率
					IntentHelper.openClass(context, BloodPressureActivity.class, 900);
				} else if (position == 2) {
					// 血压测量
					IntentHelper.openClass(context, BloodPressureActivity.class, 100);
				} else if (position == 3) {
					// 体脂率测量
					IntentHelper.openClass(context, BloodPressureActivity.class, 600);
				} else if (position == 4) {
					//体温测量
			        presenter.Execute(0,null,"");
				} else if (position == 5) {
					//心电图
					IntentHelper.openClass(context, HeartMonitorActivity.class);
				}
			}
		});
		gridView.setAdapter(adapter);
	}
	
	BasePresenter presenter;

	protected void initViews() {
		this.onCreateBack();
		this.setTitle("健康监测");
		// This button's id, title_btn_reight1, is the only one handled in onClick.
		View tip = onCreateTitleRightTxt(R.id.title_btn_reight1, 0, "数据来源");
		addClickEffect(tip).setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.activity_detectinghealth_gridView);
	}

	/**
	 * List order fixes each tile's position, so reordering entries changes which screen each tap
	 * opens.
	 */
	public List<DetectingHealth> buildHealthItems() {
		List<DetectingHealth> list = new ArrayList<DetectingHealth>();
		DetectingHealth bloodSugar = new DetectingHealth(R.drawable.ico_xuetang, "血糖");
		DetectingHealth heartRate = new DetectingHealth(R.drawable.ico_xindiantu, "心率");
		DetectingHealth bloodPressure = new DetectingHealth(R.drawable.ico_xueya, "血压");
		DetectingHealth heartRateSpan = new DetectingHealth(R.drawable.ico_tizhilv, "体脂率");
		list.add(bloodSugar);
		list.add(heartRate);
		list.add(bloodPressure);
		list.add(heartRateSpan);
		DetectingHealth temperature = new DetectingHealth(R.drawable.tiwen, "bongmi体温");
		DetectingHealth blood_Pressure = new DetectingHealth(R.drawable.xindiantu, "心电图");
		list.add(temperature);
		list.add(blood_Pressure);
		return list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_reight1:
			IntentHelper.openClass(context, DataSourcesActivity.class);
			break;
		default:
			break;
		}
	}
}
