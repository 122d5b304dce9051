/*
 * Presenter behind CardPayActivity, driven through Execute action codes. Action -100 fetches the
 * order's price breakdown (request 5053), fills the three price views and passes the order pid to
 * the callback. Actions 11, 12 and 14 post the pay type and pid (request 5054) to get a payment
 * request string. That string then goes to Alipay on a worker thread for 11, is parsed into a
 * WeChat PayReq for 12, or is handed back as code 222 for 14. All UI work goes through
 * getActivity() by view id, so the host activity must contain views such as pay_confirm and the
 * price fields.
 */
package com.dalroro.healthy.view.user.card.pay;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.CardPayBean;
import com.dalroro.healthy.bean.PayRequestBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.pay2.PayResult;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;
import com.alipay.sdk.app.l;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.concurrent.Executors;

/**
 * The WeChat API is created and registered once here, and the same wxkey string is later used as
 * the appId of each pay request.
 */
public class PayHelper extends BasePresenter {
    private IWXAPI wxApi;
    Activity activity;
    public PayHelper(BaseActivity activity) {
        super(activity);

        this.activity = activity;

        //微信支付的初始化
        this.wxApi = WXAPIFactory.createWXAPI(activity, null);
        wxApi.registerApp(activity.getString(R.string.wxkey));
    }

    @Override
    public <T> T Execute(int action, ResultCallback callback, Object... params) {
        switch (action) {
            case -100: //付卡的商品信息请求
                loadCardPayInfo((String)params[0], callback);
                break;
            case 11:
                requestPayData(action, (String)params[0], callback);
                break;
            case 12:
                requestPayData(action, (String)params[0], callback);
                break;
            case 14:
                requestPayData(action, (String)params[0], callback);
        }
        return null;
    }

