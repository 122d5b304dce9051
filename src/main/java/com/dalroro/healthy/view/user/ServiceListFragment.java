/*
 * Shows a pull-to-refresh list of ServiceBean2017 items, drawn by a ServiceAdapter that starts
 * with no data. Only pulling down loads anything: it asks the base class for an IndexHttpClient
 * request and calls getBasicService with the current categoryId, so setCategoryId should be called
 * before the first refresh.
 */
package com.dalroro.healthy.view.user;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.healthy.bean.ServiceBean2017;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.view.adapter.ServiceAdapter;
import com.dalroro.healthy.view.base.BaseListFragment;
import com.pulltorefresh.library.PullToRefreshBase;

public class ServiceListFragment extends BaseListFragment<ServiceBean2017> {
    /**
     * Left null until setCategoryId runs; onPullDownToRefresh passes it on unchanged.
     */
    Long categoryId;

    @Override
    protected boolean isPullEnabled() {
        return true;
    }

    @Override
    protected BaseListAdapter<ServiceBean2017> createAdapter() {
        return new ServiceAdapter(context,null);
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The cast relies on requestPage returning an instance of the class given as its last
        // argument.
        IndexHttpClient httpClient = (IndexHttpClient) requestPage(false, 6019, "", IndexHttpClient.class);
        httpClient.getBasicService(categoryId);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }
}
