/*
 * Handles accept and reject for a list of family member push requests shown in a BaseListActivity.
 * Both send request 5037 with the push id and a status, 11 to accept and 12 to reject; on success
 * the item leaves the list adapter and, once the list is empty, the caller's emptyMessage is
 * shown. Only accepting sets RESULT_OK and clears the push's local dot message.
 */
package com.dalroro.healthy.view.index.member;

import android.app.Activity;
import android.text.TextUtils;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.healthy.bean.FamilyMembersBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.DotMessageHelper;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;

public class MemberPushPresenter extends BasePresenter {

    public MemberPushPresenter(BaseActivity mActivity) {
        super(mActivity);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T Execute(int action, final ResultCallback callback, Object... args) {
        // For both actions args[0] is the push bean and args[1] the empty-list message; the
        // callback is unused and null is always returned.
        switch (action) {
            case 0: { // 接受
                final FamilyMembersBean push = (FamilyMembersBean) args[0];
                final String emptyMessage = (String) args[1];
                acceptPush(push, emptyMessage);
                break;
            }
            case 1: { // 拒绝
                final FamilyMembersBean push = (FamilyMembersBean) args[0];
                final String emptyMessage = (String) args[1];
                cancel(push, emptyMessage);
                break;
            }
            default:
                break;
        }
        return null;
    }

    private void acceptPush(final FamilyMembersBean push, final String emptyMessage) {
        // The cast requires the host to be a BaseListActivity, which supplies the adapter and list
        // view.
        final BaseListActivity activity = (BaseListActivity) getActivity();
        activity.getData(new BaseActivity.OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta meta, int code,
                                     ALDResult response, String msg) {
                if (code == 1) {
                    activity.showToast("接受成功");
                    activity.getListAdapter().removeItem(push);
                    // Removing the last item switches the list to the empty message.
                    if (activity.getListAdapter().getCount() == 0) {
                        activity.showListErroe(activity.getRefreshListView(), activity.getListAdapter(), emptyMessage, 0);
                    }
                    // RESULT_OK lets the launching screen know that at least one push was
                    // accepted.
                    activity.setResult(Activity.RESULT_OK);
                } else if (TextUtils.isEmpty(msg)) {
                    activity.showToast("请求失败");
                } else {
                    activity.showToast(msg);
                }
            }
        }, 5037, IndexHttpClient.class).HttpSetMemberPush(push.id, 11);
        // Dot removal runs right after the request is issued, not in the response handler, so it
        // happens whether or not the server accepts.
        DotMessageHelper.removeDotMessageWithUrl(mContext, "aijk://resident/family/care",
                push.id + "");
    }

    private void cancel(final FamilyMembersBean push, final String emptyMessage) {
        final BaseListActivity activity = (BaseListActivity) getActivity();
        activity.getData(new BaseActivity.OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta meta, int code,
                                     ALDResult response, String msg) {
                // Rejecting mirrors accepting but leaves the activity result and the dot messages
                // untouched.
                if (code == 1) {
                    activity.showToast("已拒绝");
                    activity.getListAdapter().removeItem(push);
                    if (activity.getListAdapter().getCount() == 0) {
                        activity.showListErroe(activity.getRefreshListView(), activity.getListAdapter(), emptyMessage, 0);
                    }
                } else if (TextUtils.isEmpty(msg)) {
                    activity.showToast("请求失败");
                } else {
                    activity.showToast(msg);
                }
            }
        }, 5037, IndexHttpClient.class).HttpSetMemberPush(push.id, 12);
    }

}
