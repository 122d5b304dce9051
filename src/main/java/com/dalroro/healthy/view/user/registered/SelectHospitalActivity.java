/*
 * Entry screen of same-day registration: lists the hospitals fetched through IndexHttpClient. A
 * tapped hospital is sent under key1 to SelectDepartmentActivity. initViews sets up the title, a
 * history shortcut and the list, then starts a refresh that arrives in onPullDownToRefresh. After
 * a successful booking, ConfirmActivity finishes this screen.
 */
package com.dalroro.healthy.view.user.registered;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.DayRegistrationHospitalBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.pulltorefresh.library.PullToRefreshBase;

public class SelectHospitalActivity extends BaseListActivity<DayRegistrationHospitalBean> implements OnClickListener{


    @Override
	protected boolean isRefreshEnabled() {
		return true;
	}

	@Override
	protected BaseListAdapter<DayRegistrationHospitalBean> createAdapter() {
		return new BaseListAdapter<DayRegistrationHospitalBean>(context, null) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = mInflater.inflate(	R.layout.activity_step_area, parent,false);
				}
				DayRegistrationHospitalBean hospitalBean = (DayRegistrationHospitalBean) getItem(position);
				setText(convertView, R.id.area_title, hospitalBean.hosname);
				setText(convertView, R.id.area_address, hospitalBean.address);
				// The whole row is the click target. Position is passed as 0, because the listener
				// reads only the bean.
				setOnClick(convertView, hospitalBean, 0);
				return convertView;
			}
		};
	}

	@Override
	protected void initViews() {
		onCreateBack();
		setTitleStr("当日挂号");
		TextView right_tv = onCreateTitleRightTxt(R.id.title_btn_reight1, 0, "历史挂号");
		right_tv.setTextSize(14);
		initListView();
		startRefresh();
		// The right-hand title text opens the history list through onClick.
		right_tv.setOnClickListener(this);
		getListAdapter().setOnItemPartClick(new OnListItemPartClickListener() {
			@Override
			public void onListItemPartClick(View listItemView, Object itemObject, int position) {
                Bundle bundle = new Bundle();
                // Only the hospital is passed; SelectDepartmentActivity reads it before loading
                // that hospital's departments.
                bundle.putSerializable("key1", (DayRegistrationHospitalBean) itemObject);
                IntentHelper.openClass(context, SelectDepartmentActivity.class, bundle);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_reight1:
			if(isClick(v))
				IntentHelper.openClass(context, HistoryRegistrationActivity.class);
			break;
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		((IndexHttpClient) getHttpClient(false, 5076, "暂无可选医院", IndexHttpClient.class)).getDayRegistrationHospital();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
