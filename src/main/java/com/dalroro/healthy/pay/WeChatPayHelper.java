/*
 * Runs a WeChat payment. The constructor registers the app with the WeChat API. pay splits the
 * server's "&"-separated parameter string into a PayReq and sends it. The outcome comes back later
 * as a broadcast that payReceiver maps to a callback code; the receiver only works once
 * registered, which PayActivity does for "wx_pay_done". A send that fails reports 1 at once.
 */
package com.dalroro.healthy.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付
 * 1.获取支付参数
 * 2.调用支付SDK模块
 * 3.通过微信支付结果回调
 */
public class WeChatPayHelper {

    private PayResultCallback callback;

    private String payParams;

    private IWXAPI wxApi;

    /**
     * 通过广播接收微信返回结果信息
     */
    BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The code comes from the "key1" extra, or -1 when it is absent. 0 maps to success 0,
            // -2 to cancel 2, and anything else to failure 1.
            int payCode = intent.getIntExtra("key1", -1);
            if(payCode == 0){
                notifyResult(0);
            } else if(payCode == -2){
                notifyResult(2);
            } else{
                notifyResult(1);
            }
        }
    };

    public WeChatPayHelper(Activity activity, PayResultCallback callback) {
        this.callback = callback;
        initApi(activity);
    }

    /**
     * Returns the text after the first "=": "prepayid=wx1" gives "wx1". With no "=", indexOf is
     * -1, so the whole string comes back; if an exception is thrown, "" is returned.
     */
    private String extractValue(String str) {
        String str1 = "";
        try {
            str1 = str.substring(str.indexOf("=") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str1;
    }

    public void notifyResult(int payCode){
        callback.onPayResult(payCode);
    }

    public void initApi(Activity activity) {
        wxApi = WXAPIFactory.createWXAPI(activity, null);
        // The same resource key is later set as req.appId in pay.
        wxApi.registerApp(activity.getString(R.string.wxkey));
    }

    public void setPayParams(String payParams) {
        this.payParams = payParams;
    }

    public boolean isParamsValid() {
        return !(StringUtils.isEmpty(payParams) ||
                StringUtils.isNull(callback));
    }

    public BroadcastReceiver getPayReceiver() {
        return payReceiver;
    }

    /**
     * 微信支付
     */
    public void pay(Activity activity) {
        if(!isParamsValid()){
            Toast.makeText(activity, "某些参数为空", Toast.LENGTH_LONG).show();
            notifyResult(1);
            return;
        }
        // For example "partnerid=1&prepayid=2" splits into "partnerid=1" and "prepayid=2".
        String[] strArray = payParams.split("&");
        PayReq req = new PayReq();
        req.appId = activity.getString(R.string.wxkey);
        // Keys are matched with contains, in this order, so each segment fills the first field
        // whose key it contains. Segments matching no key are ignored, and a field stays unset if
        // no segment names it.
        for (String str : strArray) {
            if (str.contains("partnerid")) {
                req.partnerId = extractValue(str);
            } else if (str.contains("prepayid")) {
                req.prepayId = extractValue(str);
            } else if (str.contains("noncestr")) {
                req.nonceStr = extractValue(str);
            } else if (str.contains("timestamp")) {
                req.timeStamp = extractValue(str);
            } else if (str.contains("sign")) {
                req.sign = extractValue(str);
            }
        }
        // The package value is fixed here rather than read from the server string.
        req.packageValue = "Sign=WXPay";
        // A false return reports 1 at once; a true one means the result will come later through
        // payReceiver.
        if(!wxApi.sendReq(req)){
            notifyResult(1);
        }
    }

}
