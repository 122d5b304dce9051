/*
 * Lets the user pick a patient and returns that patient to the caller. The list is loaded with one
 * getAppointmentUser(0L) request on pull-down. It is loaded again when AddUserActivity (request 1)
 * or ManagerUserActivity (request 2) returns RESULT_OK. Tapping a name sets RESULT_OK with the
 * AppointmentUserBean under "user" and finishes. The title's right button opens patient
 * management, and the add button opens the add form.
 */
package com.dalroro.healthy.view.appointment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.AppointmentUserBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.pulltorefresh.library.PullToRefreshBase;

/**
 * 选择就诊人
 */
public class ChooseUserActivity extends BaseListActivity<AppointmentUserBean>
		implements View.OnClickListener {

	@Override
	protected int getLayoutId(int layoutType) {
		return R.layout.activity_choose_user;
	}

	@Override
	protected BaseListAdapter<AppointmentUserBean> createAdapter() {
		return new BaseListAdapter<AppointmentUserBean>(context,
				null) {

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				if (convertView == null)
					convertView = mInflater.inflate(
							R.layout.layout_choose_user, parent, false);
				setText(convertView, R.id.appointment_choose_user,
						getItem(position).name);
				View v = ViewFinder.findViewCached(convertView,
						R.id.appointment_choose_user);
				// Only the name view is wired, so a tap anywhere else on the row selects nothing;
				// onItemClick below is empty.
				setOnClick(v, getItem(position), position);
				return convertView;
			}

		};
	}

	@Override
	protected void initViews() {
		setTitleStr(R.string.appointment_choose_user);
		onCreateBack();
		onCreateTitleRightTxt(R.id.title_btn_reight2, 0,
				R.string.appointment_manage).setOnClickListener(this);
		addClickEffect(R.id.appointment_adduser, this);
		initListView();
		startRefresh();

		getListAdapter().setOnItemPartClick(new OnListItemPartClickListener() {
			@Override
			public void onListItemPartClick(View v, Object item, int position) {
				Intent intent = new Intent();
				// Callers read the chosen patient back from the "user" extra as a Serializable
				// AppointmentUserBean.
				intent.putExtra("user", (AppointmentUserBean) item);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected boolean isRefreshEnabled() {
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Either child reporting RESULT_OK reloads the list with the same request as pull-down; a
		// cancelled child or any other request code leaves the list unchanged.
		if ((requestCode == 1 || requestCode == 2)
				&& resultCode == Activity.RESULT_OK) {
			IndexHttpClient client = (IndexHttpClient) getHttpClient(false, IndexHttpClient.getAppointmentUser,
					getResources().getString(R.string.appointment_no_user),
					IndexHttpClient.class);
			client.getAppointmentUser(0L);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_reight2:
			// Request codes 2 and 1 here must stay in step with the check in onActivityResult, or
			// a change made in the child screen will not trigger a reload.
			if (isClick(v))
				IntentHelper.openClassForResult(context,
						ManagerUserActivity.class, 2);
			break;
		case R.id.appointment_adduser:
			if (isClick(v))
				IntentHelper
						.openClassForResult(context, AddUserActivity.class, 1);
			break;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		IndexHttpClient client = (IndexHttpClient) getHttpClient(false, IndexHttpClient.getAppointmentUser,
				getResources().getString(R.string.appointment_no_user),
				IndexHttpClient.class);
		client.getAppointmentUser(0L);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

}
