/*
 * Shows the user's appointment records in a pull-to-refresh list and splits them into two tabs by
 * each record's isNow flag. Loading starts by setting the list to refreshing, which runs
 * onPullDownToRefresh and then loadRecords. The callback in requestData keeps the full list in
 * items and gives the adapter the filtered part. A row's pay button opens ReservationPayActivity
 * with the remaining pay time reduced by the time since the list loaded; its cancel button
 * confirms and then calls cancelRecord. A RESULT_OK from the pay screen and a successful cancel
 * both trigger a reload.
 */
package com.dalroro.healthy.view.appointment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.common.utils.JsonUtils;
import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.common.widget.DefaultDialogCallback;
import com.dalroro.android.common.widget.DialogUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.CommomPbHy;
import com.dalroro.healthy.bean.CommomYYGHLB;
import com.dalroro.healthy.net.BasicsHttpClient;
import com.dalroro.healthy.net.OpenApiHttpClient;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.adapter.AppointmentRecordAdapter;
import com.dalroro.healthy.view.base.BaseActivity;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 预约信息
 */
public class SubscribeInfoActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {


    AppointmentRecordAdapter listAdapter;

    /**
     * Row whose pay or cancel button was tapped last. cancelRecord's callback removes this item,
     * so it must still refer to the cancelled row when the response arrives.
     */
    CommomYYGHLB selectedItem;


    private PullToRefreshListView pullListView;

    LayoutInflater inflater;
    RadioButton recordRadio;
    RadioButton canceledRadio;

    /**
     * 来自调用方的参数
     */
    String extraValue;

    /**
     * Wall-clock time when the last non-empty list arrived; each record's surplusTime counts from
     * this moment.
     */
    private long loadTime;

    /**
     * 1 shows records with isNow true and 2 the others; see filterByStatus.
     */
    int filterType = 0;

    /**
     * Full unfiltered result of the last successful load. It is filtered again when the tab
     * changes, without a new request.
     */
    private List<CommomYYGHLB> items = new ArrayList<>();

    private int pageOffset = 0;


    /**
     * Splits records by isNow; filterType 2 returns the false group and any other value the true
     * group. Example: flags true, false, true give one record with filterType 2 and two with 1.
     */
    private List<CommomYYGHLB> filterByStatus(List<CommomYYGHLB> data) {
        List<CommomYYGHLB> nowView = new ArrayList<>();
        List<CommomYYGHLB> zhuxiaoView = new ArrayList<>();
        for (CommomYYGHLB obj : data) {
            if (obj.isNow()) {
                nowView.add(obj);
            } else {
                zhuxiaoView.add(obj);
            }
        }
        if (filterType == 1) {
            return nowView;
        }else
        if (filterType == 2) {
            return  zhuxiaoView;
        }
        return nowView;
    }

