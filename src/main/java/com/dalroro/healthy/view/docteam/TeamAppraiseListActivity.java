/*
 * Lists the appraisals of one team in a pull-to-refresh list, 20 per page. Pulling down reloads
 * page 1 and replaces the items, while pulling up fetches the next page only while hasNext is set.
 * getHttpClient moves the shared page counter and builds the callback that fills the adapter or
 * shows the empty state. A successful return from TeamSetAppraiseActivity starts a fresh refresh.
 */
package com.dalroro.healthy.view.docteam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.widget.material.ThemeButton;
import com.dalroro.healthy.bean.TeamAppriseBean;
import com.dalroro.healthy.net.BasicsHttpClient;
import com.dalroro.healthy.net.TeamHttpClient;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.adapter.AppraiseAdapter;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

public class TeamAppraiseListActivity extends
		BaseListActivity<TeamAppriseBean> {
	private long teamId;
	/**
	 * Set from intent key2; only the value 1 shows the appraise button.
	 */
	private int appraiseType = 0;
	private final String emptyMessage = "该团队还没有评价";

	@Override
	protected int getLayoutId(int mVersionType) {
		return R.layout.activity_appraiselist;
	}

	@Override
	protected BaseListAdapter<TeamAppriseBean> createAdapter() {
		return new AppraiseAdapter(context, null);
	}

	@Override
	public <U extends BasicsHttpClient> U getHttpClient(
			final boolean isLoadingNextPage, int reqcode, final String msg,
			Class<U> httpClientClz) {
		// page changes before the request is built, and callers read page only after this call
		// returns, so a refresh asks for page 1 and a next-page load for the incremented page;
		// from page 2 a pull-up requests page 3.
		if (isLoadingNextPage) {
			page++;
		} else {
			page = 1;
		}
		BaseActivity.OnDataLoadedListener onDataLoadedListener = new BaseActivity.OnDataLoadedListener() {

			@Override
			public void onDataLoaded(ALDBaseHttpClient httpClient,
					ResponseMeta meta, int result, ALDResult data, String resultMsg) {
				getRefreshListView().onRefreshComplete();
				@SuppressWarnings("unchecked")
				List<TeamAppriseBean> list = (List<TeamAppriseBean>) data
						.getObj();
				// Result 1 with items appends them, clearing first on a refresh; result 1 with an
				// empty list or result 0 shows the caller's msg as the empty state, and any other
				// result shows the server's resultMsg.
				if (result == 1) {
					if (!StringUtils.isEmpty(list)) {
						if (!isLoadingNextPage) {
							getListAdapter().clearItems();
						}
						getListAdapter().addItems(list);
					} else {// 没有数据
						showListErroe(getRefreshListView(), getListAdapter(),
								msg, result);

					}
				} else if (result == 0) {
					showListErroe(getRefreshListView(), getListAdapter(), msg,
							result);
				} else {
					showListErroe(getRefreshListView(), getListAdapter(), resultMsg,
							result);
				}
				// hasNext is taken from the reply whatever the result, and it decides whether the
				// next pull-up requests another page.
				hasNext = data.isHasNext();
				setLoadMoreLabels(getResources().getString(R.string.base_list_loadDone),
						getResources().getString(R.string.base_list_hasLoadAllData));

			}
		};
		return getData(onDataLoadedListener, reqcode, httpClientClz);
	}

	@Override
	protected boolean isRefreshEnabled() {
		return true;
	}

	@Override
	protected void initViews() {
		setTitle("评价列表");
		// key1 is read as a long extra and key2 from the extras bundle, which must be non-null.
		teamId = getIntent().getLongExtra("key1", 0);
		Bundle bundle = getIntent().getExtras();
		appraiseType = bundle.getInt("key2", 0);
		onCreateBack();
		initListView();
		ThemeButton button = (ThemeButton) $(R.id.appraise,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isClick(v)) {
							Bundle bundle = new Bundle();
							bundle.putLong("key1", teamId);
							// Request code 100; onActivityResult reacts only to the result code.
							IntentHelper.openClassForResult(context,
									TeamSetAppraiseActivity.class, 100, bundle);
						}
					}
				});
		if (appraiseType == 1) {
			button.setVisibility(View.VISIBLE);
		} else {
			button.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 7003 is the request code, and emptyMessage becomes the text shown when the list is
		// empty.
		getHttpClient(false, 7003, emptyMessage,
				TeamHttpClient.class).HttpGetDoctorTeamevaluate(teamId, page,
				20);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (hasNext) {
			getHttpClient(true, 7003, emptyMessage,
					TeamHttpClient.class).HttpGetDoctorTeamevaluate(teamId,
					page, 20);
		} else {
			LoadMoreDoneToast("", getRefreshListView());
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 评价成功后，刷新列表
		if (resultCode == RESULT_OK) {
			// Any RESULT_OK, whatever the request code, starts the pull-to-refresh, which reloads
			// from page 1 through onPullDownToRefresh.
			getRefreshListView().setRefreshing(true);
		}
	}

}
