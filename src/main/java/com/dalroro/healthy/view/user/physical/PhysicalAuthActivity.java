/*
 * Gates the physical check flow on the cached user's real_name_verify value. A value of 3 hides
 * the auth prompt and requests the health package right away; otherwise the auth button opens name
 * verification or shows a pending toast. The receiver for "action_user_auth_success" is registered
 * in initViews and unregistered in onDestroy. When it fires, team sign status 11 opens the family
 * doctor route, and any other status requests the health package. The package answer then opens
 * either the sign-doctor screen or the body check page, and this screen finishes.
 */
package com.dalroro.healthy.view.user.physical;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.Toaster;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.TeamSignStateBean;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.index.HealthyBodycheckActivity;
import com.dalroro.healthy.view.user.info.AuthNameActivity;

public class PhysicalAuthActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read once in initViews and not reloaded after the auth broadcast, so onClick still sees the
     * value from when the screen opened.
     */
    UsersBean userInfo;

    private void initViews() {
        setTitleStr("");
        onCreateBack();
        $(R.id.auth, this);
        userInfo = CacheManager.getInstance().readCacheUserInfo(context);
        // userInfo is dereferenced without a null check, so the cache must hold a user before this
        // screen opens.
        if (userInfo.real_name_verify == 3) {
            GONE(new int[]{R.id.tijian2, R.id.text1, R.id.text2, R.id.auth});
            loadHealthPackage();
        }
        registerReceiver(authReceiver, new IntentFilter("action_user_auth_success"));
    }

    BroadcastReceiver authReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_user_auth_success".equals(intent.getAction())) {
                TeamSignStateBean teamSignStateBean = CacheManager.getInstance().readCacheTeamSignStateBean(context);
                // The cached sign state is read when the broadcast arrives and must not be null.
                if (teamSignStateBean.status == 11) {
                    IntentHelper.openClass(context, "aijk://resident/family/doctor");
                } else loadHealthPackage();
            }
        }
    };

    private void loadHealthPackage() {
        getActivity().showProgressDialog("");
        getActivity().getData(new OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient httpClient, AldHttpRequest.ResponseMeta responseMeta, int what, ALDResult result, String msg) {
                // Only what == 1 counts as an answer; any other value shows msg as a toast and
                // keeps this screen open.
                if (what == 1) {
                    // A successful result goes to the sign-doctor screen, and any other result
                    // opens the body check page with an empty title and needHead set; both paths
                    // finish this activity.
                    if (result.isSuccess()) {
                        IntentHelper.openClass(context, PhysicalSignDoctorActivity.class);
                        finish();
                    } else {
                        Intent intent = new Intent(context, HealthyBodycheckActivity.class);
                        intent.putExtra("title", "");
                        intent.putExtra("needHead", true);
                        context.startActivity(intent);
                        finish();
                    }
                } else {
                    getActivity().showToast(msg);
                }
            }
        }, 5082, IndexHttpClient.class).getHealthPackage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.auth:
                // A value of 0 or 2 opens name verification, 1 shows the pending toast and 3 opens
                // the sign-doctor screen; the values exclude each other, so at most one branch
                // runs.
                if ((userInfo != null && userInfo.real_name_verify == 0) || userInfo.real_name_verify == 2) {
                    IntentHelper.openClass(context, AuthNameActivity.class);
                } else if ((userInfo != null && userInfo.real_name_verify == 1)) {
                    Toaster.showToast(context, Gravity.CENTER, "实名认证申请中，请耐心等待", 0);
                }
                if ((userInfo != null && userInfo.real_name_verify == 3)) {
                    IntentHelper.openClass(context, PhysicalSignDoctorActivity.class);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physical_auth);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration done in initViews, before the base class tears down.
        unregisterReceiver(authReceiver);
        super.onDestroy();
    }
}
