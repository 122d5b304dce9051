/*
 * Loads the family member list into the MyFamilyMembersActivity adapter and keeps the care badge
 * on R.id.layout in step with the server. Execute action 0 fetches the members, immediately sets
 * the badge from the local dot database, and one second later asks the server for the pending care
 * count, reconciling the stored count with it. The host must be a MyFamilyMembersActivity and, for
 * the retry paths, a BaseActivity.OnRetryListener.
 */
package com.dalroro.healthy.view.index.member;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.FamilyMembersBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.storage.DotCategoryDao;
import com.dalroro.healthy.utils.DotMessageHelper;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;
import com.dalroro.healthy.widget.badge.BadgeMaterialTextView;

import java.util.ArrayList;
import java.util.List;

public class FamilyMemberListPresenter extends BasePresenter {

    public FamilyMemberListPresenter(BaseActivity mActivity) {
        super(mActivity);
    }

    @Override
    public <T> T Execute(int action, ResultCallback callback, Object... args) {
        // Only action 0 exists; args[0] must be a Boolean or the unboxing cast throws. Null is
        // always returned.
        switch (action) {
            case 0: { // 加载成员列表
                boolean showEmpty = (boolean) args[0];
                loadMembers(showEmpty);
                break;
            }
            default:
                break;
        }
        return null;
    }

    /**
     * 加载成员
     */
    private void loadMembers(final boolean showEmpty) {
        // When showEmpty is true the empty placeholder is shown until the response replaces it.
        if (showEmpty) {
            getActivity().ShowEmptyView();
        }
        getActivity().getData(new BaseActivity.OnDataLoadedListener() {

            @Override
            public void onDataLoaded(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta meta, int code,
                                     ALDResult response, String msg) {
                // A non-empty list replaces all adapter items; both branches stop the refresh
                // spinner.
                List<FamilyMembersBean> datas = (List<FamilyMembersBean>) response.getObj();
                if (!StringUtils.isEmpty(datas)) {
                    getActivity().HideEmptyView();
                    ((MyFamilyMembersActivity) (getActivity())).getAdapter().clearItems();
                    ((MyFamilyMembersActivity) (getActivity())).getAdapter().addItems(datas);
                    ((SwipeRefreshLayout) getActivity().$(R.id.swipeLayout)).setRefreshing(false);
                } else {
                    ((MyFamilyMembersActivity) (getActivity())).getAdapter().clearItems();
                    ((SwipeRefreshLayout) getActivity().$(R.id.swipeLayout)).setRefreshing(false);
                    // Codes -400 and -100 show msg with a retry through the activity; code 0 means
                    // no members and shows an invitation without retry; any other code shows msg,
                    // or a default text when msg is empty, with retry.
                    if (code == -400 || code == -100) {
                        getActivity().showErroeReloadView(msg, (BaseActivity.OnRetryListener) getActivity());

                    } else if (code == 0) {
                        getActivity().showErroeReloadView("都没有家庭成员\n快把家人加进来吧", null);
                    } else {
                        if (StringUtils.isEmpty(msg)) {
                            msg = "抱歉,数据获取失败";
                        }
                        getActivity().showErroeReloadView(msg, (BaseActivity.OnRetryListener) getActivity());
                    }
                }
            }
        }, 5005, IndexHttpClient.class).httpGetFamilyMembers(1, 9999);

        // The badge is set straight away from the stored dots of this category, so it shows before
        // the server count arrives; an empty category skips this.
        String category = DotMessageHelper.decodeCategory("aijk://resident/family/care");
        if (!TextUtils.isEmpty(category)) {
            int count2 = (int) new DotCategoryDao(mContext).countDotByCategorys(new String[] { category });
            setBadgeCount(count2);
        }
        // new Handler() binds to the calling thread's Looper, so loadMembers must run on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                loadCareDot();
            }
        }, 1000);
    }

    /**
     * 加载红点
     */
    private void loadCareDot() {
        getActivity().getData(new BaseActivity.OnDataLoadedListener() {

            @Override
            public void onDataLoaded(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta meta, int code,
                                     ALDResult response, String msg) {
                if (code == 1) {
                    // Only page size 1 is requested, so the count comes from getTotalCount; when
                    // that is below 1 the returned list size is used, which is 0 for a null or
                    // empty list.
                    int totalCount = response.getTotalCount();
                    if (totalCount < 1) {
                        List<FamilyMembersBean> pushes = (List<FamilyMembersBean>) response.getObj();
                        if (StringUtils.isEmpty(pushes)) {
                            pushes = new ArrayList<>();
                        }
                        totalCount = pushes.size();
                    }
                    setBadgeCount(totalCount);
                    String category = DotMessageHelper.decodeCategory("aijk://resident/family/care");
                    if (!TextUtils.isEmpty(category)) {// 比较数量是否对的上，对不上的就刷新
                        DotCategoryDao dao = new DotCategoryDao(mContext);
                        int count2 = (int) dao.countDotByCategorys(new String[] { category });
                        // The stored count is brought to the server total: a total of 0 clears all
                        // dots of the category; otherwise count2 - totalCount is subtracted, e.g.
                        // 5 stored and 3 on the server subtracts 2, and a broadcast tells
                        // listeners to refresh that category.
                        if (totalCount != count2) {
                            if (totalCount == 0) {
                                DotMessageHelper.removeDotMessage(mContext, category, null);
                            } else {
                                dao.subtractDotCategoryCount(category, (count2 - totalCount));
                                Intent intent = new Intent("action_refresh_dot_message");
                                intent.putExtra("category", category);
                                mContext.sendBroadcast(intent);
                            }
                        }
                    }
                } else if (code == 0) {
                    String category = DotMessageHelper.decodeCategory("aijk://resident/family/care");
                    DotMessageHelper.removeDotMessage(mContext, category, null);
                }
            }
        }, 5036, IndexHttpClient.class).HttpGetMemberPush(1, 1);
    }

    private void setBadgeCount(int count) {
        ((BadgeMaterialTextView) getActivity().$(R.id.layout)).setBadgeCount(count);
    }
}
