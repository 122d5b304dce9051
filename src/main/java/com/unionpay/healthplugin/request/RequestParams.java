/*
 * Holds the one Bundle that every request subclass inherits; it stays null until setReserve is
 * called.
 */
package com.unionpay.healthplugin.request;

import android.os.Bundle;

/**
 * 业务方请求参数的父类。
 */

public class RequestParams {

    //业务方存放业务参数的Bundle
    private Bundle reserve;

    public Bundle getReserve() {
        return reserve;
    }

    public void setReserve(Bundle reserve) {
        this.reserve = reserve;
    }
}