    /**
     * Disables the confirm button for the length of the request so it cannot be pressed again, and
     * re-enables it in the callback on every outcome.
     */
    private void requestPayData(final int action,String orderPid,final ResultCallback callback) {
        //post支付类型给服务器
        getActivity().showProgressDialog("");
        getActivity().$(R.id.pay_confirm).setEnabled(false);
        IndexHttpClient client = getActivity().getData(new BaseActivity.OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient httpClient, AldHttpRequest.ResponseMeta meta, int requestCode, ALDResult result, String msg) {
                getActivity().$(R.id.pay_confirm).setEnabled(true);
                getActivity().dismissProgressDialog();
                PayRequestBean bean = (PayRequestBean) result.getObj();
                // A payment is started only for request code 1 with a non-null bean and a
                // non-empty request string; otherwise the server message is shown as a toast.
                if (requestCode == 1 && bean != null) {
                    if (TextUtils.isEmpty(bean.request)) {
                        getActivity().showToast("抱歉,请求支付生成失败");
                    } else {
                        if (action == 11){
                            runAlipay(bean.request,callback);
                        }else if (action==12){
                            sendWechatPay(bean.request);
                        }else if (action==14){
                            // UnionPay is not launched here; the activity receives code 222 with
                            // the transaction number and starts the SDK itself.
                            callback.onResult(222,bean.request);
                        }
                    }
                } else {
                    getActivity().showToast(msg);
                }
            }

        }, 5054, IndexHttpClient.class);
        client.HttpGetCardPayData(action,orderPid);

    }

    /**
     * 用异步任务调起支付宝支付
     */
    @TargetApi(11)
    private void runAlipay(final String payInfo,final ResultCallback callback) {
        // The call through alipay.a runs on the worker thread, and its returned string is parsed
        // by PayResult on the main thread. Success is reported as code 11; failure shows the
        // result message.
        final l alipay = new l(getActivity());
        AsyncTask<Object, Object, String> asyncTask = new AsyncTask() {
            protected String payAsync(Object... params) {
                //调用支付宝支付
                return alipay.a(payInfo);
            }
            protected void handlePayResult(String s) {
                super.onPostExecute(s);
                PayResult payResult = new PayResult(s);
                if (payResult.success) {//支付成功处理
                    callback.onResult(11);
                } else {//支付失败
                    getActivity().getIntent().getExtras().getString("key1");
                    getActivity().showToast(payResult.resultMessage);
                }
            }

            @Override
            protected String doInBackground(Object[] params) {
                return payAsync(params);
            }

            @Override
            protected void onPostExecute(Object obj) {
                handlePayResult((String) obj);
            }
        };

        // On API 11 and later, AsyncTask.execute runs tasks one at a time on a shared serial
        // executor. A fresh cached thread pool lets this task start without waiting behind others.
        if (Build.VERSION.SDK_INT >= 11) {//3.0及以上版本
            asyncTask.executeOnExecutor(Executors.newCachedThreadPool());
        } else {
            asyncTask.execute();
        }
    }

    private void sendWechatPay(String request) {
        // Splits the server string into key=value pairs. Each pair is matched by substring against
        // the branches in the order shown, so the first branch that matches wins, and pairs
        // matching none are ignored. For example, "partnerid=123&prepayid=wx9" sets partnerId
        // "123" and prepayId "wx9".
        String[] pairs = request.split("&");
        PayReq req = new PayReq();
        req.appId =getActivity().getString( R.string.wxkey);
        for (String p : pairs) {
            if (p.contains("partnerid")) {
                req.partnerId = extractParam(p);
            } else if (p.contains("prepayid")) {
                req.prepayId = extractParam(p);
            } else if (p.contains("noncestr")) {
                req.nonceStr = extractParam(p);
            } else if (p.contains("timestamp")) {
                req.timeStamp = extractParam(p);
            } else if (p.contains("sign")) {
                req.sign = extractParam(p);
            }
        }
        req.packageValue = "Sign=WXPay";
        // sendReq returns false when the request cannot be handed to WeChat, and that case is
        // reported with a toast.
        if (!wxApi.sendReq(req)) {
            getActivity().showToast("抱歉,暂时无法使用微信支付");
        }

    }

    private void loadCardPayInfo(final String orderPid,final ResultCallback callback) {
        // The empty view stays up until a bean arrives. A missing bean with request code -400
        // shows a retry view that reruns this same load. Any other failure toasts the message, or
        // an empty string when the message is empty.
        getActivity().ShowEmptyView();
        IndexHttpClient client = getActivity().getData(new BaseActivity.OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient httpClient, AldHttpRequest.ResponseMeta meta, int requestCode, ALDResult result, String msg) {
                CardPayBean bean = (CardPayBean) result.getObj();
                if (bean != null) {
                    getActivity().HideEmptyView();
                    getActivity().setText(R.id.pay_total_price, bean.getTotalFee());
                    getActivity().setText(R.id.pay_free_price, bean.getDeductionFee());
                    getActivity().setText(R.id.pay_price, bean.getPayFee());

                    // Returns the server-side pid instead of the key passed in. The activity
                    // stores it and sends it with each pay action.
                    callback.onResult(-100,bean.pid);
                } else {
                    if (requestCode == -400) {
                        getActivity().showErroeReloadView(msg, new BaseActivity.OnRetryListener() {
                            @Override
                            public void onRetry() {
                                loadCardPayInfo(orderPid,callback);
                            }
                        });
                    } else {
                        if (TextUtils.isEmpty(msg)) msg = "";
                        getActivity().showToast(msg);
                    }
                }
            }

        }, 5053, IndexHttpClient.class);
        client.HttpGetCardPay(orderPid);
    }

    /**
     * Returns the text after the first "=" and before any second one. For example,
     * "timestamp=1700" gives "1700". A pair with no "=" throws an ArrayIndexOutOfBoundsException
     * on index 1, which is caught, and the method returns "".
     */
    public  String extractParam(String origin) {
        String str = "";
        try {
            str = origin.split("=")[1];
        } catch (Exception e) {
            e.printStackTrace();

        }
        return str;
    }

}
