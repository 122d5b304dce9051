/*
 * Third step of same-day registration: lists the doctors already held in the department bean and
 * sends the chosen one to ConfirmActivity. No network request is made. initViews must call
 * readExtras before filling the list, because dept supplies the items. Refresh is disabled, and
 * the refresh and item-click callbacks are empty.
 */
package com.dalroro.healthy.view.user.registered;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.DayRegistrationDeptBean;
import com.dalroro.healthy.bean.DayRegistrationDoctorBean;
import com.dalroro.healthy.bean.DayRegistrationHospitalBean;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.pulltorefresh.library.PullToRefreshBase;

public class SelectDoctorActivity extends BaseListActivity<DayRegistrationDoctorBean> {

	/**
	 * hospital is null when this screen is opened from DocOrDeptActivity, which passes only key2.
	 */
	DayRegistrationHospitalBean hospital;
	DayRegistrationDeptBean dept;
	@Override
	protected void initViews() {
		onCreateBack();
		setTitleStr("选择医生");
		readExtras();
		getRefreshListView().setMode(PullToRefreshBase.Mode.DISABLED);
		getListAdapter().addItems(dept.getDoctors());
        getListAdapter().setOnItemPartClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View listItemView, Object itemObject, int position) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("key1", hospital);
                bundle.putSerializable("key2", dept);
                DayRegistrationDoctorBean bean = (DayRegistrationDoctorBean) itemObject;
                // The organization code comes from the hospital when there is one, otherwise from
                // the dept if the doctor still lacks one. From SelectDepartmentActivity the
                // hospital supplies it. From DocOrDeptActivity there is no hospital, so the dept's
                // code, copied there from the response, is used.
                if(hospital != null)
                	bean.organizcode = hospital.organizcode;
                if(StringUtils.isEmpty(bean.organizcode) && dept != null)
                	bean.organizcode = dept.organizcode;
                // Hospital and dept go along as well, but when key3 is present ConfirmActivity
                // builds its request from the doctor alone.
                bundle.putSerializable("key3", bean);
                IntentHelper.openClass(context, ConfirmActivity.class, bundle);
            }
        });
	}
	
	private void readExtras() {
	    hospital = (DayRegistrationHospitalBean) getIntent().getSerializableExtra("key1");
	    dept = (DayRegistrationDeptBean) getIntent().getSerializableExtra("key2");
	}
	

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}

	@Override
	protected boolean isRefreshEnabled() {
	    return false;
	}

	@Override
	protected BaseListAdapter<DayRegistrationDoctorBean> createAdapter() {
	    return new BaseListAdapter<DayRegistrationDoctorBean>(context, null) {
	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	            if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.activity_step_doc, parent,
                            false);
                }
	            DayRegistrationDoctorBean bean = (DayRegistrationDoctorBean) getItem(position);
	            setText(convertView, R.id.doc_title, bean.doctorname);
	            setText(convertView, R.id.doc_section, bean.deptname);
	            setText(convertView, R.id.area_address, bean.hosname);
	            // Unlike the other lists, the real position is passed here; the listener ignores
	            // it.
	            setOnClick(convertView, bean, position);
	            return convertView;
	        }
	    };
	}
}
