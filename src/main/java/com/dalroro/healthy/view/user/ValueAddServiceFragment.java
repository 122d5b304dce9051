/*
 * Shows a pull-to-refresh list of service items. Pulling down asks the base list code for a page
 * through an IndexHttpClient, then requests the services for mItemId. Pulling up and tapping an
 * item do nothing, so pull-down is the only way data is requested.
 */
package com.dalroro.healthy.view.user;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.ServiceBean2017;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.view.adapter.ServiceAdapter;
import com.dalroro.healthy.view.base.BaseListFragment;
import com.pulltorefresh.library.PullToRefreshBase;

/** 增值服务 */
public class ValueAddServiceFragment extends BaseListFragment<ServiceBean2017> {

	/**
	 * Sent with every pull-down request; it stays null unless setCategoryId is called before the
	 * first refresh.
	 */
	Long mItemId;

	@Override
	protected int getLayoutId(int itemType) {
		return R.layout.fragment_value_add_service;
	}

	@Override
	protected boolean isPullEnabled() {
		return true;
	}

	@Override
	protected BaseListAdapter<ServiceBean2017> createAdapter() {
		return new ServiceAdapter(context, null);
	}
	
	
	@Override
	protected void initViews() {
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	public void setCategoryId(Long categoryId){
		mItemId=categoryId;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Passing false and "暂无数据！" lets the base list code handle paging and show that text when
		// the result is empty; the returned client is then told which request to send.
		IndexHttpClient client = (IndexHttpClient) requestPage(false, 6020,  "暂无数据！", IndexHttpClient.class);
		client.getValueAddService(mItemId);
		return;
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

}
