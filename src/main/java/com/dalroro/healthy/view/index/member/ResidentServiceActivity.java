/*
 * Lists the services a resident holds, fetched with request code 5047 using the key1 and key2
 * extras as query values. The adapter keeps only items marked selected and shows a list error when
 * none remain. Tapping a row that has a category opens EnjoyedServiceDetailActivity with that
 * service bean.
 */
package com.dalroro.healthy.view.index.member;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.ServiceBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.dalroro.healthy.view.index.EnjoyedServiceDetailActivity;
import com.pulltorefresh.library.PullToRefreshBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*Ta有的服务*/
public class ResidentServiceActivity extends BaseListActivity<ServiceBean> {

	/**
	 * This is the key1 extra, sent as the first argument of the 5047 request.
	 */
	private String title;
	private String type;

	public ResidentServiceActivity() {
	}

	@Override
	protected BaseListAdapter<ServiceBean> createAdapter() {

		return new BaseListAdapter<ServiceBean>(context, null) {
			@Override
			public void addItems(List<ServiceBean> items) {
				// Only selected items are kept. For example, a batch of 5 with 2 selected adds
				// just those 2.
				List<ServiceBean> temp = new ArrayList<ServiceBean>();
				for (ServiceBean it : items) {
					if (it.selected) {
						temp.add(it);
					}
				}
				// When StringUtils.isEmpty reports the filtered list empty, the error view
				// replaces the list and nothing is added.
				if (StringUtils.isEmpty(temp)) {
					ResidentServiceActivity.this.showListErroe(ResidentServiceActivity.this.getRefreshListView(),
							ResidentServiceActivity.this.getListAdapter(), "Ta没有可享用的服务", 0);
				} else {
					super.addItems(temp);
				}

			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.layout_choose_disease, parent, false);
				}
				// getItem returns Object, so the cast relies on every list item being a
				// ServiceBean.
				ServiceBean ent = (ServiceBean) this.getItem(position);
				ServiceBean.CategoryBean category = ent.category;
				// Rows whose category is null get an empty title and no click handler, also when
				// the row view is reused.
				setText(convertView, R.id.title, category != null ? category.title : "");
				if (category != null) {
					setOnClick(convertView, ent, position);
				} else {
					convertView.setOnClickListener(null);
				}
				return convertView;
			}
		};

	}

	@Override
	protected void initViews() {
		setTitle("Ta享有的服务");
		onCreateBack();
		// The key1 and key2 values are stored here and reused by every pull-down request.
		Bundle b = getIntent().getExtras();
		title = b.getString("key1");
		type = b.getString("key2");
		initListView();
		getListAdapter().setOnItemPartClick(new OnListItemPartClickListener() {
			@Override
			public void onListItemPartClick(View v, Object data, int position) {
				// The clicked row's ServiceBean is passed as the serializable extra of the detail
				// screen.
				IntentHelper.openClass(context, EnjoyedServiceDetailActivity.class, (Serializable) data);
			}
		});
	}

	@Override
	protected boolean isRefreshEnabled() {
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> p, View v, int childPosition, long id) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The request carries no page argument, so one pull-down fetches the whole list with the
		// title and type from the extras.
		IndexHttpClient httpControler = (IndexHttpClient) getHttpClient(false, 5047, "没有可享用的服务哦~", IndexHttpClient.class);
		httpControler.HttpGetDoctorServices(title, type);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

}
