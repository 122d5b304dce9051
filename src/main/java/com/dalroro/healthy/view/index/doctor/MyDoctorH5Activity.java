/*
 * Shows a doctor's web page with native buttons whose text and action depend on the cached
 * doctor's status. Status 11 opens the group chat or an appraise or service page, 10 offers to
 * cancel a pending application, and other values open the sign-up screen for the doctor's team.
 * The doctor is read from CacheManager in onCreate, held in doctorBean and written back to the
 * cache in onDestroy, so cancelApply swaps in the re-read cache entry before closing. onPageStart
 * shows or hides the buttons as the web view moves between pages.
 */
package com.dalroro.healthy.view.index.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.common.widget.DefaultDialogCallback;
import com.dalroro.android.common.widget.DialogUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.bean.DocTeamBean;
import com.dalroro.healthy.bean.DoctorBean;
import com.dalroro.healthy.bean.DoctorIMGroupBean;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.WebviewActivity;
import com.dalroro.healthy.view.im.ChatActivityV2;
import com.dalroro.healthy.view.index.ApplySignActivity;
import com.dalroro.healthy.view.index.AppraiseActivity;
import com.dalroro.healthy.view.service.MyServiceH5Activity;

/**
 * 我的医生详情
 */
public class MyDoctorH5Activity extends WebviewActivity {

    private DoctorBean doctorBean;
    private TextView rightTitleView;//右侧标题

    @Override
    public int getActivityContentView() {
        return R.layout.activity_doctor_description_h5;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is the success result; when a screen opened from here returns it, the web page
        // reloads to show the new state.
        if (resultCode == -1) {
            mWebView.reload();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        doctorBean = CacheManager.getInstance().readCacheDoctorBean(context);

        // getExtras() is used directly, so this screen must be started with an extras bundle.
        fromChat = getIntent().getExtras().getBoolean("key5", false);

        rightTitleView = onCreateTitleRightTxt(R.id.title_btn_reight1, 0, "");

        // Only a doctor with status 11 gets a click handler on the right title button.
        if (doctorBean.status == 11) {
            setText(R.id.title_btn_reight1, "");
            addClickEffect(rightTitleView);
            rightTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty label opens the service page, built from the doctor URL resource,
                    // the user's ecn and the did. Any other label opens the appraise screen for
                    // request code 100. The user and doctor are read fresh from the cache here,
                    // and the local doctorBean shadows the field only inside this branch.
                    if (rightTitleView.getText().toString().equals("")) {
                        UsersBean user = CacheManager.getInstance().readCacheUserInfo(MyDoctorH5Activity.this);
                        DoctorBean doctorBean = CacheManager.getInstance().readCacheDoctorBean(MyDoctorH5Activity.this);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", context.getString(R.string.doctorUrl) + user.ecn + "&did=" + doctorBean.did);
                        IntentHelper.openClass(context, MyServiceH5Activity.class, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("key1", 0);
                        bundle.putSerializable("key2", doctorBean);
                        IntentHelper.openClassForResult(MyDoctorH5Activity.this.context, AppraiseActivity.class, 100, bundle);
                    }
                }
            });
        }

        // The btn_confirm text is set per status, and handleStatusClick picks the action from the
        // same status value.
        if (doctorBean.status == 0 || doctorBean.status == 12) {
            setText(R.id.btn_confirm, "");
        } else if (doctorBean.status == 11) {
            setText(R.id.btn_confirm, "");
        } else if (doctorBean.status == 10) {
            setText(R.id.btn_confirm, "");
        }

