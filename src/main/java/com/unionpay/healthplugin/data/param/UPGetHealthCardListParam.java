/*
 * Request for the health card list; it carries only the default card's serial number, as an
 * unchecked string that stays null until set.
 */
package com.unionpay.healthplugin.data.param;

public class UPGetHealthCardListParam {

    //默认卡序列号
    private String mHealthCardSerialNo;

    public String getmHealthCardSerialNo() {
        return mHealthCardSerialNo;
    }

    public void setmHealthCardSerialNo(String mHealthCardSerialNo) {
        this.mHealthCardSerialNo = mHealthCardSerialNo;
    }
}
