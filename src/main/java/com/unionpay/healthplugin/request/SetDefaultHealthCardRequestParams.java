/*
 * Carries one health card serial number plus the inherited reserve Bundle; the setter accepts any
 * string, including null.
 */
package com.unionpay.healthplugin.request;

public class SetDefaultHealthCardRequestParams extends RequestParams {
    private String mHealthCardSerialNo;

    public String getmHealthCardSerialNo() {
        return mHealthCardSerialNo;
    }

    public void setmHealthCardSerialNo(String mHealthCardSerialNo) {
        this.mHealthCardSerialNo = mHealthCardSerialNo;
    }
}
