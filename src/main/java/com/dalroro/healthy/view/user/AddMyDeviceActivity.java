/*
 * Lets the user type a device code and bind that device through the save button in the title bar.
 * The click checks that the code is not empty, hides the keyboard and reads the "ecn" value from
 * SessionData. It then sends the code with IndexHttpClient under request id 6026. The listener
 * created in the same click handles the reply: it finishes the screen on state code 1 and shows a
 * toast for any other code.
 */
package com.dalroro.healthy.view.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.android.common.utils.StringUtils;

/**
 * 添加我的设备
 *
 * 返回码：1成功，-100、-400网络异常，其余为添加失败
 */
public class AddMyDeviceActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_my_device);

        initTitleBar();
    }


    /**
     * 初始化标题栏
     */
    private void initTitleBar(){
        onCreateBack();
        setTitleStr("手工添加");

        // The button gets the id title_btn_reight1, and onClick switches on that id. Its click
        // effect and listener are attached to the view that addClickEffect returns.
        View rightBtn = onCreateTitleRightBtn(R.id.title_btn_reight1, R.drawable.save_device);
        addClickEffect(rightBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId){
            case R.id.title_btn_reight1:
                String token = ((TextView)$(R.id.deviceCode)).getText().toString();
                // An empty code stops here with a toast, so no request is sent without a device
                // code.
                if(StringUtils.isEmpty(token)){
                    showToast("请输入设备编号~");
                    return;
                }
                hiddenKeybord();
                SessionData session = SessionData.getInstance(context);
                // The stored value is cast to Long. A value of any other type under "ecn" throws
                // ClassCastException.
                long ecn = (Long) session.getCustom("ecn", 0L);
                OnDataLoadedListener dataLoadedListener = new OnDataLoadedListener() {
                    @Override
                    public void onDataLoaded(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta respMeta, int stateCode, ALDResult pageResult, String message) {
                        if(stateCode == 1){

                            // Callers must check for 101, not RESULT_OK, to detect a successful
                            // add.
                            setResult(101);
                            finish();
                        }else if(stateCode == -400 || stateCode == -100){
                            showToast("网络异常~");
                        }else {
                            showToast("设备添加失败~");
                        }

                    }
                };

                // The listener above receives the reply to the HttpAddMyDevice call made on this
                // client. The literal 1 is passed as is.
                IndexHttpClient httpClient = getData(dataLoadedListener, 6026, IndexHttpClient.class);
                httpClient.HttpAddMyDevice(ecn,1,token);
                break;
        }
    }
}
