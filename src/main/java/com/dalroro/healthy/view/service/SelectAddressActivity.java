/*
 * Lists the user's saved addresses in a pull-to-refresh list and either opens one for editing or
 * returns the tapped one. Mode 1 opens the edit screen for a tapped row. Any other mode sends the
 * address back with result code 100 and finishes. An AddressBean passed in marks the row with the
 * same id as checked as pages arrive. Adding or editing comes back through onActivityResult, which
 * restarts the refresh on RESULT_OK.
 */
package com.dalroro.healthy.view.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.AddressBean;
import com.dalroro.healthy.net.ServiceIndexHttpClient;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.pulltorefresh.library.PullToRefreshBase;

import java.io.Serializable;
import java.util.List;

public class SelectAddressActivity extends BaseListActivity<AddressBean> {

	/**
	 * 1 means edit mode; any other value, including the default -1, means pick mode.
	 */
	private int pickMode;
	/**
	 * Address passed in by the caller, matched to rows by id only.
	 */
	private AddressBean selectAddr;
	private final String emptyMessage = "你还没有收货地址\n快去添加吧～";

	@Override
	protected void initViews() {
		// The int mode and the preselected bean share the key "key1". A caller that passes an
		// AddressBean therefore reads as mode -1 (picking), and one that passes an int has no
		// preselected address.
		pickMode = getIntent().getIntExtra("key1", -1);

		setTitleStr("收货地址管理");
		onCreateBack();
		initListView();
		addClickEffect(onCreateTitleRightTxt(R.id.title_btn_reight1, 0, "新增"))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isClick(v)) {
							// Request code 100; onActivityResult does not check it and reloads on
							// any RESULT_OK.
							IntentHelper.openClassForResult(context, AddressEditActivity.class, 100);
						}
					}

				});
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			Serializable t = bundle.getSerializable("key1");
			if (t instanceof AddressBean) {
				selectAddr = (AddressBean) t;
			}
		}

		getListAdapter().setOnItemPartClick(new OnListItemPartClickListener() {

			@Override
			public void onListItemPartClick(View v, Object obj, int pos) {
				AddressBean data = (AddressBean) obj;
				// mode 1 edits the address, otherwise the picked address is returned
				if (SelectAddressActivity.this.pickMode == 1) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("key1", data);
					IntentHelper.openClassForResult(context, AddressEditActivity.class, 100, bundle);
				} else {
					Intent intent = new Intent();
					intent.putExtra("key1", data);
					// The result code is 100 rather than RESULT_OK, so the caller must test for
					// 100 to read the "key1" address.
					SelectAddressActivity.this.setResult(100, intent);
					SelectAddressActivity.this.finish();
				}
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down and pull-up differ only in the boolean passed to getHttpClient. Both ask for
		// 20 rows of the page held by BaseListActivity, and 4 and the empty message go along with
		// them.
		ServiceIndexHttpClient client = (ServiceIndexHttpClient) getHttpClient(false, 4, emptyMessage, ServiceIndexHttpClient.class);
		client.HttpGetAddressList(page, 20);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// When hasNext is false no request is sent, and LoadMoreDoneToast ends the pull-up.
		if (hasNext) {
			ServiceIndexHttpClient client = (ServiceIndexHttpClient) getHttpClient(true, 4, emptyMessage, ServiceIndexHttpClient.class);
			client.HttpGetAddressList(page, 20);
		} else {
			LoadMoreDoneToast("", getRefreshListView());
		}
	}

	@Override
	protected BaseListAdapter<AddressBean> createAdapter() {
		return new BaseListAdapter<AddressBean>(context, null) {
			@Override
			public void addItems(List<AddressBean> items2) {
				// Marking happens before the base adapter stores the page, so the preselected
				// address is flagged on whichever page it arrives.
				checkSelected(items2);
				super.addItems(items2);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.activity_address_adapter, parent, false);
				}
				AddressBean data = getItem(position);
				setText(convertView, R.id.name, data.title);
				setText(convertView, R.id.mobile, data.mobile);
				setText(convertView, R.id.detailsAddress, data.getAddress());
				ImageView checkIV = (ImageView) ViewFinder.findViewCached(convertView, R.id.checked);
				if (data.checked) {
					checkIV.setImageResource(R.drawable.oncheckcircle);
				} else {
					checkIV.setImageResource(R.drawable.nonecheckcircle);
				}
				// The check mark is hidden in edit mode. In pick mode it shows filled only on the
				// row marked by checkSelected.
				checkIV.setVisibility(SelectAddressActivity.this.pickMode == 1 ? View.GONE : View.VISIBLE);
				setOnClick(convertView, data, 0);
				return convertView;
			}

		};
	}

	@Override
	public View ShowEmptyView(String content) {
		return ShowEmptyView(content, R.drawable.tip1, false, null);
	}

	/**
	 * Stops at the first row whose id equals the preselected one. Nothing here ever clears a
	 * checked flag.
	 */
	private void checkSelected(List<AddressBean> items2) {
		if (selectAddr != null) {
			for (AddressBean address : items2) {
				if (selectAddr.id == address.id) {
					address.checked = true;
					break;
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Putting the list back into its refreshing state reloads it, so an added or edited
			// address shows up.
			getRefreshListView().setRefreshing(true);
		}
	}

	/**
	 * Left empty because row taps go through the part-click listener set in initViews.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	protected boolean isRefreshEnabled() {
		return true;
	}

}
