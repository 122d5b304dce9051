/*
 * Shows the signed-in user's services as a single pull-to-refresh list with no tabs. loadData
 * fetches the data for the session's ecn. On status 1, the basic and increment lists are
 * concatenated, regrouped by groupByStatus into titled in-service and expired sections, and stored
 * with setAllList. refreshList then fills the adapter from getAllList. Tapping a part of a row
 * opens MyServiceDetailActivity with that row's bean.
 */
package com.dalroro.healthy.view.user;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.bean.ServiceBean2017;
import com.dalroro.healthy.bean.ServiceDataBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.adapter.PaymentItemAdapter;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class MyServiceActivityV3 extends BaseListActivity<ServiceBean2017> implements View.OnClickListener {
    int halfScreenWidth;
    Long ecn;
    int serviceType = 1000;
    /**
     * Holds the last decoded response and is replaced on every callback. After a success, its
     * all-list holds the grouped, combined services.
     */
    ServiceDataBean allData;
    boolean dataLoaded;

    /**
     * Sets each bean's header in place and returns a new list with the in-service section first
     * and the expired (signStatus 31) section after it. Each nonempty section starts with a title
     * bean with id -100. Example: statuses [31, 5] give [title 服务中, b1, title 已过期, b0]. A null
     * input gives an empty list.
     */
    private List<ServiceBean2017> groupByStatus(List<ServiceBean2017> oldList) {
        List<ServiceBean2017> newList = new ArrayList<ServiceBean2017>();
        if (oldList == null) {
            oldList = new ArrayList<ServiceBean2017>();
        }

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

        if (!StringUtils.isEmpty(onServiceList)) {
            ServiceBean2017 serviceTitle = new ServiceBean2017();
            serviceTitle.id = -100;
            serviceTitle.title = "服务中";
            serviceTitle.header = "服务中";
            newList.add(serviceTitle);
            newList.addAll(onServiceList);
        }
        if (!StringUtils.isEmpty(expireList)) {
            ServiceBean2017 serviceTitle = new ServiceBean2017();
            serviceTitle.id = -100;
            serviceTitle.title = "已过期";
            serviceTitle.header = "已过期";
            newList.add(serviceTitle);
            newList.addAll(expireList);
        }
        return newList;
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.activity_myservice3;
    }

    @Override
    protected BaseListAdapter<ServiceBean2017> createAdapter() {
        return new PaymentItemAdapter(context, null);
    }

    @Override
    protected void initViews() {
        halfScreenWidth = getScreenWidth(context) / 2;
        SessionData sessionData = SessionData.getInstance(context);
        ecn = sessionData.getEcn();
        onCreateBack();
        setTitleStr("我的服务");
        // The clicked object is cast to ServiceBean2017 and handed to MyServiceDetailActivity. The
        // part index witch is not used.
        getListAdapter().setOnItemPartClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View view, Object object, int witch) {
                IntentHelper.openClass(MyServiceActivityV3.this, MyServiceDetailActivity.class, (ServiceBean2017) object);
            }
        });

    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public void onDataEmpty() {
    }

    /**
     * One request with code 6019 returns both lists. The callback stops the refresh spinner before
     * checking status.
     */
    public void loadData() {
        getData(new BaseActivity.OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta meta, int status, ALDResult resultObj, String resultStr) {
                getRefreshListView().onRefreshComplete();
                allData = (ServiceDataBean) resultObj.getObj();
                // A status of 1 counts as loaded. A value of -400 shows resultStr as the error
                // text, and any other value shows "暂无服务".
                if (1 == status) {
                    dataLoaded = true;
                    getListAdapter().clearItems();
                    if (allData != null) {
                        // Null or empty lists are skipped. The combined list holds basic services
                        // first and increment services after them, until grouping reorders
                        // everything by status.
                        List<ServiceBean2017> serviceList = new ArrayList<ServiceBean2017>();
                        if (!StringUtils.isEmpty(allData.getBasicList())) {
                            serviceList.addAll(allData.getBasicList());
                        }
                        if (!StringUtils.isEmpty(allData.getIncrementList())) {
                            serviceList.addAll(allData.getIncrementList());
                        }
                        allData.setAllList(groupByStatus(serviceList));
                    }
                    refreshList();
                } else if (-400 == status) {
                    showListErroe(getRefreshListView(), getListAdapter(), resultStr, 0);
                } else {
                    showListErroe(getRefreshListView(), getListAdapter(), "暂无服务", 0);
                }
            }
        }, 6019, IndexHttpClient.class).getMyService(ecn);
    }

    @SuppressWarnings("ResourceType")
    private void refreshList() {
        getListAdapter().clearItems();

        if (allData != null && !StringUtils.isEmpty(allData.getAllList())) {
            getListAdapter().addItems(allData.getAllList());
        } else {
            showListErroe(getRefreshListView(), getListAdapter(), "暂无服务", 0);
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down refetches and regroups everything from scratch.
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


}
