/*
 * Loads the signed family doctor in two requests and fills SignDoctorInfoActivity with the result.
 * loadDoctorInfo shows the loading view and sends the summary request. One shared listener handles
 * both replies and tells them apart by responseMeta.getCode(). A summary with status 11 shows the
 * expiry date, sends the detail request and reports the summary to the caller. The detail reply
 * then fills the header and rating text through showDoctorInfo. Any other status ends the screen
 * once the user confirms an alert.
 */
package com.dalroro.healthy.view.index.doctor;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.DateUtils;
import com.dalroro.android.common.widget.DefaultDialogCallback;
import com.dalroro.android.common.widget.DialogUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.DoctorBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.ResultCallback;

public class SignDoctorInfoPresenter {

    /**
     * Created lazily on the first load and reused afterwards, so its one listener serves every
     * later summary and detail reply.
     */
    IndexHttpClient httpClient;
    SignDoctorInfoActivity activity;

    public SignDoctorInfoPresenter(SignDoctorInfoActivity activity) {
        this.activity = activity;
    }

    public SignDoctorInfoActivity getActivity() {
        return this.activity;
    }


    /**
     * Dispatches by methodId: only -100 does anything, and every id returns null because results
     * reach the caller through callback.
     */
    public <T> T execute(int methodId, final ResultCallback callback, Object... params) {
        switch (methodId) {
            case -100:
                loadDoctorInfo(callback);
                break;
        }
        return null;
    }

    private void loadDoctorInfo(final ResultCallback callback) {
        activity.showLoadingView();
        if (httpClient == null) {
            // The listener keeps the callback from the first call; later calls, retries included,
            // reuse this client and so that first callback.
            httpClient = activity.newHttpClient(new BaseActivity.OnDataLoadedListener() {
                        @Override
                        public void onDataLoaded(ALDBaseHttpClient alddpHttpClient, AldHttpRequest.ResponseMeta responseMeta, int requestid, ALDResult aldResult, String errorData) {
                            // A requestid of -400 shows the error view; its retry calls
                            // loadDoctorInfo again, which shows the loading view and sends the
                            // summary request again.
                            if (requestid == -400) {
                                activity.showErrorView(errorData, new BaseActivity.OnRetryListener() {
                                    @Override
                                    public void onRetry() {
                                        loadDoctorInfo(callback);
                                    }
                                });
                            } else {
                                DoctorBean db = (DoctorBean) aldResult.getObj();
                                if (db == null) {
                                    // A null result keeps the loading view up and sets its text to
                                    // the server's error message, or to a fixed fallback when
                                    // errorData is empty.
                                    activity.showLoadingText(TextUtils.isEmpty(errorData) ? "医生详情获取失败" : errorData);
                                } else {
                                    if (responseMeta.getCode() == IndexHttpClient.IndexDoctor) {
                                        // The summary is cached before its status is checked, so
                                        // it is stored for status 11, 12 and any other value
                                        // alike.
                                        CacheManager.getInstance().saveDocotrInfo(activity, db);
                                        // Status 12 and every status other than 11 both close the
                                        // screen after the alert is confirmed; only status 12
                                        // sends the "doctor_sign_change" broadcast first.
                                        if (db.status == 12) {
                                            DialogUtils.showAlert(activity, "申请已被该医生拒绝", new DefaultDialogCallback() {
                                                @Override
                                                public void confirm() {
                                                    Intent i = new Intent("doctor_sign_change");
                                                    activity.sendBroadcast(i);
                                                    getActivity().finish();
                                                }
                                            });
                                        } else if (db.status != 11) {
                                            DialogUtils.showAlert(activity, "未签约家庭医生", new DefaultDialogCallback() {
                                                @Override
                                                public void confirm() {

                                                    activity.finish();
                                                }
                                            });
                                        } else {
                                            activity.setTextViewText(R.id.applyText, "服务到期时间");
                                            activity.setTextViewText(R.id.applyDate, DateUtils.formatDate(db.end_time, "yyyy-MM-dd"));
                                            // Only status 11 goes on: the detail request for
                                            // db.getDid() is sent, and the caller receives the
                                            // summary under flag -100 before the detail arrives.
                                            httpClient.httpGetDoctorInformation(db.getDid());
                                            callback.onResult(-100, db);
                                        }
                                    } else if (responseMeta.getCode() == IndexHttpClient.httpGetDoctorInformation) {
                                        // Only the httpGetDoctorInformation response hides the
                                        // loading view. Any other code leaves it showing.
                                        getActivity().hideLoadingView();
                                        showDoctorInfo(db);
                                    }


                                }
                            }

                        }


                    }
                    , IndexHttpClient.IndexDoctor, IndexHttpClient.class);
        }
        // Every call, a retry included, sends the summary request again with 0L.
        httpClient.IndexDoctor(0L);
    }

    private void showDoctorInfo(DoctorBean db) {
        getActivity().loadImage(db.avatar, (ImageView) getActivity().findCachedView(R.id.yiHead), false, R.drawable.default_yihead, null);
        getActivity().setTextViewText(R.id.name, db.title);
        getActivity().setTextViewText(R.id.job, db.getCategory());
        getActivity().setTextViewText(R.id.hospital, db.hospital);
        getActivity().setTextViewText(R.id.specialty, db.introduction);

        // Example: with rate 4.5 the text is the five-character prefix, "4.5", the unit character
        // and ")", ten characters in all; the span runs from 5 to 9, so "4.5" and the unit are
        // coloured and the closing parenthesis is not.
        String rate = "医生评价（" + db.rate + "分)";
        SpannableString ss = new SpannableString(rate);
        ForegroundColorSpan highlight = new ForegroundColorSpan(activity.getResources().getColor(R.color.orange));
        ss.setSpan(highlight, "医生评价（".length(), rate.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ((TextView) activity.findCachedView(R.id.tab_comments)).setText(ss);
    }
}
