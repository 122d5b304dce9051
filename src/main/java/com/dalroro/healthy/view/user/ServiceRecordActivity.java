/*
 * Lists the current team's service records with pull-to-refresh, and each row has an evaluate
 * button and a detail view. initViews reads teamId from CacheManager, and both refresh directions
 * send the same getServiceRecord request with it. A tap on either row part opens AppraiseActivity
 * or ServiceRecordDetialAct with request code 100. A RESULT_OK (-1) result from either screen
 * starts a refresh.
 */
package com.dalroro.healthy.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.ServiceRecordBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.dalroro.healthy.view.index.AppraiseActivity;
import com.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class ServiceRecordActivity extends BaseListActivity<ServiceRecordBean> {
	List<ServiceRecordBean> records = new ArrayList<ServiceRecordBean>();
	private long	teamId;

	@Override
	protected BaseListAdapter<ServiceRecordBean> createAdapter() {
		return new BaseListAdapter<ServiceRecordBean>(context, null) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.adapter_service_record, parent, false);
				}
				ServiceRecordBean record = getItem(position);
				String createTime = record.createTime;
				// Shows at most the first 10 characters of createTime: a 19-character timestamp
				// shows only its first 10, and a shorter one is shown whole.
				setText(convertView, R.id.create_time, "服务时间：" + (createTime.length() > 10 ? createTime.substring(0, 10) : createTime));
				setText(convertView, R.id.details, "服务记录：" + record.details);
				setText(convertView, R.id.ename, "服务对象：" + record.ename);
				setText(convertView, R.id.item_title, record.itemTitle);
				setText(convertView, R.id.package_title, "服务包：" + record.packageTitle);
				setText(convertView, R.id.servant_name, "服务人：" + record.servantName);
				// evaluationState 0 shows the pending label and leaves the button clickable; any
				// other value shows the done label and disables it.
				View viewById_Comment = setText(convertView, R.id.item_comment, (record.evaluationState == 0) ? "待评价" : "已完成");
				viewById_Comment.setEnabled(record.evaluationState == 0);
				ServiceRecordActivity.this.addClickEffect(viewById_Comment);

				// The comment button and the detail view both pass their record and position to
				// the part-click listener that initViews installs.
				setOnClick(viewById_Comment, record, position);
				setOnClick(ViewFinder.findViewCached(convertView, R.id.item_detial), record, position);
				return convertView;
			}
		};
	}

	@Override
	protected int getLayoutId(int drawerPosition) {
		return R.layout.activity_service_record;
	}

	@Override
	protected void initViews() {
		setTitle("服务记录");
		onCreateBack();
		// Read once here, and used by both refresh methods.
		teamId = CacheManager.getInstance().readCacheTeamSignStateBean(context).teamId;

		getListAdapter().setOnItemPartClick(new OnListItemPartClickListener() {
			@Override
			public void onListItemPartClick(View view, Object object, int position) {
				ServiceRecordBean itemBean = (ServiceRecordBean) object;
				switch (view.getId()) {
				case R.id.item_comment:
					Bundle params = new Bundle();
					// AppraiseActivity gets key1 = 2 and the record under key2, the same extras
					// ServiceRecordDetialAct.onClick builds.
					params.putInt("key1", 2);
					params.putSerializable("key2", itemBean);
					IntentHelper.openClassForResult(ServiceRecordActivity.this.context, AppraiseActivity.class, 100, params);
					break;
				case R.id.item_detial:
					IntentHelper.openClassForResult(ServiceRecordActivity.this.context, ServiceRecordDetialAct.class, 100, itemBean);
					break;
				default:
					break;
				}
			}
		});

	}

	@Override
	protected boolean isRefreshEnabled() {
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onDataEmpty() {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		hiddenKeybord();
		// Pull-down and pull-up send the same call with an empty second argument, and neither
		// passes a page position.
		IndexHttpClient client = (IndexHttpClient) getHttpClient(false, 6024, "没有服务记录！", IndexHttpClient.class);
		client.getServiceRecord(teamId, "");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		IndexHttpClient client = (IndexHttpClient) getHttpClient(false, 6024, "没有服务记录！", IndexHttpClient.class);
		client.getServiceRecord(teamId, "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK. ServiceRecordDetialAct returns it after an evaluation was made
		// there, so the list reloads to show the new state.
		if (-1 == resultCode) {
			getRefreshListView().setRefreshing(true);
		}
	}
}
