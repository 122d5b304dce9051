/*
 * Validates the add-member form and submits it through IndexHttpClient under request code 5015,
 * then reacts to the returned state. Execute is the only entry point, and command 0 starts
 * submitAddMember. A state of 1 opens a success dialog whose confirm button broadcasts "broadUi"
 * and closes the screen. A state of 100 offers to open MyInformationActivity prefilled with the
 * typed name and phone. Any other state shows a toast, and the submit button stays disabled only
 * while the request is in flight.
 */
package com.dalroro.healthy.view.index.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.widget.DialogUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.basics.utils.Utils;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;
import com.dalroro.healthy.view.user.MyInformationActivity;

public class AddMemberPresenter extends BasePresenter {

    public AddMemberPresenter(BaseActivity a) {
        super(a);
    }

    /**
     * Only command 0 is handled; any other command does nothing. The callback and extra arguments
     * are ignored, and the result is always null.
     */
    @Override
    public <T> T Execute(int cmd, ResultCallback callback, Object... arg) {
        switch (cmd) {
            case 0:
                submitAddMember();
                break;
        }
        return null;
    }

    private void submitAddMember() {
        // Both fields are read fresh from the activity's views on each submit, so the checks below
        // see exactly what is on screen.
        final String usrInputId = ((TextView) getActivity().$(R.id.usrInputId)).getText().toString();
        final String phone = ((TextView) getActivity().$(R.id.phone)).getText().toString();
        String name = SessionData.getInstance(mContext).getUserName();
        // This is an exact, case-sensitive match against the session user name with no trimming,
        // so the same name with a trailing space passes the check.
        if (usrInputId.equals(name)) {
            getActivity().showToast("不可以添加自己哦~");
            return;
        }
        // The length check runs before Utils.isMobile, so a 10-digit number gets the length toast
        // rather than the format toast.
        if (phone.length() < 11) {
            getActivity().showToast("手机号不可以少于11位哦~");
            return;
        }
        if (!Utils.isMobile(phone)) {
            getActivity().showToast("不是一个标准的手机号");
            return;
        }
        // Disabling the button blocks a second submit while this one is pending. The callback
        // re-enables it for every state, success included.
        getActivity().$(R.id.button).setEnabled(false);
        getActivity().hiddenKeybord();
        getActivity().showProgressDialog("正在提交...");
        // getData registers this listener for response code 5015 and returns an IndexHttpClient,
        // on which httpSetAddMember then sends the phone and the entered id.
        getActivity().getData(new BaseActivity.OnDataLoadedListener() {
                    @Override
                    public void onDataLoaded(ALDBaseHttpClient httpControler, AldHttpRequest.ResponseMeta resp, int state, ALDResult result, String hint) {
                        getActivity().dismissProgressDialog();
                        getActivity().$(R.id.button).setEnabled(true);
                        // State 1 means sent, and 100 means the account was not found. For -400
                        // and -100 the server hint is shown as-is. For any other state an empty
                        // hint is replaced by a generic failure text.
                        if (state == 1) {
                            showSendSuccess();
                        } else if (state == 100) {
                            showAccountNotFound();
                        }else if (state == -400 || state == -100) {
                            getActivity().showToast(hint);
                        } else {
                            String errorMsg = TextUtils.isEmpty(hint) ? "发送失败" : hint;
                            getActivity().showToast(errorMsg);
                        }
                    }
                }, 5015, IndexHttpClient.class).httpSetAddMember(phone, usrInputId);
    }

    private void showSendSuccess() {
        DialogUtils.showAlert(mContext, "发送成功，等待对方回应", new DialogUtils.DialogCallback() {
            @Override
            public void confirm() {
                // MyFamilyMembersActivity registers a receiver for "broadUi", so this broadcast
                // makes that list reload before this screen closes.
                getActivity().sendBroadcast(new Intent("broadUi"));
                getActivity().finish();
            }

            @Override
            public void cancel() {

            }
        });
    }

    private void showAccountNotFound() {
        DialogUtils.showInfoDialog(mContext, "该账号不存在，您可以自主创建家庭成员", "创建", new DialogUtils.DialogCallback() {
            @Override
            public void confirm() {
                // The fields are re-read when the user confirms, not taken from the submit. The
                // key1 value 3 and the key3 UsersBean are what MyInformationActivity receives in
                // its extras.
                Bundle b = new Bundle();
                b.putInt("key1", 3);
                UsersBean ents = new UsersBean();
                ents.title = ((TextView) getActivity().$(R.id.usrInputId)).getText().toString();
                ents.mobile = ((TextView) getActivity().$(R.id.phone)).getText().toString();
                b.putSerializable("key3", ents);
                IntentHelper.openClass(mContext, MyInformationActivity.class, b);
            }

            @Override
            public void cancel() {

            }
        });
    }

}
