/*
 * Does the history list's work for MonitorListFragment: building the swipe delete menu, adding the
 * see-more footer, paging records from the server and deleting one. Execute maps each task id to
 * one private method and unpacks its params by position. Results go back through the
 * ResultCallback, always with taskId 0, and only when there is something to report. Toasts, the
 * empty and error views and the see-more button are changed here directly through the fragment.
 */
package com.dalroro.healthy.view.index.detect.history;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.MonitorDataBean;
import com.dalroro.healthy.net.FindHttpClient;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BaseFragment;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;

import java.util.ArrayList;
import java.util.List;

public class MonitorListLoader extends BasePresenter {
    /**
     * Task ids for Execute; TASK_LOAD_EMPTY adds the see-more footer and takes the list view id as
     * its parameter.
     */
    public static final int TASK_SWIPE = 2;
    public static final int TASK_LOAD_EMPTY = 3;
    public static final int TASK_DELETE = 1;
    public static final int TASK_LOAD_DATA = 0;

    private int dataType;

    private String emptyMessage;

    public MonitorListLoader(BaseFragment fragment,int dataType,String emptyMessage) {
        super(fragment);
        this.dataType = dataType;
        this.emptyMessage = emptyMessage;
    }

    /**
     * Calls back with the creator before returning, since Execute drops the return value. The list
     * calls create for each row's menu, so every row gets its own delete item.
     */
    private SwipeMenuCreator createMenuCreator(ResultCallback callback) {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                addDeleteItem(menu);
            }
        };

        callback.onResult(0, creator);
        return creator;
    }


    /**
     * Inflating with the list as parent but without attaching gives the footer list-item layout
     * params. The button keeps the id that the fragment and loadData look up.
     */
    private void addSeeMoreFooter(int listId) {
        ListView bloodListView = (ListView) getFragment().findView(listId);

        View footView = LayoutInflater.from(mContext).inflate(R.layout.layout_seemore, bloodListView, false);
        Button seeMoreButton = (Button) footView.findViewById(R.id.bloodlist_seemore);
        seeMoreButton.setText("查看更多");
        bloodListView.addFooterView(footView);
    }

    /**
     * Pages start at 1. On page 1 the empty view is shown first as a placeholder and is replaced
     * only once rows arrive.
     */
    private void loadData(final ResultCallback callback, final int page, final int size) {
        if (page == 1)
            getFragment().createEmptyView(emptyMessage);

        getFragment().<FindHttpClient>newHttpClient(new BaseActivity.OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient httpClient, AldHttpRequest.ResponseMeta respMeta, int errorCode, ALDResult result, String errorMessage) {
                // The see-more button is visible while the server reports more pages, and again
                // after a later page fails on the network, so that a tap retries that page.
                if (result.isHasNext())
                    getFragment().showViewById(R.id.bloodlist_seemore);
                if (!result.isHasNext())
                    getFragment().hideViewById(R.id.bloodlist_seemore);
                List<MonitorDataBean> items = new ArrayList<>();

                List<MonitorDataBean> data = (List<MonitorDataBean>) result.getObj();
                if (!StringUtils.isEmpty(data)) {
                    // Only page 1 hides the loading layout; later pages are appended beneath rows
                    // already shown.
                    if (page == 1) getFragment().hideLoadingLayout();

                    // The callback runs only for a non-empty list, so the fragment never advances
                    // its page on an empty or failed response.
                    callback.onResult(0, data);
                } else if (page > 1) {
                    // For a later page, the two network error codes show a toast and keep the
                    // button visible so the same page can be retried; any other empty response
                    // changes nothing beyond the hasNext check above.
                    if (errorCode == -400 || errorCode == -100) {
                        getFragment().showToast("网络异常~");
                        getFragment().showViewById(R.id.bloodlist_seemore);
                    }
                } else if (errorCode == -400 || errorCode == -100)
                    getFragment().showErrorView(errorMessage, new BaseFragment.ReloadListener() {
                        @Override
                        public void onReload() {
                            loadData(callback, page, size);
                        }
                    });
                else
                    getFragment().createEmptyView(emptyMessage);
            }
        }, 3007, FindHttpClient.class).HttpGetBloodPressurDataList(dataType + "", "", "10", "", page, size);
    }

    /**
     * Sends the record id and the type code with the delete request; errorCode 1 counts as
     * success.
     */
    private void deleteRecord(final ResultCallback callback, String Id, String Type) {
        getFragment().<IndexHttpClient>newHttpClient(new BaseActivity.OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient httpClient, AldHttpRequest.ResponseMeta respMeta, int errorCode, ALDResult result, String errorMessage) {
                if (errorCode == 1) {
                    getFragment().showToast("删除成功");
                    Intent intent = new Intent();
                    // Broadcasts the action "bloodpressurelist" before the callback removes the
                    // row from the list.
                    intent.setAction("bloodpressurelist");
                    mContext.sendBroadcast(intent);

                    // Only success calls back; the other branches end with a toast.
                    callback.onResult(0, true);
                } else if (errorCode == -400 || errorCode == -100)
                    getFragment().showToast("网络异常~");
                else
                    getFragment().showToast("删除失败");
            }
        }, 5041, IndexHttpClient.class).HttpMonitorDataDelete(Id, Type);
    }

    /**
     * Builds the one delete item in each row's menu: 85 dp wide, red background, white title at
     * size 18.
     */
    private void addDeleteItem(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
        deleteItem.setTitle("删除");
        deleteItem.setWidth(dpToPx(85));
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x3B, 0x2F)));
        deleteItem.setTitleSize(18);
        deleteItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(deleteItem);
    }

    /**
     * Treats the argument px as a dp value and returns pixels, cut to an int; with a density of
     * 2.0, 85 becomes 170.
     */
    private int dpToPx(int px) {
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                px, mContext.getResources().getDisplayMetrics());
        return dp;
    }

    @Override
    public <T> T Execute(int taskId, ResultCallback callBack, Object... params) {
        // Casts params by task: two ints (page, size) for loading, two Strings (id, type) for
        // deleting, and one int view id for the footer. An unknown id does nothing, and every call
        // returns null.
        switch (taskId) {
            case TASK_LOAD_DATA:
                loadData(callBack, (int) params[0], (int) params[1]);
                break;
            case TASK_DELETE:
                deleteRecord(callBack, (String) params[0], (String) params[1]);
                break;
            case TASK_SWIPE:
                createMenuCreator(callBack);
                break;
            case TASK_LOAD_EMPTY:
                addSeeMoreFooter((int) params[0]);
                break;
        }
        return null;
    }
}
