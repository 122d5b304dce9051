/*
 * Bundles the inputs for an external authentication step: raw data, key version, MAC, challenge,
 * card number and device UUID, all as plain strings. Unlike UPInternalAuthenticationParam, it
 * carries a MAC that the caller supplies alongside the raw data the MAC was computed over. Nothing
 * here derives or checks one field from another, so the caller must keep mMac consistent with
 * mRawData and mKeyVersion; changing the raw data after setting the MAC leaves the two mismatched.
 */
package com.unionpay.healthplugin.data.param;

public class UPExternalAuthenticationParam {

    /**用于计算mac的原始数据**/
    private String mRawData;

    /**外部认证密钥版本**/
    private String mKeyVersion;

    /**MAC值**/
    private String mMac;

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

    public String getmMac() {
        return mMac;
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

    public void setmMac(String mMac) {
        this.mMac = mMac;
    }

    public void setmRawData(String mRawData) {
        this.mRawData = mRawData;
    }
}
