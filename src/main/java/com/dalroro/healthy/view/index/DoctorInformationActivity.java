/*
 * Shows a doctor's detail screen and sends taps to the appraisal, certificate, QR code, team,
 * service package and signing flows. onCreate sets the layout, creates a DoctorSignPresenter as
 * actionExecutor, reads the intent extras, wires the views and registers a broadcast receiver,
 * then calls presenter actions 0 and 1. The callback for action 1 replaces the doctor field. The
 * doctor and fromType fields are shared by the click handlers, the activity-result path and the
 * receiver, so each later presenter call uses whichever doctor was delivered last. The receiver
 * registered in initViews is unregistered in onDestroy.
 */
package com.dalroro.healthy.view.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.DoctorBean;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.utils.DotMessageHelper;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.ResultCallback;
import com.dalroro.healthy.view.user.QRCodeActivity;

@Deprecated
public class DoctorInformationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Entry type taken from extra "key2". The value 11 adds the appraise button to the title bar,
     * and the value is passed to the presenter calls; the contact broadcast can replace it.
     */
    private int fromType;
    /**
     * Current doctor. It is replaced by every action-1 callback and by the contact broadcast, and
     * each click handler reads the latest value.
     */
    DoctorBean doctor;
    private UsersBean user;
    private long serviceId;
    private boolean fromMessage = false;
    private BasePresenter actionExecutor;

    /**
     * When the intent has no extras bundle, every field keeps its default: null beans, zero
     * numbers and fromMessage false.
     */
    private void loadIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            doctor = (DoctorBean) extras.getSerializable("key1");
            fromType = extras.getInt("key2");
            user = (UsersBean) extras.getSerializable("key3");
            serviceId = extras.getLong("key4");
            fromMessage = extras.getBoolean("key5", false);
        }
    }

    private void initViews() {
        setTitle("医生详情");
        onCreateBack();
        // only this entry type shows the appraise button in the title bar
        if (fromType == 11) {
            // The id 7 given to this title view is the value that onClick's case 7 matches.
            TextView tv = onCreateTitleRightTxt(7, -1, "评价");
            addClickEffect(tv);
            tv.setOnClickListener(this);
        }

        $(R.id.please_write_paper).setOnClickListener(this);
        $(R.id.certificate).setOnClickListener(this);
        $(R.id.twoWeiCode).setOnClickListener(this);
        $(R.id.teamPeople).setOnClickListener(this);
        $(R.id.support_service_package, this);
        $(R.id.appraise).setOnClickListener(this);

        // Registered once per onCreate and paired with unregisterReceiver in onDestroy.
        registerReceiver(contactReceiver, new IntentFilter("ContactBrocast"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 is the one case 7 uses when it opens AppraiseActivity. After a
        // successful appraisal, action 1 runs again and its callback swaps in the returned doctor.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            actionExecutor.Execute(1, new ResultCallback() {
                @Override
                public void onResult(int code, Object... os) {
                    if (os != null && os.length > 0) {
                        doctor = (DoctorBean) os[0];
                    }
                }
            }, doctor, fromType);
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch first checks isClick(v) and does nothing when that returns false.
        switch (v.getId()) {
            case 7:
                // 评价
                if (!isClick(v)) { return; }
                Bundle bundle = new Bundle();
                bundle.putInt("key1", 0);
                bundle.putSerializable("key2", doctor);
                IntentHelper.openClassForResult(context, AppraiseActivity.class, 100, bundle);
                break;
            case R.id.appraise:
                if (!isClick(v)) { return; }
                bundle = new Bundle();
                bundle.putSerializable("key1", doctor);
                bundle.putInt("key2", fromType);
                IntentHelper.openClass(context, AppraiseListActivity.class, bundle);
                break;
            case R.id.certificate:
                // 查看资格证书
                if (!isClick(v)) { return; }
                // When there is no certificate image URL, a toast is shown instead of opening the
                // certificate screen.
                if (TextUtils.isEmpty(doctor.img_url)) {
                    showToast("该医生暂无资格证书");
                } else {
                    IntentHelper.openClass(context, LookAtCertificateActivity.class, doctor);
                }
                break;
            case R.id.twoWeiCode:
                // 二维码
                if (!isClick(v)) { return; }
                if (TextUtils.isEmpty(doctor.qrcode)) {
                    // Builds a fallback QR content from the doctor id, for example did 42 gives
                    // "ys:42". Because it is stored on the doctor, later taps reuse it.
                    doctor.qrcode = "ys:" + doctor.getDid();
                }
                bundle = new Bundle();
                bundle.putInt("key1", 1);
                bundle.putSerializable("key2", doctor);
                IntentHelper.openClass(context, QRCodeActivity.class, bundle);

                break;
            case R.id.teamPeople:
                // 团队
                if (!isClick(v)) { return; }
                // With a known team id the member list opens. Otherwise action 2 runs, and its
                // callback stores the returned Long into team_id so the next tap opens the list.
                if (doctor.team_id > 0) {
                    IntentHelper.openClass(context, TeamPeopleListActivity.class, doctor);
                } else {
                    actionExecutor.Execute(2, new ResultCallback() {
                        @Override
                        public void onResult(int code, Object... os) {
                            if (os != null && os.length > 0) {
                                doctor.team_id = (Long) os[0];
                            }
                        }
                    }, doctor);
                }
                break;
            case R.id.support_service_package:
                if (isClick(v)) {
                    bundle = new Bundle();
                    // Only the doctor id is forwarded, under the key "doctorId".
                    bundle.putLong("doctorId", doctor.getDid());
                    IntentHelper.openClass(context,
                            com.dalroro.healthy.view.index.doctor.DoctorServicePackageActivity.class, bundle);
                }
                break;
            case R.id.please_write_paper:
                if (!isClick(v)) return;
                // Action 3 gets every piece of entry context and no callback, so nothing on this
                // screen changes from its result.
                actionExecutor.Execute(3, null, fromType, fromMessage, doctor, serviceId, user);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_information);
        actionExecutor = new DoctorSignPresenter(this);
        loadIntentExtras();
        initViews();
        // Both calls use the doctor from the extras. Only action 1 supplies a callback that
        // updates the doctor.
        actionExecutor.Execute(0, null, doctor, fromType);
        actionExecutor.Execute(1, new ResultCallback() {

            @Override
            public void onResult(int code, Object... os) {
                if (os != null && os.length > 0) {
                    doctor = (DoctorBean) os[0];
                }
            }
        }, doctor, fromType);
        // Passes the fixed route string to DotMessageHelper to remove the dot messages tied to it,
        // with no extra argument.
        DotMessageHelper.removeDotMessageWithUrl(context, "aijk://resident/family/doctor", null);
    }

    /**
     * 联系签约签约医生
     */
    private BroadcastReceiver contactReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ContactBrocast")) {
                DoctorBean mDoctorFamilyBean = (DoctorBean) intent.getSerializableExtra("key1");
                // When the broadcast has no "key2" extra, fromType defaults to 1.
                int fromType = intent.getIntExtra("key2", 1);
                // A broadcast without a doctor extra is ignored completely, and fromType stays as
                // it was.
                if (null != mDoctorFamilyBean) {
                    doctor = mDoctorFamilyBean;
                    DoctorInformationActivity.this.fromType = fromType;
                    actionExecutor.Execute(0, null, mDoctorFamilyBean, fromType);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(contactReceiver);
    }
}
