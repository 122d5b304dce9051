/*
 * Sends the health plugin's server requests and turns each reply into a Bundle whose resp key
 * holds a status code and whose msg key holds either the payload or an error key. Each public
 * method builds a message with buildRequest, then sendAndParse calls sendRequest, which picks the
 * URL, encrypts the message, posts it and decrypts the reply; sendAndParse then parses the JSON
 * into the requested result type. Encrypted traffic needs a session key. When no key is set up, or
 * the server or client signals a key problem, exchangeSessionKey runs the key exchange and then
 * resends the original message. sendRequest is synchronized on the class, so requests run one at a
 * time.
 */
package com.unionpay.healthplugin.service;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.unionpay.healthplugin.data.io.UPResponse;
import com.unionpay.healthplugin.data.io.result.UPGetBankInfoResult;
import com.unionpay.healthplugin.data.io.result.UPGetPatientInfoResult;
import com.unionpay.healthplugin.data.io.result.UPHealthCardApplyResult;
import com.unionpay.healthplugin.data.io.result.UPInitResult;
import com.unionpay.healthplugin.data.io.result.UPInternalAuthenticationResult;
import com.unionpay.healthplugin.data.param.UPApplyHealthCardParam;
import com.unionpay.healthplugin.data.param.UPExternalAuthenticationParam;
import com.unionpay.healthplugin.data.param.UPGetBankInfoParam;
import com.unionpay.healthplugin.data.param.UPGetPatientInfoParam;
import com.unionpay.healthplugin.data.param.UPHealthPluginInitParam;
import com.unionpay.healthplugin.data.param.UPInternalAuthenticationParam;
import com.unionpay.healthplugin.io.MockResponses;
import com.unionpay.healthplugin.io.NetworkClient;
import com.unionpay.healthplugin.utils.Constant;
import com.unionpay.healthplugin.utils.UPHealthPluginMessageFactory;
import com.unionpay.healthplugin.utils.UPLog;
import com.unionpay.healthplugin.utils.ServerConfig;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.SSLHandshakeException;

public final class HealthPluginGateway {

    /**
     * Interface codes listed here are answered from MockResponses instead of the network, with
     * resp 0000; the list starts empty.
     */
    private static ArrayList<Integer> mockInterfaces = new ArrayList<Integer>();

    /**
     * A single Gson instance serves all parsing; Gson instances can be shared across threads.
     */
    protected static Gson gson = new Gson();

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static HealthPluginGateway instance = null;

    private Context context;

    private HealthPluginGateway(Context context) {
        this.context = context;
    }

