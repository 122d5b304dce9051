/*
 * Lists the basic service items of one service package for one doctor, both given in the intent.
 * The base list activity calls initViews, which reads the extras before the title is taken from
 * the package. Pull-down refresh asks OpenApiHttpClient for the items with request code 1004, the
 * package id and the doctor id as text. Pull-up does nothing, so no further pages are loaded.
 */
package com.dalroro.healthy.view.index.doctor;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.ServiceBasicsBean;
import com.dalroro.healthy.bean.ServiceContentBean;
import com.dalroro.healthy.net.OpenApiHttpClient;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

/**医生服务包列表
 * 
 */
public class DoctorBaseServicePackageActivity extends BaseListActivity<ServiceBasicsBean> {

	ServiceContentBean servicePackage;
	private String emptyText = "暂无服务包数据哦:)";
	private long doctorId;

	private void readIntentExtras() {
		// Defaults to 0 when key1 is absent, which is then sent as the string "0".
		doctorId = getIntent().getLongExtra("key1", 0);
		servicePackage = (ServiceContentBean) getIntent().getSerializableExtra("key2");
	}

	@Override
	protected BaseListAdapter<ServiceBasicsBean> createAdapter() {
		return new BaseListAdapter<ServiceBasicsBean>(context, null) {
			@Override
			public void addItems(List<ServiceBasicsBean> items) {
				super.addItems(items);
			}

			@Override
			public View getView(int position, View view, ViewGroup parent) {
				if (view == null) {
					view = mInflater.inflate(R.layout.layout_service_basics, parent, false);
				}
				ServiceBasicsBean item = getItem(position);
				setText(view, R.id.title, item.item_title);
				setText(view, R.id.num, item.frequency + "次");
				setText(view, R.id.price, item.price + "次/元");
				// An empty or null memo shows the no-description text instead.
				setText(view, R.id.memo, TextUtils.isEmpty(item.item_memo) ? "暂无说明" : item.item_memo);
				// Rows are reset to white each time, as views are reused by the list.
				view.setBackgroundColor(Color.WHITE);
				setOnClick(view, item, 0);

				return view;
			}
		};
	}

	@Override
	protected void initViews() {
		onCreateBack();
		initListView();
		readIntentExtras();

		// Requires the key2 extra, since the title is read straight from servicePackage.
		setTitleStr(servicePackage.pck_title);
	}

	@Override
	protected boolean isRefreshEnabled() {
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * The first argument false marks a fresh load; pull-up handlers elsewhere in this package pass
	 * true.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		((OpenApiHttpClient) getHttpClient(false, 1004, emptyText, OpenApiHttpClient.class)).HttpGetDoctorBaseServicePackage(
				servicePackage.pckId, "" + doctorId);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

}
