/*
 * Lists a team's evaluations page by page. initViews reads the team id and pull-to-refresh starts
 * automatically. Both pull directions call requestPage with request code 7003 and then send the
 * team id, page index and page size.
 */
package com.dalroro.healthy.view.docteam;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.healthy.bean.TeamAppriseBean;
import com.dalroro.healthy.net.TeamHttpClient;
import com.dalroro.healthy.view.adapter.AppraiseAdapter;
import com.dalroro.healthy.view.base.BaseListFragment;
import com.pulltorefresh.library.PullToRefreshBase;

/**
 * 团队评价：分页列出团队的评价，参数"key1"为团队id
 */
public class AppraiseFragment extends BaseListFragment<TeamAppriseBean> {

	private long teamId;
	private final String emptyMessage = "该团队还没有评价";

	@Override
	protected BaseListAdapter<TeamAppriseBean> createAdapter() {
		return new AppraiseAdapter(context, null);
	}

	@Override
	protected void initViews() {
		// This has to be set in initViews: BaseListFragment.onStart calls initViews before the
		// delayed first refresh, so teamId is ready when onPullDownToRefresh runs. A missing
		// argument gives 0.
		teamId = getArguments().getLong("key1", 0);
	}

	@Override
	protected boolean isPullEnabled() {
		return true;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestPage(false, 7003, emptyMessage, TeamHttpClient.class)
				.HttpGetDoctorTeamevaluate(teamId, pageIndex, pageSize);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// visible is the has-next-page flag kept by requestPage. When it is false, the pull-up is
		// only ended and no request is sent.
		if (visible) {
			requestPage(true, 7003, emptyMessage, TeamHttpClient.class)
					.HttpGetDoctorTeamevaluate(teamId, pageIndex, pageSize);
		} else {
			completeRefresh("", getRefreshListView());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
}
