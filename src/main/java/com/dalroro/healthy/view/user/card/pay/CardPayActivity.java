/*
 * Checkout screen for a health-card order, where the user pays by Alipay, WeChat or UnionPay. On
 * create, PayHelper action -100 loads the order by the "key1" extra and returns its pid, which is
 * kept in orderPid. The confirm button sends action 11, 12 or 14 with that pid, and PayHelper
 * answers through onResult. Alipay success arrives as code 11, and code 222 delivers a UnionPay
 * transaction number that launches the UnionPay SDK. The UnionPay outcome returns in
 * onActivityResult and is confirmed by a server sign check. WeChat outcomes arrive as a
 * "wx_pay_done" broadcast; its receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.dalroro.healthy.view.user.card.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.widget.DefaultDialogCallback;
import com.dalroro.android.common.widget.DialogUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.net.ServiceIndexHttpClient;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;
import com.dalroro.healthy.view.user.card.MyHeathyCardActivity;
import com.unionpay.UPPayAssistEx;

public class CardPayActivity extends BaseActivity implements View.OnClickListener, ResultCallback {
    /**
     * Kept from startUnionPay so the later sign verification can send the same transaction number
     * back to the server.
     */
    private String unionPayTn;
    private BasePresenter payHelper;
    /**
     * Set only by the -100 callback in onCreate, so it is null until the order info has loaded.
     */
    private String orderPid;

    private String getOrderKey() {
        return getIntent().getExtras().getString("key1");
    }

    /**
     * 发起银联支付
     */
    private void startUnionPay(String tn) {
        unionPayTn = tn;
        // The SDK reports its outcome back to this activity through onActivityResult.
        UPPayAssistEx.startPay(this, null, null, tn, "00");
    }

    /**
     * Sets this activity as the click listener for the three method rows and the confirm button.
     */
    private void initViews() {
        onCreateBack();
        setTitle("");
        $(R.id.pay_ali_layout, this);
        $(R.id.pay_wechat_layout, this);
        $(R.id.pay_union_layout, this);
        $(R.id.pay_confirm, this);

        // Alipay starts selected, and onClick keeps exactly one of the three check views selected,
        // so confirm always maps to one pay action.
        $(R.id.alipay_check).setSelected(true);
    }


    /**
     * 发起银联支付验证签名请求
     */
    private void verifyUnionPaySign(String paySign) {
        // The progress dialog is dismissed in the callback whether or not the check succeeds.
        showProgressDialog("正在查询支付结果...");
        ServiceIndexHttpClient client = getData(new OnDataLoadedListener(){
            @Override
            public void onDataLoaded(ALDBaseHttpClient httpClient, AldHttpRequest.ResponseMeta meta, int requestCode, ALDResult result, String msg) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    showPayResultDialog();
                } else {
                    showToast("抱歉,未查询到你的支付结果");
                }
            }
        }, 16, ServiceIndexHttpClient.class);
        client.HttpUnionPayVarifySign(paySign, unionPayTn);
    }

    /**
     * Shared success path for all three methods.
     */
    private void showPayResultDialog() {
        DialogUtils.showAlert(context, "", new DefaultDialogCallback(){
            @Override
            public void confirm() {
                boolean hasCardActivity = false;
                // Searches the activity stack for the health-card screen. If it is found, this
                // screen finishes and pops back to it; otherwise it returns result code 111 to
                // whichever activity started it.
                for(Activity activity : getViewManager()){
                    if(activity instanceof MyHeathyCardActivity){
                        hasCardActivity = true;
                        break;
                    }
                }
                if(hasCardActivity){
                    finish();
                    popToActivity(MyHeathyCardActivity.class);
                }else{
                    setResult(111);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_pay);
        // The presenter is created before initViews and Execute. Its callbacks look up views such
        // as pay_confirm by id, so the layout must be set first.
        payHelper = new PayHelper(this);
        initViews();
        payHelper.Execute(-100, new ResultCallback(){
            @Override
            public void onResult(int resultCode, Object... results) {
                orderPid = (String) results[0];
            }
        }, getOrderKey());
        IntentFilter payFilter = new IntentFilter("wx_pay_done");
        // From API 33 a runtime receiver must declare whether it is exported.
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(payResultReceiver, payFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payResultReceiver, payFilter);
        }
    }

    @Override
    public void onResult(int action, Object... objects) {
        // Codes 11 and 12 come from PayHelper or the WeChat receiver; 222 carries the UnionPay
        // transaction number as objects[0].
        switch (action) {
            case 11: // 支付宝支付成功
            case 12: // 微信支付成功
                showPayResultDialog();
                break;
            case 222: // 拿到银联支付的流水号
                startUnionPay((String) objects[0]);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a non-null data Intent is read. A "pay_result" of success triggers server
        // verification with "result_data", or with an empty string when that extra is missing or
        // null. Values other than success, fail and cancel are ignored.
        if (data != null) {
            Bundle extras = data.getExtras();
            String payResult = extras.getString("pay_result");
            if (payResult.equalsIgnoreCase("success")) {
                if (data.hasExtra("result_data")) {
                    String result = extras.getString("result_data");
                    if (result == null) result = "";
                    verifyUnionPaySign(result);
                } else {
                    verifyUnionPaySign("");
                }
            } else if (payResult.equalsIgnoreCase("fail")) {
                showToast("抱歉,未查询到你的支付结果");
            } else if (payResult.equalsIgnoreCase("cancel")) {
                showToast("您取消了支付");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_ali_layout:
                $(R.id.alipay_check).setSelected(true);
                $(R.id.wechat_check).setSelected(false);
                $(R.id.union_check).setSelected(false);
                break;
            case R.id.pay_wechat_layout:
                $(R.id.alipay_check).setSelected(false);
                $(R.id.wechat_check).setSelected(true);
                $(R.id.union_check).setSelected(false);
                break;
            case R.id.pay_union_layout:
                $(R.id.alipay_check).setSelected(false);
                $(R.id.wechat_check).setSelected(false);
                $(R.id.union_check).setSelected(true);
                break;
            case R.id.pay_confirm:{
                // Payment starts only when isClick(v) returns true, and uses whichever method
                // check is selected.
                if (isClick(v)) {
                    if ($(R.id.alipay_check).isSelected()) {
                        payHelper.Execute(11, this, orderPid);
                    } else if ($(R.id.wechat_check).isSelected()) {
                        payHelper.Execute(12, this, orderPid);
                    } else if ($(R.id.union_check).isSelected()) {
                        payHelper.Execute(14, this, orderPid);
                    }
                }
            }
            break;
        }
    }

    /**
     * Reads the WeChat outcome from the int extra "key1". A value of 0 reuses the code-12 success
     * path and -2 means the user cancelled. Any other value, including the -1 default when the
     * extra is absent, shows the failure toast.
     */
    BroadcastReceiver payResultReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            int code = intent.getIntExtra("key1", -1);
            if (code==0) { // 微信支付成功
                onResult(12);
            }else if (code==-2){
                showToast("您取消了该笔订单的支付");
            }else{
                showToast("支付失败，已付金额将会在1—2个工作日内退回到您的账户。");
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; it must run once per created activity.
        unregisterReceiver(payResultReceiver);
        super.onDestroy();
    }
}
