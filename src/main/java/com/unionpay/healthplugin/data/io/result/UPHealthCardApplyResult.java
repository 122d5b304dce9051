/*
 * Result of a health card application, adding city code, ats and card number to UPResponse as
 * independent strings that are stored and returned unchanged.
 */
package com.unionpay.healthplugin.data.io.result;

import com.unionpay.healthplugin.data.io.UPResponse;

public class UPHealthCardApplyResult extends UPResponse {
    /**
     * Each result subclass fixes its own value, so changing this one only affects previously
     * serialized instances of this class.
     */
    private static final long serialVersionUID = -1927673761639665955L;

    private String cityCode;
    private String ats;
    private String healthCardNo;

    public String getAts() {
        return ats;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getHealthCardNo() {
        return healthCardNo;
    }

    public void setAts(String ats) {
        this.ats = ats;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setHealthCardNo(String healthCardNo) {
        this.healthCardNo = healthCardNo;
    }
}
