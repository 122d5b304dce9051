/*
 * First step of the address picker. It starts device location and loads the province list, shown
 * in a letter-indexed list. Tapping a province opens SetCityActivity with the province as key1 and
 * the origin flag as key2, which that screen reads as its own flag. Once a location fix arrives,
 * the confirm button instead broadcasts the located address and finishes this screen; a failed fix
 * turns the button into a retry. The letter bar and its delayed hint behave as on the city screen.
 */
package com.dalroro.healthy.view.index;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.Utils;
import com.dalroro.healthy.bean.AddressBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.adapter.AddressIndexAdapter;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.widget.MyLetterListView;
import com.baidu.location.BDLocation;

import java.util.Collections;

/**
 * 功能：选省份,直接跳转到选城市
 */
public class SetProvinceActivity extends BaseActivity implements View.OnClickListener, BaseActivity.OnRetryListener {
    TextView locationText;
    ProgressBar progressBar;
    TextView confirmButton;
    TextView dialogText;
    MyLetterListView letterListView;

    private ListView listView;

    private AddressIndexAdapter provinceAdapter;
    /**
     * Origin flag from extra key1, default -1. The value 1 changes what the confirm broadcast
     * carries under key1.
     */
    private int fromType;
    private HideLetterHintTask hideHintTask = new HideLetterHintTask();
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_city);
        loadIntentArgs();
        initViews();
    }

    private void loadIntentArgs() {
        fromType = getIntent().getIntExtra("key1", -1);
    }

    private void initViews() {
        setTitle("选择省份");
        onCreateBack();
        locationText = (TextView) $(R.id.location);
        progressBar = (ProgressBar) $(R.id.progressBar);
        confirmButton = (TextView) $(R.id.confirm, this);
        addClickEffect(confirmButton);

        letterListView = (MyLetterListView) $(R.id.letterListView);
        dialogText = (TextView) $(R.id.dialog);
        initLists();

        startLocation();
        loadProvinces();
    }

    private void startLocation() {
        // 百度定位sdk
        Utils.startPositioning(context, new Utils.StartLocation() {
            @Override
            public void onLocation(String p, String c, String d, BDLocation location) {
                confirmButton.setVisibility(View.VISIBLE);

                // 判断定位信息是否获取到
                if (StringUtils.isEmpty(location.getCity())) {
                    confirmButton.setText("重试");
                    locationText.setText("定位失败");
                    progressBar.setVisibility(View.GONE);
                } else {
                    // A bean holding names only, no ids, is kept as the text view's tag so onClick
                    // can broadcast it for origin 1.
                    AddressBean addressBean = new AddressBean();
                    addressBean.province = location.getProvince();
                    addressBean.city = location.getCity();
                    addressBean.district = location.getDistrict();
                    addressBean.town = location.getStreet();
                    locationText.setText(location.getProvince() + " " + location.getCity() + " " + location.getDistrict() + " " + location.getStreet());
                    locationText.setTag(addressBean);
                    confirmButton.setText("确定");
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 初始化各列表
     */
    private void initLists() {
        listView = (ListView) $(R.id.listView);

        //设置省份列表
        provinceAdapter = new AddressIndexAdapter(context, null);
        provinceAdapter.setOnItemPartClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View convertView, Object object, int index) {

                AddressBean province = (AddressBean) object;
                Bundle bundle = new Bundle();
                bundle.putSerializable("key1", province);
                // fromType travels on as key2, although this screen itself received it as key1.
                bundle.putInt("key2", fromType);
                IntentHelper.openClass(context, SetCityActivity.class, bundle);

            }
        });

        //省份索引
        letterListView.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                dialogText.setText(s);
                dialogText.setVisibility(View.VISIBLE);

                // Each letter change cancels the pending hide and reposts it, keeping the hint
                // visible until 800 ms pass without a change.
                handler.removeCallbacks(hideHintTask);
                handler.postDelayed(hideHintTask, 800);

                char a = 'A';
                char c = s.charAt(0);
                // Letters are counted from 1, so "B" becomes section 2 before the adapter maps it
                // to a row.
                int index = (c - a) + 1;
                listView.setSelection(provinceAdapter.getPositionForSection(index));
            }
        });

        listView.setAdapter(provinceAdapter);
    }

    /**
     * 加载省份
     */
    private void loadProvinces() {
        ShowEmptyView();
        IndexHttpClient client = getData(new OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient sender, ResponseMeta rm, int requestCode, ALDResult result, String errorMessage) {
                AddressBean regionModel = (AddressBean) result.getObj();

                // Same outcome rules as the city screen. Code 1 with regions fills the list, -400
                // or -100 offers retry through this activity, and any other code shows a message
                // with a null listener.
                if (requestCode == 1) {
                    if (!StringUtils.isEmpty(regionModel.getRegion())) {
                        Collections.sort(regionModel.getRegion());
                        provinceAdapter.clearItems();
                        provinceAdapter.addItems(regionModel.getRegion());
                        HideEmptyView();
                        // The index bar stays visible only for 10 or more provinces.
                        if (regionModel.getRegion().size() < 10) {
                            letterListView.setVisibility(View.GONE);
                        }
                    } else {
                        showErroeReloadView("暂无数据", null);
                    }
                } else if (requestCode == -400
                        || requestCode == -100) {
                    showErroeReloadView(errorMessage, SetProvinceActivity.this);
                } else {
                    if (StringUtils.isEmpty(errorMessage)) {
                        errorMessage = "抱歉，无法获取地址";
                    }

                    showErroeReloadView(errorMessage, null);
                }

            }
        }, 5004, IndexHttpClient.class);
        // Provinces are fetched through the city-list call, using the fixed id 1 as parent.
        client.httpGetCityList(1);
    }

    @Override
    public void onRetry() {
        loadProvinces();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.confirm:
                // The whole confirm branch runs only when isClick(view) returns true.
                if (isClick(view))
                    if ("重试".equals(confirmButton.getText().toString())) {
                        // 重新开始定位
                        progressBar.setVisibility(View.VISIBLE);
                        locationText.setText("");
                        startLocation();
                    } else {
                        // 发送广播
                        Intent intent = new Intent("addressBroadcast");
                        intent.putExtra("key1", locationText.getText().toString());
                        // For origin 1 the key1 text is replaced by the bean stored as the tag, so
                        // that receiver gets an AddressBean under the same key.
                        if (fromType == 1) {
                            intent.putExtra("key1", (AddressBean) locationText.getTag());
                        }
                        sendBroadcast(intent);
                        // This confirm path finishes the activity rather than calling
                        // popToActivity as the city and district screens do.
                        finish();
                    }
                break;
        }
    }

    private class HideLetterHintTask implements Runnable {
        @Override
        public void run() {
            dialogText.setVisibility(View.GONE);
        }
    }
}
