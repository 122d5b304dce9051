/*
 * Second step of same-day registration: lists the departments of a chosen hospital together with
 * today's doctors. The hospital arrives under key1. initViews must read it before setting the
 * title and starting the refresh, because onPullDownToRefresh needs its organizcode. Row taps go
 * to the part-click listener set in initViews. That listener sends departments with doctors to
 * SelectDoctorActivity and the others straight to ConfirmActivity.
 */
package com.dalroro.healthy.view.user.registered;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.DayRegistrationDeptBean;
import com.dalroro.healthy.bean.DayRegistrationHospitalBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.pulltorefresh.library.PullToRefreshBase;

public class SelectDepartmentActivity extends BaseListActivity<DayRegistrationDeptBean> {

	@Override
	protected int getLayoutId(int flag) {
	    // Shares the notice-and-list layout with DocOrDeptActivity; initViews hides the parts that
	    // only that screen uses.
	    return R.layout.layout_text_and_list;
	}

	@Override
	protected boolean isRefreshEnabled() {
		return true;
	}

	@Override
	protected BaseListAdapter<DayRegistrationDeptBean> createAdapter() {
		return new BaseListAdapter<DayRegistrationDeptBean>(context, null) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = mInflater.inflate(
							R.layout.activity_department_adapter, parent,
							false);
				}
				DayRegistrationDeptBean deptBean = (DayRegistrationDeptBean) getItem(position);
				setText(convertView, R.id.dept, deptBean.deptname);
				// The per-row doctor view is never shown in this list.
				ViewFinder.findViewCached(convertView, R.id.doctor).setVisibility(View.GONE);
				// A row with doctors is clickable as a whole and shows a next arrow. A row without
				// doctors hides the arrow and exposes only the register button. In that case the
				// row's own listener is cleared, so a recycled view keeps no old handler.
				if (deptBean.getDoctors().size() > 0) {
					ViewFinder.findViewCached(convertView, R.id.has_next).setVisibility(
							View.VISIBLE);
					ViewFinder.findViewCached(convertView, R.id.registered).setVisibility(
							View.GONE);
					// Position is always passed as 0, because the listener uses only the bean.
					setOnClick(convertView, deptBean, 0);
				} else {
					convertView.setOnClickListener(null);
					convertView.setClickable(false);
					ViewFinder.findViewCached(convertView, R.id.has_next).setVisibility(
							View.GONE);
					ViewFinder.findViewCached(convertView, R.id.registered).setVisibility(
							View.VISIBLE);
					setOnClick(ViewFinder.findViewCached(convertView, R.id.registered),
							deptBean, 0);
				}
				return convertView;
			}
		};
	}

	private DayRegistrationHospitalBean hospital;
	@Override
	protected void initViews() {
		GONE(new int[]{R.id.text, R.id.doctor});
		onCreateBack();
		readHospitalExtra();
		setTitleStr(hospital.hosname);
		startRefresh();
        getListAdapter().setOnItemPartClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View listItemView, Object itemObject, int position) {
                if(itemObject instanceof DayRegistrationDeptBean){
                    DayRegistrationDeptBean bean = (DayRegistrationDeptBean) itemObject;
                    // Zero doctors means the department itself is booked, so ConfirmActivity
                    // receives hospital and dept but no key3 doctor.
                    if(bean.getDoctors().size() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("key1", hospital);
                        bundle.putSerializable("key2", bean);
                        IntentHelper.openClass(context, ConfirmActivity.class, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        // The hospital is passed along so that SelectDoctorActivity takes its
                        // organization code from it.
                        bundle.putSerializable("key1", hospital);
                        bundle.putSerializable("key2", (DayRegistrationDeptBean) itemObject);
                        IntentHelper.openClass(context, SelectDoctorActivity.class, bundle);
                    }
                }
            }
        });
	}
	
	public void readHospitalExtra() {
		hospital = (DayRegistrationHospitalBean) getIntent().getSerializableExtra("key1");
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		((IndexHttpClient) getHttpClient(false, 5077, "暂无可选科室", IndexHttpClient.class)).getDayRegistrationDepartment(hospital.organizcode);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
}
