/*
 * Builds, signs and sends API requests for the app's health service, then turns the JSON replies
 * into ALDResult objects for a DataLoadStateListener. The openid, openKey and API version are
 * static and shared by every instance; the constructor fills them from string resources when they
 * are empty. Each call such as loginWithUser or registPush builds a ResponseMeta and a params
 * object and passes them to requestWithParams. requestWithParams adds the common fields and an MD5
 * sign, then posts to mServerUrl. When the reply arrives, requestFinished checks the HTTP status
 * and the "code" field, decodes "data" by the meta's request code, and hands the result to the
 * listener or to the parent client.
 */
package com.dalroro.healthy.net;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dalroro.android.common.entity.MediaBean;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.common.utils.JsonUtils;
import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.bean.MobileInfo;
import com.dalroro.healthy.bean.ServiceBean;
import com.dalroro.healthy.bean.UsersBean;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseHealthyRequest extends BasicsHttpClient {

    /**
     * Shared by all instances and read by both signing paths; once a value is non-empty,
     * initOpenValue no longer replaces it with the resource value.
     */
    private static String mopenid = null;
    private static String mopenKey = null;

    private static String mapiVersion;

    /**
     * Request codes carried in ResponseMeta and matched in requestFinished; 1001 has its own
     * decode case, while 1000 has none and so falls through to the parent's handling.
     */
    public static final int HttpOfferServiceBagActivity = 1001;
    public static final int HttpRequestPathForQueryMyFamilys = 1000;

    public static String getApiVersion() {
        return mapiVersion;
    }

    public static void setOpenid(String openid) {
        mopenid = openid;
    }

    public static void setOpenKey(String openKey) {
        mopenKey = openKey;
    }

    public static String getOpenid() {
        return mopenid;
    }

    public static String getOpenKey() {
        return mopenKey;
    }

    public BaseHealthyRequest(Context context, ALDBaseHttpClient.DataLoadStateListener listener) {
        super(context, listener);
        initOpenValue(context);
    }

    /**
     * Checks the two keys together, so if either is empty both are reloaded from resources, and a
     * value set earlier through a setter is overwritten. To keep an override, set both to
     * non-empty values before constructing a request.
     */
    public static void initOpenValue(Context context) {
        if (TextUtils.isEmpty(mopenid) || TextUtils.isEmpty(mopenKey)) {
            Resources res = context.getResources();
            mopenid = res.getString(R.string.openid);
            mopenKey = res.getString(R.string.openkey);
        }
        if (TextUtils.isEmpty(mapiVersion)) {
            mapiVersion = context.getResources().getString(R.string.apiVersion);
        }
    }

    /**
     * 获取 请求 头 的信息
     *
     * @param context
     *            上下文，为了获取当前的环境
     * @param url
     *            请求 要执行的url
     * @return 返回要发送请求的 头 key-value 可以为 null
     */
    public static HashMap<String, String> getExtraHeads(Context context, String url) {
        // A null url gives no headers at all, rather than an empty map.
        if (url == null) {
            return null;
        }

        SessionData sessionData = SessionData.getInstance(context);
        String appid = sessionData.getAppid();
        String uid = sessionData.getUid();
        String token = sessionData.getSessionId();

        long times = System.currentTimeMillis();
        String mapi = url;
        if (mapi.startsWith("http")) {
            mapi = mapi.replace("http://", "").replace("https://", "");
            int first = mapi.indexOf("/");
            if (first != -1) {
                mapi = mapi.substring(first);
            }
        }

        HashMap<String, String> extraHeads = new HashMap<String, String>();

        String signSecret;
        if (!TextUtils.isEmpty(appid)) {
            extraHeads.put("appid", appid);
            // Sign input is appid, openKey, millisecond time and path joined with no separators,
            // e.g. appid "7", time 5, path "/p" gives "7" + key + "5/p"; the same times value is
            // sent as "timestamp" so the server can rebuild it.
            signSecret = appid + mopenKey + times + mapi;
        } else {
            signSecret = mopenKey + times + mapi;
        }
        // 签名
        extraHeads.put("sign", MD5(signSecret));

        // 时间戳
        extraHeads.put("timestamp", times + "");

        // uid
        if (!TextUtils.isEmpty(uid)) {
            // The token is only sent together with a uid; a token with no uid is dropped.
            extraHeads.put("uid", uid);
            if (!TextUtils.isEmpty(token)) {
                extraHeads.put("token", token);
            }
        }
        // version
        MobileInfo mobileInfo = new MobileInfo(context);
        extraHeads.put("version", mobileInfo.getVersionName());
        // system
        extraHeads.put("system", "Android");
        // Provider
        extraHeads.put("x-provider-title", "EXAMPLE");
        return extraHeads;
    }

    /**
     * 判断返回数据是否有误
     *
     * @param object
     *            服务端返回的数据
     * @param result
     *            新建一个返回值
     * @return true 表示 服务端返回的数据没有问题, false 表示有其他错误
     */

    public boolean checkResponseState(JSONObject object, ALDResult result) {
        // The server's code and msg are copied into the result first, so any code not matched
        // below returns false with the server's own values intact.
        int resultCode = JsonUtils.getInt(object, "code");

        result.setCode(resultCode);

        result.setErrorMsg(JsonUtils.getString(object, "msg"));

        switch (resultCode) {

        // Server code 1 is remapped to result code -1 with a fixed message.
        case 1:
            result.setCode(-1);
            result.setErrorMsg("请求参数错误");
            return false;

        case 0:
            // Server success (0) is stored as result code 1, so callers test result.getCode()
            // against 1, not 0.
            result.setCode(1);
            return true;

        case -1:
            // For -1, the server's message chooses the outcome: an empty one is replaced, one
            // exact message turns on needLogin, another exact message sets result code 0; every
            // branch still returns false.
            String errorMsg = result.getErrorMsg();
            if (TextUtils.isEmpty(errorMsg)) {
                result.setErrorMsg("请求参数无效");
                return false;
            }
            if (errorMsg.equals("无法获取当前用户信息，可能是登陆已过期，请检查后重试。")) {
                result.setNeedLogin(true);
                result.setErrorMsg("登陆已过期，请重新登陆");
            } else if (errorMsg.equals("未找到签约中或已签约的医生")) {
                result.setCode(0);
            }
            return false;

        case -3:
        case -4:
            result.setErrorMsg("抱歉，没有访问权限");
            return false;

        case -100:
            // Setting needLogin makes requestFinished call listener.requestNeedLogin instead of
            // dataLoadDone.
            result.setNeedLogin(true);
            result.setErrorMsg("你的账号在其他设备登陆，请确认是否本人操作！");
            return false;

        case -9:
            result.setErrorMsg("请求失败，接口不存在");
            return false;

        case -10:
            result.setNeedLogin(true);
            result.setErrorMsg("登陆已过期，请重新登陆");
            return false;

        case -11:
            result.setNeedLogin(true);
            result.setErrorMsg("你的账号被禁用，请联系管理员");
            return false;

        case -12:
            result.setNeedLogin(true);
            result.setErrorMsg("登陆已过期，请重新登陆");
            return false;

        case -24:
            result.setErrorMsg("openid或者openkey验证失败");
            return false;

        case -22:
            result.setErrorMsg("openid不合法");
            return false;

        case -23:
            result.setErrorMsg("openkey不合法");
            return false;

        }

        return false;
    }

    @Override
    public void decodeJSONArray(JSONObject jsonObject, Class<?> clazz, ALDResult result) {
        // Expects an array under "data"; an empty array or a non-array value both give code 0 with
        // a message, and a parse failure gives DATA_ERROR with no list set.
        Object data = JsonUtils.get(jsonObject, "data");
        if (data instanceof JSONArray) {
            JSONArray arrayData = (JSONArray) data;
            if (arrayData.length() > 0) {
                // hasNext is read from the integer field "hasNext" and is true only when it equals
                // 1.
                result.setHasNext(JsonUtils.getInt(jsonObject, "hasNext") == 1);
                try {
                    List<?> list = JsonUtils.parseList(arrayData, clazz);
                    result.setObj(list);
                } catch (Exception e) {
                    LogUtils.error("BasicsHttpClient", "decodeJSONArray", e);
                    result.setCode(DATA_ERROR);
                }
            } else {
                result.setErrorMsg("暂无数据");
                result.setCode(0);
            }
        } else {
        	result.setErrorMsg("返回数据错误");
        	result.setCode(0);
        }
    }

    /**
     * Same flow as decodeJSONArray, except paging comes from a boolean field spelled "hasnext" in
     * lower case.
     */
    public void decodeJSONArrayNan(JSONObject jsonObject, Class<?> clazz, ALDResult result) {
        Object data = JsonUtils.get(jsonObject, "data");
        if (data instanceof JSONArray) {
            JSONArray arrayData = (JSONArray) data;
            if (arrayData.length() > 0) {
                result.setHasNext(JsonUtils.getBoolean(jsonObject, "hasnext"));
                try {
                    List<?> list = JsonUtils.parseList(arrayData, clazz);
                    result.setObj(list);
                } catch (Exception e) {
                    LogUtils.error("BasicsHttpClient", "decodeJSONArray", e);
                    result.setCode(DATA_ERROR);
                }
            } else {
                result.setErrorMsg("暂无数据");
                result.setCode(0);
            }
        } else {
        	result.setErrorMsg("返回数据错误");
        	result.setCode(0);
        }
    }

    @Override
    public void loginWithUser(String username, String pwd) {

          // The meta URL includes the method name, but requestWithParams posts to mServerUrl
          // alone; the method travels in the "method" parameter.
          ResponseMeta responseMeta = new ResponseMeta(HttpRequestPathForLogin, mServerUrl + "lfsea.test.login");
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(pwd)) {
            // Empty username or password reports a parameter error through returnParamsError and
            // sends nothing.
            returnParamsError(responseMeta);
            return;
        }
        // Only the MD5 of the password is sent as "pwd", never the plain text.
        String dbPwd = MD5(pwd);

        JSONObject params = new JSONObject();
        JsonUtils.put(params, "username", username);
        JsonUtils.put(params, "pwd", dbPwd);
        String apath = "lfsea.test.login";
        requestWithParams(params, apath, responseMeta, false);
    }

    /**
     * Adds method, openid, timestamp, v and, when a session exists, token directly into the
     * caller's params object, so that object is changed; a null params gets a fresh object.
     */
    public HashMap<String, Object> packageParams(JSONObject params, String method) {
        HashMap<String, Object> requestParams = new HashMap<String, Object>();

        if (params == null) {
            params = new JSONObject();
        }

        JsonUtils.put(params, "method", method);
        JsonUtils.put(params, "openid", mopenid);
        JsonUtils.put(params, "timestamp", System.currentTimeMillis());
        JsonUtils.put(params, "v", mapiVersion);

        String sessionId = SessionData.getInstance(mContext).getSessionId();
        if (!TextUtils.isEmpty(sessionId)) {
            JsonUtils.put(params, "token", sessionId);
        }
        Iterator<String> keyIte = params.keys();
        ArrayList<String> keyList = new ArrayList<String>();
        while (keyIte.hasNext()) {
            keyList.add(keyIte.next());
        }

        // Keys are sorted so the sign does not depend on JSON key order; e.g. keys method=a,
        // openid=o, timestamp=5, v=2 give openKey + ";method=a;openid=o;timestamp=5;v=2".
        Collections.sort(keyList);

        StringBuilder signSecret = new StringBuilder(mopenKey);
        for (String key : keyList) {
            Object obj = JsonUtils.get(params, key);
            // Null values are neither sent nor signed; MediaBean values are sent but left out of
            // the sign, so file content does not enter the hash.
            if (obj != null) {
                requestParams.put(key, obj);
                if (!(obj instanceof MediaBean)) {
                    signSecret.append(";" + key + "=" + obj.toString());
                }
            }
        }

        // "sign" is added after signing, so it never signs itself.
        requestParams.put("sign", MD5(signSecret.toString()));

        return requestParams;
    }

    @Override
    public JSONObject packageParams(Object object) {
        // Wraps the object as {"body": ..., "head": {...}}; a null object becomes an empty body,
        // signed as the text "{}".
        JSONObject parms = new JSONObject();
        String body = "{}";
        if (object != null) {
            body = object.toString();
            JsonUtils.put(parms, "body", object);
        } else {
            JsonUtils.put(parms, "body", new JSONObject());
        }

        JSONObject headJobj = new JSONObject();
        SessionData sessionData = SessionData.getInstance(mContext);
        String appid = sessionData.getAppid();
        if (appid != null && !appid.equals("")) {
            JsonUtils.put(headJobj, "appid", appid);
        }
        String uid = sessionData.getUid();
        // sessionKey is only added with a non-empty uid, and only a null token is skipped, so an
        // empty token is still sent.
        if (uid != null && !uid.equals("")) {
            JsonUtils.put(headJobj, "uid", uid);
            String token = sessionData.getSessionId();
            if (token != null) {
                JsonUtils.put(headJobj, "sessionKey", token);
            }
        }
        long times = System.currentTimeMillis();
        JsonUtils.put(headJobj, "version", mobileInfo.getVersionName());
        JsonUtils.put(headJobj, "apiVersion", getAPIVERSION());
        JsonUtils.put(headJobj, "timestamp", times);
        JsonUtils.put(headJobj, "system", "Android");
        String signSecret;
        // Unlike getExtraHeads, this sign uses the parent's mSignSecretKey rather than openKey,
        // and hashes the body text instead of a URL path.
        if (appid != null && !appid.equals("")) {
            signSecret = appid + super.mSignSecretKey + times + body;
        } else {
            signSecret = super.mSignSecretKey + times + body;
        }
        // 签名
        JsonUtils.put(headJobj, "sign", MD5(signSecret));
        JsonUtils.put(parms, "head", headJobj);
        return parms;
    }

    public void queryMyFamilys() {
        ResponseMeta responseMeta = new ResponseMeta(HttpRequestPathForQueryMyFamilys, mServerUrl + "lfsea.test.family");
        JSONObject params = new JSONObject();
        requestWithParams(params, "lfsea.test.family", responseMeta, true);
    }

    @Override
    public void registPush(String cid, String ecn) {
        // cid is not used here; only ecn is checked and sent as "identify".
        ResponseMeta responseMeta = new ResponseMeta(HttpRequestPathForPush, mServerUrl + "lifesea.device.identify.create");
        if (TextUtils.isEmpty(ecn)) {
            returnParamsError(responseMeta);
        } else {
            MobileInfo mobileInfo = new MobileInfo(mContext);
            JSONObject params = new JSONObject();
            JsonUtils.put(params, "identify", ecn);
            JsonUtils.put(params, "device_id", mobileInfo.getDeviceId());
            JsonUtils.put(params, "device_title", MobileInfo.getDeviceName());
            JsonUtils.put(params, "device_version", mobileInfo.getAndroidVersion());
            JsonUtils.put(params, "device_model", mobileInfo.getMobileModel());
            JsonUtils.put(params, "system_id", mobileInfo.getAndroidVersion());
            JsonUtils.put(params, "system_title", "Android " + mobileInfo.getAndroidVersion());
            JsonUtils.put(params, "system_version", mobileInfo.getAndroidVersion());
            JsonUtils.put(params, "system_model", null);
            JsonUtils.put(params, "network_operator", mobileInfo.getNetworkOperator());
            JsonUtils.put(params, "network_name", mobileInfo.getSimOperatorName());
            JsonUtils.put(params, "network_type", Integer.valueOf(mobileInfo.getNetworkType()));
            DisplayMetrics dms = new DisplayMetrics();
            ((Activity) mContext).getWindow().getWindowManager().getDefaultDisplay().getMetrics(dms);
            int height = dms.heightPixels;
            int width = dms.widthPixels;
            JsonUtils.put(params, "display_width", Integer.valueOf(width));
            JsonUtils.put(params, "display_height", Integer.valueOf(height));
            JsonUtils.put(params, "display_density", width / 320f);
            JsonUtils.put(params, "display_dpi", mobileInfo.getMobileResolution());
            JsonUtils.put(params, "appname", mobileInfo.getApplicationName());
            JsonUtils.put(params, "appcode", mContext.getResources().getString(R.string.appcode));
            JsonUtils.put(params, "version", mobileInfo.getVersionName());
            JsonUtils.put(params, "build", Integer.valueOf(mobileInfo.getVersionCode()));
            JsonUtils.put(params, "os_type", Integer.valueOf(1));
            JsonUtils.put(params, "edition_type", Integer.valueOf(1));
            SessionData sessionData = SessionData.getInstance(mContext);
            JsonUtils.put(params, "uid", sessionData.getUid());
            // getCustom is given a Long default of 0 and cast back to Long; ecn and did are only
            // sent when the stored value is positive.
            long sessionEcn = (Long) sessionData.getCustom("ecn", 0l);
            if (sessionEcn > 0) {
                JsonUtils.put(params, "ecn", sessionEcn);
            }
            long did = (Long) sessionData.getCustom("user_did", 0l);
            if (did > 0) {
                JsonUtils.put(params, "did", did);
            }
            String apath = "lifesea.device.identify.create";
            requestWithParams(params, apath, responseMeta, false);
        }
    }

    @Override
    public void requestFinished(AldHttpRequest request) {

        // A non-200 status goes to requestFailed unless the request was canceled; a canceled
        // request with a bad status keeps going and is parsed below.
        if (request.getResponseInfo().statusCode != HttpURLConnection.HTTP_OK && !request.isCanceled()) {
            requestFailed(request);
            return;
        }

        int path = request.getMeta().getCode();

        // uploads are handled by the parent client
        if (path == HttpRequestPathForDownload || path == HttpRequestPathForHtmlInfo) {
            super.requestFinished(request);
            return;

        }

        // With no listener there is nobody to tell, so the response is not even parsed.
        if (listener == null) {
            return;
        }

        String response = request.getResponseString();

        if (mIsDebug) {
            LogUtils.debug("BasicsHttpClient", "--response:" + response);
        }

        JSONObject jsonObject = JsonUtils.parse(response);



        ALDResult result = new ALDResult();
        // An unparsable body reports DATA_ERROR through dataLoadDone, not requestFailed.
        if (jsonObject == null) {
            result.setCode(DATA_ERROR);
            result.setErrorMsg("请求失败，返回数据有误！");
            listener.dataLoadDone(BaseHealthyRequest.this, request.getMeta(), result.getCode(), result);
            return;
        }

        // Any failed state stops here: needLogin results go to requestNeedLogin, all others go to
        // dataLoadDone with the code set by checkResponseState.
        if (!checkResponseState(jsonObject, result)) {
            if (result.isNeedLogin()) {
                listener.requestNeedLogin(BaseHealthyRequest.this, request.getMeta(), result.getCode());
                return;
            } else {
                listener.dataLoadDone(BaseHealthyRequest.this, request.getMeta(), result.getCode(), result);
                return;
            }
        }

        Object dataObj = JsonUtils.get(jsonObject, "data");

        boolean needLoadDone = false;

        switch (path) {

        // Push and upload replies carry nothing to decode; the result is delivered with code 1
        // from checkResponseState.
        case HttpRequestPathForPush: {
            needLoadDone = true;
        }
            break;

        case HttpRequestPathForLogin:
        case HttpRequestPathForRegister:
        case HttpRequestPathForResetPassword:
        case HttpRequestPathForUserInfo:
            // All four user-related requests decode "data" as a single UsersBean.
            decodeJSONObject(dataObj, UsersBean.class, result);
            needLoadDone = true;
            break;
       case HttpRequestPathForUploadFile: {
            needLoadDone = true;
            break;
        }
        case HttpOfferServiceBagActivity: {
            // Uses a four-argument decodeJSONArray overload with the key "service" to build
            // ServiceBean items.
            decodeJSONArray(jsonObject, ServiceBean.class, result,"service");
            needLoadDone = true;
            break;
        }

        // Unmatched codes, including HttpRequestPathForQueryMyFamilys, are left to the parent,
        // which handles the request again from the start.
        default: {
            break;
        }

        }// end switch

        if (needLoadDone) {
            listener.dataLoadDone(BaseHealthyRequest.this, request.getMeta(), result.getCode(), result);
        } else {
            super.requestFinished(request);
        }

    }

    @Override
    public void requestWithParams(JSONObject params, String path, ResponseMeta responseMeta, boolean usePost) {
        // packageParams adds fields to params before the debug log below, so the logged text
        // includes method, openid, timestamp, v and token.
        HashMap<String, Object> requestParams = packageParams(params, path);
        String url = mServerUrl;
        if (mIsDebug) {
            LogUtils.debug("--Request：" + responseMeta.getMessage() + " " + params.toString());
        }
        // Every API call goes to the same mServerUrl; the server tells calls apart by the "method"
        // parameter, not by the URL.
        httpPostWithParams(requestParams, url, responseMeta, usePost);
    }

    public void uploadFile(MediaBean file) {
    	ResponseMeta responseMeta = new ResponseMeta(HttpRequestPathForUploadFile, mServerUrl + "lfsea.test.file");
        JSONObject params = new JSONObject();
        // The MediaBean is placed in params, so packageParams sends it but leaves it out of the
        // sign string.
        JsonUtils.put(params, "file", file);
        requestWithParams(params, "lfsea.test.file", responseMeta, false);
    }
}
