/*
 * Lists the departments of the hospital passed in "key1" and opens doctor selection for a tapped
 * department. DepartmentListPresenter returns the adapter from command -102 and loads the
 * hospital's data on command -100. The click listener is attached between those two calls. A
 * tapped department's id, as a string, and its name go to ChooseDoctorActivity as "key1" and
 * "key2".
 */
package com.dalroro.healthy.view.appointment;

import android.os.Bundle;
import android.view.View;

import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.AppointmentDepartmentBean;
import com.dalroro.healthy.bean.HospitalBean;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.adapter.AppointmentDepartmentAdapter;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;

public class ChooseDepartmentActivity extends BaseActivity{

    private BasePresenter executor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_select_department);
        executor = new DepartmentListPresenter(this);
        HospitalBean hos = (HospitalBean) getIntent().getSerializableExtra("key1");
        // -102: create the department adapter, -100: load the hospital's departments
        AppointmentDepartmentAdapter adapter = (AppointmentDepartmentAdapter) executor.Execute(-102, null);
        adapter.setOnItemPartClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View v, Object item, int position) {
                AppointmentDepartmentBean department = (AppointmentDepartmentBean) item;
                Bundle bundle = new Bundle();
                // The id is sent as a string because ChooseDoctorActivity reads it back with
                // getString.
                bundle.putString("key1", department.id + "");
                bundle.putString("key2", department.deptName);
                IntentHelper.openClass(ChooseDepartmentActivity.this.getActivity(), ChooseDoctorActivity.class, bundle);
            }

        });
        executor.Execute(-100, null, hos);
    }


}
