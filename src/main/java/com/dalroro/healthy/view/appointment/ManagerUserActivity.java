/*
 * Manages the patients used for appointments through AppointmentUserPresenter. On create it runs
 * presenter actions 4000 and 4001, and it runs 4001 again when request 3 comes back with
 * RESULT_OK. The back key always finishes with RESULT_OK, so the calling page gets a success
 * result on exit.
 */
package com.dalroro.healthy.view.appointment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;

/**
 * 预约管理：管理就诊人信息页面：
 */
public class ManagerUserActivity extends BaseActivity {

    private BasePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_manager_user);

        presenter = new AppointmentUserPresenter(this);
        // 获取预约挂号就诊人信息
        presenter.Execute(4000, null);
        presenter.Execute(4001, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Only the first key-down of a Back press is handled; auto-repeated events go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResult(RESULT_OK);
            finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 3:
                if (resultCode == RESULT_OK){
                    presenter.Execute(4001, null);
                    // When the result is not OK, nothing is run and the switch simply ends.
                    break;
                }
        }
    }
}
