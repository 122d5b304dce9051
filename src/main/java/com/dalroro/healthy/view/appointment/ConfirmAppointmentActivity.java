/*
 * Books an appointment for one doctor's schedule slot through a presenter. On create the presenter
 * is asked (code 2000) for the booking target, which comes back through onResult as hospital,
 * department and doctor codes plus a schedule id. Tapping the patient row opens ChooseUserActivity
 * for result with request code 1, and the returned patient fills the id card and mobile fields.
 * The commit tap sends the three codes, the chosen userId and the scheduleId back to the presenter
 * with code 2001.
 */
package com.dalroro.healthy.view.appointment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.AppointmentUserBean;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;

/**
 * 预约挂号：确认预约的医生页面：填写用户信息
 */
@SuppressWarnings("rawtypes")
public class ConfirmAppointmentActivity extends BaseActivity implements View.OnClickListener, ResultCallback {
    private BasePresenter presenter;

    private String hosCode, deptCode, doctorCode;
    private long scheduleId, userId;


    @Override
    public void onResult(int code, final Object... paramData) {
        switch (code) {
            case 2000:
                // The presenter must supply the values in this order: three code strings, then a
                // Long schedule id; casting a null fourth element to long would throw.
                this.hosCode      = (String) paramData[0];
                this.deptCode     = (String) paramData[1];
                this.doctorCode   = (String) paramData[2];
                this.scheduleId = (Long)paramData[3];
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case 1:
                    // Request code 1 matches the chooser opened in onClick; the chosen patient
                    // arrives as a serialized "user" extra.
                    AppointmentUserBean choosedUser = (AppointmentUserBean) data.getSerializableExtra("user");
                    setText(R.id.choose_user,choosedUser.name);
                    setText(R.id.tv_idcard,choosedUser.idcard);
                    setText(R.id.tv_mobile,choosedUser.mobile);
                    // Kept for the commit call; until a patient is chosen it stays at its default
                    // of 0.
                    userId = choosedUser.id;
                    // The patient details and the commit button are made visible only here, once a
                    // patient has been returned.
                    VISIBLE(R.id.appointment_idcard, R.id.line2, R.id.line3, R.id.appointment_phone, R.id.appointment_commit);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.appointment_user:
                if (isClick(v))
                    IntentHelper.openClassForResult(context, ChooseUserActivity.class, 1);
                break;
            case R.id.appointment_commit:
                if (isClick(v))
                    presenter.Execute(2001, this, hosCode, deptCode, doctorCode, userId, scheduleId);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_appointment);

        // The presenter must exist before the Execute call below, and onResult may be invoked from
        // it.
        presenter = new AppointmentConfirmPresenter(this);
        // 获取表单预约信息
        presenter.Execute(2000, this);

        $(R.id.appointment_user, this);
        $(R.id.appointment_commit, this);
    }
}
