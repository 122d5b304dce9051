/*
 * Builds the plugin's request messages and handles session encryption by delegating to native
 * methods in the uphealthplugin library, which the static block loads when the class is first
 * initialized. Each public build method passes its arguments unchanged to the matching native
 * builder. Only buildKeyExchange adds input of its own: a control code made from a call counter
 * and the current time. The gateway checks isSessionKeyInit to decide whether to run
 * makeSessionKey and the key exchange before it calls encryptRequest.
 */
package com.unionpay.healthplugin.utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UPHealthPluginMessageFactory {

    /**
     * Counts key-exchange messages built since the class was loaded and is never reset here. Each
     * buildKeyExchange call uses the current value, then increments it.
     */
    private static int sessionCounter = 0;

    static {
        // This must run before any native method below is called; if the library cannot be found,
        // class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("uphealthplugin");
    }

    public static String buildKeyExchange() {
        // Gives day of month plus time to the second as eight digits; for example, the 5th at
        // 14:30:09 gives 05143009.
        String strCtrlCode = new SimpleDateFormat("ddHHmmss", Locale.CHINA).format(
                new Date(System.currentTimeMillis()));
        // Pads to at least four digits, so a counter of 3 gives 0003 and the control code becomes
        // 000305143009. Values above 9999 print in full and make the code longer.
        String counterValue = new DecimalFormat("0000").format(sessionCounter++);
        return UPHealthPluginMessageFactory.sessionKeyExchange(counterValue + strCtrlCode);
    }

    public static final String buildPatientInfoInquiry(String healthCardNo, String deviceUuid) {
        return UPHealthPluginMessageFactory.patientInfoInquiry(healthCardNo, deviceUuid);
    }

    public static final String buildInternalAuthentication(String rawData, String challenges,
            String keyVersion, String healthCardNo, String deviceUuid) {
        return UPHealthPluginMessageFactory.internalAuthentication(rawData, challenges, keyVersion,
                healthCardNo, deviceUuid);
    }

    public static final String buildPluginInit(String clientPackageName, String clientHash,
            String sdkVersion, String imei, String macAddress, String userId) {
        return UPHealthPluginMessageFactory.pluginInit(clientPackageName, clientHash, sdkVersion,
                imei, macAddress, userId);
    }

    public static final String buildApplyHealthCard(String certId, String name, String picLife,
            String pan, String gender, String authFlag, String mobile, String minorFlag,
            String minorCertId, String minorName, String userId, String clientPackageName,
            String ip, String deviceUuid) {
        return UPHealthPluginMessageFactory.applyHealthCard(certId, name, picLife, pan, gender,
                authFlag, mobile, minorFlag, minorCertId, minorName, userId,
                clientPackageName, ip, deviceUuid);
    }

    public static final String buildBankInfoInquiry(String healthCardNo, String deviceUuid) {
        return UPHealthPluginMessageFactory.bankInoInquiry(healthCardNo, deviceUuid);
    }

    public static final String buildExternalAuthentication(String mac, String rawData,
            String challenges, String keyVersion, String healthCardNo, String deviceUuid) {
        return UPHealthPluginMessageFactory.externalAuthentication(mac, rawData, challenges,
                keyVersion, healthCardNo, deviceUuid);
    }

    public static native String applyHealthCard(String certId, String name, String picLife,
            String pan, String gender, String authFlag, String mobile, String minorFlag,
            String minorCertId, String minorName, String userId, String clientPackageName,
            String ip, String deviceUuid);

    public static native String bankInoInquiry(String healthCardNo, String deviceUuid);

    /**
     * Both crypto calls are synchronized on the class, so only one encryption or decryption runs
     * at a time; the gateway always passes false for showLog.
     */
    public static synchronized native String decryptResponse(String ciphertext, boolean showLog);

    public static synchronized native String encryptRequest(String plaintext, boolean showLog);

    public static native String externalAuthentication(String mac, String rawData,
            String challenges, String keyVersion, String healthCardNo, String deviceUuid);

    public static native String getHealthPluginServerUrl();

    public static native String getLocalFileSign(String appId);

    public static native String internalAuthentication(String rawData, String challenges,
            String keyVersion, String healthCardNo, String deviceUuid);

    public static native boolean isSessionKeyInit();

    public static native String makeSessionKey();

    public static native String patientInfoInquiry(String healthCardNo, String deviceUuid);

    public static native String pluginInit(String clientPackageName, String clientHash,
            String sdkVersion, String imei, String macAddress, String userId);

    private static native String sessionKeyExchange(String ctrlCode);

    public static native boolean verifyLocalFile(String appId, String appSignData);
}
