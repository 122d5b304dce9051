/*
 * Shows the signed-in user's wearable devices as a pull-to-refresh, swipe-to-delete list and lets
 * the user add or remove one. The list is fetched page by page under request code 6028, for the
 * user number read from the session. Each row shows the device IMEI and a delete button. Tapping
 * delete sends request 6027 and, only on success, drops that row and shows the empty view once no
 * rows are left. The title's add button opens the add screen for a result, and a returning result
 * code of 101 reloads the list.
 */
package com.dalroro.healthy.view.user;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.basics.widget.SwipeListView;
import com.dalroro.healthy.bean.DeviceBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity.OnDataLoadedListener;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.hyphenate.util.DensityUtil;
import com.pulltorefresh.library.PullToRefreshBase;

/**
 * 描述:我的设备列表
 */
public class MyWearbleActivity extends BaseListActivity<DeviceBean> implements View.OnClickListener {

    /**
     * Used by the empty view after the last delete and passed to getHttpClient by both list loads.
     */
    private final String emptyText = "你的设备空空如也～";
    private long userEcn;

    @Override
    public View ShowEmptyView(String text) {
        return ShowEmptyView(text, R.drawable.tip1, false, null);
    }

    @Override
    protected int getLayoutId(int viewState) {
        return R.layout.activity_my_device;
    }

    @Override
    protected BaseListAdapter<DeviceBean> createAdapter() {
        // Rows reuse convertView, and the delete button is registered through setOnClick so its
        // taps reach the item-part listener set in initViews, with the row's bean and position.
        return new BaseListAdapter<DeviceBean>(context, null) {

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.layout_my_device_adapter, parent, false);
                }
                DeviceBean item = getItem(position);
                setText(convertView, R.id.code, item.imei);
                setOnClick(ViewFinder.findViewCached(convertView, R.id.delete), item, position);
                return convertView;
            }
        };
    }

    @Override
    protected void initViews() {
        setTitleStr("我的设备");
        onCreateBack();
        View addView = onCreateTitleRightBtn(R.id.title_btn_reight1, R.drawable.add_device);
        addClickEffect(addView).setOnClickListener(this);
        initListView();

        // With no "ecn" stored in the session this falls back to 0L, and the list and delete
        // requests then send 0.
        userEcn = (Long) SessionData.getInstance(context).getCustom("ecn", 0L);
        //多功能部件触发的回调
        getListAdapter().setOnItemPartClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View view, Object item, final int position) {
                // Only the delete part is handled; the bean is captured as final so the reply can
                // find its row even if positions shift before the server answers.
                if (view.getId() == R.id.delete) {//删除设备
                    final DeviceBean device = (DeviceBean) item;
                    getData(new OnDataLoadedListener() {
                        @Override
                        public void onDataLoaded(ALDBaseHttpClient request, ResponseMeta responseMeta, int taskDoneState, ALDResult result, String errorMsg) {
                            // The row is looked up by its device when the reply arrives. The row is
                            // removed only after the server call succeeds.
                            if (taskDoneState == 1) {
                                showToast("已删除");
                                for (int i = 0; i < getListAdapter().getCount(); i++) {
                                    // Compared by reference, so if a reload has replaced the beans
                                    // in the meantime nothing matches and no row is removed.
                                    if (getListAdapter().getItem(i) == device) {
                                        getListAdapter().removeItem(i);
                                        break;
                                    }
                                }
                                ((SwipeListView) getRefreshListView().getRefreshableView()).hiddenAll();//点击删除后缩回去
                                if (getListAdapter().getCount() == 0) { //为空的时候就再显示
                                    getRefreshListView().setEmptyView(ShowEmptyView(emptyText));
                                }
                            } else if (taskDoneState == -400 || taskDoneState == -100) {
                                showToast("网络异常~");
                            } else {
                                showToast("设备删除失败~");
                            }
                        }
                    }, 6027, IndexHttpClient.class).HttpDeleteMyDevice(userEcn, device.id);
                }
            }
        });

    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public void initListDivider() {
        super.initListDivider();
        ColorDrawable drawable = new ColorDrawable(getResources().getColor(R.color.bgColor));

        getRefreshListView().getRefreshableView().setDivider(drawable);
        // The divider uses the background colour and is 10 dp tall, so rows are separated by a
        // plain gap.
        getRefreshListView().getRefreshableView().setDividerHeight(DensityUtil.dip2px(context, 10));
    }

    private void loadDeviceList() {
        IndexHttpClient indexClient = getHttpClient(false, 6028, emptyText, IndexHttpClient.class);
        // Pull-down passes false to getHttpClient while pull-up passes true; both ask the base
        // class's current page for 20 items.
        indexClient.HttpGetMyDeviceList(userEcn, page, 20);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any screen that returns 101 here triggers a reload,
        // whatever the request code.
        if (resultCode == 101) {
            loadDeviceList();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadDeviceList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // hasNext and page come from the base list class; when no pages remain, only the load-done
        // toast is shown.
        if (hasNext) {
            IndexHttpClient indexClient = getHttpClient(true, 6028, emptyText, IndexHttpClient.class);
            indexClient.HttpGetMyDeviceList(userEcn, page, 20);
        } else {
            LoadMoreDoneToast("", getRefreshListView());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Guarded because the list view may not exist yet; collapsing swiped rows keeps a delete
        // button from staying open on return.
        if (getRefreshListView() != null) {
            ((SwipeListView) getRefreshListView().getRefreshableView()).hiddenAll(); //关掉滑动删除的界面
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_reight1:
                // Request code 100; the reload in onActivityResult depends on the opened screen
                // setting result code 101.
                IntentHelper.openClassForResult(context, AddMyDeviceActivity.class, 100);
                break;
        }
    }
}
