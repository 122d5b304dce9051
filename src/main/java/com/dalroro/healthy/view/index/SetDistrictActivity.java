/*
 * Serves both lower steps of the address picker, chosen by levelType from extra key2: level 0
 * lists a city's districts and level 1 lists a district's towns, both in a grid. A level-0 tap
 * adds the district to the shared address bean and opens this same activity again at level 1. A
 * level-1 tap adds the town, broadcasts the result and hands the screen picked by fromType to
 * popToActivity. cityAddress is the parent region whose id drives the request and whose names fill
 * the header.
 */
package com.dalroro.healthy.view.index;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.AddressBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.adapter.DistrictAdapter;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.service.AddressEditActivity;
import com.dalroro.healthy.view.user.MyInformationActivity;

import java.util.Collections;

public class SetDistrictActivity extends BaseActivity implements BaseActivity.OnRetryListener {
    DistrictAdapter districtAdapter;
    /**
     * 0 for districts and 1 for towns; getInt yields 0 when key2 is absent.
     */
    private int levelType;

    AddressBean cityAddress;
    /**
     * Origin flag passed down from the province and city screens: 0 selects MyInformationActivity,
     * any other value AddressEditActivity.
     */
    private int fromType;
    /**
     * Address bean built up across screens. Province and city arrive filled in, and this screen
     * adds the district or the town.
     */
    AddressBean addressResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_district);
        loadIntentArgs();
        initViews();
    }

    private void loadIntentArgs() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            cityAddress = (AddressBean) bundle.getSerializable("key1");
            levelType = bundle.getInt("key2");
            fromType = bundle.getInt("key3");
            addressResult = (AddressBean) bundle.getSerializable("key4");
        }
    }

    private void initViews() {
        TextView topText = (TextView) $(R.id.topText);
        if (levelType == 0) {
            setTitle("选择县区");
            topText.setText("城市");
        } else {
            setTitle("选择街道");
            topText.setText("城市县区");
        }
        onCreateBack();
        TextView city = (TextView) $(R.id.city);
        if (cityAddress != null) {
            // At level 1 the parent bean's city field was set by the level-0 tap, so city "X" and
            // district "Y" show as "X Y".
            if (levelType == 0)
                city.setText(cityAddress.title);
            else
                city.setText(cityAddress.city + " " + cityAddress.title);
        }
        initGrid();
        loadDistricts();
    }

    /**
     * 初始化网格
     */
    private void initGrid() {
        GridView gridView = (GridView) $(R.id.grid);
        districtAdapter = new DistrictAdapter(context, null);
        districtAdapter.setOnItemPartClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View convertView, Object object, int index) {
                AddressBean district = (AddressBean) object;

                if (levelType == 0) {
                    // Stores the city name on the district bean so the town-level screen can show
                    // and broadcast the full path.
                    district.city = cityAddress.title;

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("key1", district);
                    // key2 1 makes the next instance list the towns under this district.
                    bundle.putInt("key2", 1);
                    bundle.putInt("key3", fromType);
                    addressResult.district = district.title;
                    addressResult.district_id = district.id;
                    bundle.putSerializable("key4", addressResult);
                    IntentHelper.openClass(context, SetDistrictActivity.class, bundle);
                } else {
                    //发送广播
                    Intent intent = new Intent("addressBroadcast");
                    addressResult.town = district.title;
                    addressResult.town_id = district.id;
                    // For origin 0, key1 carries the text "city district town" (for example "X Y
                    // Z") and key2 the bean. Otherwise key1 carries the bean itself, so receivers
                    // must read key1 as the type their origin expects.
                    if (fromType == 0) {
                        intent.putExtra("key1", cityAddress.city + " " + cityAddress.title + " " + district.title);
                        intent.putExtra("key2", addressResult);
                        LogUtils.debug("" + addressResult.town_id);
                        LogUtils.debug(addressResult.toString());
                        sendBroadcast(intent);

                        // 来源于--> 编辑我的信息
                        popToActivity(MyInformationActivity.class);
                    } else {
                        intent.putExtra("key1", addressResult);
                        sendBroadcast(intent);

                        // 来源于--> 编辑收货地址
                        popToActivity(AddressEditActivity.class);
                    }
                }

            }
        });

        gridView.setAdapter(districtAdapter);
    }

    /**
     * 加载
     */
    private void loadDistricts() {
        ShowEmptyView();
        IndexHttpClient client = getData(new OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient sender, ResponseMeta rm, int requestCode, ALDResult result, String errorMessage) {
                AddressBean regionModel = (AddressBean) result.getObj();

                // Success here is judged by result.getCode() rather than requestCode, and every
                // failure branch passes this activity as retry listener.
                if (result.getCode() == 1 && !StringUtils.isEmpty(regionModel.getRegion())) {
                    HideEmptyView();
                    Collections.sort(regionModel.getRegion());
                    districtAdapter.addItems(regionModel.getRegion());

                } else if (requestCode == -400
                        || requestCode == -100) {
                    showErroeReloadView(errorMessage, SetDistrictActivity.this);
                } else {
                    if (StringUtils.isEmpty(errorMessage)) {
                        errorMessage = "抱歉，无法获取地址";
                    }

                    showErroeReloadView(errorMessage, SetDistrictActivity.this);
                }

            }
        }, 5004, IndexHttpClient.class);

        // 南京市的县区单独请求
        if (levelType == 0 && TextUtils.equals("南京市", cityAddress.title)) {
            client.httpGetCityNanjinList(cityAddress.id);
        } else {
            client.httpGetCityList(cityAddress.id);
        }
    }

    @Override
    public void onRetry() {
        // Reloads with the same levelType and parent bean read from the intent.
        loadDistricts();
    }
}
