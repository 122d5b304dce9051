/*
 * Extends the shared request parameters with one user id string, read and written through plain
 * accessors.
 */
package com.unionpay.healthplugin.request;

/**
 * 初始化插件的请求参数。
 */
public class InitRequestParams extends RequestParams {

    //业务系统上的用户ID
    private String mUserId;

    public String getmUserId() {
        return mUserId;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }
}
