/*
 * Shows a family member's details and routes each action to the presenter or to another screen.
 * onCreate builds FamilyMemberDetailPresenter, reads the member from the intent, and then
 * initViews wires the clicks and starts two presenter loads. The code-1 callback refreshes member
 * on flag 1 and signState on flag 2. The service and health-record entries open only while
 * signState has status 11. Successful results for request codes 100 and 101, and a flag-4 result
 * from the replace action, set dataChanged so that finish returns RESULT_OK.
 */
package com.dalroro.healthy.view.index.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.DoctorBean;
import com.dalroro.healthy.bean.FamilyMembersBean;
import com.dalroro.healthy.bean.TeamSignStateBean;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;
import com.dalroro.healthy.view.index.JurisdictionSettingActivity;
import com.dalroro.healthy.view.user.MyInformationActivity;
import com.dalroro.healthy.view.user.MyServiceActivityV3;
import com.dalroro.healthy.view.user.QRCodeActivity;

import java.io.Serializable;

public class MembersinformationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stays null when the intent has no "key1" extra; the callbacks for presenter codes 1 and 7
     * replace it.
     */
    FamilyMembersBean member;
    private BasePresenter presenter;
    private IndexHttpClient indexClient;
    /**
     * Once set, it stays true, so finish reports RESULT_OK even if later actions change nothing.
     */
    private boolean dataChanged;
    private TeamSignStateBean signState;

    private void readMemberFromIntent() {
        Bundle b = getIntent().getExtras();
        if(b != null) {
            member = (FamilyMembersBean) b.getSerializable("key1");
        }
    }

    private void initViews() {
        setTitle("成员详情");
        onCreateBack();
        $(R.id.hisServer, this);
        $(R.id.healthy_note, this);
        $(R.id.dress_equipment, this);
        $(R.id.doctor_layout, this);
        $(R.id.ravel, this);
        $(R.id.replace, this);
        $(R.id.setting, this);
        $(R.id.myQRCode, this);
        configureDoctorViews();


        // The header takes clicks only for a member that is not activated and has status 0.
        if(member != null && !member.activated && member.status == 0) {
            $(R.id.layout_top, this);
        } else {
            // swallow touches so the header can't be edited
            $(R.id.layout_top).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }

        if(member != null) {
            // Code 0 is sent without a callback, and both loads are skipped when member is null.
            presenter.Execute(0, null, member);
        }
        loadTeamSignState();
    }

    private void loadTeamSignState() {
        if(member != null) {
            // Both flags arrive through this one callback, and null or empty payloads are ignored;
            // signState stays null until a flag-2 result comes in.
            presenter.Execute(1, new ResultCallback() {
                @Override
                public void onResult(int flag, Object... obj) {
                    if(obj != null && obj.length > 0) {
                        if(flag == 1) {
                            member = (FamilyMembersBean)obj[0];
                        } else if(flag == 2) {
                            signState = (TeamSignStateBean)obj[0];
                        }
                    }
                }
            }, member);
        }
    }

    private void configureDoctorViews() {
        findDoctorLayoutDisabled();
    }

    private void findDoctorLayoutDisabled() {
        // A disabled row delivers no clicks even though initViews registered a listener on it, and
        // onClick has no case for it anyway.
        $(R.id.doctor_layout).setEnabled(false);
        $(R.id.right).setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        // The result is set only after a change; otherwise it stays as it was before finishing.
        if(dataChanged) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 100 && resultCode == RESULT_OK) {
            dataChanged = true;
            // A successful request-100 result only reloads the sign state; the member is refreshed
            // only when code 1 reports flag 1.
            loadTeamSignState();
        } else if(requestCode == 101 && resultCode == RESULT_OK) {
            dataChanged = true;
            // Code 7 gets the UsersBean returned under "key1", and its callback replaces member
            // with the updated member.
            presenter.Execute(7, new ResultCallback() {
                @Override
                public void onResult(int flag, Object... obj) {
                    if(obj != null && obj.length > 0) {
                        member = (FamilyMembersBean)obj[0];
                    }
                }
            },  (UsersBean)data.getSerializableExtra("key1"));
        }
    }

    @Override
    public void onClick(View view) {
        Bundle b;
        switch (view.getId()) {
            case R.id.setting:
                if(isClick(view)) {
                    IntentHelper.openClass(context, JurisdictionSettingActivity.class);
                }
                break;
            case R.id.hisServer:
                if(isClick(view)) {
                    // Only status 11 opens the member's services, keyed by member.ecn; a null
                    // signState, as before the load returns, shows the toast.
                    if(member != null && signState != null && signState.status == 11) {
                        IntentHelper.openClass(context, MyServiceActivityV3.class, member.ecn);
                    } else {
                        showToast("Ta还没有签约家庭医生哦~");
                    }

                }
                break;
            case R.id.healthy_note:
                if(isClick(view)) {
                    if(signState != null && signState.status == 11) {
                        // Created on first use with a null listener and reused for later taps.
                        if (indexClient == null) {
                            indexClient = new IndexHttpClient(context, null);
                        }
                        indexClient.openHealthyDoc(member.ecn + "");
                    } else {
                        showToast("Ta还没有签约家庭医生哦~");
                    }
                }
                break;
            case R.id.dress_equipment:
                if(isClick(view)) {
                    showToast("该功能还没有开放哦~");
                }
                break;
            case R.id.myQRCode:
                if(isClick(view)) {
                    b = new Bundle();
                    b.putInt("key1", 2);
                    b.putSerializable("key2", member);
                    IntentHelper.openClass(context, QRCodeActivity.class, b);
                }
                break;
            case R.id.ravel:
                if(isClick(view)) {
                    // Code 8 is sent without a callback, so this action never sets dataChanged.
                    presenter.Execute(8, null , member);
                }
                break;
            case R.id.replace:
                if(isClick(view)) {
                    presenter.Execute(3, new ResultCallback() {
                        @Override
                        public void onResult(int flag, Object... obj) {
                            // Only flag 4 counts as a change; the DoctorBean passed with the
                            // member is newly created and empty.
                            if(flag == 4) {
                                dataChanged = true;
                            }
                        }
                    }, member, new DoctorBean());
                }
                break;
            case R.id.layout_top:
                if(isClick(view)) {
                    b = new Bundle();
                    b.putInt("key1", 5);
                    // The value returned by presenter code 5 is cast to Serializable and stored
                    // under "key3", so code 5 must return a Serializable or null.
                    b.putSerializable("key3", (Serializable) presenter.Execute(5, null, member));
                    IntentHelper.openClassForResult(context, MyInformationActivity.class, 101, b);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members_information);
        // The presenter has to exist before initViews calls Execute, and the member is read first
        // because initViews tests it.
        presenter = new FamilyMemberDetailPresenter(this);
        readMemberFromIntent();
        initViews();
    }
}
