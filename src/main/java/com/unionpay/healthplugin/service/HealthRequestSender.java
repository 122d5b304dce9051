/*
 * Runs gateway requests on a background thread and hands each result to a single listener. send
 * wraps the request descriptor in a RequestTask and starts it through TaskExecutor. doInBackground
 * chooses the gateway call from the descriptor's type, and onPostExecute passes the descriptor and
 * the resulting Bundle to the listener. If starting the task throws an IOException, the listener
 * instead receives a network-error Bundle, synchronously on the calling thread.
 */
package com.unionpay.healthplugin.service;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.unionpay.healthplugin.data.param.UPApplyHealthCardParam;
import com.unionpay.healthplugin.data.param.UPGetBankInfoParam;
import com.unionpay.healthplugin.data.param.UPGetPatientInfoParam;
import com.unionpay.healthplugin.data.param.UPHealthPluginInitParam;
import com.unionpay.healthplugin.utils.ConnectionChecker;
import com.unionpay.healthplugin.utils.TaskExecutor;

import java.io.IOException;

public final class HealthRequestSender {
    private HealthPluginGateway gateway;
    private ResultListener listener;
    private Context context;
    private ConnectionChecker connectionChecker;

    private final class RequestTask extends AsyncTask<Object, Void, Bundle> {
        private TypedValue2 request;

        public RequestTask(TypedValue2 request) {
            this.request = request;
        }

        @Override
        protected final Bundle doInBackground(Object... objArr) {
            Bundle result;
            // objArr[0] must be the parameter class that matches the type, or the cast throws;
            // types other than 1, 4, 5 and 6 produce a null Bundle, which still reaches the
            // listener.
            switch (this.request.getType()) {
                case 1:
                    UPHealthPluginInitParam uPHealthPluginInitParam = (UPHealthPluginInitParam) objArr[0];
                    // Records the user id on the descriptor, and the listener receives that
                    // descriptor together with the result.
                    this.request.setValue(uPHealthPluginInitParam.getmUserId());
                    result = HealthRequestSender.this.gateway.initPlugin(uPHealthPluginInitParam);
                    break;
                case 4:
                    result = HealthRequestSender.this.gateway.applyHealthCard(
                        (UPApplyHealthCardParam) objArr[0]);
                    break;
                case 5:
                    result = HealthRequestSender.this.gateway.getPatientInfo(
                        (UPGetPatientInfoParam) objArr[0]);
                    break;
                case 6:
                    result = HealthRequestSender.this.gateway.getBankInfo(
                        (UPGetBankInfoParam) objArr[0]);
                    break;
                default:
                    result = null;
                    break;
            }
            return result;
        }

        @Override
        protected final void onPostExecute(Bundle bundle) {
            // Runs on the main thread, as AsyncTask does; with no listener set, the result is
            // dropped.
            if (HealthRequestSender.this.listener != null) {
                HealthRequestSender.this.listener.onResult(this.request, bundle);
            }
        }
    }

    public interface ResultListener {
        void onResult(TypedValue2 request, Bundle bundle);
    }

    public HealthRequestSender(Context context) {
        this.context = context;
        this.connectionChecker = ConnectionChecker.getInstance(context);
        this.gateway = HealthPluginGateway.getInstance(this.context);
    }

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    public final void setHealthService(ResultListener onResultListener) {
        this.listener = onResultListener;
    }

    public final void send(TypedValue2 typedValue, Object... objArr) {
        try {
            TaskExecutor.executeTask(new RequestTask(typedValue), objArr);
        } catch (IOException e) {
            e.printStackTrace();
            if (this.listener != null) {
                Bundle bundle = new Bundle();
                // Uses the same "resp" and "msg" keys as gateway replies, so the listener can
                // treat code 10001 like any other failure code.
                bundle.putString("resp", "10001");
                bundle.putString("msg", "error_network");
                this.listener.onResult(typedValue, bundle);
            }
        }
    }
}
