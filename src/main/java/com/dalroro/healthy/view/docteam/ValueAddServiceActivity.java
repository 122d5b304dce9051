/*
 * Hosts a DoctorTeamServiceFragment in the container. The team id from extra key1 (0 if missing)
 * is passed on as the fragment's key1 argument.
 */
package com.dalroro.healthy.view.docteam;

import android.os.Bundle;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.view.base.BaseActivity2;

/**
 * 团队增值服务包：key1 为团队id，列表由 DoctorTeamServiceFragment 显示
 */
public class ValueAddServiceActivity extends BaseActivity2 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_value_add_service);
		setTitle("增值服务");
		addBackButton();

		Bundle args = new Bundle();
		args.putLong("key1", getIntent().getLongExtra("key1", 0L));
		DoctorTeamServiceFragment fragment = new DoctorTeamServiceFragment();
		fragment.setArguments(args);
		switchFragment(null, fragment, R.id.container);
	}
}