    /**
     * Every request starts from this success state and error paths overwrite resp and msg, so a
     * caller must check resp before reading msg.
     */
    private static Bundle successBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("resp", "0000"); // 0000成功 其他失败
        return bundle;
    }

    /**
     * 发送请求
     *
     * @param interfaceCode 接口类型
     * @param method 请求方法
     * @param strRequest 请求信息
     * @return 服务器返回信息
     */
    private synchronized static Bundle sendRequest(int interfaceCode, String method,
            String strRequest) {

        String url = null;
        Bundle bundle = successBundle();

        if (mockInterfaces.contains(interfaceCode)) {
            UPLog.i(Constant.TAG, "mock");
            bundle.putString("msg", MockResponses.mockResponse(interfaceCode));
        }
        else {
            url = getInterfaceUrl(interfaceCode);
            // This map is handed to NetworkClient on every call, including the key exchange;
            // nothing is added to it in this class.
            HashMap<String, String> headerMap = new HashMap<String, String>();
            UPLog.d("src msg length:" + (strRequest == null ? 0 : strRequest.length()));

            // Without a session key the message cannot be encrypted, so the key exchange runs
            // first. It also sends this request and returns that request's result.
            if (!UPHealthPluginMessageFactory.isSessionKeyInit()) {
                bundle = exchangeSessionKey(url, method, strRequest, headerMap);
            }
            else {
                String encryptedMsg = UPHealthPluginMessageFactory.encryptRequest(strRequest, false);
                try {
                    // The last argument is true here for encrypted interface calls and false for
                    // the key-exchange call.
                    String resMsg = (String) NetworkClient.execute(url, encryptedMsg, method, headerMap,
                            true);
                    // A null or empty reply and a reply that decrypts to nothing both end as 10001
                    // with msg error_network.
                    if (!TextUtils.isEmpty(resMsg)) {
                        String decryptedMsg = UPHealthPluginMessageFactory.decryptResponse(resMsg, false);
                        UPLog.d("decrypted response length:" + (decryptedMsg == null ? 0 : decryptedMsg.length()));
                        if (TextUtils.isEmpty(decryptedMsg)) {
                            // 响应解密失败
                            bundle.putString("resp", "10001"); // 0000成功 其他失败
                            bundle.putString("msg", "error_network");
                        }
                        else {
                            bundle.putString("msg", decryptedMsg);
                        }

                    }
                    else {
                        // 获取响应消息失败
                        bundle.putString("resp", "10001"); // 0000成功 其他失败
                        bundle.putString("msg", "error_network");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    String errMsg = e.getMessage();
                    // An IOException whose message mentions an authentication challenge leads to a
                    // new key exchange and a single resend. exchangeSessionKey itself never
                    // retries, so a second failure comes back as an error code.
                    if (!TextUtils.isEmpty(errMsg) && errMsg.contains("authentication challenge")) {
                        // 重新握手
                        bundle = exchangeSessionKey(url, method, strRequest, headerMap);
                    }
                    else {
                        // 网络失败
                        bundle.putString("resp", "10001"); // 0000成功 其他失败
                        bundle.putString("msg", "error_network");
                    }
                } catch (NetworkClient.KeyTimeoutException e) {
                    // A key timeout from the client also forces one new key exchange and resend.
                    e.printStackTrace();
                    // 重新握手
                    bundle = exchangeSessionKey(url, method, strRequest, headerMap);
                }
            }
        }

        return bundle;
    }

    /**
     * 发送请求并解析
     *
     * @param request 请求信息
     * @param requestCode 请求代号
     * @param returnType 返回数据类型
     * @return 服务器返回信息
     */
    private static <Content> Bundle sendAndParse(String request, int requestCode,
            Type returnType) {
        // Every interface is sent with POST.
        Bundle bundle = sendRequest(requestCode, "POST", request);

        // Transport errors skip parsing, so their resp and msg pass straight through to the
        // caller.
        if ("0000".equals(bundle.getString("resp"))) {
            // returnType must describe UPResponse or a subtype, because the parsed value is
            // assigned to UPResponse. parseJson yields null for malformed JSON, and Gson also
            // returns null for an empty body.
            UPResponse response = HealthPluginGateway.parseJson(bundle.getString("msg"), returnType);

            if (null != response) {
                if ("0000".equals(response.getStatus())) {
                    // On success msg changes from the JSON String to the parsed result object, so
                    // callers read it with getSerializable; on every failure msg stays a String.
                    bundle.putSerializable("msg", response);
                }
                else {
                    // A failure reported by the server keeps the server's own status and message
                    // instead of 0000.
                    bundle.putString("resp", response.getStatus()); // 0000成功
                    bundle.putString("msg", response.getMsg());
                }
            }
            else {
                // json解析失败
                bundle.putString("resp", "10016"); // 0000成功 其他失败
                bundle.putString("msg", "error_json_parse_failed");
            }
        }

        return bundle;
    }

    private static Bundle exchangeSessionKey(String url, String method, String strRequest,
            HashMap<String, String> headerMap) {
        Bundle bundle = successBundle();
        UPHealthPluginMessageFactory.makeSessionKey();
        // 7: key exchange
        String strSessionkeyRequest = buildRequest(7, null);

        try {
            // The exchange message is sent exactly as built, to the keyexchange URL, and its reply
            // is parsed as plain JSON without decryptResponse.
            String keyExchangeRes = (String) NetworkClient.execute(
                    getInterfaceUrl(7),
                    strSessionkeyRequest, method, headerMap, false);
            if (!TextUtils.isEmpty(keyExchangeRes)) {
                UPResponse result = HealthPluginGateway.parseJson(keyExchangeRes,
                        new TypeToken<UPResponse>() {
                        }.getType());
                if (result != null) {
                    // A non-0000 exchange status is passed back as resp and msg, and the original
                    // request is not sent.
                    if (!"0000".equals(result.getStatus())) {
                        bundle.putString("resp", result.getStatus());
                        bundle.putString("msg", result.getMsg());
                    }
                    else {
                        // Only after a successful exchange is the original request encrypted and
                        // sent to its own URL.
                        String encrypted = UPHealthPluginMessageFactory.encryptRequest(strRequest, false);
                        keyExchangeRes = (String) NetworkClient.execute(url, encrypted, method, headerMap, true);
                        if (!TextUtils.isEmpty(keyExchangeRes)) {
                            String decryptedMsg = UPHealthPluginMessageFactory.decryptResponse(
                                    keyExchangeRes, false);
                            UPLog.d("decrypted response length:" + (decryptedMsg == null ? 0 : decryptedMsg.length()));
                            if (!TextUtils.isEmpty(decryptedMsg)) {
                                bundle.putString("msg", decryptedMsg);
                                // This early return keeps resp at 0000; every other path after a
                                // successful exchange ends in 10001.
                                return bundle;
                            }
                        }
                        // request after key exchange failed
                        bundle.putString("resp", "10001"); // 0000成功 其他失败
                        bundle.putString("msg", "error_network");
                    }
                }
                else {
                    // json解析失败
                    bundle.putString("resp", "10016"); // 0000成功 其他失败
                    bundle.putString("msg", "error_json_parse_failed");
                }
            }
            else {
                // exchange session key failed
                bundle.putString("resp", "10001"); // 0000成功 其他失败
                bundle.putString("msg", "error_network");
            }
        } catch (SSLHandshakeException e) {
            // SSLHandshakeException extends IOException, so it must be caught before the
            // IOException handler to get its own code 10010.
            e.printStackTrace();
            bundle.putString("resp", "10010"); // 0000成功 其他失败
            bundle.putString("msg", "error_https_time");
        } catch (IOException e) {
            bundle.putString("resp", "10001"); // 0000成功 其他失败
            bundle.putString("msg", "error_network");
        } catch (NetworkClient.KeyTimeoutException e) {
            // A key timeout during the exchange or the resend gives 10004, with no further retry.
            bundle.putString("resp", "10004"); // 0000成功 其他失败
            bundle.putString("msg", "error_key_time_out");
        }

        return bundle;
    }

    /**
     * 获取单例
     *
     * @param context 插件上下文
     * @return 网关对象单例
     */
    public static synchronized HealthPluginGateway getInstance(Context context) {
        // The first caller's context is kept; later calls get the same instance and their argument
        // is ignored.
        if (null == instance) {
            instance = new HealthPluginGateway(context);
        }

        return instance;
    }

    /**
     * Returns null for malformed JSON, because JsonParseException, which covers syntax errors, is
     * caught and only printed. Callers treat null as a parse failure.
     */
    private static <Content> Content parseJson(String json, Type t) {
        Content result = null;

        try {
            result = gson.fromJson(json, t);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Maps an interface code to an endpoint under ServerConfig.serverUrl; for example, 4 gives
     * serverUrl plus applycard. Any code outside 1 to 7 gives null.
     */
    private static String getInterfaceUrl(int interfaceCode) {
        String url = null;

        switch (interfaceCode) {
        case 1:
            url = ServerConfig.serverUrl + "init";
            break;
        case 2:
            url = ServerConfig.serverUrl + "externalauth";
            break;
        case 3:
            url = ServerConfig.serverUrl + "internalauth";
            break;
        case 4:
            url = ServerConfig.serverUrl + "applycard";
            break;
        case 5:
            url = ServerConfig.serverUrl + "identityinquiry";
            break;
        case 6:
            url = ServerConfig.serverUrl + "bindinquiry";
            break;
        case 7:
            url = ServerConfig.serverUrl + "keyexchange";
            break;
        default:
            break;
        }

        return url;
    }

    /**
     * Casts request to the parameter class for the code and passes its fields to the matching
     * native builder. A parameter of the wrong class throws ClassCastException, and a null one
     * throws NullPointerException for codes 1 to 6. Code 7 ignores request, and unknown codes give
     * null.
     */
    private static String buildRequest(int interfaceCode, Object request) {
        String strRequest = null;

        switch (interfaceCode) {
        case 1: {
            UPHealthPluginInitParam param = (UPHealthPluginInitParam) request;
            strRequest = UPHealthPluginMessageFactory.buildPluginInit(param.getmClientPackageName(), param.getmClientHash(), param.getmSdkVersion(), param.getmIMEI(), param.getmMacAddress(), param.getmUserId());
            break;
        }
        case 2: {
            UPExternalAuthenticationParam param = (UPExternalAuthenticationParam) request;
            strRequest = UPHealthPluginMessageFactory.buildExternalAuthentication(
                    param.getmMac(), param.getmRawData(), param.getmChallenges(), param.getmKeyVersion(), param.getmHealthCardNo(), param.getmDeviceUuid());
            break;
        }
        case 3: {
            UPInternalAuthenticationParam param = (UPInternalAuthenticationParam) request;
            strRequest = UPHealthPluginMessageFactory.buildInternalAuthentication(
                    param.getmRawData(), param.getmChallenges(),
                    param.getmKeyVersion(), param.getmHealthCardNo(), param.getmDeviceUuid());
            break;
        }
        case 4: {
            UPApplyHealthCardParam param = (UPApplyHealthCardParam) request;
            strRequest = UPHealthPluginMessageFactory.buildApplyHealthCard(
                    param.getmCertId(), param.getmName(), param.getmPicLife(),
                    param.getmPan(), param.getmGender(), param.getmAuthFlag(),
                    param.getmMobile(), param.getmMinorFlag(), param.getmMinorCertId(),
                    param.getmMinorName(), param.getmUserId(), param.getmClientPackageName(),
                    param.getmIp(), param.getmDeviceUuid());
            break;
        }
        case 5: {
            UPGetPatientInfoParam param = (UPGetPatientInfoParam) request;
            strRequest = UPHealthPluginMessageFactory.buildPatientInfoInquiry(
                    param.getmHealthCardNo(), param.getmDeviceUuid());
            break;
        }
        case 6: {
            UPGetBankInfoParam param = (UPGetBankInfoParam) request;
            strRequest = UPHealthPluginMessageFactory.buildBankInfoInquiry(
                    param.getmHealthCardNo(), param.getmDeviceUuid());
            break;
        }
        case 7:
            strRequest = UPHealthPluginMessageFactory.buildKeyExchange();
            break;
        default:
            break;
        }

        return strRequest;
    }

    /**
     * Each public call uses one interface code for both buildRequest and sendAndParse, plus the
     * result type to parse into. The two codes must match, or the message goes to a different
     * endpoint.
     */
    public final Bundle applyHealthCard(UPApplyHealthCardParam param) {
        return HealthPluginGateway.sendAndParse(
                buildRequest(4, param),
                4,
                new TypeToken<UPHealthCardApplyResult>() {
                }.getType());
    }

    /**
     * The reply is parsed into the base UPResponse rather than a dedicated result class.
     */
    public final Bundle externalAuthentication(UPExternalAuthenticationParam param) {
        return HealthPluginGateway.sendAndParse(
                buildRequest(2, param),
                2, new TypeToken<UPResponse>() {
                }.getType());
    }

    public final Bundle getBankInfo(UPGetBankInfoParam param) {
        return HealthPluginGateway.sendAndParse(
                buildRequest(6, param),
                6,
                new TypeToken<UPGetBankInfoResult>() {
                }.getType());
    }

    public final Bundle getPatientInfo(UPGetPatientInfoParam param) {
        return HealthPluginGateway.sendAndParse(
                buildRequest(5, param),
                5,
                new TypeToken<UPGetPatientInfoResult>() {
                }.getType());
    }

    public final Bundle initPlugin(UPHealthPluginInitParam param) {
        return HealthPluginGateway.sendAndParse(
                buildRequest(1, param),
                1,
                new TypeToken<UPInitResult>() {
                }.getType());
    }

    public final Bundle internalAuthentication(UPInternalAuthenticationParam param) {
        return HealthPluginGateway.sendAndParse(
                buildRequest(3, param),
                3,
                new TypeToken<UPInternalAuthenticationResult>() {
                }.getType());
    }
}
