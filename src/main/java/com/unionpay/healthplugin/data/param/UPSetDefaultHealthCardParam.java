/*
 * Request to make one health card the default, identified only by its serial number.
 * UPGetHealthCardListParam has an identically named field, but the two classes are unrelated
 * types.
 */
package com.unionpay.healthplugin.data.param;

/**
 * 用于设置默认卡的实体类
 */
public class UPSetDefaultHealthCardParam {

    //健康卡序列号
    private String mHealthCardSerialNo;

    public String getmHealthCardSerialNo() {
        return mHealthCardSerialNo;
    }

    public void setmHealthCardSerialNo(String mHealthCardSerialNo) {
        this.mHealthCardSerialNo = mHealthCardSerialNo;
    }
}
