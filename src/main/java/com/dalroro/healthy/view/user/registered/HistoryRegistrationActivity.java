/*
 * Lists the user's past same-day registrations as read-only rows. initViews builds the list and
 * starts a refresh. The refresh lands in onPullDownToRefresh, which requests the history through
 * IndexHttpClient. Pull-up and item clicks do nothing.
 */
package com.dalroro.healthy.view.user.registered;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.DayRegistrationHistory;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.pulltorefresh.library.PullToRefreshBase;

public class HistoryRegistrationActivity extends BaseListActivity<DayRegistrationHistory> {

	@Override
	protected boolean isRefreshEnabled() {
		return true;
	}

	@Override
	protected BaseListAdapter<DayRegistrationHistory> createAdapter() {
		return new BaseListAdapter<DayRegistrationHistory>(context, null) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = mInflater.inflate(
							R.layout.layout_day_registration_history, parent,
							false);
				}
				// Each row shows doctor, department, hospital and registration time taken directly
				// from the history bean.
				DayRegistrationHistory history = (DayRegistrationHistory) getItem(position);
				setText(convertView, R.id.name, history.doctorname);
				setText(convertView, R.id.section, history.deptname);
				setText(convertView, R.id.hospital, history.hosname);
				setText(convertView, R.id.time, history.registertime);
				// Rows are disabled, so a tap on a record has no effect, in line with the empty
				// onItemClick.
				convertView.setEnabled(false);
				return convertView;
			}
		};
	}

	@Override
	protected void initViews() {
		setTitleStr("历史挂号");
		onCreateBack();
		initListView();
		startRefresh();
		// Only pull-down refresh is offered, which matches the empty pull-up handler.
		getRefreshListView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		((IndexHttpClient) getHttpClient(false, 5080, "当前没有记录", IndexHttpClient.class)).getDayRegistrationHistory();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
}