        $(R.id.btn_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is passed, so the click acts on the doctor as read in onCreate.
                handleStatusClick(doctorBean);
            }
        });

    }

    private boolean fromChat = false;
    private DoctorIMGroupBean imGroupBean;

    /**
     * 根据医生的签约(或服务)状态确定 按钮点击事件
     *
     * @param doctor
     */
    private void handleStatusClick(final DoctorBean doctor) {
        final UsersBean user = CacheManager.getInstance().readCacheUserInfo(context);
        int status = doctor.status;
        if (status == 11) {
            // When the chat screen is the previous activity, finishing returns to it instead of
            // opening another chat on top.
            if (findPreActivity(this) instanceof ChatActivityV2) {
                finish();
            } else {
                Bundle bundle = new Bundle();
                // The group chat reads its group from the cached team sign state under key4.
                bundle.putSerializable("key4", CacheManager.getInstance().readCacheTeamSignStateBean(context));
                bundle.putInt("key5", 2);
                bundle.putBoolean("key6", true);
                IntentHelper.openClass(context, ChatActivityV2.class, bundle);
            }
        } else if (status == 10) {
            // Cancelling asks for confirmation first and passes the user's ecn, which cancelApply
            // compares with the session's value.
            DialogUtils.showConfirm(context, "", "", "", new DefaultDialogCallback() {
                @Override
                public void confirm() {
                    cancelApply(doctor, user.ecn);
                }
            });
        } else {
            Bundle bundle = new Bundle();
            // 签约页签的是医生所在的团队
            DocTeamBean team = new DocTeamBean();
            team.teamId = doctor.team_id;
            // The team's display name is taken from the doctor's title.
            team.teamName = doctor.title;
            bundle.putSerializable("key1", team);
            bundle.putSerializable("key2", user);
            // The ecn is passed both inside the user object and on its own under key4.
            bundle.putLong("key4", user.ecn);
            IntentHelper.openClass(context, ApplySignActivity.class, bundle);
        }
    }

    /**
     * 取消申请
     *
     * @param doctor
     */
    private void cancelApply(DoctorBean doctor, final long newEcn) {
        getActivity().getData(new BaseActivity.OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient baseHttpClient, ResponseMeta responseMeta,
                                     int code, ALDResult aldResult, String urlId) {
                // Success is code 1 taken from the listener's code argument, not from aldResult.
                if (code == 1) {
                    getActivity().showToast("");

                    // The session's stored value is read back as a long, with 0 when nothing is
                    // stored.
                    long ecn = Long.valueOf(SessionData.getInstance(context).getCustom("", (long) 0).toString());

                    // The cached doctor changes only when the cancelled ecn equals the session's.
                    // Status 0 is saved, then the entry is removed.
                    if (newEcn == ecn) {
                        DoctorBean doctor = CacheManager.getInstance().readCacheDoctorBean(context);
                        if (doctor != null) {
                            doctor.status = 0;
                            CacheManager.getInstance().saveDocotrInfo(context, doctor);
                        }
                        CacheManager.getInstance().removeDoctorInfo(context);
                        // The removal's placeholder, so onDestroy saves no old doctor back.
                        doctorBean = CacheManager.getInstance().readCacheDoctorBean(context);

                    }
                    // The doctor_sign_change broadcast is sent on every successful cancel,
                    // whichever ecn was used, before this screen closes.
                    Intent intent = new Intent("doctor_sign_change");
                    context.sendBroadcast(intent);

                    getActivity().finish();
                } else {
                    // Codes -400 and -100 show the network error text; other failures show the
                    // last listener argument as the message.
                    if (code == -400 || code == -100) {
                        getActivity().showToast(getActivity().getString(R.string.netErroe));
                    } else {
                        if (TextUtils.isEmpty(urlId)) {
                            getActivity().showToast("");
                        }
                        getActivity().showToast(urlId);
                    }
                }
            }
        }, 5018, IndexHttpClient.class).httpSetCancleApply(doctor.getDid(), newEcn);
    }

    @Override
    protected void onDestroy() {
        // The doctor is saved back with skipCheckNoneSign cleared, so whatever doctorBean holds at
        // this point becomes the cached doctor.
        doctorBean.skipCheckNoneSign = false;
        CacheManager.getInstance().saveDocotrInfo(context, doctorBean);
        super.onDestroy();
    }

    @Override
    public void onPageStart(WebView webView, String s) {
        // https is turned into http only for the matching below; the page itself is not reloaded.
        String url = s.replace("https", "http");
        //签约信息界面		                    医生详情界面
        if (url.contains("h5/spck/signinfo?") || (url.contains("h5/spck/doctordetails?"))) {
            // The native buttons show only on the sign info and doctor details pages and are
            // hidden on every other page.
            VISIBLE(R.id.btn_confirm, R.id.title_btn_reight1);

            // If the field is still null, it falls back to the cache before the status is read.
            if (doctorBean == null)
                doctorBean = CacheManager.getInstance().readCacheDoctorBean(context);
            if (doctorBean.status == 11) {
                setText(R.id.title_btn_reight1, "");
            }

        } else {
            GONE(R.id.btn_confirm, R.id.title_btn_reight1);
        }
        //服务礼包
        if (url.contains("h5/spck/jmprivatePackages")) {
            // This check runs after the branch above, so the packages page shows the right button
            // again even though that branch hid it.
            VISIBLE(R.id.title_btn_reight1);
            setText(R.id.title_btn_reight1, "");
        }
    }

}
