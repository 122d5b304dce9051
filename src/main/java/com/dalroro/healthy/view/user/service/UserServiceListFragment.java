/*
 * Lists the user's service packages in a pull-to-refresh fragment. initViews loads the cached
 * doctor status and the ecn, then makes a tap on a list item part open
 * UserBaseServicePackageActivity with that item's ServiceContentBean. A pull-down requests the
 * packages for ecn and doctor status with network code 1005, and ServiceContentAdapter renders the
 * result.
 */
package com.dalroro.healthy.view.user.service;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.bean.DoctorBean;
import com.dalroro.healthy.bean.ServiceContentBean;
import com.dalroro.healthy.net.OpenApiHttpClient;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.adapter.ServiceContentAdapter;
import com.dalroro.healthy.view.base.BaseListFragment;
import com.pulltorefresh.library.PullToRefreshBase;

public class UserServiceListFragment extends BaseListFragment<ServiceContentBean> {

    private long ecn;
    private final String emptyMessage = "没有服务哦～";//空提示

    private int doctorStatus;  // 医生状态

    @Override
    protected int getLayoutId(int layoutId) {
        // A layoutId of 0 or less means none was given, so the default layout is used. For
        // example, 0 yields fragment_listviewmargaintopten and any positive id is returned as is.
        if(layoutId <= 0)
             return R.layout.fragment_listviewmargaintopten;
        else 
                return layoutId;
    }
    
    @Override
    protected void initViews() {
        
        // 当前用户的医生状态
        DoctorBean doctorInfo = CacheManager.getInstance().readCacheDoctorBean(context);
        // With no cached doctor, doctorStatus stays 0 and is sent as such.
        if (doctorInfo != null) {
            doctorStatus = doctorInfo.status;
        }
        
        // Reads ecn from the host activity's intent, falling back to the session's ecn.
        ecn = getActivity().getIntent().getLongExtra("key1", SessionData.getInstance(context).getEcn());
        // Must come before getAdapter below, which gets the click listener.
        initListView();
        getAdapter().setOnItemPartClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View view, Object data, int module) {
                ServiceContentBean obj = (ServiceContentBean) data;
                // The bean becomes the detail screen's "key1" serializable extra, from which it
                // takes the title and package id.
                IntentHelper.openClass(context, UserBaseServicePackageActivity.class, obj);
            }
        });
        
    }

    @Override
    protected BaseListAdapter<ServiceContentBean> createAdapter() {
        return new ServiceContentAdapter(this.context,null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // false marks a fresh first-page request. The empty message is shown when no packages come
        // back.
        requestPage(false, 1005, emptyMessage, OpenApiHttpClient.class)
        .HttpGetUserServicePackage(ecn, doctorStatus);
    }
    
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {}
    
    @Override
    protected boolean isPullEnabled() {
        return true;
    }
}
