/*
 * Process-wide singleton that keeps one helper per channel and routes payments to them by code: 11
 * Alipay, 12 WeChat, 14 UnionPay. initHelpers must run before startPay, queryUnionPayResult or
 * getPayReceiver, because the helpers are null until then. Each initHelpers call replaces all
 * three helpers, so results go to the callback passed last.
 */
package com.dalroro.healthy.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;

import com.dalroro.healthy.view.base.BaseActivity;

/**
 * 支付管理类
 * 统一接收支付结果并回调，统一支付逻辑
 */
public class PayManager {

    private AliPayHelper aliPayHelper;
    private WeChatPayHelper weChatHelper;
    private UnionPayHelper unionPayHelper;

    private static PayManager instance = null;
    private PayManager() {}
    public static PayManager getInstance() {
        // Created on the first call and reused after that.
        if(instance == null){
            instance = new PayManager();
        }
        return instance;
    }

    /**
     * 初始化三个支付帮助类
     *
     * @param payChannel 目前不需要
     */
    public PayManager initHelpers(Activity activity, int payChannel, PayResultCallback payCallback){
        // The payChannel argument is ignored; all three helpers are always rebuilt together.
        aliPayHelper = new AliPayHelper(payCallback);
        weChatHelper = new WeChatPayHelper(activity, payCallback);
        unionPayHelper = new UnionPayHelper(payCallback);
        return this;
    }

    /**
     * 启动支付
     */
    public void startPay(Activity activity, int payChannel, String aliInfo, String wechatParams, String unionTn) {
        // Each case reads only its own argument; any other code does nothing.
        switch (payChannel) {
            case 11:
                aliPayHelper.setOrderInfo(aliInfo);
                aliPayHelper.pay(activity);
                break;
            case 12:
                weChatHelper.setPayParams(wechatParams);
                weChatHelper.pay(activity);
                break;
            case 14:
                unionPayHelper.setTn(unionTn);
                unionPayHelper.pay(activity);
                break;
            default:
                break;
        }
    }

    /**
     * 银联支付成功后，通过商户服务器查询支付结果
     */
    public void queryUnionPayResult(BaseActivity activity, String resultData){
        unionPayHelper.queryPayResult(activity, resultData);
    }

    /**
     * 微信支付结果广播接收器
     */
    public BroadcastReceiver getPayReceiver() {
        // Returns the receiver of the current WeChat helper, so it changes whenever initHelpers
        // runs.
        return weChatHelper.getPayReceiver();
    }

}
