/*
 * Shows one service package passed as Serializable extra "key1": an optional category header above
 * a list of its service items. Nothing is loaded from the network and refresh is disabled, so the
 * list holds exactly the items returned by getDoctorServices.
 */
package com.dalroro.healthy.view.index;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.ServiceBean;
import com.dalroro.healthy.bean.ServiceItemBean;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.pulltorefresh.library.PullToRefreshBase;

/**
 * 服务包详情
 */
public class EnjoyedServiceDetailActivity extends BaseListActivity<ServiceItemBean> {

    /**
     * Uses activity_service_detail as the layout, which must hold the R.id.category header that
     * initViews looks up.
     */
    @Override protected int getLayoutId(int linearLayoutId) {
        return R.layout.activity_service_detail;
    }

    @Override
    protected BaseListAdapter<ServiceItemBean> createAdapter() {
        return new BaseListAdapter<ServiceItemBean>(context, null) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.activity_enjoyed_service_detail_adapter, parent, false);
                }
                ServiceItemBean item = getItem(position);
                setText(convertView, R.id.title, item.title);
                // Each item's content text is hidden when it has no introduction, so rows with
                // only a title take less space.
                setText(convertView, R.id.content, item.introduce)
                        .setVisibility(TextUtils.isEmpty(item.introduce) ? View.GONE: View.VISIBLE);
                return convertView;
            }
        };
    }

    @Override protected boolean isRefreshEnabled() {
        return false;
    }

    @Override protected void initViews() {
        setTitleStr("服务包详情");
        onCreateBack();
        Bundle extras = getIntent().getExtras();
        ServiceBean serviceBean = (ServiceBean) extras.getSerializable("key1");
        // Without a package extra, the screen shows only its title bar and an empty list.
        if (serviceBean != null) {
            ServiceBean.CategoryBean category = serviceBean.category;
            TextView categoryTextView = (TextView) $(R.id.category);
            // The header is hidden when the category is missing or its title is empty.
            if (category != null && !TextUtils.isEmpty(category.title)) {
                categoryTextView.setText(category.title);
            } else {
                categoryTextView.setVisibility(View.GONE);
            }

            // Pull is disabled because all the data comes from the intent.
            getRefreshListView().setMode(PullToRefreshBase.Mode.DISABLED);
            getListAdapter().addItems(serviceBean.getDoctorServices());
        }
    }
    /**
     * Empty: items here are read-only.
     */
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Empty because refresh is disabled.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }


}
