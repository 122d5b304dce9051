/*
 * Request for bank information, keyed by device ID and health card number, which are held as two
 * unchecked strings.
 */
package com.unionpay.healthplugin.data.param;

/**
 * This class has the same two fields as UPGetPatientInfoParam but is a separate type, so neither
 * request can be passed in place of the other.
 */
public class UPGetBankInfoParam {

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
