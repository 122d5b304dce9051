/*
 * Carries the inputs for a health card application as fourteen string fields, each with a getter
 * and a setter and with no validation, defaulting or copying. None of the fields is final, so any
 * field left unset stays null, and the object is mutable with no synchronization, so a caller
 * should fill it completely before handing it on. The accessor names keep the m prefix, as in
 * getmName and setmPan, so tools that map properties by JavaBeans naming see property names such
 * as mName.
 */
package com.unionpay.healthplugin.data.param;

public class UPApplyHealthCardParam {

    /**
     * The flag fields here are Strings rather than booleans, so whatever value the caller sets,
     * including null or empty, is passed on exactly as given.
     */
    private String mAuthFlag;

    private String mCertId;

    private String mClientPackageName;

    private String mDeviceUuid;

    private String mGender;

    private String mIp;

    /**
     * mMinorCertId and mMinorName sit beside mMinorFlag, but nothing here ties them together, so
     * the flag and the minor's details can be set independently and are never checked for
     * agreement.
     */
    private String mMinorCertId;

    private String mMinorFlag;

    private String mMinorName;

    private String mMobile;

    private String mName;

    private String mPan;

    private String mPicLife;

    private String mUserId;

    public String getmAuthFlag() {
        return mAuthFlag;
    }

    public String getmCertId() {
        return mCertId;
    }

    public String getmClientPackageName() {
        return mClientPackageName;
    }

    public String getmDeviceUuid() {
        return mDeviceUuid;
    }

    public String getmGender() {
        return mGender;
    }

    public String getmIp() {
        return mIp;
    }

    public String getmMinorCertId() {
        return mMinorCertId;
    }

    public String getmMinorFlag() {
        return mMinorFlag;
    }

    public String getmMinorName() {
        return mMinorName;
    }

    public String getmMobile() {
        return mMobile;
    }

    public String getmName() {
        return mName;
    }

    public String getmPan() {
        return mPan;
    }

    public String getmPicLife() {
        return mPicLife;
    }

    public String getmUserId() {
        return mUserId;
    }

    public void setmAuthFlag(String mAuthFlag) {
        this.mAuthFlag = mAuthFlag;
    }

    public void setmCertId(String mCertId) {
        this.mCertId = mCertId;
    }

    public void setmClientPackageName(String mClientPackageName) {
        this.mClientPackageName
                = mClientPackageName;
    }

    public void setmDeviceUuid(String mDeviceUuid) {
        this.mDeviceUuid = mDeviceUuid;
    }

    public void setmGender(String mGender) {
        this.mGender = mGender;
    }

    public void setmIp(String mIp) {
        this.mIp = mIp;
    }

    public void setmMinorCertId(String mMinorCertId) {
        this.mMinorCertId = mMinorCertId;
    }

    public void setmMinorFlag(String mMinorFlag) {
        this.mMinorFlag = mMinorFlag;
    }

    public void setmMinorName(String mMinorName) {
        this.mMinorName = mMinorName;
    }

    public void setmMobile(String mMobile) {
        this.mMobile = mMobile;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public void setmPan(String mPan) {
        this.mPan = mPan;
    }

    public void setmPicLife(String mPicLife) {
        this.mPicLife = mPicLife;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }
}
