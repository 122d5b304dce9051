/*
 * Shows the signed-in user's services in a pull-to-refresh list with two tabs: 基础服务 (serviceType
 * 1000) and 增值服务 (1002). loadData fetches both lists in one request for the session's ecn. On
 * status 1, groupByStatus regroups each list into titled expired and in-service sections, the
 * result is cached in serviceData, and refreshList shows the list for the current serviceType. A
 * tab click in onClick sets serviceType, swaps which tab button is enabled and moves the flag
 * indicator with animateFlag. It then re-renders from the cache, or starts the refresh indicator
 * if no load has succeeded yet.
 */
package com.dalroro.healthy.view.user;

import android.os.Build;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.bean.ServiceBean2017;
import com.dalroro.healthy.bean.ServiceDataBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.view.adapter.ServiceAdapter2;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class MyServiceActivityV2 extends BaseListActivity<ServiceBean2017> implements View.OnClickListener {
    /**
     * Half the screen width in pixels, set in initViews. animateFlag slides the flag between
     * translationX 0 and this value, so it must be set before any tab click.
     */
    int halfScreenWidth;
    /**
     * Read from the session in initViews and passed to getMyService on every load.
     */
    Long ecn;
    // 1000 基础服务，1002 增值服务
    int serviceType = 1000;
    /**
     * Holds the last decoded response and is replaced on every callback, failures included. After
     * a success, its basic and increment lists hold the grouped form with title rows.
     */
    ServiceDataBean serviceData;
    /**
     * Set once a response with status 1 arrives. After that, tab switches re-render the cached
     * serviceData instead of waiting for the network.
     */
    boolean dataLoaded;
    /**
     * The tab indicator view. animateFlag looks the view up again by id instead of reading this
     * field.
     */
    View flagView;

    /**
     * Splits beans into expired (signStatus 31) and all others, sets each bean's header in place,
     * and returns a new list with the expired section first. Each nonempty section is preceded by
     * a title bean with id -100, and an empty section gets no title. Example: statuses [31, 5, 31]
     * give [title 已过期, b0, b2, title 服务中, b1]. A null input yields an empty list.
     */
    private List<ServiceBean2017> groupByStatus(List<ServiceBean2017> oldList) {
        if (oldList == null) {
            oldList = new ArrayList<ServiceBean2017>();
        }
        List<ServiceBean2017> newList = new ArrayList<ServiceBean2017>();
        List<ServiceBean2017> expireList = new ArrayList<ServiceBean2017>();
        List<ServiceBean2017> onServiceList = new ArrayList<ServiceBean2017>();

        for (ServiceBean2017 bean : oldList) {
            if (bean.signStatus == 31) {
                bean.header = "已过期";
                expireList.add(bean);
            } else {
                bean.header = "服务中";
                onServiceList.add(bean);
            }
        }

        if (!StringUtils.isEmpty(expireList)) {
            ServiceBean2017 serviceTitle = new ServiceBean2017();
            serviceTitle.id = -100;
            serviceTitle.title = "已过期";
            serviceTitle.header = "已过期";
            newList.add(serviceTitle);
            newList.addAll(expireList);
        }
        if (!StringUtils.isEmpty(onServiceList)) {
            ServiceBean2017 serviceTitle = new ServiceBean2017();
            serviceTitle.id = -100;
            serviceTitle.title = "服务中";
            serviceTitle.header = "服务中";
            newList.add(serviceTitle);
            newList.addAll(onServiceList);
        }
        return newList;
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.activity_myservice2;
    }

    @Override
    protected BaseListAdapter<ServiceBean2017> createAdapter() {
        return new ServiceAdapter2(context, null);
    }

    @Override
    protected void initViews() {
        halfScreenWidth = getScreenWidth(context) / 2;
        SessionData sessionData = SessionData.getInstance(context);
        ecn = sessionData.getEcn();
        onCreateBack();
        setTitleStr("我的服务");
        $(R.id.base_service, this);
        $(R.id.increment_service, this);

        flagView = $(R.id.flag);
        // A pivot at x = 1 makes the scaleX animations stretch the flag from near its left edge
        // rather than from its center.
        ViewHelper.setPivotX(flagView, 1);

    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public void onDataEmpty() {
    }

    /**
     * Requests the service data for ecn through IndexHttpClient with code 6019. The callback ends
     * the pull-to-refresh spinner first, so it stops on success and on failure alike.
     */
    public void loadData() {
        getData(new BaseActivity.OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta meta, int status, ALDResult resultObj, String resultStr) {
                getRefreshListView().onRefreshComplete();
                serviceData = (ServiceDataBean) resultObj.getObj();
                // A status of 1 counts as a successful load. A value of -400 shows resultStr
                // itself as the error text. Any other value shows the "暂无" message for the current
                // tab.
                if (1 == status) {
                    dataLoaded = true;
                    // refreshList clears the adapter again. If serviceData is null, the list is
                    // still emptied before the 暂无 message appears.
                    getListAdapter().clearItems();
                    if (serviceData != null) {
                        // Both lists are grouped once here, so later tab switches reuse them
                        // without regrouping.
                        serviceData.setBasicList(groupByStatus(serviceData.getBasicList()));
                        serviceData.setIncrementList(groupByStatus(serviceData.getIncrementList()));
                    }
                    refreshList();
                } else if (-400 == status) {
                    showListErroe(getRefreshListView(), getListAdapter(), resultStr, 0);
                } else {
                    showListErroe(getRefreshListView(), getListAdapter(), "暂无" + getTypeName(), 0);
                }
            }
        }, 6019, IndexHttpClient.class).getMyService(ecn);
    }


    /**
     * Any serviceType other than 1000 is named 增值服务.
     */
    private String getTypeName() {
        return serviceType == 1000 ? "基础服务" : "增值服务";
    }

    @SuppressWarnings("ResourceType")
    private void refreshList() {
        getListAdapter().clearItems();

        if (serviceType == 1000) {
            GONE(R.id.tips);
            if (serviceData != null && !StringUtils.isEmpty(serviceData.getBasicList())) {
                getListAdapter().addItems(serviceData.getBasicList());
            } else {
                showListErroe(getRefreshListView(), getListAdapter(), "暂无" + getTypeName(), 0);
            }
        } else {
            VISIBLE(R.id.tips);
            if (serviceData != null && !StringUtils.isEmpty(serviceData.getIncrementList())) {
                getListAdapter().addItems(serviceData.getIncrementList());
            } else {
                showListErroe(getRefreshListView(), getListAdapter(), "暂无" + getTypeName(), 0);
            }
        }


    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down always refetches both lists, even when a cache exists.
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_service:
                serviceType = 1000;
                // Disabling the tapped tab stops a repeat tap from replaying the animation.
                // Re-enabling the other tab lets the user switch back.
                v.setEnabled(false);
                $(R.id.increment_service).setEnabled(true);
                animateFlag();
                if (dataLoaded) {
                    refreshList();
                } else {
                    // Before the first successful load there is nothing cached to render, so the
                    // refresh indicator is started instead.
                    getRefreshListView().setRefreshing(true);
                }
                break;
            case R.id.increment_service:
                serviceType = 1002;
                v.setEnabled(false);
                $(R.id.base_service).setEnabled(true);
                animateFlag();
                if (dataLoaded) {
                    refreshList();
                } else {
                    getRefreshListView().setRefreshing(true);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Moves the flag to the current tab. For 1000 it slides from halfScreenWidth to 0, and on
     * HONEYCOMB and later it then settles scaleX from 2 to 1 with an overshoot. For 1002 it first
     * stretches scaleX from 1 to 2, then slides from 0 to halfScreenWidth with an overshoot. Below
     * HONEYCOMB only the plain slide runs.
     */
    private void animateFlag() {

        if (serviceType == 1000) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                ObjectAnimator animation = ObjectAnimator.ofFloat($(R.id.flag), "translationX", halfScreenWidth, 0);
                animation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ObjectAnimator animation2 = ObjectAnimator.ofFloat($(R.id.flag), "scaleX", 2, 1);
                        animation2.setInterpolator(new OvershootInterpolator());
                        animation2.start();
                    }
                });
                animation.start();
            } else {
                ObjectAnimator animation = ObjectAnimator.ofFloat($(R.id.flag), "translationX", halfScreenWidth, 0);
                animation.start();
            }
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                ObjectAnimator animation = ObjectAnimator.ofFloat($(R.id.flag), "scaleX", 1, 2);
                animation.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ObjectAnimator animation2 = ObjectAnimator.ofFloat($(R.id.flag), "translationX", 0, halfScreenWidth);
                        animation2.setInterpolator(new OvershootInterpolator());
                        animation2.start();
                    }
                });
                animation.start();
            } else {
                ObjectAnimator animation = ObjectAnimator.ofFloat($(R.id.flag), "translationX", 0, halfScreenWidth);
                animation.start();
            }
        }


    }
}
