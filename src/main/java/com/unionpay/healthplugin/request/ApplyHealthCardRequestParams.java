/*
 * Gathers the applicant data sent with a health card application, covering an adult applicant, an
 * optional minor and payment details. Every field is a String whose getter and setter store and
 * return the value unchanged, with no format or null checks, so validation is left to callers.
 * Nothing ties the minor flag to the minor name and ID fields; the class leaves any such rule to
 * whoever reads the request. The reserve Bundle comes from RequestParams.
 */
package com.unionpay.healthplugin.request;

public class ApplyHealthCardRequestParams extends RequestParams {

    //成人姓名
    private String mName;
    //性别
    private String mGender;
    //手机号
    private String mMobile;
    //成人身份证信息
    private String mCertId;
    //图片识别的生命体征
    private String mPicLife;
    //未成年人标识
    private String mMinorFlag;
    //支付卡PAN
    private String mPan;
    //用户名
    private String mUsername;
    //IP地址
    private String mIp;
    //未成年人姓名
    private String mMinorName;
    //未成年人身份证号
    private String mMinorCertId;
    //授权标识
    private String mAuthFlag;

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmGender() {
        return mGender;
    }

    public void setmGender(String mGender) {
        this.mGender = mGender;
    }

    public String getmMobile() {
        return mMobile;
    }

    public void setmMobile(String mMobile) {
        this.mMobile = mMobile;
    }

    public String getmCertId() {
        return mCertId;
    }

    public void setmCertId(String mCertId) {
        this.mCertId = mCertId;
    }

    public String getmPicLife() {
        return mPicLife;
    }

    public void setmPicLife(String mPicLife) {
        this.mPicLife = mPicLife;
    }

    public String getmMinorFlag() {
        return mMinorFlag;
    }

    /**
     * The flag is kept as an opaque string; this class gives no meaning to any particular value.
     */
    public void setmMinorFlag(String mMinorFlag) {
        this.mMinorFlag = mMinorFlag;
    }

    public String getmPan() {
        return mPan;
    }

    /**
     * Stores the PAN string exactly as passed, with no masking or length check.
     */
    public void setmPan(String mPan) {
        this.mPan = mPan;
    }

    public String getmUsername() {
        return mUsername;
    }

    public void setmUsername(String mUsername) {
        this.mUsername = mUsername;
    }

    public String getmIp() {
        return mIp;
    }

    public void setmIp(String mIp) {
        this.mIp = mIp;
    }

    public String getmMinorName() {
        return mMinorName;
    }

    public void setmMinorName(String mMinorName) {
        this.mMinorName = mMinorName;
    }

    public String getmMinorCertId() {
        return mMinorCertId;
    }

    public void setmMinorCertId(String mMinorCertId) {
        this.mMinorCertId = mMinorCertId;
    }

    public String getmAuthFlag() {
        return mAuthFlag;
    }

    public void setmAuthFlag(String mAuthFlag) {
        this.mAuthFlag = mAuthFlag;
    }
}
