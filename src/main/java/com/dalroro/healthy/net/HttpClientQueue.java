/*
 * Waits for a batch of HTTP clients to all report results, then delivers them together. init
 * creates a fresh collecting listener, addQueue attaches it to each client under a request code,
 * and build records the listener the clients get back afterwards. Each dataLoadDone is stored by
 * its code. When every queued code has a result, each client is switched to the build listener and
 * OnResponse gets the full set. Calls must run in that order, since addQueue installs whatever
 * listener init last created and completion reads the one from build.
 */
package com.dalroro.healthy.net;

import android.util.SparseArray;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.LogUtils;

public class HttpClientQueue {
    public static final String TAG = HttpClientQueue.class.getSimpleName();
    /**
     * The responses array is keyed by request code; resCode is 0 when every client returned code 1
     * and -1 when any did not.
     */
    public interface OnResponse {
        public void onResponse(SparseArray<ALDResult> responses, int resCode);
    }

    /**
     * Recreated by each init and installed on every client added afterwards.
     */
    private  ALDBaseHttpClient.DataLoadStateListener mLoadStateListener;
    /**
     * The listener supplied to build, restored on each queued client once the whole batch has
     * finished.
     */
    private  ALDBaseHttpClient.DataLoadStateListener mRealListener;//真正的回调
    /**
     * Keyed by the code passed to addQueue; a second client under the same code replaces the first
     * entry.
     */
    private SparseArray<ALDBaseHttpClient> mRequestList;
    private SparseArray<ALDResult> mResultList;

    public HttpClientQueue() {
        mRequestList = new SparseArray<>();
        mResultList = new SparseArray<>();
    }

    /**
     * 初始化请求队列，全部请求完成后回调
     */
    public HttpClientQueue init(final OnResponse mResponse) {
        // Clearing both arrays lets one queue run a new batch; the array given to an earlier
        // OnResponse is this same instance and is emptied too.
        mRequestList.clear();
        mResultList.clear();
        mLoadStateListener = new ALDBaseHttpClient.DataLoadStateListener() {
            // Starts at 0 for each new listener and only ever changes to -1, so one failed result
            // marks the whole batch.
            int mResCode;

            @Override
            public void dataLoadDone(ALDBaseHttpClient httpClient,
                                     AldHttpRequest.ResponseMeta responseMeta,
                                     int returnCode,
                                     ALDResult result) {
                int code = responseMeta.getCode();
                // Results whose code was never queued match nothing and are ignored; a repeated
                // code overwrites its slot without raising the count.
                for (int i = 0; i < mRequestList.size(); i++) {
                    int requestCode = mRequestList.keyAt(i);
                    if (requestCode == code) {
                        mResultList.put(requestCode, result);
                        if (returnCode != 1 && mResCode != -1) {
                            mResCode = -1;
                        }
                        // Completion is counted by distinct codes, so with three clients queued
                        // the callback fires on the third distinct result.
                        if (mResultList.size() == mRequestList.size()) {
                            LogUtils.debug(TAG, mResultList.size() + "个接口请求完成");
                            // Every client in the batch is switched to the listener given to
                            // build.
                            for (int j = 0; j < mRequestList.size(); j++) {
                                ALDBaseHttpClient httpClient1 = mRequestList.valueAt(j);
                                if (httpClient1 != null) {//恢复真正的回调
                                    httpClient1.setDataLoadStateListener(mRealListener);
                                }
                            }
                            // The return stops the scan once the batch has been delivered.
                            mResponse.onResponse(mResultList, mResCode);
                            return;
                        }
                    }
                }
            }

            @Override
            public boolean dataStartLoad(ALDBaseHttpClient httpClient, AldHttpRequest.ResponseMeta responseMeta) {
                // Returning false means this listener adds nothing when a load starts.
                return false;
            }

            // A need-login reply is dropped here and stores no result, so the batch only completes
            // through dataLoadDone.
            @Override
            public void requestNeedLogin(ALDBaseHttpClient httpClient, AldHttpRequest.ResponseMeta responseMeta, int returnCode) {

            }
        };
        return this;
    }

    /**
     * init must have been called first, otherwise the listener installed here is null.
     */
    public HttpClientQueue addQueue(ALDBaseHttpClient httpClient, int code) {
        httpClient.setDataLoadStateListener(mLoadStateListener);
        mRequestList.append(code, httpClient);
        return this;
    }

    /**
     * This must be set before the last result arrives, because the listener is read only at
     * completion.
     */
    public HttpClientQueue build(ALDBaseHttpClient.DataLoadStateListener listener) {
        mRealListener = listener;
        return this;
    }
}
