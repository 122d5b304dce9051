/*
 * Lets the user pick Alipay (11), WeChat (12) or UnionPay (14) and pay either for a service passed
 * in the intent or for an existing order. On confirm, a service first needs an order number from
 * the server (requestOrderNo), then a payment request string (requestPayRequest). An existing
 * order goes straight to the second request. The request string goes to PayManager, whose helpers
 * are set up in onCreate with this activity as the result callback. Results arrive through
 * onPayResult, through the WeChat receiver registered in onCreate and unregistered in onDestroy,
 * or for UnionPay through onActivityResult and a server query.
 */
package com.dalroro.healthy.pay;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.widget.DialogUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.PayRequestBean;
import com.dalroro.healthy.bean.ServiceBean2017;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.view.base.BaseActivity;

/**
 * 支付页面：选择支付方式并发起支付
 */
public class PayActivity extends BaseActivity implements View.OnClickListener, PayResultCallback {
    ServiceBean2017 service;
    /**
     * Selected channel code. It starts at 11 to match the Alipay check mark set in initViews, and
     * only onClick changes it.
     */
    private int payChannel = 11;
    long userId;
    private int serviceType;
    private String payRequest;
    /**
     * Comes from the "tid" extra for an existing order, or from the server in requestOrderNo for a
     * new purchase.
     */
    private String orderNo;

    private void initViews() {
        setTitle("");
        onCreateBack();
        // A "key1" service means a new purchase with serviceType 1. Otherwise the title, price,
        // order number and module come from extras, and the module defaults to 0.
        service = (ServiceBean2017) getIntent().getSerializableExtra("key1");
        if(service != null) {
            setText(R.id.title_name, service.title);
            setText(R.id.price, service.price + "");
            setText(R.id.pay_price, service.price + "");
            serviceType = 1;
        } else {
            // 由订单路由打开：已有订单号，直接请求支付
            orderNo = getIntent().getStringExtra("tid");
            setText(R.id.title_name, getIntent().getStringExtra("title"));
            setText(R.id.price, getIntent().getStringExtra("price"));
            setText(R.id.pay_price, getIntent().getStringExtra("price"));
            serviceType = getIntent().getIntExtra("module", 0);
        }
        // Defaults to 0 when "key2" is absent; it is only sent with the order-number request.
        userId = getIntent().getLongExtra("key2",0);
        // This activity handles clicks on the three channel rows and the confirm button.
        $(R.id.pay_ali_layout,this);
        $(R.id.pay_wechat_layout,this);
        $(R.id.pay_union_layout,this);
        $(R.id.pay_confirm, this);
        $(R.id.alipay_check).setSelected(true);
    }

