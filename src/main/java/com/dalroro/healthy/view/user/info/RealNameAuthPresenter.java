/*
 * Drives the real-name verification screen: action 0 either loads the current verification record
 * from the server or renders a record passed in by the caller. showAuthStatus chooses the layout
 * by status: 3 and 1 show the name and masked ID card read-only, 2 shows the failure reason with a
 * retry button, and any other status leaves the fields editable and binds the submit button.
 * Submitting checks the ID card, stores the typed values in the bean and posts them, and the
 * outcome returns through the ResultCallback as code 1 or 2. Execute always returns null.
 */
package com.dalroro.healthy.view.user.info;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.utils.Toaster;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.AuthGovResultBean;
import com.dalroro.healthy.bean.AuthRealnameBean;
import com.dalroro.healthy.bean.DoctorBean;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.CommonsUtils;
import com.dalroro.healthy.utils.IDCardUtil;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;

public class RealNameAuthPresenter extends BasePresenter {

    public RealNameAuthPresenter(BaseActivity activity) {
        super(activity);
    }

    @Override
    public <T> T Execute(int action, ResultCallback callback, final Object... param) {
        // A missing, empty or null first argument means no record is at hand, so it is fetched;
        // otherwise the argument must be an AuthRealnameBean.
        switch (action) {
            case 0:
                if (param == null || param.length <=0 || param[0] == null) {
                    loadAuthData(callback);
                } else {
                    showAuthStatus((AuthRealnameBean) param[0], callback);
                }
                break;
            default: {
            }
        }
        return null;
    }

    /**
     * Status 3 hides the submit button and the status row entirely, while status 1 keeps the row
     * visible with a selected in-progress label.
     */
    private void showAuthStatus(AuthRealnameBean bean, ResultCallback callback) {
        if (bean.status == 3) {
            fillAuthFields(bean, false);
            getActivity().GONE(getActivity().$(R.id.auth_next));
            getActivity().GONE(getActivity().$(R.id.verify_status_layout));
            getActivity().GONE(getActivity().$(R.id.verify_status_divider));
        } else if (bean.status == 1) {
            fillAuthFields(bean, false);
            getActivity().VISIBLE(getActivity().$(R.id.verify_status_layout));
            getActivity().VISIBLE(getActivity().$(R.id.verify_status_divider));
            getActivity().GONE(getActivity().$(R.id.auth_next));
            getActivity().setText(R.id.verify_status, "认证中").setSelected(true);
        } else if (bean.status == 2) {
            // For status 2 the fields are filled read-only, and the button does not resubmit: its
            // click sends callback code 1 with the old bean, leaving the retry flow to the caller.
            bindSubmitAction(bean, callback, false);

            getActivity().VISIBLE(getActivity().$(R.id.verify_failed_reason));
            getActivity().VISIBLE(getActivity().$(R.id.verify_reason_divider));

            getActivity().VISIBLE(getActivity().$(R.id.verify_status_layout));
            getActivity().VISIBLE(getActivity().$(R.id.verify_status_divider));
            getActivity().VISIBLE(getActivity().$(R.id.auth_next));
            getActivity().setText(R.id.verify_status, "认证失败");
            getActivity().setText(R.id.auth_next, "重新认证");
            // The reason view's text is replaced only when note is non-empty; otherwise the
            // layout's own text stays.
            if (!StringUtils.isEmpty(bean.note)) {
                getActivity().setText(R.id.verify_reason, bean.note);
            }
        } else {
            bindSubmitAction(bean, callback, true);
            getActivity().GONE(getActivity().$(R.id.verify_status_layout));
            getActivity().GONE(getActivity().$(R.id.verify_status_divider));

            // When the cached doctor record has status 10 or 11 and the cached user has both a
            // title and an ID card, those values are prefilled and the fields are disabled, so the
            // submit handler reads these values rather than typed ones.
            UsersBean userinfo = CacheManager.getInstance().readCacheUserInfo(getActivity());
            DoctorBean doctorBean1 = CacheManager.getInstance().readCacheDoctorBean(getActivity());
            if (doctorBean1 != null && (doctorBean1.status == 10 || doctorBean1.status == 11) && userinfo != null) {
                if (!TextUtils.isEmpty(userinfo.title) && !TextUtils.isEmpty(userinfo.idcard)) {
                    EditText edit_name = (EditText) getActivity().$(R.id.auth_name);
                    EditText edit_card = (EditText) getActivity().$(R.id.auth_card);
                    edit_name.setText(userinfo.title);
                    edit_card.setText(userinfo.idcard);
                    edit_name.setEnabled(false);
                    edit_name.setFocusable(false);
                    edit_card.setEnabled(false);
                    edit_card.setFocusable(false);
                }
            }
        }
    }

