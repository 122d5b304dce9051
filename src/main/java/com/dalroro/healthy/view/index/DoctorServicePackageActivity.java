/*
 * Shows a fixed list of three service package titles, with pull-to-refresh turned off. Tapping a
 * title opens a web view titled with that item.
 */
package com.dalroro.healthy.view.index;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供服务包
 */
@Deprecated
public class DoctorServicePackageActivity extends BaseListActivity<String> {

    @Override
    protected BaseListAdapter<String> createAdapter() {
        // The inflated item view is cast straight to TextView, so the item layout's root has to be
        // a TextView.
        return new BaseListAdapter<String>(context, null) {
            @Override
            public View getView(int position, View itemView, ViewGroup parent) {
                if (itemView == null) {
                    itemView = mInflater
                            .inflate(R.layout.activity_service_package_adapter, parent, false);
                }
                TextView txt = (TextView) itemView;
                String serviceTitle = getItem(position);
                txt.setText(serviceTitle);
                // Hands the title and its position to the part-click listener registered in
                // initViews.
                setOnClick(txt, serviceTitle, position);
                return itemView;
            }
        };
    }


    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    protected void initViews() {
        onCreateBack();
        setTitleStr("提供服务包");
        // Pull is disabled to match isRefreshEnabled returning false, which is why both refresh
        // callbacks are empty.
        getRefreshListView().setMode(PullToRefreshBase.Mode.DISABLED);
        List<String> list = new ArrayList<>();
        String[] strings = {"基础健康服务项目(全民)", "高血压病服务项目(高血压人群)",
                "0-6岁儿童服务项目"};
        list.add(strings[0]);
        list.add(strings[1]);
        list.add(strings[2]);
        // The three titles are added in array order, so position 0 is the basic health package.
        getListAdapter().addItems(list);
        getListAdapter().setOnItemPartClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View view, Object object, int position) {
                String title = (String) object;
                // Opens a web view whose title is the tapped item and whose second element is a
                // fixed page address.
                IntentHelper.openWebView(context, new String[]{title, "http://www.baidu.com"});
            }
        });
    }


    /**
     * Left empty because taps are handled by the part-click listener.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }
}
