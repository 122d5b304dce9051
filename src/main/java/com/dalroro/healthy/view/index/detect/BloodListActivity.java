/*
 * Shows MonitorListFragment in the container, with the measurement type read from the "key1" extra
 * (default 0) and the title chosen for types 100, 200, 900 and 600.
 */
package com.dalroro.healthy.view.index.detect;

import android.os.Bundle;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.view.base.BaseActivity2;
import com.dalroro.healthy.view.index.detect.history.MonitorListFragment;

public class BloodListActivity extends BaseActivity2 {
	public int type;
	private MonitorListFragment listFragment;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blood_list);
		type =this.getIntent().getIntExtra("key1", 0);
		addBackButton();
		String title ="";
		if(type==100){
			title = "";
		}else if (type==200){
			title = "";
		}else if (type==900){
			title = "";
		}else if (type==600){
			title = "";
		}
		setTitleText(title);
		listFragment = new MonitorListFragment();
		// currentFragment is passed as the fragment being replaced when the list fragment is
		// switched in.
		switchFragment(currentFragment, listFragment,R.id.confainer );
	}
}
