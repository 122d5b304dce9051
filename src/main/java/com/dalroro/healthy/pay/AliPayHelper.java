/*
 * Runs one Alipay payment. The caller stores a signed order string with setOrderInfo, and pay then
 * checks that the order and callback are present. It hands the order to the SDK task object off
 * the main thread and turns the returned string into a PayResult. Every outcome reaches the
 * callback as 0 for success or 1 for failure; this helper never reports 2. The order string is the
 * only state carried from setOrderInfo to pay, so it must be set first.
 */
package com.dalroro.healthy.pay;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.healthy.pay2.PayResult;
import com.alipay.sdk.app.l;

import java.util.concurrent.Executors;

/**
 * 支付宝支付
 * 1.获得签名订单信息
 * 2.调用支付SDK
 */
public class AliPayHelper {

    private PayResultCallback callback;
    private String orderInfo;//订单信息

    public AliPayHelper(PayResultCallback callback) {
        this.callback = callback;
    }

    public void notifyResult(int payCode) {
        callback.onPayResult(payCode);
    }

    /**
     * 支付宝支付
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void pay(final Activity activity) {
        // Without an order string or callback the SDK is never started: the user sees a toast and
        // the callback gets 1 at once.
        if (!isParamsValid()) {
            Toast.makeText(activity, "某些参数为空", Toast.LENGTH_LONG).show();
            notifyResult(1);
            return;
        }
        // The task object is built on the calling thread with the activity; only the call that
        // uses it runs in the background.
        final l payTask = new l(activity);
        AsyncTask<Object, Object, String> task = new AsyncTask<Object, Object, String>() {
            @Override
            protected String doInBackground(Object... params) {
                // This call runs on a worker thread and may block. Its raw result string is passed
                // to onPostExecute, which runs on the main thread, so the toast and callback there
                // can touch the UI.
                return payTask.a(orderInfo);
            }

            @Override
            protected void onPostExecute(String resultData) {
                super.onPostExecute(resultData);
                // PayResult parses the raw string; on failure its message is shown before the
                // callback gets 1.
                PayResult result = new PayResult(resultData);
                if (result.success) {
                    notifyResult(0);
                } else {
                    Toast.makeText(activity, result.resultMessage, Toast.LENGTH_LONG).show();
                    notifyResult(1);
                }
            }
        };

        // From HONEYCOMB on, plain execute() would use the shared serial executor. A new cached
        // pool lets this task run without waiting behind other AsyncTasks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            task.execute();
        } else {
            task.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    /**
     * True only when orderInfo is non-empty and callback is not null, as StringUtils judges them.
     */
    public boolean isParamsValid() {
        return !(StringUtils.isEmpty(orderInfo) ||
                StringUtils.isNull(callback));
    }

}
