/*
 * Receives a payment outcome code: the helpers send 0 for success, 1 for failure, and 2 for cancel
 * (WeChat only).
 */
package com.dalroro.healthy.pay;

public interface PayResultCallback {
    void onPayResult(int payCode);
}
