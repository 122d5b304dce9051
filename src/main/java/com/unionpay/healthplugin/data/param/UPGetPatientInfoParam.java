/*
 * Request for patient information, keyed by device ID and health card number, which are held as
 * two unchecked strings.
 */
package com.unionpay.healthplugin.data.param;

/**
 * This class mirrors UPGetBankInfoParam field for field, so a change to one does not carry over to
 * the other.
 */
public class UPGetPatientInfoParam {

    //设备ID
    private String mDeviceUuid;

    //健康卡卡号
    private String mHealthCardNo;

    public String getmDeviceUuid() {
        return mDeviceUuid;
    }

    public String getmHealthCardNo() {
        return mHealthCardNo;
    }

    public void setmDeviceUuid(String mDeviceUuid) {
        this.mDeviceUuid = mDeviceUuid;
    }

    public void setmHealthCardNo(String mHealthCardNo) {
        this.mHealthCardNo = mHealthCardNo;
    }
}
