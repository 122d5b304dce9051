/*
 * Shows a paged list of comments for one doctor, with pull-to-refresh loading pages of 20 through
 * request code 5007 and a button that opens the appraise screen. The doctor comes from the
 * fragment arguments under key1, so they must be set before the views are initialised, as
 * SignDoctorInfoActivity does.
 */
package com.dalroro.healthy.view.index.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.CommentBean;
import com.dalroro.healthy.bean.DoctorBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.adapter.CommentAdapter;
import com.dalroro.healthy.view.base.BaseListFragment;
import com.dalroro.healthy.view.index.AppraiseActivity;
import com.pulltorefresh.library.PullToRefreshBase;

public class DoctorAppraiseListFragment extends BaseListFragment<CommentBean> {

	private DoctorBean doctor;

	@Override
	protected BaseListAdapter<CommentBean> createAdapter() {
		return new CommentAdapter(context, null);
	}

	@Override
	protected void initViews() {
		hideViewById(R.id.titles);
		initListView();

		doctor = (DoctorBean) getArguments().getSerializable("key1");
		findViewWithClick(R.id.appraise, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// key1 0 and key2 doctor match what SignDoctorInfoActivity and MyDoctorH5Activity
				// pass to the same screen, also with request code 100.
				bundle.putInt("key1", 0);
				bundle.putSerializable("key2", doctor);
				IntentHelper.openClassForResult(context, AppraiseActivity.class, 100, bundle);
			}
		});
	}

	@Override
	protected boolean isPullEnabled() {
		return true;
	}

	@Override
	protected int getLayoutId(int position) {
		return R.layout.activity_appraiselist;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		((IndexHttpClient) requestPage(false, 5007, "", IndexHttpClient.class))
				.httpGetAppraiseList(doctor.getDid(), pageIndex, 20);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// While the fragment is not visible, a pull-up only ends the refresh and sends no request.
		if (visible)
			((IndexHttpClient) requestPage(true, 5007, "", IndexHttpClient.class))
					.httpGetAppraiseList(doctor.getDid(), pageIndex, 20);
		else
			completeRefresh("", getRefreshListView());
	}
}
