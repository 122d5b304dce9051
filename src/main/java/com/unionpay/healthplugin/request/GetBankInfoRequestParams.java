/*
 * Carries one health card serial number, plus the inherited reserve Bundle, with no validation of
 * the number.
 */
package com.unionpay.healthplugin.request;

/**
 * 获取银行卡信息接口请求参数
 */
public class GetBankInfoRequestParams extends RequestParams {

    //电子健康卡序列号
    private String mHealthCardSerialNo;

    public String getmHealthCardSerialNo() {
        return mHealthCardSerialNo;
    }

    public void setmHealthCardSerialNo(String mHealthCardSerialNo) {
        this.mHealthCardSerialNo = mHealthCardSerialNo;
    }
}