    /**
     * After 500 ms the list is set to refreshing, which through the listener set in setListeners
     * runs onPullDownToRefresh and reloads the records.
     */
    private void startRefreshDelayed() {
        pullListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullListView.setRefreshing(true);
            }
        }, 500L);
    }


    private void readExtras() {
        extraValue = getIntent().getStringExtra("");
    }

    /**
     * 设置监听
     */
    private void setListeners() {
        pullListView.setOnRefreshListener(this);

        // listAdapter must already exist here, which is why setListeners runs after initViews.
        listAdapter.setOnItemPartClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View view, Object data, int position) {
                selectedItem = (CommomYYGHLB) data;

                switch (view.getId()) {
                    case R.id.r_pay:

                        CommomPbHy reservation = new CommomPbHy();
                        reservation.bookId = selectedItem.getBookId();

                        // Example: surplusTime 900000 ms and 60000 ms since the load leave 840000
                        // ms for the pay screen's countdown.
                        long now = System.currentTimeMillis();

                        LogUtils.debug(now + "");
                        LogUtils.debug(loadTime + "");
                        now = now - loadTime;

                        LogUtils.debug((now / 1000) + "");
                        LogUtils.debug(selectedItem.surplusTime / 1000 + "");
                        // 剩余支付时间扣除列表加载后已经过去的时间
                        now = selectedItem.surplusTime - now;
                        // If the pay window has already closed, no pay screen opens and the list
                        // is reloaded instead.
                        if (now < 0) {
                            showToast("");
                            pullListView.setRefreshing(true);
                            return;
                        }
                        reservation.surplusTime = now;

                        Bundle args = new Bundle();
                        args.putString("key1", selectedItem.getHosName());
                        // key2 carries the raw fee; ReservationPayActivity divides it by 100 for
                        // display.
                        args.putString("key2", selectedItem.getRegFee() + "");
                        args.putSerializable("key3", reservation);
                        // The request code 100 is not checked on return; any RESULT_OK reloads the
                        // list.
                        IntentHelper.openClassForResult(context, ReservationPayActivity.class, 100, args);
                        break;
                    // The booking is cancelled only after the user confirms the notice dialog.
                    case R.id.r_del:
                        //取消预约
                        DialogUtils.showNoticeDialog(context, "", new DefaultDialogCallback() {
                            @Override
                            public void confirm() {
                                cancelRecord(selectedItem.getBookId());
                            }
                        });
                        break;
                }

            }
        });
    }


    private final String emptyMessage = "未找到相关数据";

    private void setRecordFilter() {
        filterType = 1;
    }

    private void initViews() {
        onCreateBack();
        setTitle("");


        pullListView = (PullToRefreshListView) findViewById(R.id.pulllist);

        listAdapter = new AppointmentRecordAdapter(context, items);


        pullListView.setAdapter(listAdapter);

        radioGroup = (RadioGroup) $(R.id.radiogroup);
        // Switching tabs filters the cached items again locally; no request is sent.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int position) {
                if (position == R.id.radio_yyrecord) {
                    radioGroup.setSelected(true);
                    canceledRadio.setSelected(false);
                    filterType = 1;
                    listAdapter.setMode(filterType);
                    listAdapter.clearItems();
                    listAdapter.addItems(filterByStatus(items));
                } else if (position == R.id.radio_canceled) {
                    radioGroup.setSelected(true);
                    recordRadio.setSelected(false);
                    filterType = 2;
                    listAdapter.setMode(filterType);
                    listAdapter.clearItems();
                    listAdapter.addItems(filterByStatus(items));
                }
            }
        });
        // These are assigned after the listener is attached but before onCreate checks
        // recordRadio, so they are set by the time the listener first runs.
        recordRadio = (RadioButton) $(R.id.radio_yyrecord);
        canceledRadio = (RadioButton) $(R.id.radio_canceled);
    }


    RadioGroup radioGroup;


    /**
     * 请求数据
     *
     * @param isLoadMore
     * @param tag
     * @param emptyMessage
     * @param clazz
     * @return U extends BasicsHttpClient
     */
    public <U extends BasicsHttpClient> U requestData(boolean isLoadMore, int tag, final String emptyMessage, Class<U> clazz) {
        // page resets to 1 for a fresh load and advances by one for load-more.
        if (isLoadMore) {
            page++;
        } else {
            page = 1;
        }
        return getData(new OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient httpClient, ResponseMeta rm, int code, ALDResult result,
                                     String msg) {
                // The refresh indicator and the progress dialog are ended on every response,
                // whatever its code.
                pullListView.onRefreshComplete();
                dismissProgressDialog();
                HideEmptyView();
                hasNext = result.isHasNext();
                // Only a successful response with the list tag replaces items; the adapter then
                // gets the group that filterType chooses.
                if (code == 1 && result.getTag() == OpenApiHttpClient.HttpGetCommomYYLB) {
                    items = (ArrayList<CommomYYGHLB>) result.getObj();

                    // loadTime is set only here, so an empty result keeps the earlier time.
                    if (items != null && items.size() > 0) {
                        //记录这一次操作的时间
                        loadTime = System.currentTimeMillis();

                        listAdapter.setMode(filterType);
                        listAdapter.clearItems();
                        listAdapter.addItems(filterByStatus(items));
                    } else {
                        showListErroe(pullListView, listAdapter, "", code);
                    }
                } else if (code == -400) {
                    // This branch and those after it show the error view. Code -1 also empties the
                    // adapter, and -9999 or any non-empty error message is shown as text.
                    showListErroe(pullListView, listAdapter, "", code);
                } else if (code == -1) {
                    showListErroe(pullListView, listAdapter, "", code);
                    listAdapter.clearItems();
                    listAdapter.addItems(null);
                } else if (code == -9999) {
                    showListErroe(pullListView, listAdapter, result.getErrorMsg(), code);

                } else if (result.getErrorMsg() != null && !"".equals(result.getErrorMsg())) {
                    showListErroe(pullListView, listAdapter, result.getErrorMsg(), code);
                } else {
                    showListErroe(pullListView, listAdapter, "", code);
                }
            }
        }, tag, clazz);
    }

    /**
     * 查询记录
     */
    public void loadRecords() {

          requestData(false, OpenApiHttpClient.HttpGetCommomYYLB, emptyMessage, OpenApiHttpClient.class)
                  .HttpGetCommomYYLB();
    }


    /**
     * 取消预约记录
     *
     * @param orderId
     */
    public void cancelRecord(String orderId) {
        // Deletes a booking by id. On success it shows the server's tipContent or a fallback
        // toast, removes selectedItem from the adapter at once and schedules a reload.
        showProgressDialog(R.string.loading);
        getData(new OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient httpClient, ResponseMeta rm, int code, ALDResult result,
                                     String msg) {
                if (code == 1) {
                    JSONObject json = (JSONObject) result.getObj();

                    if (json != null) {
                        String str = JsonUtils.getString(json,
                                "tipContent");
                        if (str != null && !"".equals(str)) {
                            showToast(str);
                        } else {
                            showToast("");
                        }
                    } else {
                        showToast("");
                    }

                    listAdapter.removeItem(selectedItem);

                    startRefreshDelayed();
                } else {
                    showToast(msg);
                }
            }
        }, OpenApiHttpClient.HttpGetCommomYYdelete, OpenApiHttpClient.class).HttpGetCommomYYdelete(orderId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // ReservationPayActivity sets RESULT_OK after a successful payment once the user confirms
        // leaving.
        if (resultCode == RESULT_OK) {
            pullListView.setRefreshing(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subinfo_list);

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        initViews();
        // Order matters: setListeners needs the adapter from initViews, and the refresh listener
        // must exist before the delayed refresh fires.
        setRecordFilter();
        setListeners();
        readExtras();
        startRefreshDelayed();
        // Checking the first tab fires the change listener, which sets filterType to 1 and fills
        // the adapter from items; items stays empty until the load returns.
        recordRadio.setChecked(true);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down hides the keyboard and reloads the first page.
        hiddenKeybord();
        loadRecords();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up requests no further page; it only posts onRefreshComplete so the loading
        // indicator stops.
        pullListView.post(new Runnable() {
            @Override
            public void run() {
                pullListView.onRefreshComplete();
            }
        });
    }

}
