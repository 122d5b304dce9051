/*
 * Shows doctor teams, either prefilled from the intent or fetched with IndexHttpClient under
 * request code 5050 for the team id, the current page and 20 items. initViews sets up the list
 * view before readIntentExtras, because that step writes into the adapter. Tapping a row opens
 * TeamPeopleListActivity with that row's id under key2.
 */
package com.dalroro.healthy.view.index.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.healthy.bean.DoctorTeamBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.adapter.DoctorTeamAdapter;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.dalroro.healthy.view.index.TeamPeopleListActivity;
import com.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

/**
 * 医生团队
 *
 */
public class DoctorTeamActivity extends BaseListActivity<DoctorTeamBean> {

	private long teamId;
	private List<DoctorTeamBean> teamMembers;

	private void readIntentExtras() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Missing key1 leaves the id at 0.
			teamId = extras.getLong("key1");
			teamMembers = (List<DoctorTeamBean>) extras.getSerializable("key2");
			// A prefilled list says through key3 whether more pages exist; when absent it is
			// false, so pull-up only shows the load-done notice.
			hasNext = extras.getBoolean("key3", false);
		}
		if (teamMembers != null) {
			getListAdapter().setListData(teamMembers);
		}
	}

	@Override
	protected BaseListAdapter<DoctorTeamBean> createAdapter() {
		return new DoctorTeamAdapter(context, null);
	}

	@Override
	protected void initViews() {
		setTitleStr("医生团队");
		onCreateBack();
		setPullBothMode();
		initListView();
		readIntentExtras();
	}

	@Override
	protected boolean isRefreshEnabled() {
		// True only when key2 gave no list or an empty one, so a passed list is shown without
		// refresh.
		return teamMembers == null || teamMembers.size() < 1;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DoctorTeamBean bean = (DoctorTeamBean) getListAdapter().getItem(position);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key2", bean.id);
		IntentHelper.openClass(context, TeamPeopleListActivity.class, bundle);
	}

	/**
	 * page is kept by the base class; false marks a fresh load, the pull-up below passes true.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		((IndexHttpClient) getHttpClient(false, 5050, "111111", IndexHttpClient.class)).httpGetDoctorTeamList(teamId, page, 20);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (hasNext) {
			((IndexHttpClient) getHttpClient(true, 5050, "111111", IndexHttpClient.class)).httpGetDoctorTeamList(teamId, page,
					20);
		} else {
			LoadMoreDoneToast("", getRefreshListView());
		}
	}
}
