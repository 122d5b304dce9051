/*
 * Shows a fixed one-entry list of a community health station with its name, phone and address.
 * Refresh is turned off twice, by isRefreshEnabled returning false and by setting the list mode to
 * DISABLED, so the pull callbacks and item clicks do nothing. The single item is built and added
 * in initViews.
 */
package com.dalroro.healthy.view.index.detect;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/*
*
* 健康小屋
*
* */
public class HealthyHutActivity extends BaseListActivity<HealthyHutActivity.HospitalItem>{
    @Override
    protected int getLayoutId(int page) {
        return R.layout.layout_healthy_hut;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }

    @Override
    protected BaseListAdapter<HospitalItem> createAdapter() {
        // The adapter starts with null data; its only rows come from addItems in initViews.
        return new BaseListAdapter<HospitalItem>(context, null) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are inflated only when there is no recycled view to reuse, and each row
                // rebinds all three text fields.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.adapter_healthy_hub, parent, false);
                }
                HospitalItem item = getItem(position);
                setText(convertView, R.id.hospital, item.name);
                setText(convertView, R.id.tel, item.phone);
                setText(convertView, R.id.address, item.address);
                return convertView;
            }
        };
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void initViews() {
        this.onCreateBack();
        this.setTitleStr("健康小屋");
        getRefreshListView().setMode(PullToRefreshBase.Mode.DISABLED);
        HospitalItem item = new HospitalItem("示例社区驿站", "电话：000-00000000", "地址：示例市示例区示例路1号");
        // A raw List is used here, so the element type is not checked when it is handed to
        // addItems.
        List items = new ArrayList();
        items.add(item);
        getListAdapter().addItems(items);
    }

    /**
     * A plain holder with three strings, shown as-is by the adapter. It is an inner, non-static
     * class.
     */
    class HospitalItem {
        String name;
        String phone;
        String address;

        public HospitalItem(String name, String phone, String address) {
            this.name = name;
            this.phone = phone;
            this.address = address;
        }
    }
}
