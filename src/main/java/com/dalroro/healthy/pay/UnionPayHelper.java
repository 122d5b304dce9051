/*
 * Runs a UnionPay payment in two stages. pay launches the UnionPay plugin with the tn set
 * beforehand. The plugin's answer comes back to the activity's onActivityResult, which calls
 * queryPayResult on success. That method sends the returned data and the same tn to the server and
 * reports 0 or 1 to the callback. The tn stored by setTn is the state both stages share, so it
 * must not change between them.
 */
package com.dalroro.healthy.pay;

import android.app.Activity;
import android.widget.Toast;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.healthy.net.ServiceIndexHttpClient;
import com.dalroro.healthy.view.base.BaseActivity;
import com.unionpay.UPPayAssistEx;

/**
 * 银联支付
 * 1.获取tn（支付token）
 * 2.调用支付SDK模块
 * 3.通过商户服务器进行支付结果查询
 */
public class UnionPayHelper {

    PayResultCallback callback;
    private String tn;

    public UnionPayHelper(PayResultCallback callback) {
        this.callback = callback;
    }

    public void notifyResult(int payCode) {
        callback.onPayResult(payCode);
    }

    /**
     * 银联支付
     */
    public void pay(Activity activity) {
        // Without a tn or callback the user sees a toast and the callback gets 1; the plugin is
        // not started.
        if(!isParamsValid()){
            Toast.makeText(activity, "某些参数为空", Toast.LENGTH_LONG).show();
            notifyResult(1);
            return;
        }
        /*************************************************
         * 步骤2：通过银联工具类启动支付插件
         ************************************************/
        UPPayAssistEx.startPay(activity, null, null, tn, "00");

    }

    /**
     * 商户服务器查询支付返回结果
     */
    public void queryPayResult(final BaseActivity activity, String sign) {
        // The listener dismisses this dialog before it reports the outcome.
        activity.showProgressDialog("正在查询支付结果...");
        activity.getData(new BaseActivity.OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta meta, int status, ALDResult result, String errorMessage) {
                activity.dismissProgressDialog();
                // Only result.isSuccess() decides the outcome; the status and error message are
                // not checked.
                if (result.isSuccess()) {
                    notifyResult(0);
                } else {
                    activity.showToast("抱歉,未查询到你的支付结果");
                    notifyResult(1);
                }
            }
        }, 16, ServiceIndexHttpClient.class).HttpUnionPayVarifySign(sign, tn);
    }

    public void setTn(String tn) {
        this.tn = tn;
    }

    public boolean isParamsValid(){
        return !(StringUtils.isEmpty(tn) ||
                StringUtils.isNull(callback));
    }

}
