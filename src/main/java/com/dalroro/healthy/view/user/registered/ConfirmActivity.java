/*
 * Shows the last step of same-day registration and submits the booking. onCreate must call
 * readIntentExtras before initView, because initView renders the hospital, department and doctor
 * beans passed under key1, key2 and key3. A tap on submit reaches onClick, which calls
 * submitAppointment. That method sends a doctor-based request when a doctor was passed, and a
 * hospital-plus-department request otherwise. On success it closes the earlier screens of the flow
 * and this one, then opens the history list.
 */
package com.dalroro.healthy.view.user.registered;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.widget.material.ThemeButton;
import com.dalroro.healthy.bean.DayRegistrationDeptBean;
import com.dalroro.healthy.bean.DayRegistrationDoctorBean;
import com.dalroro.healthy.bean.DayRegistrationHospitalBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;

public class ConfirmActivity extends BaseActivity implements OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comfirm_appointment_today);
        readIntentExtras();
        initView();
    }

    /**
     * Which of these are set depends on the screen that opened this one. initView and
     * submitAppointment expect either a doctor, or a hospital together with a department.
     */
    DayRegistrationHospitalBean hospital;
    DayRegistrationDeptBean dept;
    DayRegistrationDoctorBean doctor;

    private void initView() {
        onCreateBack();
        setTitle("确认信息");

        // The doctor bean carries its own hospital and department names. It is the fallback when
        // the hospital or dept extra is absent, as on the direct-doctor path from
        // DocOrDeptActivity.
        setText(R.id.hostipal, "医院：" + (hospital != null ? hospital.hosname : doctor.hosname));
        setText(R.id.department, "科室：" + (dept != null ? dept.deptname : doctor.deptname));
        // A department-only booking has no doctor, so the doctor row is hidden.
        if(doctor == null) {
            GONE(R.id.doctor);
        } else {
            setText(R.id.doctor, "医生：" + doctor.doctorname);
        }

        final ThemeButton submitButton = (ThemeButton) $(R.id.submit, this);

        // The submit button's enabled state follows this checkbox, so a booking can only be sent
        // while the box is ticked.
        CheckBox checkBox = (CheckBox) $(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                submitButton.setEnabled(isChecked);
            }
        });
    }


    private void readIntentExtras() {
        hospital = (DayRegistrationHospitalBean) getIntent().getSerializableExtra("key1");
        dept = (DayRegistrationDeptBean) getIntent().getSerializableExtra("key2");
        doctor = (DayRegistrationDoctorBean) getIntent().getSerializableExtra("key3");
    }

    private void submitAppointment() {
        showProgressDialog("预约中，请稍后");
        OnDataLoadedListener onDataLoadedListener = new OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient httpClient, AldHttpRequest.ResponseMeta responseMeta, int returncode, ALDResult result, String responseMsg) {
                // Only a return code of 1 counts as success. Any other code shows the server
                // message, or a default failure text when that message is empty.
                if(returncode == 1) {
                    showToast("温馨提示，挂号成功");

                    // finish掉挂号流程中所有页面，进入历史挂号页
                    for (Activity activity : BaseActivity.getViewManager()) {
                        // The isFinishing check skips screens that are already closing.
                        if ((activity instanceof SelectHospitalActivity ||
                                activity instanceof SelectDepartmentActivity ||
                                activity instanceof SelectDoctorActivity ||
                                activity instanceof DocOrDeptActivity) && !activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                    // The confirm screen closes before the history screen opens, so leaving
                    // history does not come back to an already submitted form.
                    getActivity().finish();
                    IntentHelper.openClass(context, HistoryRegistrationActivity.class);
                } else {
                    if (TextUtils.isEmpty(responseMsg)) {
                        responseMsg = "预约失败，请稍后重试";
                    }
                    showToast(responseMsg);
                }
                // The progress dialog is dismissed on both branches; on success this happens after
                // the navigation.
                dismissProgressDialog();
            }
        };
        IndexHttpClient client = getData(onDataLoadedListener, 5078, IndexHttpClient.class);

        // With a doctor, every identifier comes from the doctor bean. Without one, the hospital
        // supplies the organization and hospital fields, the dept supplies its id, and the doctor
        // id and name are sent as empty strings. hosid is turned into a String by concatenation.
        if(doctor != null) {
            client.dayRegistrationSubmit(0, doctor.organizcode, doctor.hosid + "", doctor.hosname, doctor.deptid, doctor.doctorid, doctor.doctorname);
        } else {
            client.dayRegistrationSubmit(0, hospital.organizcode, hospital.hosid + "", hospital.hosname, dept.deptid, "", "");
        }
    }


    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.submit:
                if(isClick(arg0)) {
                    submitAppointment();
                }
                break;
        }
    }
}
