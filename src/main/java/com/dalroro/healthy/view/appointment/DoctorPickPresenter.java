/*
 * Sets up the doctor choice list for the appointment flow, and opens the time choice screen when
 * part of a doctor row is clicked. Action 1000 takes the ChooseDoctorActivity and its title,
 * builds the list and registers this presenter on the list adapter. The click handler puts the
 * doctor bean and its begin and end times into a Bundle for ChooseAppointmentTimeActivity.
 */
package com.dalroro.healthy.view.appointment;

import android.os.Bundle;
import android.view.View;

import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.healthy.bean.AppointmentDoctorBean;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BaseController;
import com.dalroro.healthy.view.base.ResultCallback;

/**
 * 挂号选择医生列表的controller 
 */
public class DoctorPickPresenter extends BaseController implements OnListItemPartClickListener{

    public DoctorPickPresenter(BaseActivity activity) {
        super(activity);
    }
    
    private void setupDoctorList(ChooseDoctorActivity cda, String str){
        cda.setTitleStr(str);
        cda.onCreateBack();
        // The list is initialised before its adapter is fetched for the click listener.
        cda.initListView();
        cda.getListAdapter().setOnItemPartClick(this);
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public <T> T Execute(int action, ResultCallback callback, Object... params) {
        switch (action) {
        case 1000:{
            // params[0] must be the ChooseDoctorActivity and params[1] the title String, or the
            // casts throw.
            setupDoctorList((ChooseDoctorActivity) params[0], (String) params[1]);
            return null;
        }
        default:
            return super.Execute(action, callback, params);
        }
    }

    @Override
    public void onListItemPartClick(View v, Object bean, int index) {
        
        // bean must be an AppointmentDoctorBean, or the cast throws ClassCastException.
        AppointmentDoctorBean adb = (AppointmentDoctorBean)bean;
        
        Bundle args = new Bundle();
        args.putSerializable("key1", adb);
        args.putString("start_time", adb.begin_time);
        args.putString("end_time", adb.end_time);
        
        IntentHelper.openClass(getActivity(), ChooseAppointmentTimeActivity.class, args);
    }
}
