/*
 * Shows a sign button whose action depends on the team sign state read from the cache in
 * initViews. Each click first broadcasts "action_dialog_dismiss", then picks a path by status:
 * open the family doctor route, confirm before opening it, or show a pending toast.
 */
package com.dalroro.healthy.view.user.physical;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.dalroro.android.common.utils.Toaster;
import com.dalroro.android.common.widget.DefaultDialogCallback;
import com.dalroro.android.common.widget.DialogUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.TeamSignStateBean;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;

public class PhysicalSignDoctorActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read once when the screen is built, so a status change while the screen is open is not seen
     * until it is reopened.
     */
    TeamSignStateBean signState;

    private void initViews() {
        setTitleStr("");
        onCreateBack();
        addClickEffect(R.id.sign, this);
        signState = CacheManager.getInstance().readCacheTeamSignStateBean(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign:
                // The broadcast goes out on every click, before the status check and even when
                // nothing else happens.
                getActivity().sendBroadcast(new Intent("action_dialog_dismiss"));
                // Status 0 and 11 open the route directly, 12 asks for confirmation first and 10
                // shows the pending toast; a null state or any other status does nothing beyond
                // the broadcast.
                if (signState != null && signState.status == 0) {
                    IntentHelper.openClass(context, "aijk://resident/family/doctor");
                } else if (signState != null && signState.status == 12) {
                    DialogUtils.showConfirm(context, "", "", "", new DefaultDialogCallback() {
                        @Override
                        public void confirm() {
                            IntentHelper.openClass(context, "aijk://resident/family/doctor");
                        }
                    });
                }else if (signState != null && signState.status == 10) {//签约申请中
                    Toaster.showToast(context, Gravity.CENTER, "签约申请中，请耐心等待", 0);
                } else if (signState != null && signState.status == 11) {
                    IntentHelper.openClass(context, "aijk://resident/family/doctor");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physical_sign_doctor);
        initViews();
    }
}
