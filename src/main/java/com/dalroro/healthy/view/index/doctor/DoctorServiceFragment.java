/*
 * Shows a doctor's service menu and sends each tapped entry to another screen. onActivityCreated
 * reads the doctor from the fragment arguments and registers this fragment as the click listener
 * for nine entries. onClick then opens an activity class or hands a URI string to
 * IntentHelper.openClass. Only the chat entry passes the doctor on, so onActivityCreated must have
 * run before that tap.
 */
package com.dalroro.healthy.view.index.doctor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.DoctorBean;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseFragment;
import com.dalroro.healthy.view.im.ChatActivityV2;

public class DoctorServiceFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set from the arguments under "key1" and null until onActivityCreated runs; it is handed to
     * the chat screen unchanged.
     */
    private DoctorBean doctor;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is stored in the inherited rootView field as well as returned; attachToRoot is
        // false because the fragment manager adds it to the container.
        rootView = inflater.inflate(R.layout.fragment_support_service, container, false);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() must not be null here: the fragment has to be created with a Bundle
        // holding a DoctorBean under "key1", or this line throws.
        doctor = (DoctorBean) getArguments().getSerializable("key1");
        this.setClickListenerForIds(this, R.id.doc_service_package, R.id.doc_realtime_registered, R.id.doc_reserve, R.id.doc_bed,
                R.id.doc_consultation, R.id.doc_referral, R.id.doc_medical_appointment, R.id.doc_query_report, R.id.please_write_paper);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
             // The braces scope the bundle to this case; the chat screen gets the doctor under
             // "key1" and true under "key6".
             case R.id.please_write_paper:{
                 Bundle bundle = new Bundle();
                 bundle.putSerializable("key1", doctor);
                 bundle.putBoolean("key6", true);
                 IntentHelper.openClass(context, ChatActivityV2.class, bundle);
             }
             break;
            case R.id.doc_service_package:
                IntentHelper.openClass(context, DoctorServicePackageActivity.class);
                break;
            case R.id.doc_realtime_registered:
                // Entries from here on pass a URI string, not a class, and IntentHelper.openClass
                // decides how to open it.
                IntentHelper.openClass(context, "aijk://resident/registration/realtime");
                break;
            case R.id.doc_reserve:
                IntentHelper.openClass(context, "aijk://resident/familydoctor/reserve");
                break;
            case R.id.doc_bed:
                IntentHelper.openClass(context, "aijk://resident/familybed/reserve");
                break;
            case R.id.doc_consultation:
                IntentHelper.openClass(context, "tel://00000");
                break;
            case R.id.doc_referral:
                IntentHelper.openClass(context, "aijk://resident/referral/service");
                break;
            case R.id.doc_medical_appointment:
                IntentHelper.openClass(context, "aijk://resident/healthy/bodycheck");
                break;
            case R.id.doc_query_report:
                IntentHelper.openClass(context, "aijk://resident/healthy/report");
                break;
        }
    }
}
