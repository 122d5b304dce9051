/*
 * Shown when the user has no visiting card for the chosen hospital, which arrives as a Hospital
 * under "key1". The user can either bind a card in AddVisitCardActivity, opened for result 100, or
 * go straight to the hospital's department list. A card that is bound is kept in visitCard and
 * handed back to the caller from finish with RESULT_OK under "key1"; HospitalActivity adds that
 * card to its own list.
 */
package com.dalroro.healthy.view.appointment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.Hospital;
import com.dalroro.healthy.bean.VisitingCardBean;
import com.dalroro.healthy.utils.AppConstant;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.user.visitingcard.AddVisitCardActivity;

/**
 * 就诊卡指引页面
 */
public class NOVisitCardActivity extends BaseActivity implements View.OnClickListener  {
    private Hospital             hospital;
    private VisitingCardBean    visitCard;


    private void initViews() {
        // Without a hospital no click listeners are set, so neither button can reach
        // navigateToAppointment, which needs a hospital.
        if(hospital != null) {
            setTitleStr(hospital.getHosName());
            findViewById(R.id.toBindCard).setOnClickListener(this);
            findViewById(R.id.toAppoint).setOnClickListener(this);
        }else{
            setTitleStr("绑定就诊卡");
            showToast("参数传入错误，请检查");
        }
        onCreateBack();
    }

    private void navigateToAppointment() {
        Intent i = new Intent(context, CommomDepartmentsActivity.class);
        i.putExtra("hosname", hospital.getHosName());
        i.putExtra("hosid", hospital.getHosId());
        startActivity(i);
    }

    @Override
    public void finish() {
        // A result is set only when a card was bound; otherwise the caller receives Android's
        // default canceled result with no data.
        if(visitCard != null) {
            Intent intent  = new Intent();
            intent.putExtra("key1", visitCard);
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The add-card screen reports success with PATIENT_CARD_BIND_DONE, not RESULT_OK. The card
        // is kept so finish can return it, and the user goes straight to the department list.
        if (requestCode == ACTIVITY_REQUEST_ADD_VISITCARD && resultCode == AppConstant.PATIENT_CARD_BIND_DONE) {
            visitCard = (VisitingCardBean) data.getSerializableExtra("key1");
            // This page stays open beneath the department list, so the kept card is returned
            // whenever it finishes later.
            navigateToAppointment();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toBindCard:
                Intent intent = new Intent(context, AddVisitCardActivity.class);
                startActivityForResult(intent, ACTIVITY_REQUEST_ADD_VISITCARD);
                break;

            case R.id.toAppoint:
                navigateToAppointment();
                break;

            default:
                break;
        }
    }

    private static final int ACTIVITY_REQUEST_ADD_VISITCARD    = 100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_novisit_card);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing or wrong extra leaves hospital null, and initViews then shows an error
            // message.
            hospital = (Hospital) intent.getSerializableExtra("key1");
        }
        initViews();
    }
}
