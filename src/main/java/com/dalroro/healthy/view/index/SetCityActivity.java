/*
 * Second step of the address picker. It receives a province bean and an origin flag, loads that
 * province's cities into a letter-indexed list, and on a tap opens SetDistrictActivity at district
 * level with a partly filled address bean. onCreate must read the intent extras before building
 * views, because initViews starts the city request with selectedProvince.id straight away. The
 * letter bar scrolls the list and shows a hint that a delayed task hides again. The confirm button
 * either restarts location or broadcasts the shown location text, then hands the screen matching
 * the origin flag to popToActivity.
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
import com.dalroro.healthy.view.service.AddressEditActivity;
import com.dalroro.healthy.view.user.MyInformationActivity;
import com.dalroro.healthy.widget.MyLetterListView;
import com.baidu.location.BDLocation;

import java.util.Collections;

/**
 * 功能：选城市
 */
public class SetCityActivity extends BaseActivity implements View.OnClickListener, BaseActivity.OnRetryListener {
    TextView locationText;
    ProgressBar progressBar;
    TextView confirmButton;
    TextView dialogText;
    MyLetterListView letterListView;

    private ListView listView;

    private AddressIndexAdapter cityAdapter;
    /**
     * Origin flag read from extra key2 (default -1). It is forwarded to the district screen as
     * key3, and on confirm 0 selects MyInformationActivity while any other value selects
     * AddressEditActivity.
     */
    private int provinceFlag;

    /**
     * One shared task and handler let each new letter touch cancel the pending hide before
     * scheduling another.
     */
    private HideLetterHintTask hideHintTask = new HideLetterHintTask();
    private Handler handler = new Handler();
    AddressBean selectedProvince;
    /**
     * Accumulates the chosen province and city. It is created in initViews and refilled on every
     * city tap before being passed on as key4.
     */
    AddressBean selectedCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_city);
        loadIntentArgs();
        initViews();
    }

    private void loadIntentArgs() {
        selectedProvince = (AddressBean) getIntent().getSerializableExtra("key1");
        provinceFlag = getIntent().getIntExtra("key2", -1);
    }

    private void initViews() {
        setTitle("选择城市");
        onCreateBack();
        locationText = (TextView) $(R.id.location);
        progressBar = (ProgressBar) $(R.id.progressBar);
        confirmButton = (TextView) $(R.id.confirm, this);
        addClickEffect(confirmButton);

        letterListView = (MyLetterListView) $(R.id.letterListView);
        dialogText = (TextView) $(R.id.dialog);
        GONE($(R.id.location_layout));
        initLists();

        // Must exist before any city tap, since the item click handler writes into it.
        selectedCity = new AddressBean();
        loadCities();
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
                    locationText.setText(location.getProvince() + " " + location.getCity() + " " + location.getDistrict() + " " + location.getStreet());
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

        //设置城市列表
        cityAdapter = new AddressIndexAdapter(context, null);
        cityAdapter.setOnItemPartClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View convertView, Object object, int index) {
                // The tapped item's title and id are stored as the city, next to the province
                // title and id received from the intent.
                AddressBean province = (AddressBean) object;
                Bundle bundle = new Bundle();
                bundle.putSerializable("key1", province);
                // key2 0 tells SetDistrictActivity to run at district level rather than town
                // level.
                bundle.putInt("key2", 0);
                bundle.putInt("key3", provinceFlag);
                selectedCity.province = selectedProvince.title;
                selectedCity.province_id = selectedProvince.id;
                selectedCity.city = province.title;
                selectedCity.city_id = province.id;
                bundle.putSerializable("key4", selectedCity);
                IntentHelper.openClass(context, SetDistrictActivity.class, bundle);
            }
        });

        //城市索引
        letterListView.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                dialogText.setText(s);
                dialogText.setVisibility(View.VISIBLE);

                // Removing before posting restarts the 800 ms timer, so the hint stays visible
                // until 800 ms after the last letter change.
                handler.removeCallbacks(hideHintTask);
                handler.postDelayed(hideHintTask, 800);

                char a = 'A';
                char c = s.charAt(0);
                // Maps the letter to a section number counted from 1: "A" gives 1 and "C" gives 3.
                // The adapter turns that number into a list position.
                int index = (c - a) + 1;
                listView.setSelection(cityAdapter.getPositionForSection(index));
            }
        });

        listView.setAdapter(cityAdapter);
    }

    /**
     * 加载城市
     */
    private void loadCities() {
        ShowEmptyView();
        // Response handler. requestCode 1 with a non-empty region list fills the adapter. -400 or
        // -100 shows the error with this activity as retry listener, so onRetry can reload. Any
        // other code shows the message, or a default one, with a null listener.
        IndexHttpClient client = getData(new OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient sender, ResponseMeta rm, int requestCode, ALDResult result, String errorMessage) {
                AddressBean regionModel = (AddressBean) result.getObj();

                if (requestCode == 1) {
                    if (!StringUtils.isEmpty(regionModel.getRegion())) {
                        // Sorts the region list in place by the beans' natural order. The adapter
                        // is cleared first, so a reload replaces rows instead of adding to them.
                        Collections.sort(regionModel.getRegion());
                        cityAdapter.clearItems();
                        cityAdapter.addItems(regionModel.getRegion());
                        HideEmptyView();
                        // With fewer than 10 cities, for example 6, the letter index bar is
                        // hidden.
                        if (regionModel.getRegion().size() < 10) {
                            letterListView.setVisibility(View.GONE);
                        }
                    } else {
                        showErroeReloadView("暂无数据", null);
                    }
                } else if (requestCode == -400
                        || requestCode == -100) {
                    showErroeReloadView(errorMessage, SetCityActivity.this);
                } else {
                    if (StringUtils.isEmpty(errorMessage)) {
                        errorMessage = "抱歉，无法获取地址";
                    }
                    showErroeReloadView(errorMessage, null);
                }


            }
        }, 5004, IndexHttpClient.class);
        // Cities are requested by the parent province's id, so extra key1 must have carried a
        // province bean.
        client.httpGetCityList(selectedProvince.id);
    }

    @Override
    public void onRetry() {
        // Reached from the retry error view; reruns the whole load, including showing the empty
        // view again.
        loadCities();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.confirm:
                // The button label doubles as state: "重试" after a failed fix means retry, and any
                // other label confirms.
                if ("重试".equals(confirmButton.getText().toString())) {
                    // 重新开始定位
                    progressBar.setVisibility(View.VISIBLE);
                    locationText.setText("");
                    startLocation();
                } else {
                    // 发送广播
                    Intent intent = new Intent("addressBroadcast");
                    // Only the displayed text goes out under key1; no bean is attached on this
                    // screen.
                    intent.putExtra("key1", locationText.getText().toString());
                    sendBroadcast(intent);

                    if (provinceFlag == 0) {
                        // 来源于我的信息
                        popToActivity(MyInformationActivity.class);
                    } else {
                        // 来源于--> 编辑收货地址
                        popToActivity(AddressEditActivity.class);
                    }
                }
                break;
        }
    }

    /**
     * Hides the letter hint; the letter listener posts it with an 800 ms delay.
     */
    private class HideLetterHintTask implements Runnable {
        @Override
        public void run() {
            dialogText.setVisibility(View.GONE);
        }
    }
}
