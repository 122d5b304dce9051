/*
 * Collects the plugin initialisation inputs as six independent strings: client hash, package name,
 * IMEI, MAC address, SDK version and user ID. UPHealthPluginStatus has codes whose comments
 * describe package-name, signature and version errors, but this class itself checks none of these
 * fields.
 */
package com.unionpay.healthplugin.data.param;

public class UPHealthPluginInitParam {
    private String mClientHash;
    private String mClientPackageName;
    private String mIMEI;
    private String mMacAddress;
    /**
     * The SDK version is an unparsed String, so no version ordering or comparison happens in this
     * class.
     */
    private String mSdkVersion;
    private String mUserId;

    public String getmClientHash() {
        return mClientHash;
    }

    public String getmClientPackageName() {
        return mClientPackageName;
    }

    public String getmIMEI() {
        return mIMEI;
    }

    public String getmMacAddress() {
        return mMacAddress;
    }

    public String getmSdkVersion() {
        return mSdkVersion;
    }

    public String getmUserId() {
        return mUserId;
    }

    public void setmClientHash(String mClientHash) {
        this.mClientHash = mClientHash;
    }

    public void setmClientPackageName(String mClientPackageName) {
        this.mClientPackageName = mClientPackageName;
    }

    public void setmIMEI(String mIMEI) {
        this.mIMEI = mIMEI;
    }

    public void setmMacAddress(String mMacAddress) {
        this.mMacAddress = mMacAddress;
    }

    public void setmSdkVersion(String mSdkVersion) {
        this.mSdkVersion = mSdkVersion;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }
}
