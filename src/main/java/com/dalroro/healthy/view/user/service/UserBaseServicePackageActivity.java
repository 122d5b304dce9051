/*
 * Shows the items of one service package as a pull-to-refresh list. initViews reads the
 * ServiceContentBean passed under "key1" and the cached doctor status, titles the screen from the
 * package, and resolves ecn. A pull-down then asks OpenApiHttpClient for the package's items by
 * ecn, package id and doctor status, and the adapter draws each item as a white row with title,
 * count, price and memo.
 */
package com.dalroro.healthy.view.user.service;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.bean.DoctorBean;
import com.dalroro.healthy.bean.ServiceBasicsBean;
import com.dalroro.healthy.bean.ServiceContentBean;
import com.dalroro.healthy.net.OpenApiHttpClient;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.pulltorefresh.library.PullToRefreshBase;

public class UserBaseServicePackageActivity extends BaseListActivity<ServiceBasicsBean> {

	ServiceContentBean serviceContent;
	private long ecn;
	private String emptyMessage = "暂无服务包数据哦:)";//空提示

	private int doctorStatus;  // 医生状态

	@Override
	protected void initViews() {
		onCreateBack();
		initIntentData();
		// initIntentData has to run first, because serviceContent stays null until it reads the
		// intent extra.
		setTitleStr(serviceContent.pck_title);
		initListView();
		// Falls back to the session's ecn when the intent holds no long extra under "key1".
		ecn = this.getIntent().getLongExtra("key1", SessionData.getInstance(context).getEcn());
	}

	/***
	 * 获得传过来的数据
	 */
	private void initIntentData() {
		serviceContent = (ServiceContentBean) getIntent().getSerializableExtra("key1");
		
		// 当前用户的医生状态
		DoctorBean doctorInfo = CacheManager.getInstance().readCacheDoctorBean(context);
		// With no cached doctor, doctorStatus keeps its default of 0 and that value goes into the
		// request.
		if (doctorInfo != null) {
		    doctorStatus = doctorInfo.status;
		}
	}

	@Override
	protected BaseListAdapter<ServiceBasicsBean> createAdapter() {
		return new BaseListAdapter<ServiceBasicsBean>(context,null) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.layout_service_basics, parent, false);
				}
				ServiceBasicsBean bean = getItem(position);
				setText(convertView, R.id.title, bean.item_title);
				// The count gets a "次" suffix, so a frequency of 3 shows as "3次".
				setText(convertView, R.id.num, bean.frequency+"次");
				setText(convertView, R.id.price, bean.price+"次/元");
				setText(convertView, R.id.memo, bean.item_memo);
				convertView.setBackgroundColor(Color.WHITE);
				// The whole row is registered as a clickable part with module 0, carrying this
				// row's bean.
				setOnClick(convertView, bean, 0);
				return convertView;
			}
		};
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Uses network code 1006 and passes the empty message for the base list's empty display.
		// It needs ecn and pckId already set by initViews.
		getHttpClient(false, 1006, emptyMessage, OpenApiHttpClient.class)
    		.HttpGetUserBaseServicePackage(ecn, serviceContent.pckId, doctorStatus);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {}
	@Override
	protected boolean isRefreshEnabled() {
		return true;
	}
}