    /**
     * 获取支付请求
     */
    private void requestPayRequest(final int payChannel, int serviceType, String orderNo){
        // Whatever status comes back, the listener dismisses this dialog first.
        showProgressDialog("");
        getData(new OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta meta, int status, ALDResult result, String errorMessage) {
                dismissProgressDialog();
                PayRequestBean request = (PayRequestBean) result.getObj();
                // A payment starts only on status 1 with a non-empty request string. Otherwise the
                // user gets a toast: a fixed text for an empty string, the server message
                // otherwise.
                if(status == 1 && request != null){
                    if(TextUtils.isEmpty(request.request)) {
                        showToast("抱歉,请求支付生成失败");
                        return;
                    }
                    payRequest = request.request;
                    // The channel is read from the field, not the parameter. The request string
                    // goes into the argument slot that startPay reads for that channel, and the
                    // other two slots stay empty.
                    if(PayActivity.this.payChannel == 11) {
                        PayManager.getInstance().startPay(PayActivity.this, 11, payRequest, "", "");
                    }else if(PayActivity.this.payChannel == 12){
                        PayManager.getInstance().startPay(PayActivity.this, 12, "", payRequest, "");
                    }else if(PayActivity.this.payChannel == 14){
                        PayManager.getInstance().startPay(PayActivity.this, 14, "", "", payRequest);
                    }
                }else{
                    showToast(errorMessage);
                }
            }
        }, 5092, IndexHttpClient.class).HttpGetPayRequest(payChannel, serviceType, orderNo);
    }

    /**
     * Runs only for a new purchase, so service is set. It dismisses the dialog shown by onClick.
     * On status 1 the returned order number feeds straight into requestPayRequest, which shows its
     * own dialog.
     */
    private void requestOrderNo() {
        getData(new OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta meta, int status, ALDResult result, String errorMessage) {
                dismissProgressDialog();
                if (status == 1) {
                    orderNo = (String) result.getObj();
                    requestPayRequest(payChannel, serviceType, orderNo);
                } else if (status == -400 || status == -100) {
                    getActivity().showToast(getActivity().getString(R.string.netErroe));
                } else {
                    if(TextUtils.isEmpty(errorMessage)) {
                        getActivity().showToast("");
                    }
                    getActivity().showToast(errorMessage);
                }
            }
        }, 6023, IndexHttpClient.class).getOrderNo(service.id,userId);
    }

    private void registerPayReceiver() {
        // Must run before any startPay, because PayManager's helpers stay null until initHelpers
        // builds them with this activity as callback.
        PayManager.getInstance().initHelpers(this, 11, this);
        // The WeChat result arrives only through this receiver, listening for action
        // "wx_pay_done".
        IntentFilter filter = new IntentFilter("wx_pay_done");
        registerReceiver(PayManager.getInstance().getPayReceiver(),filter);
    }

    private void showPaySuccessDialog() {
        DialogUtils.showAlertWithTitle(context,"","",new DialogUtils.DialogCallback() {
            @Override
            public void confirm() {
                // Confirming success broadcasts "pay_success", then closes the page.
                sendBroadcast(new Intent().setAction("pay_success"));
                finish();
            }

            @Override
            public void cancel() {

            }
        });
    }

    private void showPayFailDialog(){
        DialogUtils.showAlertWithTitle(context,"","",new DialogUtils.DialogCallback() {
            @Override
            public void confirm() {
            }

            @Override
            public void cancel() {

            }
        });
    }

    // 0-成功，1-失败，2-取消
    @Override
    public void onPayResult(int result) {
        // Codes 1 and 2 both show the failure dialog; any other code is ignored.
        switch (result) {
            case 0:
                showPaySuccessDialog();
                break;
            case 1:
            case 2:
                showPayFailDialog();
                break;
        }
    }

    /**
     * 银联支付返回，支付成功时通过商户服务器查询结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent
    data){
        // Returns silently when the result carries no data.
        if (data == null) {
            return;
        }
        // The UnionPay plugin answers with "success", "fail" or "cancel" in "pay_result". Only
        // success leads on to a server check, with "result_data" or "" when it is absent or null.
        String str = data.getExtras().getString("pay_result");
        if (str.equalsIgnoreCase("success")) {
            if (data.hasExtra("result_data")) {
                String result = data.getExtras().getString("result_data");
                String msg = result == null ? "" : result;
                PayManager.getInstance().queryUnionPayResult(this, msg);
            }else{
                PayManager.getInstance().queryUnionPayResult(this, "");
            }
        } else if (str.equalsIgnoreCase("fail")) {
            showPayFailDialog();
        } else if (str.equalsIgnoreCase("cancel")) {
            showPayFailDialog();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pay_ali_layout:
                payChannel = 11;
                $(R.id.alipay_check).setSelected(true);
                $(R.id.wechat_check).setSelected(false);
                $(R.id.union_check).setSelected(false);
                break;
            case R.id.pay_wechat_layout:
                payChannel = 12;
                $(R.id.alipay_check).setSelected(false);
                $(R.id.wechat_check).setSelected(true);
                $(R.id.union_check).setSelected(false);
                break;
            case R.id.pay_union_layout:
                payChannel = 14;
                $(R.id.alipay_check).setSelected(false);
                $(R.id.wechat_check).setSelected(false);
                $(R.id.union_check).setSelected(true);
                break;
            case R.id.pay_confirm:
                if(isClick(v)) {
                    showProgressDialog("");
                    // With no service the order already exists, so order creation is skipped.
                    if (service == null) {
                        requestPayRequest(payChannel, serviceType, orderNo);
                    } else {
                        requestOrderNo();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // Views come first, because initViews reads the intent and sets the default channel before
        // any click.
        initViews();
        registerPayReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver PayManager returns now, which is the one registered in onCreate
        // unless initHelpers has run again since.
        unregisterReceiver(PayManager.getInstance().getPayReceiver());
    }
}
