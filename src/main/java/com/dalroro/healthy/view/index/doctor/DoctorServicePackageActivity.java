/*
 * Lists a doctor's service packages with pull-down and pull-up loading through OpenApiHttpClient
 * under request code 1003. initViews resolves the doctor id from the doctorId extra, falling back
 * to the cached DoctorBean, whose status is also used. A tap on a row part opens
 * DoctorBaseServicePackageActivity with the package under key2 and the doctor id under key1, the
 * keys that activity reads.
 */
package com.dalroro.healthy.view.index.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.healthy.bean.DoctorBean;
import com.dalroro.healthy.bean.ServiceContentBean;
import com.dalroro.healthy.net.OpenApiHttpClient;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.adapter.ServiceContentAdapter;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.pulltorefresh.library.PullToRefreshBase;

/**医生服务包列表
 * 
 */
public class DoctorServicePackageActivity extends BaseListActivity<ServiceContentBean> {

	private String emptyText = "暂无服务包数据";
	private long doctorId;
	/**
	 * Stays 0 when no doctor is cached, and is then sent as "0".
	 */
	private int doctorStatus;

	@Override
	protected BaseListAdapter<ServiceContentBean> createAdapter() {
		return new ServiceContentAdapter(context, null);
	}

	@Override
	protected void initViews() {
		onCreateBack();
		setPullBothMode();
		initListView();
		setTitleStr("服务包");
		// 以下判断用作接收不到intent扩展包时启用
		DoctorBean user = CacheManager.getInstance().readCacheDoctorBean(context);
		// The cached doctor supplies both fields first; the extra below may replace only the id.
		if (user != null) {
			doctorId = user.getDid();
			doctorStatus = user.status;
		}
		// Example: extra 42 with cached id 7 gives 42 and the cached status; no extra gives 7; no
		// extra and no cache gives 0.
		doctorId = getIntent().getLongExtra("doctorId", user != null ? user.getDid() : 0L);
		// Covers an extra that explicitly carries 0 while a doctor is cached; the id then reverts
		// to the cached one.
		if (doctorId == 0 && user != null) {
			doctorId = user.getDid();
			doctorStatus = user.status;
		}

		f_setItemPartClick();
	}

	private void f_setItemPartClick() {
		getListAdapter().setOnItemPartClick(new OnListItemPartClickListener() {
			@Override
			public void onListItemPartClick(View parentView, Object itemObject, int clickPosition) {
				ServiceContentBean servicePackage = (ServiceContentBean) itemObject;
				Bundle bundle = new Bundle();
				bundle.putSerializable("key2", servicePackage);
				bundle.putLong("key1", doctorId);
				IntentHelper.openClass(context, DoctorBaseServicePackageActivity.class, bundle);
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

	/**
	 * Both ids go out as decimal strings; false marks a fresh load, while pull-up passes true.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		((OpenApiHttpClient) getHttpClient(false, 1003, emptyText, OpenApiHttpClient.class)).HttpGetDoctorServicePackage(""
				+ doctorId, "" + doctorStatus);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// hasNext comes from the base list activity; when it is false no request is made and only
		// the load-done notice is shown.
		if (hasNext) {
			((OpenApiHttpClient) getHttpClient(true, 1003, emptyText, OpenApiHttpClient.class)).HttpGetDoctorServicePackage(""
					+ doctorId, "" + doctorStatus);
		} else {
			LoadMoreDoneToast("", getRefreshListView());
		}
	}
}
