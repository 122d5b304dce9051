/*
 * Shows appointment history as two swipeable pages, each an AppointmentListFragment built with 0
 * or 1, under a pair of tab headers. init must run before InitViewPager, because the pager view is
 * looked up there. Swiping (onPageSelected) and tapping a header (onClick) apply the same
 * highlight. The chosen side shows its green indicator and appointment_green text, while the other
 * side hides its indicator and uses blackTxt. Tapping also moves the pager, which runs
 * onPageSelected again when the page actually changes.
 */
package com.dalroro.healthy.view.appointment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.view.adapter.IndexPagerAdapter;
import com.dalroro.healthy.view.base.BaseActivity2;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class AppointmentHistoryActivity extends BaseActivity2 implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private ViewPager viewPager;
	private ArrayList<Fragment> fragments;

	/**
	 * Public fields, so code outside this activity can reach each page's list directly.
	 */
	public AppointmentListFragment leftFragment;
	public AppointmentListFragment rightFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment_history);
		init();
		InitViewPager();
	}

	private void init() {
		setTitleText(this.getResources().getString(
				R.string.appointment_history_text2));
		addBackButton();
		viewPager = (ViewPager) findCachedView(R.id.appointment_viewpager);
		// A limit of 2 keeps both pages' fragments alive, so switching tabs does not rebuild them.
		viewPager.setOffscreenPageLimit(2);
		findCachedView(R.id.history_left).setOnClickListener(this);
		findCachedView(R.id.history_right).setOnClickListener(this);
	}

	private void InitViewPager() {
		fragments = new ArrayList<Fragment>();
		leftFragment = new AppointmentListFragment(0);
		rightFragment = new AppointmentListFragment(1);
		fragments.add(leftFragment);
		fragments.add(rightFragment);
		viewPager.setAdapter(new IndexPagerAdapter(getSupportFragmentManager(),
				fragments));
		// The listener is attached only after this, so the first selection does not run
		// onPageSelected; the starting header look comes from the layout.
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Any position other than 0 is treated as the right tab.
		if (position == 0) {
			VISIBLE(findCachedView(R.id.history_left_green));
			GONE(findCachedView(R.id.history_right_green));
			showTextView(R.id.history_left_text, R.color.appointment_green);
			showTextView(R.id.history_right_text, R.color.blackTxt);
		} else {
			GONE(findCachedView(R.id.history_left_green));
			VISIBLE(findCachedView(R.id.history_right_green));
			showTextView(R.id.history_left_text, R.color.blackTxt);
			showTextView(R.id.history_right_text, R.color.appointment_green);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.history_left:
			VISIBLE(findCachedView(R.id.history_left_green));
			GONE(findCachedView(R.id.history_right_green));
			showTextView(R.id.history_left_text, R.color.appointment_green);
			showTextView(R.id.history_right_text, R.color.blackTxt);
			viewPager.setCurrentItem(0);
			break;
		case R.id.history_right:
			GONE(findCachedView(R.id.history_left_green));
			VISIBLE(findCachedView(R.id.history_right_green));
			showTextView(R.id.history_left_text, R.color.blackTxt);
			showTextView(R.id.history_right_text, R.color.appointment_green);
			viewPager.setCurrentItem(1);
			break;
		}
	}

}
