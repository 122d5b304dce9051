/*
 * Drives a three-level province, city and area picker over a single list and returns the final
 * pick to the caller. Each tapped row is classified by the last character of its title. A level
 * row fills and shows the matching header view and reloads the list for the next level; any other
 * row joins the three headers and its own title with spaces and returns the result under key1.
 * Tapping a header hides it and every deeper header and reloads that level, so the user can step
 * back.
 */
package com.dalroro.healthy.view.index;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.AddressBean;
import com.dalroro.healthy.view.adapter.AddressAdapter;
import com.dalroro.healthy.view.base.BaseActivity;

import java.util.ArrayList;

/**
 * 选择地址
 */

public class SelectAddressActivity extends BaseActivity implements View.OnClickListener {

	ListView addressList;
	AddressAdapter addressAdapter;
	ArrayList<AddressBean> addresses;
	private TextView provinceView;
	private TextView cityView;
	private TextView areaView;

	private void initView() {
		setTitle("");
		onCreateBack();

		provinceView = (TextView) $(R.id.province);
		cityView = (TextView) $(R.id.city);
		areaView = (TextView) $(R.id.area);

		provinceView.setOnClickListener(this);
		cityView.setOnClickListener(this);
		areaView.setOnClickListener(this);
		addressList = (ListView) $(R.id.addressList);
		addressAdapter = new AddressAdapter(context, null);
		addressList.setAdapter(addressAdapter);
		addressAdapter.setOnItemPartClick(new OnListItemPartClickListener() {

			@Override
			public void onListItemPartClick(View v, Object data, int pos) {
				AddressBean addressBean = (AddressBean) data;
				String title = addressBean.title;
				// Titles are never empty, because loadAddresses always starts them with the row
				// index.
				String lastTxt = title.substring(title.length() - 1);
				if ("".equals(lastTxt)) {
					provinceView.setText(title);
					VISIBLE(provinceView);
					loadAddresses("");
				} else if ("".equals(lastTxt)) {
					cityView.setText(title);
					VISIBLE(cityView);
					loadAddresses("");
				} else if ("".equals(lastTxt)) {
					areaView.setText(title);
					VISIBLE(areaView);
					loadAddresses("");
				} else {
					String address = provinceView.getText().toString() + " " + cityView.getText().toString() + " "
							+ areaView.getText().toString() + " " + title;
					showToast(address);
					Intent intent = new Intent();
					intent.putExtra("key1", address);
					// -1 equals Activity.RESULT_OK.
					setResult(-1, intent);
					finish();
				}
			}
		});

		addresses = new ArrayList<AddressBean>();
		loadAddresses("");

		setupLayoutTransition();
	}

	/**
	 * Refills the shared addresses list with 20 rows titled by index plus suffix (for example,
	 * suffix s gives 0s to 19s), then replaces the adapter's contents with it.
	 */
	private void loadAddresses(String suffix) {
		addresses.clear();
		for (int i = 0; i < 20; i++) {
			AddressBean address = new AddressBean();
			address.title = i + suffix;
			addresses.add(address);
		}

		addressAdapter.clearItems();
		addressAdapter.addItems(addresses);
	}

	@SuppressLint("NewApi")
	private void setupLayoutTransition() {
		// LayoutTransition exists from Honeycomb on, hence the version check and the NewApi
		// suppression.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			LayoutTransition transitioner = new LayoutTransition();
			Animator appearingAnim = transitioner.getAnimator(LayoutTransition.CHANGE_APPEARING);
			// Both variables hold the default CHANGE_APPEARING animator, so after the two
			// setAnimator calls both change types run that same animation.
			Animator disAppearingAnim = transitioner.getAnimator(LayoutTransition.CHANGE_APPEARING);
			transitioner.setAnimator(LayoutTransition.CHANGE_APPEARING, disAppearingAnim);
			transitioner.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, appearingAnim);
			ViewGroup content = (ViewGroup) $(R.id.view);
			content.setLayoutTransition(transitioner);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.province:
			GONE(provinceView);
			GONE(cityView);
			GONE(areaView);
			loadAddresses("");
			break;
		case R.id.city:
			GONE(cityView);
			GONE(areaView);
			loadAddresses("");
			break;
		case R.id.area:
			GONE(areaView);
			loadAddresses("");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_address);

		initView();
	}
}
