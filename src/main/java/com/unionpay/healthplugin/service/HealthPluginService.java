/*
 * Acts as a single shared responder that turns a reader's command strings into byte replies,
 * moving through a fixed sequence of states. initialize registers the device with the gateway and
 * stores a device UUID in the shared ConnectionChecker, and processCommand refuses every command
 * until that has happened. After that, processCommand hands out the stored card number and
 * forwards internal and then external authentication data to the gateway. Once external
 * authentication succeeds, it loads patient info through loadPatientInfo and serves its fields.
 * Boolean flags and the challenges list carry progress from one call to the next, and
 * resetChallenges clears only the authentication part of that state.
 */
package com.unionpay.healthplugin.service;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.unionpay.healthplugin.data.io.result.UPGetPatientInfoResult;
import com.unionpay.healthplugin.data.io.result.UPInitResult;
import com.unionpay.healthplugin.data.io.result.UPInternalAuthenticationResult;
import com.unionpay.healthplugin.data.param.UPExternalAuthenticationParam;
import com.unionpay.healthplugin.data.param.UPGetPatientInfoParam;
import com.unionpay.healthplugin.data.param.UPHealthPluginInitParam;
import com.unionpay.healthplugin.data.param.UPInternalAuthenticationParam;
import com.unionpay.healthplugin.utils.ByteCodec;
import com.unionpay.healthplugin.utils.ConnectionChecker;
import com.unionpay.healthplugin.utils.DeviceInfo;
import com.unionpay.healthplugin.utils.HealthCardPrefs;
import com.unionpay.healthplugin.utils.IJniInterface;
import com.unionpay.healthplugin.utils.UPLog;
import com.unionpay.healthplugin.utils.UPUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class HealthPluginService {
    private static String TAG = "";
    private static HealthPluginService instance = null;
    private Context context;
    private HealthPluginGateway gateway = null;
    private ConnectionChecker connectionChecker = null;
    private boolean externalAuthDone = false;
    private boolean internalAuthDone = false;
    /**
     * Set by its enabling command and never cleared here, so the card number command is answered
     * only after the enabling command has been seen once.
     */
    private boolean cardNoRequestEnabled = false;
    private boolean secondaryCommandReceived = false;
    private boolean ignoredCommandReceived = false;
    /**
     * True only after a stored card number was actually returned, and internal authentication
     * commands are accepted only while it is true.
     */
    private boolean cardNoSent = false;
    /**
     * Set by a command accepted only after internal authentication, and gates both challenge
     * generation and external authentication.
     */
    private boolean challengeEnabled = false;
    /**
     * Assigned by loadPatientInfo only on a "0000" gateway reply, so a failed load keeps whatever
     * value was there before.
     */
    private UPGetPatientInfoResult patientInfo = null;
    /**
     * Saved from the 44-character external authentication command and reused by the 42-character
     * form, which carries no key version of its own.
     */
    private String keyVersion = "";
    /**
     * Every challenge handed out by newChallenge, in issue order; external authentication always
     * sends the one at index 1, so at least two must have been issued.
     */
    private List<String> challenges = new ArrayList<>();

    private HealthPluginService(Context context) {
        // Keeps the application context, since this singleton outlives whatever context the caller
        // passed in.
        this.context = context.getApplicationContext();
        this.gateway = HealthPluginGateway.getInstance(this.context);
        this.connectionChecker = ConnectionChecker.getInstance(this.context);
        DeviceInfo.setContext(this.context);
        // When the native check fails, the constructor throws, so getInstance propagates the
        // exception and instance stays null, which lets a later call try again.
        if (!IJniInterface.iJE(this.context)) {
            throw new RuntimeException();
        }
    }

    /**
     * Synchronized, so concurrent first calls build only one instance; the context argument is
     * ignored once an instance exists.
     */
    public static synchronized HealthPluginService getInstance(Context context) {
        if (instance == null) {
            instance = new HealthPluginService(context);
        }
        return instance;
    }

    public final void initialize() {
        Bundle bundle;
        // Once initialized, the gateway is not called again; a failed attempt leaves the flag
        // false, so the next call retries.
        if (!this.connectionChecker.isInitialized()) {
            UPHealthPluginInitParam uPHealthPluginInitParam = new UPHealthPluginInitParam();
            String packageName = this.context.getPackageName();
            // Without a stored user id, nothing is sent and the service stays uninitialized.
            String string = HealthCardPrefs.getString2(this.context, "", "");
            if (!TextUtils.isEmpty(string)) {
                uPHealthPluginInitParam.setmUserId(string);
                uPHealthPluginInitParam.setmClientPackageName(packageName);
                uPHealthPluginInitParam.setmClientHash(UPUtils.getHashString(UPUtils.getPackageInfo(this.context, packageName)));
                uPHealthPluginInitParam.setmSdkVersion(this.connectionChecker.getSdkVersion());
                String imei = DeviceInfo.getDeviceId2();
                String wifiMacAddress = DeviceInfo.getWifiMacAddress();
                uPHealthPluginInitParam.setmIMEI(imei);
                uPHealthPluginInitParam.setmMacAddress(wifiMacAddress);
                bundle = this.gateway.initPlugin(uPHealthPluginInitParam);
                // "0000" is the only reply code treated as success; the device counts as
                // initialized only if that reply also carries a non-empty device UUID.
                if ("0000".equals(bundle.getString(""))) {
                    string = ((UPInitResult) bundle.getSerializable("msg")).getDeviceUuid();
                    if (!TextUtils.isEmpty(string)) {
                        this.connectionChecker.setInitialized(true);
                        this.connectionChecker.setDeviceUuid(string);
                    }
                }
            }
        }
    }

    /**
     * Pads or truncates the name's bytes to exactly 30 with Arrays.copyOf, which fills with zero
     * bytes, then hex-encodes them, wraps them in fixed affixes and decodes the result back to
     * bytes.
     */
    private static byte[] encodeName(String str) {
        byte[] encoded;
        if (TextUtils.isEmpty(str)) {
            return ByteCodec.decode("");
        }
        byte[] bArr = null;
        try {
            // Example: a name that encodes to 6 bytes becomes those 6 bytes followed by 24 zero
            // bytes, while a 40-byte name is cut to its first 30.
            bArr = Arrays.copyOf(str.getBytes(""), 30);
            encoded = ByteCodec.decode("" + ByteCodec.encode(bArr) + "");
        } catch (UnsupportedEncodingException e) {
            // If getBytes throws, bArr is still null, so the null check below substitutes the
            // fixed reply.
            encoded = bArr;
            e.printStackTrace();
        }
        if (encoded == null) {
            encoded = ByteCodec.decode("");
        }
        return encoded;
    }

    /**
     * Long.toHexString drops leading zeros, so a draw such as 0x0FFF... yields 15 digits and is
     * redrawn; the loop guarantees 16 hex digits, which is 8 bytes.
     */
    private byte[] newChallenge() {
        String toUpperCase = Long.toHexString(UPUtils.generateRandom()).toUpperCase(Locale.CHINA);
        while (toUpperCase.length() != 16) {
            toUpperCase = Long.toHexString(UPUtils.generateRandom()).toUpperCase(Locale.CHINA);
        }
        // Recorded before it is returned, so external authentication can later look it up by its
        // position in the list.
        this.challenges.add(toUpperCase);
        return ByteCodec.decode(toUpperCase + "");
    }

    /**
     * Works like encodeName, but pads or truncates to 18 bytes, so a 20-byte id keeps only its
     * first 18 bytes.
     */
    private static byte[] encodeCertId(String str) {
        byte[] encoded;
        if (TextUtils.isEmpty(str)) {
            return ByteCodec.decode("");
        }
        byte[] bArr = null;
        try {
            bArr = Arrays.copyOf(str.getBytes(""), 18);
            encoded = ByteCodec.decode("" + ByteCodec.encode(bArr) + "");
        } catch (UnsupportedEncodingException e) {
            encoded = bArr;
            e.printStackTrace();
        }
        if (encoded == null) {
            encoded = ByteCodec.decode("");
        }
        return encoded;
    }

    /**
     * Sends the stored card number, passed through IJniInterface.dD, together with the device
     * UUID; an empty card number is only logged, and nothing is fetched.
     */
    private void loadPatientInfo() {
        UPGetPatientInfoParam uPGetPatientInfoParam = new UPGetPatientInfoParam();
        String healthCardNo = getHealthCardNo();
        if (TextUtils.isEmpty(healthCardNo)) {
            UPLog.e("", "");
            return;
        }
        uPGetPatientInfoParam.setmHealthCardNo(IJniInterface.dD(healthCardNo));
        uPGetPatientInfoParam.setmDeviceUuid(this.connectionChecker.getDeviceUuid());
        Bundle patientInfo = this.gateway.getPatientInfo(uPGetPatientInfoParam);
        if ("0000".equals(patientInfo.getString(""))) {
            this.patientInfo = (UPGetPatientInfoResult) patientInfo.getSerializable("msg");
        }
    }

    /**
     * Returns the preference value that getHealthCardNo then uses as its own key, which makes the
     * card number a two-step lookup.
     */
    private String getCardKey() {
        return HealthCardPrefs.getString2(this.context, "", "");
    }

    private String getHealthCardNo() {
        return HealthCardPrefs.getString2(this.context, getCardKey(), "");
    }

    // Answers card commands step by step: card number, internal and external
    // authentication, then the patient's data.
    public final byte[] processCommand(String str) {
        byte[] bArr;
        // An empty command and an uninitialized service both get a fixed reply and leave every
        // flag untouched.
        if (TextUtils.isEmpty(str)) {
            bArr = ByteCodec.decode("");
        } else if (!this.connectionChecker.isInitialized()) {
            bArr = ByteCodec.decode("");
        } else if ("".equalsIgnoreCase(str)) {
            String cardKey = getCardKey();
            String stored = "";
            if (!TextUtils.isEmpty(cardKey)) {
                // The second key is the card key without its last two characters plus a fixed
                // suffix; for example, a 10-character card key keeps its first 8 characters.
                stored = HealthCardPrefs.getString2(this.context, cardKey.substring(0, cardKey.length() - 2) + "", "");
            }
            // The stored value goes through IJniInterface.dD, and its bytes are hex-encoded and
            // wrapped; when nothing is stored, a fixed reply is returned instead.
            bArr = !TextUtils.isEmpty(stored)
                    ? ByteCodec.decode("" + ByteCodec.encode(IJniInterface.dD(stored).getBytes()) + "")
                    : ByteCodec.decode("");
        } else if (!"".equalsIgnoreCase(str) && !"".equalsIgnoreCase(str)) {
            if ("".equalsIgnoreCase(str)) {
                this.cardNoRequestEnabled = true;
                bArr = ByteCodec.decode("");
            } else if (this.cardNoRequestEnabled && "".equalsIgnoreCase(str)) {
                // cardNoSent becomes true only when a stored number is found; otherwise it is
                // reset to false, so internal authentication is refused.
                String cardKey = getCardKey();
                if (!TextUtils.isEmpty(cardKey)) {
                    String stored = HealthCardPrefs.getString2(this.context, cardKey.substring(0, cardKey.length() - 2) + "", "");
                    if (!TextUtils.isEmpty(stored)) {
                        String dD = IJniInterface.dD(stored);
                        this.cardNoSent = true;
                        return ByteCodec.decode("" + dD + "");
                    }
                }
                this.cardNoSent = false;
                bArr = ByteCodec.decode("");
            } else if (this.cardNoSent && str.startsWith("")) {
                // Expected layout: the first 10 characters are a header, characters 10–25 are the
                // 16-hex-digit challenge, 26–41 are the raw data and 42–43 are the key version;
                // any other length gets the fixed reply below.
                if (str.length() == 44) {
                    UPInternalAuthenticationParam uPInternalAuthenticationParam = new UPInternalAuthenticationParam();
                    uPInternalAuthenticationParam.setmRawData(str.substring(26, 42));
                    uPInternalAuthenticationParam.setmChallenges(str.substring(10, 26));
                    uPInternalAuthenticationParam.setmKeyVersion(str.substring(42, 44));
                    String healthCardNo = getHealthCardNo();
                    if (TextUtils.isEmpty(healthCardNo)) {
                        UPLog.e("", "");
                    } else {
                        uPInternalAuthenticationParam.setmHealthCardNo(IJniInterface.dD(healthCardNo));
                        uPInternalAuthenticationParam.setmDeviceUuid(this.connectionChecker.getDeviceUuid());
                        Bundle internalAuthentication = this.gateway.internalAuthentication(uPInternalAuthenticationParam);
                        // internalAuthDone is set only when the gateway returns a non-empty MAC,
                        // which is sent back to the reader with a fixed suffix.
                        if ("0000".equals(internalAuthentication.getString(""))) {
                            String mac = ((UPInternalAuthenticationResult) internalAuthentication.getSerializable("msg")).getMac();
                            if (!TextUtils.isEmpty(mac)) {
                                this.internalAuthDone = true;
                                return ByteCodec.decode(mac + "");
                            }
                            return ByteCodec.decode("");
                        }
                        ByteCodec.decode("");
                    }
                }
                bArr = ByteCodec.decode("");
            } else {
                // These two commands are accepted only after internal authentication; the second
                // one unlocks challenge generation.
                if (this.internalAuthDone) {
                    if ("".equalsIgnoreCase(str)) {
                        this.secondaryCommandReceived = true;
                        return ByteCodec.decode("");
                    }
                    if ("".equalsIgnoreCase(str)) {
                        this.challengeEnabled = true;
                        return ByteCodec.decode("");
                    }
                }
                if (this.challengeEnabled) {
                    if ("".equals(str)) {
                        // Each request appends a fresh challenge, so the list grows by one per
                        // request until resetChallenges clears it.
                        return newChallenge();
                    }
                    if (str.startsWith("")) {
                        List<String> challenges = this.challenges;
                        if (str.startsWith("")) {
                            // The 44-character form carries the key version at characters 42–43
                            // and saves it for a later 42-character command.
                            if (str.length() != 44) {
                                return ByteCodec.decode("");
                            }
                            UPExternalAuthenticationParam uPExternalAuthenticationParam = new UPExternalAuthenticationParam();
                            this.keyVersion = str.substring(42);
                            uPExternalAuthenticationParam.setmKeyVersion(this.keyVersion);
                            uPExternalAuthenticationParam.setmMac(str.substring(10, 26));
                            uPExternalAuthenticationParam.setmRawData(str.substring(26, 42));
                            // Fewer than two issued challenges means index 1 does not exist, so
                            // the request is only logged and falls through to the fixed reply.
                            if (challenges.size() < 2) {
                                UPLog.e("", "");
                            } else {
                                // With three challenges issued, this still sends the second one,
                                // not the latest.
                                uPExternalAuthenticationParam.setmChallenges(challenges.get(1));
                                String healthCardNo = getHealthCardNo();
                                if (TextUtils.isEmpty(healthCardNo)) {
                                    UPLog.e("", "");
                                } else {
                                    uPExternalAuthenticationParam.setmHealthCardNo(IJniInterface.dD(healthCardNo));
                                    uPExternalAuthenticationParam.setmDeviceUuid(this.connectionChecker.getDeviceUuid());
                                    // On success, patient info is loaded right away, and the
                                    // reader gets the same reply whether or not that load worked;
                                    // a failure code falls through to the fixed reply below.
                                    if ("0000".equals(this.gateway.externalAuthentication(uPExternalAuthenticationParam).getString(""))) {
                                        this.externalAuthDone = true;
                                        loadPatientInfo();
                                        if (this.patientInfo == null) {
                                            UPLog.e("", "");
                                        } else {
                                            UPLog.e("", "");
                                        }
                                        return ByteCodec.decode("");
                                    }
                                }
                            }
                        } else {
                            if (!str.startsWith("")) {
                                return ByteCodec.decode("");
                            }
                            // The 42-character form has no key-version field and reuses keyVersion
                            // from the last 44-character command.
                            if (str.length() != 42) {
                                return ByteCodec.decode("");
                            }
                            UPLog.i(TAG, "");
                            UPExternalAuthenticationParam uPExternalAuthenticationParam = new UPExternalAuthenticationParam();
                            uPExternalAuthenticationParam.setmKeyVersion(this.keyVersion);
                            uPExternalAuthenticationParam.setmMac(str.substring(10, 26));
                            uPExternalAuthenticationParam.setmRawData(str.substring(26, 42));
                            if (challenges.size() < 2) {
                                UPLog.e("", "");
                            } else {
                                String healthCardNo = getHealthCardNo();
                                if (TextUtils.isEmpty(healthCardNo)) {
                                    UPLog.e("", "");
                                } else {
                                    uPExternalAuthenticationParam.setmHealthCardNo(IJniInterface.dD(healthCardNo));
                                    uPExternalAuthenticationParam.setmChallenges(challenges.get(1));
                                    uPExternalAuthenticationParam.setmDeviceUuid(this.connectionChecker.getDeviceUuid());
                                    if ("0000".equals(this.gateway.externalAuthentication(uPExternalAuthenticationParam).getString(""))) {
                                        this.externalAuthDone = true;
                                        loadPatientInfo();
                                        if (this.patientInfo == null) {
                                            UPLog.e("", "");
                                        } else {
                                            UPLog.e("", "");
                                        }
                                        return ByteCodec.decode("");
                                    }
                                }
                            }
                        }
                        return ByteCodec.decode("");
                    }
                }
                // Field commands are served only after external authentication has succeeded and
                // patient info is present.
                if (this.externalAuthDone && this.patientInfo != null) {
                    if ("".equalsIgnoreCase(str)) {
                        return encodeName(this.patientInfo.getName());
                    }
                    if ("".equalsIgnoreCase(str)) {
                        // The gender value is inserted as text into the hex string before
                        // decoding.
                        return ByteCodec.decode("" + this.patientInfo.getGender() + "");
                    }
                    if ("".equalsIgnoreCase(str)) {
                        return ByteCodec.decode("");
                    }
                    if ("".equalsIgnoreCase(str)) {
                        String certId = this.patientInfo.getCertId();
                        // Returns the eight characters of the cert id at positions 6 through 13.
                        return TextUtils.isEmpty(certId) ? ByteCodec.decode("")
                                : ByteCodec.decode("" + certId.substring(6, 14) + "");
                    }
                    if ("".equalsIgnoreCase(str)) {
                        return encodeCertId(this.patientInfo.getCertId());
                    }
                } else if (this.externalAuthDone && this.patientInfo == null) {
                    return ByteCodec.decode("");
                }
                bArr = ByteCodec.decode("");
            }
        } else {
            // Commands in this excluded group only record the flag and get a fixed reply.
            this.ignoredCommandReceived = true;
            bArr = ByteCodec.decode("");
        }
        return bArr;
    }

    // Called when the reader session ends, so the next session authenticates again.
    public final void resetChallenges() {
        // cardNoRequestEnabled, cardNoSent and patientInfo are left as they are, so the card
        // number step does not have to be repeated.
        this.challenges.clear();
        this.internalAuthDone = false;
        this.challengeEnabled = false;
        this.externalAuthDone = false;
    }
}
