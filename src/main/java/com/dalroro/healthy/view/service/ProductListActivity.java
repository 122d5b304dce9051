/*
 * Pages through ShopBean products with ServiceIndexHttpClient.HttpGetProducts, 20 per request,
 * filtered by the serviceType read from intent "key1". initViews picks the title and empty message
 * from that type and sets up and refreshes the list. It also installs the part-click listener that
 * the adapter's setOnClick triggers for each row. A row click opens ProductDetailsActivity.
 * Pull-down always requests the inherited page; pull-up requests only while hasNext is true and
 * otherwise shows the load-done toast.
 */
package com.dalroro.healthy.view.service;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.ShopBean;
import com.dalroro.healthy.net.ServiceIndexHttpClient;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.pulltorefresh.library.PullToRefreshBase;

/**
 * @todo 产品列表页面
 * 
 */
public class ProductListActivity extends BaseListActivity<ShopBean> {

    /**
     * 6006 selects the service-package title and empty message; any other value selects the device
     * ones. It is also passed to the detail screen as "key2".
     */
    int serviceType;
    private String emptyMessage;

    @Override
    protected BaseListAdapter<ShopBean> createAdapter() {
        // Inflates a row only when there is no recycled view. The white background is set on every
        // bind, so recycled rows look the same as new ones.
        return new BaseListAdapter<ShopBean>(context, null) {

            @Override
            public View getView(int position, View v, ViewGroup parent) {
                if (v == null) {
                    v = mInflater.inflate(R.layout.activity_product_list_adapter, parent, false);
                }
                v.setBackgroundColor(Color.WHITE);
                ShopBean item = getItem(position);
                // Set on every bind, so each item shows at most 3 tags however it was loaded.
                item.maxTags = 3;
                item.bindData(mContext, v, item);
                // The "起" suffix appears only for category 3; every other category gets empty
                // text.
                setText(v, R.id.hybrid, item.category == 3 ? "起" : "").setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                setText(v, R.id.score, "已售" + item.sale_num).setTextColor(Color.parseColor("#CBCCCD"));

                ImageView pic = (ImageView) ViewFinder.findViewCached(v, R.id.pic);
                loadImage(item.img_url, pic, R.drawable.pic);
                TextView price = (TextView) ViewFinder.findViewCached(v, R.id.price);
                TextView originalPrice = (TextView) ViewFinder.findViewCached(v, R.id.original_price);
                // The original price is drawn struck through. initPrice then fills both price
                // views according to the category.
                originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                item.initPrice(item.category, originalPrice, price);
                // This wires the row to the part-click listener installed in initViews, which is
                // how rows open details.
                setOnClick(v, item, position);
                return v;
            }
        };

    }

    /**
     * Left empty because rows react through the part-click listener instead.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        ((ServiceIndexHttpClient) getHttpClient(false, 0, emptyMessage, ServiceIndexHttpClient.class)).HttpGetProducts(page,
                20, serviceType);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Once hasNext is false, no request is sent and only the load-done toast appears.
        if (hasNext)
            ((ServiceIndexHttpClient) getHttpClient(true, 0, emptyMessage, ServiceIndexHttpClient.class)).HttpGetProducts(page,20,
                    serviceType);
        else
            LoadMoreDoneToast("", getRefreshListView());
    }

    @Override
    protected void initViews() {
        onCreateBack();
        serviceType = getIntent().getExtras().getInt("key1");
        if (serviceType == 6006) {
            setTitleStr(R.string.service_package_list);
            emptyMessage = "暂无服务套餐哦～";
        } else {
            setTitleStr(R.string.wearble_device_list);
            emptyMessage = "暂无检测设备哦～";
        }
        // The list must be initialised before the first refresh and before its adapter gets the
        // click listener.
        initListView();
        startRefresh();
        getListAdapter().setOnItemPartClick(new OnListItemPartClickListener() {

            @Override
            public void onListItemPartClick(View v, Object object, int position) {
                ShopBean item = (ShopBean) object;
                // The detail screen gets this list's serviceType, not a value read from the item.
                openDetail(serviceType, item);
            }
        });
    }


    /**
     * @todo 打开详情
     * @param item
     */
    private void openDetail(int type, ShopBean item) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key1", item);
        bundle.putInt("key2", type);
        IntentHelper.openClass(context, ProductDetailsActivity.class, bundle);
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }


}