    /**
     * enable is passed straight to fillAuthFields: true leaves the fields editable with whatever
     * they hold, and false fills and locks them.
     */
    private void bindSubmitAction(final AuthRealnameBean bean, final ResultCallback callback, boolean enable) {
        fillAuthFields(bean, enable);
        getActivity().$(R.id.auth_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().hiddenKeybord();
                // The keyboard is hidden first, and the click is handled only when isClick(v)
                // returns true.
                if (getActivity().isClick(v)) {
                    if (bean.status == 2) {
                        callback.onResult(1, bean);
                    } else {
                        EditText edit_name = (EditText) getActivity().$(R.id.auth_name);
                        EditText edit_card = (EditText) getActivity().$(R.id.auth_card);
                        // An ID that fails checkIdCard stops here and leaves the bean unchanged.
                        // Only a passing ID copies both fields into the bean, and submitAuthGov
                        // then reads them back from it.
                        if (IDCardUtil.checkIdCard(mContext, edit_card.getText().toString())) {
                            bean.real_name = edit_name.getText().toString();
                            bean.idcard = edit_card.getText().toString();
                            submitAuthGov(callback, bean);
                        }
                    }
                }
            }
        });
    }

    /**
     * Only the disabled case writes text, with the ID card passed through CommonsUtils.getCardStr,
     * so editable fields keep what the user typed.
     */
    private void fillAuthFields(AuthRealnameBean bean, boolean enable) {
        EditText edit_name = (EditText) getActivity().$(R.id.auth_name);
        EditText edit_card = (EditText) getActivity().$(R.id.auth_card);
        if (!enable) {
            edit_name.setText(bean.real_name);
            edit_card.setText(CommonsUtils.getCardStr(bean.idcard));
        }
        edit_name.setEnabled(enable);
        edit_name.setFocusable(enable);
        edit_card.setEnabled(enable);
        edit_card.setFocusable(enable);
    }

    /**
     * Shows the empty view while request 5059 runs. On success the bean is rendered; on requestId
     * -400 a reload view re-runs this method through its retry listener; other failures show the
     * server message or a default text.
     */
    private void loadAuthData(final ResultCallback callback) {
        getActivity().ShowEmptyView();
        getActivity().getData(new BaseActivity.OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient request, AldHttpRequest.ResponseMeta meta, int requestId, ALDResult result, String msg) {
                AuthRealnameBean bean = (AuthRealnameBean) result.getObj();
                if (bean != null) {
                    getActivity().HideEmptyView();
                    showAuthStatus(bean, callback);
                } else {
                    if (requestId == -400) {
                        getActivity().showErroeReloadView(msg, new BaseActivity.OnRetryListener() {
                            @Override
                            public void onRetry() {
                                loadAuthData(callback);
                            }
                        });
                    } else {
                        String msgText = TextUtils.isEmpty(msg) ? "数据获取失败" : msg;
                        getActivity().ShowEmptyView(msgText);
                    }
                }
            }
        },
        5059,
        IndexHttpClient.class).HttpQueryAuth();
    }

    /**
     * Posts the name and ID as request 5075 behind a progress dialog. An AuthGovResultBean with
     * category 2 reports code 2 with the submitted bean, and any other category reports code 1
     * with the returned id as an extra argument. A missing result shows a short network toast for
     * -400, or otherwise the server message or a default text.
     */
    private void submitAuthGov(final ResultCallback callback, final AuthRealnameBean bean) {
        getActivity().showProgressDialog("");
        getActivity().getData(new BaseActivity.OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient request, AldHttpRequest.ResponseMeta meta, int requestId, ALDResult result, String msg) {
                AuthGovResultBean bean2 = (AuthGovResultBean) result.getObj();
                if (bean2 != null) {
                    if (bean2.category == 2) {
                        callback.onResult(2, bean);
                    } else {
                        callback.onResult(1, bean, bean2.id);
                    }
                } else {
                    if (requestId == -400) {
                        Toaster.showToast(getActivity(), Gravity.BOTTOM, "网络异常，请稍后重试", Toast.LENGTH_SHORT);
                    } else {
                        String msgText = TextUtils.isEmpty(msg) ? "抱歉,提交失败..." : msg;
                        getActivity().showToast(msgText);
                    }
                }
            }
        },
        5075,
        IndexHttpClient.class).HttpSubmitAuthGov(bean.real_name, bean.idcard);
    }
}
