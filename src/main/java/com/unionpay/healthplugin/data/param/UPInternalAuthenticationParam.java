/*
 * Bundles the inputs for an internal authentication step: raw data to compute a MAC over, key
 * version, challenge, card number and device UUID. It has no MAC field, unlike
 * UPExternalAuthenticationParam; UPInternalAuthenticationResult is the type that carries a mac
 * string. All fields are plain strings with no checks.
 */
package com.unionpay.healthplugin.data.param;

public class UPInternalAuthenticationParam {

    /**用于计算mac的原始数据**/
    private String mRawData;

    /**内部认证密钥版本**/
    private String mKeyVersion;

    /**待签名指令随机数**/
    private String mChallenges;

    /**健康卡卡号 **/
    private String mHealthCardNo;

    /**设备号**/
    private String mDeviceUuid;


    public String getmChallenges() {
        return mChallenges;
    }

    public String getmDeviceUuid() {
        return mDeviceUuid;
    }

    public String getmHealthCardNo() {
        return mHealthCardNo;
    }

    public String getmKeyVersion() {
        return mKeyVersion;
    }

    public String getmRawData() {
        return mRawData;
    }

    public void setmChallenges(String mChallenges) {
        this.mChallenges = mChallenges;
    }

    public void setmDeviceUuid(String mDeviceUuid) {
        this.mDeviceUuid = mDeviceUuid;
    }

    public void setmHealthCardNo(String mHealthCardNo) {
        this.mHealthCardNo = mHealthCardNo;
    }

    public void setmKeyVersion(String mKeyVersion) {
        this.mKeyVersion = mKeyVersion;
    }

    public void setmRawData(String mRawData) {
        this.mRawData = mRawData;
    }
}
