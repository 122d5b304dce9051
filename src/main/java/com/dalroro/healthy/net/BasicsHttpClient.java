/*
 * Builds signed JSON requests for the app's backend (account, third-party binding, SMS codes,
 * news, help, messages, app update and file upload) and turns the replies into ALDResult objects
 * for a DataLoadStateListener. Most request methods check their arguments, reporting bad input
 * through returnParamsError, then fill a body and pass it with a ResponseMeta holding an integer
 * request code to requestWithParams. requestWithParams wraps the body with packageParams into a
 * head/body envelope signed with the MD5 helper and posts it through the parent's
 * httpPostWithParams. When the reply arrives, requestFinished checks the status, handles session
 * expiry and switches on the request code to decode the result. Session values (appid, uid,
 * session key) are read from the SessionData singleton each time a request is signed, and a
 * successful appid registration writes back into it.
 */
package com.dalroro.healthy.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;

import com.dalroro.android.common.entity.MediaBean;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.common.utils.JsonUtils;
import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.android.common.utils.Toaster;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.bean.AppUpdateBean;
import com.dalroro.healthy.bean.AttachmentsBean;
import com.dalroro.healthy.bean.AuthBean;
import com.dalroro.healthy.bean.BaseBean;
import com.dalroro.healthy.bean.HelpBean;
import com.dalroro.healthy.bean.MessageBean;
import com.dalroro.healthy.bean.MobileInfo;
import com.dalroro.healthy.bean.NewsBean;
import com.dalroro.healthy.bean.NewsTagBean;
import com.dalroro.healthy.bean.RecoBean;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.bean.UserInfoBean;
import com.dalroro.healthy.utils.AppConstant;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.user.LoginActivity;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server URLs, the signing key and device info are loaded once by init and shared by every request
 * built by an instance; the parent supplies the listener, the debug flag and the HTTP send and
 * receive hooks.
 */
public class BasicsHttpClient extends ALDBaseHttpClient {
    /**
     * Secret mixed into every packageParams signature; init reads it from a string resource.
     */
    protected String mSignSecretKey;
    /**
     * Base URL; requestWithParams appends each uri to it with no separator, so the trailing
     * separator must be part of this value, e.g. base + "app/user/login".
     */
    protected String mServerUrl;
    /**
     * File upload host; uploadFile appends "upload.json" to it, so it goes through the same direct
     * concatenation as the server URL.
     */
    protected String mFileServer;
    /**
     * Zone value sent with each upload; uploadFile substitutes "APP" when this is null or empty.
     */
    protected String mfileZone;
    /**
     * Device and app info created in init; supplies the version name for every envelope head and
     * the fields sent by registAppId, registPush and updateInitData.
     */
    protected MobileInfo mobileInfo;
    /**
     * Used for SessionData lookups and, when it is an Activity, for closing screens and opening
     * the login screen after a session-expiry reply.
     */
    protected Context mContext;

    /**
     * Request codes stored in each ResponseMeta; requestFinished switches on them to choose how
     * the "result" node is decoded, so each needs a distinct value, and a value equal to the
     * parent's download or html-info code would be handed to the parent instead.
     */
    public static final int HttpAuthLogin = 2051;// 授权获取用户信息
    public static final int HttpAuthBind = 2052;// 绑定第三方应用
    public static final int HttpAuthBindQuery = 2053;// 查询绑定列表
    public static final int HttpAuthUnBind = 2054;// 解除绑定第三方应用
    public static final int HttpAuthBindMobile = 2055;// 绑定手机号码
    public static final int HttpGetNewsTag = 2056;// 获取新闻标签
    public static final int HttpGetNewsTagUpLoad = 2057;// 提交新闻标签
    public static final int HttpGetNewsList = 2058;// 获取新闻列表
    public static final int HttpGetAdverts = 2059;//获取轮播图
    public static final int HttpSaveShareState = 2060;// 保存分享状态
    /**
     * For this code requestFinished only logs the reply and passes it on without a decoded object.
     */
    public final static int HttpRequestPathGetWXAccessToken = 2050;// 获取微信access_token
    
    /**
     * 初始化APP，绑定appid
     */
    public final static int HttpRequestPathForAppid=2001;
    public final static int HttpRequestPathForPush = 2002; // 上传推送信息
    public final static int HttpRequestPathForLogin = 2003;// 登录
    public final static int HttpRequestPathForRegister = 2004;// 注册
    public final static int HttpRequestPathForOpenUserLogin = 2005; // 使用第三方账号登录
    public final static int HttpRequestPathForOpenUserRelevance = 2006;// 关联第三方账号
    public final static int HttpRequestPathForOpenUserBind = 2007; // 绑定第三方账号
    public final static int HttpRequestPathForResetPassword = 2008;// 重置密码
    public final static int HttpRequestPathForVerifyCode = 2009; // 验证短信验证码
    public final static int HttpRequestPathForSendVerifyCode = 2010;// 申请短信验证码
    public final static int HttpRequestPathForModifyPassword = 2011; // 修改密码
    public final static int HttpRequestPathForModifyPayPassword = 2012;// 修改支付密码
    public final static int HttpRequestPathForUserInfo = 2013,// 获取用户信息数据
            HttpRequestPathForModifyUserInfo = 2014; // 修改个人资料
    public final static int HttpRequestPathForLogout=2015;  //退出登录
    public final static int HttpRequestPathForCheckAppUpdate = 2022; // 检测APP更新
    public final static int HttpRequestPathForMessages = 2023; // 消息列表
    public final static int HttpRequestPathForHelps = 2047; // 帮助列表
    public final static int HttpRequestPathForUserDataVerify = 2049; // 用户数据验证
    public final static int HttpRequestPathForUploadFile = 2020; // 上传文件
    public final static int HttpRequestPathForUpdateData = 2021; // 更新初始化数据
    /**
     * Shared by all instances in the process; it becomes the "apiVersion" field of every envelope
     * head built by packageParams.
     */
    private static String APIVERSION;

    public static String getAPIVERSION() {
        // Falls back to "1.0" for both null and empty strings, so setAPIVERSION("") also gives
        // "1.0".
        return TextUtils.isEmpty(APIVERSION) ? "1.0" : APIVERSION;
    }

    public static void setAPIVERSION(String version) {
        // Only requests packaged after this call carry the new value; envelopes already built keep
        // the old one.
        BasicsHttpClient.APIVERSION = version;
    }

    public BasicsHttpClient(Context context, DataLoadStateListener listener) {
        // The listener must reach the parent before init runs, because returnParamsError and
        // registAppId notify it directly.
        super(listener);
        mContext = context;
        // init is protected and called from the constructor, so an override in a subclass runs
        // before that subclass's own field initializers have executed.
        init(context);
    }

    /**
     * 生成请求附加的签名头信息
     */
    public static HashMap<String, String> getExtraHeads(Context context, String url) {
        // A null url yields null rather than a map, so callers have to check the result before
        // adding headers.
        if (null == url)
            return null;
        SessionData sessionData = SessionData.getInstance(context);
        String appid = sessionData.getAppid();
        String uid = sessionData.getUid();
        String sessionKey = sessionData.getSessionId();
        // Milliseconds since the epoch; the same value is hashed into the signature and sent as
        // the "timestamp" header, so they always match.
        long timestamp = System.currentTimeMillis();
        String sign;
        // Read from resources on each call because this method is static and cannot use
        // mSignSecretKey.
        String signSecretKey = context.getResources().getString(R.string.signKey);
        if (url.startsWith("http")) {
            url = url.replace("http://", "").replace("https://", "");
            int idx = url.indexOf("/");
            if (idx != -1) {
                url = url.substring(idx);
            }
        }
        HashMap<String, String> extraHeads = new HashMap<>();
        // The appid is part of the hash only when a session appid exists, matching the ordering
        // packageParams uses, except that here the signed payload is the URL path rather than the
        // body text.
        if (!TextUtils.isEmpty(appid)) {
            extraHeads.put("appid", appid);
            sign = MD5(appid + signSecretKey + timestamp + url);
        } else {
            sign = MD5(signSecretKey + timestamp + url);
        }
        extraHeads.put("sign", sign);
        extraHeads.put("timestamp", timestamp + "");
        // The session key is only sent alongside a non-empty uid; a key without a uid is left out.
        if (!TextUtils.isEmpty(uid)) {
            extraHeads.put("uid", uid);
            if (!TextUtils.isEmpty(sessionKey))
                extraHeads.put("sessionKey", sessionKey);
        }
        // A new MobileInfo is built on each call because a static method has no instance field to
        // reuse.
        MobileInfo mobileInfo = new MobileInfo(context);
        extraHeads.put("version", mobileInfo.getVersionName());
        extraHeads.put("system", "Android");
        extraHeads.put("x-provider-title", "EXAMPLE");
        return extraHeads;
    }


    public static String getAboutUrl(Context context) {
        // These page URLs are built from AppConstant, not from mServerUrl, so setServerUrl on an
        // instance does not change them.
        return AppConstant.getServerUrl(context) + "wap/software/about";
    }

    public static String getFeedbackUrl(Context context) {
        return AppConstant.getServerUrl(context) + "wap/feedback/edit";
    }

    public static String getUserPactUrl(Context context) {
        return AppConstant.getServerUrl(context) + "wap/agreement/detail";
    }

    /**
     * 微信授权
     */
    public String getWXAccessToken(String appid, String secret, String code) {
        // Parameters are concatenated into the query string without URL encoding. The request goes
        // straight to executeToString rather than through requestWithParams, so no signed envelope
        // is added, requestFinished is not involved, and the caller receives the reply text as the
        // return value.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + appid + "&secret=" + secret + "&code=" + code + "&grant_type=authorization_code";
        AldHttpRequest request = new AldHttpRequest(url);
        request.method = "GET";
        return request.executeToString();
    }

    /**
     * 获取用户信息
     */
    public String getWXUserInfo(String access_token, String openid) {
        // Same direct pattern as getWXAccessToken: unsigned, unencoded query parameters, with the
        // reply string returned to the caller.
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openid;
        AldHttpRequest request = new AldHttpRequest(url);
        request.method = "GET";
        return request.executeToString();
    }

    protected void init(Context context) {
        // Only reads configuration; setServerUrl, setFileServer and setFileZone can replace these
        // values afterwards.
        Resources resources = context.getResources();
        mServerUrl = AppConstant.getServerUrl(context);
        mFileServer = resources.getString(R.string.fileServer);
        mfileZone = resources.getString(R.string.projectZone);
        mSignSecretKey = resources.getString(R.string.signKey);
        mobileInfo = new MobileInfo(context);
    }

    /**
     * 使用用户名密码登录
     */
    public void loginWithUser(String username, String password) {
        // The ResponseMeta is built before validation so that a parameter error reaches the
        // listener with the same code and URL as a real reply would; the other request methods
        // follow the same order.
        ResponseMeta responseMeta = new ResponseMeta(HttpRequestPathForLogin, mServerUrl + "app/user/login");
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            returnParamsError(responseMeta);
            return;
        }
        // Only the MD5 digest of the password goes into the body, never the plain text; register,
        // resetPassword and the other password calls do the same.
        String psw = MD5(password);
        JSONObject body = new JSONObject();
        JsonUtils.put(body, "username", username);
        JsonUtils.put(body, "password", psw);
        String uri = "app/user/login";
        // The last argument is the cache flag: account and write calls pass false, while list and
        // read calls such as queryHelps pass true.
        requestWithParams(body, uri, responseMeta, false);
    }

    /**
     * 修改个人资料，提交非空参数作为更新
     */
    public void modifyUserInfo(UserInfoBean userInfoBean, String username, String mobile, String email, JSONObject extra) {
        ResponseMeta responseMeta = new ResponseMeta(HttpRequestPathForModifyUserInfo, mServerUrl + "app/user/modifyUserInfo");
        // Rejected only when all five inputs are missing; any single non-empty value is enough to
        // send a request.
        if (null == userInfoBean && TextUtils.isEmpty(username) && TextUtils.isEmpty(mobile) && TextUtils.isEmpty(email) && extra == null) {
            returnParamsError(responseMeta);
            return;
        }
        // Only non-empty values become keys, so absent keys leave those fields unchanged:
        // modifyUserInfo(null, null, "m", null, null) sends {"mobile":"m"}.
        JSONObject body = new JSONObject();
        if (!TextUtils.isEmpty(username))
            JsonUtils.put(body, "username", username);
        if (!TextUtils.isEmpty(mobile))
            JsonUtils.put(body, "mobile", mobile);
        if (!TextUtils.isEmpty(email))
            JsonUtils.put(body, "email", email);
        if (null != userInfoBean)
            JsonUtils.put(body, "userInfo", userInfoBean.toJsonObject());
        if (extra != null)
            JsonUtils.put(body, "extra", extra);
        String uri = "app/user/modifyUserInfo";
        requestWithParams(body, uri, responseMeta, false);
    }

    /**
     * 绑定第三方账号
     *
     * @param openType     第三方类型，需不小于1
     */
    public void openUserBind(String openid, int openType, String accessToken, String accessSecret) {
        ResponseMeta responseMeta = new ResponseMeta(HttpRequestPathForOpenUserBind, mServerUrl + "app/openUser/bind");
        // openType must be at least 1 and openid and accessToken non-empty; accessSecret is
        // optional and left out when empty.
        if (TextUtils.isEmpty(openid) || openType < 1 || TextUtils.isEmpty(accessToken)) {
            returnParamsError(responseMeta);
            return;
        }
        JSONObject body = new JSONObject();
        JsonUtils.put(body, "openid", openid);
        JsonUtils.put(body, "openType", openType);
        JsonUtils.put(body, "accessToken", accessToken);
        if (!TextUtils.isEmpty(accessSecret))
            JsonUtils.put(body, "accessSecret", accessSecret);
        String uri = "app/openUser/bind";
        requestWithParams(body, uri, responseMeta, false);
    }

    /**
     * 第三方账号登录
     *
     * @param openType     第三方类型，需不小于1
     */
    @Deprecated
    public void openUserLogin(String openid, int openType, String accessToken, String accessSecret) {
        ResponseMeta responseMeta = new ResponseMeta(HttpRequestPathForOpenUserLogin, mServerUrl + "app/openUser/login");
        // Same checks as openUserBind.
        if (TextUtils.isEmpty(openid) || openType < 1 || TextUtils.isEmpty(accessToken)) {
            returnParamsError(responseMeta);
            return;
        }
        JSONObject body = new JSONObject();
        JsonUtils.put(body, "openid", openid);
        JsonUtils.put(body, "openType", openType);
        JsonUtils.put(body, "accessToken", accessToken);
        if (!TextUtils.isEmpty(accessSecret))
            JsonUtils.put(body, "accessSecret", accessSecret);
        String uri = "app/openUser/login";
        // openid and openType also travel in the ResponseMeta extras, so the listener receives
        // them back with the reply; on success the result object is a UsersBean.
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("openid", openid);
        extras.put("openType", openType);
        responseMeta.setExtras(extras);
        requestWithParams(body, uri, responseMeta, false);
    }

    /**
     * 第三方账号关联
     *
     * @param id       第三方绑定ID
     * @param username 可为空
     */
    public void openUserRelevance(String id, String username, String password) {
        ResponseMeta responseMeta = new ResponseMeta(HttpRequestPathForOpenUserRelevance, mServerUrl + "app/openUser/relevance");
        // Only the binding id is required.
        if (TextUtils.isEmpty(id)) {
            returnParamsError(responseMeta);
            return;
        }
        JSONObject body = new JSONObject();
        JsonUtils.put(body, "id", id);
        // Credentials are added only as a pair; a username without a password, or the reverse, is
        // dropped and only the id is sent.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            String passwordMd5 = MD5(password);
            JsonUtils.put(body, "username", username);
            JsonUtils.put(body, "password", passwordMd5);
        }
        String uri = "app/openUser/relevance";
        requestWithParams(body, uri, responseMeta, false);
    }

    /**
     * 用户数据验证，至少需要一个非空参数
     */
    public void userDataVerify(String username, String mobile, String email) {
        int responseCode = HttpRequestPathForUserDataVerify;
        ResponseMeta responseMeta = new ResponseMeta(responseCode, mServerUrl + "app/user/verify");
        // At least one of the three fields must be non-empty; on success requestFinished hands
        // back the raw result JSONObject, and a non-object result becomes DATA_ERROR.
        if (TextUtils.isEmpty(username) && TextUtils.isEmpty(mobile) && TextUtils.isEmpty(email)) {
            this.returnParamsError(responseMeta);
            return;
        }
        JSONObject body = new JSONObject();
        if (!TextUtils.isEmpty(username))
            JsonUtils.put(body, "username", username);
        if (!TextUtils.isEmpty(mobile))
            JsonUtils.put(body, "mobile", mobile);
        if (!TextUtils.isEmpty(email))
            JsonUtils.put(body, "email", email);
        String uri = "app/user/verify";
        this.requestWithParams(body, uri, responseMeta, false);
    }

    /**
     * 注册及设置密码
     *
     * @param registerType   注册类型，需不小于1
     * @param token          动态验证码，注册类型为1时不能为空
     * @param invitationCode 可空
     */
    public void register(String username, String password, int registerType, String token, String invitationCode) {
        ResponseMeta responseMeta = new ResponseMeta(HttpRequestPathForRegister, mServerUrl + "app/user/register");
        // The length check runs on the plain password before hashing, so at least 6 characters are
        // required; a null password is rejected before length() is called.
        if (TextUtils.isEmpty(username) || password == null || password.length() < 6 || registerType < 1) {
            // 密码低于6位返回错误
            returnParamsError(responseMeta);
            return;
        }
        // Type 1 also needs a token. register("u", "abcdef", 2, null, null) passes, while
        // register("u", "abcdef", 1, "", null) gets PARAMSERROR.
        if (registerType == 1 && TextUtils.isEmpty(token)) {
            returnParamsError(responseMeta);
            return;
        }
        String psw = MD5(password);
        JSONObject body = new JSONObject();
        JsonUtils.put(body, "username", username);
        JsonUtils.put(body, "password", psw);
        JsonUtils.put(body, "type", registerType);
        // For other types the token and invitation code are optional and are omitted when empty.
        if (!TextUtils.isEmpty(token))
            JsonUtils.put(body, "token", token);
        if (!TextUtils.isEmpty(invitationCode))
            JsonUtils.put(body, "invitationCode", invitationCode);
        String uri = "app/user/register";
        requestWithParams(body, uri, responseMeta, false);
    }

    /**
     * 发送申请短信验证码
     */
    public void sendVerifyCode(String mobile, int type) {
        ResponseMeta responseMeta = new ResponseMeta(HttpRequestPathForSendVerifyCode, mServerUrl + "app/sms/request");
        // Only the mobile number is checked; type is sent as given, unlike verifyCode, which
        // requires type to be at least 1.
        if (TextUtils.isEmpty(mobile)) {
            returnParamsError(responseMeta);
            return;
        }
        JSONObject body = new JSONObject();
        JsonUtils.put(body, "mobile", mobile);
        JsonUtils.put(body, "type", type);
        String uri = "app/sms/request";
        requestWithParams(body, uri, responseMeta, false);
    }

    /**
     * 验证短信验证码
     */
    public void verifyCode(String mobile, int type, String verifyCode) {
        ResponseMeta responseMeta = new ResponseMeta(HttpRequestPathForVerifyCode, mServerUrl + "app/sms/verify");
        // On success requestFinished reads "token" from the result object and returns it as the
        // result object; a missing token becomes DATA_ERROR.
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(verifyCode) || type < 1) {
            returnParamsError(responseMeta);
            return;
        }
        JSONObject body = new JSONObject();
        JsonUtils.put(body, "mobile", mobile);
        JsonUtils.put(body, "type", type);
        JsonUtils.put(body, "verifyCode", verifyCode);
        String uri = "app/sms/verify";
        requestWithParams(body, uri, responseMeta, false);
    }

    /**
     * 设置登录密码，用于忘记密码后的修改
     *
     * @param newPassword 修改后的密码
     * @param token       动态验证码
     */
    public void resetPassword(String mobile, String newPassword, String token) {
        ResponseMeta responseMeta = new ResponseMeta(HttpRequestPathForResetPassword, mServerUrl + "app/user/resetPassword");
        // Mobile and token must be non-empty and the new password at least 6 characters before
        // hashing.
        if (TextUtils.isEmpty(mobile) || newPassword == null || newPassword.length() < 6 || TextUtils.isEmpty(token)) {
            returnParamsError(responseMeta);
            return;
        }
        String psw = MD5(newPassword);
        JSONObject body = new JSONObject();
        JsonUtils.put(body, "mobile", mobile);
        JsonUtils.put(body, "password", psw);
        JsonUtils.put(body, "token", token);
        String uri = "app/user/resetPassword";
        requestWithParams(body, uri, responseMeta, false);
    }

    /**
     * 登录密码修改
     *
     * @param oldPassword 原密码
     * @param newPassword 新密码
     */
    public void modifyPassword(String oldPassword, String newPassword) {
        ResponseMeta responseMeta = new ResponseMeta(HttpRequestPathForModifyPassword, mServerUrl + "app/user/modifyPassword");
        // The old password only needs to be non-empty, while the new one needs 6 characters; both
        // are hashed before sending.
        if (TextUtils.isEmpty(oldPassword) || newPassword == null || newPassword.length() < 6) {
            returnParamsError(responseMeta);
            return;
        }
        String oldPsw = MD5(oldPassword);
        String psw = MD5(newPassword);
        JSONObject body = new JSONObject();
        JsonUtils.put(body, "oldPassword", oldPsw);
        JsonUtils.put(body, "password", psw);
        String uri = "app/user/modifyPassword";
        requestWithParams(body, uri, responseMeta, false);
    }

    /**
     * 设置或者修改支付密码
     *
     * @param mobile      手机号码
     * @param token       动态验证码
     * @param payPassword 支付密码
     */
    public void modifyPayPassword(String mobile, String token, String payPassword) {
        ResponseMeta responseMeta = new ResponseMeta(HttpRequestPathForModifyPayPassword, mServerUrl + "app/user/modifyPayPassword");
        // Mobile and token are required and the pay password must be at least 6 characters; only
        // its digest is sent.
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(token) || payPassword == null || payPassword.length() < 6) {
            returnParamsError(responseMeta);
            return;
        }
        String psw = MD5(payPassword);
        JSONObject body = new JSONObject();
        JsonUtils.put(body, "mobile", mobile);
        JsonUtils.put(body, "token", token);
        JsonUtils.put(body, "payPassword", psw);
        String uri = "app/user/modifyPayPassword";
        requestWithParams(body, uri, responseMeta, false);
    }

    /**
     * 轮播图获取
     */
    public BasicsHttpClient HttpGetAdverts(int type) {
        // Returns this so a call can be chained; the dotted method name is used as the uri, and
        // requestFinished decodes the top-level "result" array into BaseBean objects.
        ResponseMeta responseMeta = new ResponseMeta(HttpGetAdverts, mServerUrl + "lifesea.resident.carousel.get");
        JSONObject body = new JSONObject();
        JsonUtils.put(body, "type", type);
        String uri = "lifesea.resident.carousel.get";
        requestWithParams(body, uri, responseMeta, true);
        return this;
    }

    /***
     * 获取新闻顶置标签
     */
    public void HttpGetNesTag() {
        int responseCode = HttpGetNewsTag;
        // The body is empty but still wrapped and signed; the signature then covers the text "{}"
        // of the empty object.
        ResponseMeta responseMeta = new ResponseMeta(responseCode, mServerUrl + "lifesea.resident.news.type.get");

        JSONObject body = new JSONObject();

        String uri = "lifesea.resident.news.type.get";
        this.requestWithParams(body, uri, responseMeta, true);
    }

    /***
     * 上传新闻顶置标签
     */
    public void HttpGetNewsTagUpLoad(List<NewsTagBean> tagBeanList) {
        int responseCode = HttpGetNewsTagUpLoad;
        // tagBeanList must not be null, since the for-each loop below dereferences it.
        ResponseMeta responseMeta = new ResponseMeta(responseCode, mServerUrl + "lifesea.resident.news.type.subscribe");

        JSONArray jsons = new JSONArray();
        // Only subscribed tags (subscribe not 0) are sent, and one titled "热点" is always skipped;
        // each entry carries only its id. Tags {1, subscribed, "热点"}, {2, subscribed}, {3, not
        // subscribed} give {"data":[{"id":2}]}.
        for (NewsTagBean bean : tagBeanList) {
            if (bean.subscribe != 0 && !"热点".equals(bean.title)) {
                JSONObject obj = new JSONObject();
                JsonUtils.put(obj, "id", bean.id);
                JsonUtils.add(jsons, obj);
            }
        }

        JSONObject body = new JSONObject();
        JsonUtils.put(body, "data", jsons);

        String uri = "lifesea.resident.news.type.subscribe";
        this.requestWithParams(body, uri, responseMeta, true);
    }

    /**
     * 按标签获取新闻列表
     */
    public BasicsHttpClient HttpGetNewsList(int type, String category, int page_no, int page_size) {
        int responseCode = HttpGetNewsList;
        ResponseMeta responseMeta = new ResponseMeta(responseCode, mServerUrl + "lifesea.resident.news.get");

        JSONObject body = new JSONObject();
        JsonUtils.put(body, "type", type);
        // A null category or "0" leaves the key out, so the request is not filtered by category.
        if (category != null && !category.equals("0")) {
            JsonUtils.put(body, "category", category);
        }
        JsonUtils.put(body, "page_no", page_no);
        JsonUtils.put(body, "page_size", page_size);

        String uri = "lifesea.resident.news.get";
        // The reply is decoded by the four-argument decodeJSONArray, which reads the list from
        // data.news and the boolean data.hasnext rather than the top-level "result".
        this.requestWithParams(body, uri, responseMeta, true);
        return this;
    }


    /**
     * 保存分享状态
     */
    public void HttpSaveShareState(String id, int type) {
        int responseCode = HttpSaveShareState;
        // No arguments are checked here; on success the result carries code 1 and no object.
        ResponseMeta responseMeta = new ResponseMeta(responseCode, mServerUrl + "lifesea.resident.news.share");

        JSONObject body = new JSONObject();
        JsonUtils.put(body, "id", id);
        JsonUtils.put(body, "type", type);

        String uri = "lifesea.resident.news.share";
        this.requestWithParams(body, uri, responseMeta, true);
    }

    /**
     * 第三方授权登录
     */
    public void HttpAuthLogin(String openid, String accessToken, int openType) {
        // No argument checks here; on success the result object is a UsersBean.
        ResponseMeta responseMeta = new ResponseMeta(HttpAuthLogin, mServerUrl + "app/user/open_login");
        JSONObject body = new JSONObject();
        JsonUtils.put(body, "openid", openid);
        JsonUtils.put(body, "accessToken", accessToken);
        JsonUtils.put(body, "openType", openType);

        // The login inputs are echoed in the meta extras so the listener has them when the reply
        // comes back.
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("openid", openid);
        extras.put("accessToken", accessToken);
        extras.put("openType", openType);
        responseMeta.setExtras(extras);
        String uri = "app/user/open_login";
        requestWithParams(body, uri, responseMeta, false);
    }

    /**
     * 绑定第三方应用
     */
    public void HttpAuthBind(String access_token_json, String accessToken, int openType, AuthBean authBean) {
        ResponseMeta responseMeta = new ResponseMeta(HttpAuthBind, mServerUrl + "app/user/bind_third");
        // The AuthBean travels only in the meta extras for the listener; it is not part of the
        // request body.
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("authBean", authBean);
        responseMeta.setExtras(extras);
        JSONObject body = new JSONObject();
        // The first argument is sent under the "openid" key.
        JsonUtils.put(body, "openid", access_token_json);
        JsonUtils.put(body, "accessToken", accessToken);
        JsonUtils.put(body, "openType", openType);
        String uri = "app/user/bind_third";
        requestWithParams(body, uri, responseMeta, false);
    }

    /**
     * 绑定手机
     */
    public void HttpAuthBindMobile(String mobile, String password, String verifyCode) {
        ResponseMeta responseMeta = new ResponseMeta(HttpAuthBindMobile, mServerUrl + "app/user/bind_mobile");
        JSONObject body = new JSONObject();
        JsonUtils.put(body, "mobile", mobile);
        // The password is hashed here with no prior checks on any argument; the verification code
        // is sent under "token".
        JsonUtils.put(body, "password", MD5(password));
        JsonUtils.put(body, "token", verifyCode);
        String uri = "app/user/bind_mobile";
        requestWithParams(body, uri, responseMeta, false);
    }

    /**
     * 查询所有绑定的第三方账号
     */
    public void HttpAuthBindQuery() {
        // On success the top-level "result" array is decoded into a list of AuthBean objects.
        ResponseMeta responseMeta = new ResponseMeta(HttpAuthBindQuery, mServerUrl + "app/user/query_bound");
        JSONObject body = new JSONObject();
        String uri = "app/user/query_bound";
        requestWithParams(body, uri, responseMeta, false);
    }

    /**
     * 解绑定第三方应用
     *
     * @param openType 第三方类型
     */
    public void HttpAuthUnBind(int openType, AuthBean authBean) {
        ResponseMeta responseMeta = new ResponseMeta(HttpAuthUnBind, mServerUrl + "app/user/lose_bound");
        // As in HttpAuthBind, the AuthBean is returned to the listener through the extras; only
        // openType is sent.
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("authBean", authBean);
        responseMeta.setExtras(extras);
        JSONObject body = new JSONObject();
        JsonUtils.put(body, "openType", openType);
        String uri = "app/user/lose_bound";
        requestWithParams(body, uri, responseMeta, false);
    }

    /**
     * 查询帮助列表
     *
     * @param page     已读页数
     * @param pageSize 每页最大显示数量
     */
    public void queryHelps(int page, int pageSize) {
        ResponseMeta responseMeta = new ResponseMeta(HttpRequestPathForHelps, mServerUrl + "app/help/list");
        // Out-of-range values are clamped instead of rejected: queryHelps(0, 0) sends page 1 and
        // pageCount 20.
        page = (page < 1) ? 1 : page;
        pageSize = (pageSize < 1) ? 20 : pageSize;
        JSONObject body = new JSONObject();
        JsonUtils.put(body, "page", page);
        JsonUtils.put(body, "pageCount", pageSize);
        String uri = "app/help/list";
        requestWithParams(body, uri, responseMeta, true);
    }

    /**
     * @param page     已读页数
     * @param pageSize 每页最大显示数量
     */
    public void queryMessages(int page, int pageSize) {
        // Same clamping as queryHelps, applied before the meta is built; replies decode into
        // MessageBean lists with hasNext true only when the server's int equals 1.
        page = (page < 1) ? 1 : page;
        pageSize = (pageSize < 1) ? 20 : pageSize;
        ResponseMeta responseMeta = new ResponseMeta(HttpRequestPathForMessages, mServerUrl + "app/userNews/list");
        JSONObject body = new JSONObject();
        JsonUtils.put(body, "page", page);
        JsonUtils.put(body, "pageCount", pageSize);
        String uri = "app/userNews/list";
        requestWithParams(body, uri, responseMeta, true);
    }

    /**
     * 注册AppId
     */
    public void registAppId() {
        // The server is only asked for an appid when none is cached. After a successful reply
        // requestFinished stores the new appid in SessionData, so later calls take the cached path
        // and packageParams starts adding it to each head.
        String appid = SessionData.getInstance(mContext).getAppid();
        ResponseMeta responseMeta = new ResponseMeta(HttpRequestPathForAppid, mServerUrl + "app/main/init");
        if (appid == null || appid.equals("")) {
            MobileInfo mobileInfo = this.mobileInfo;
            JSONObject body = new JSONObject();
            JsonUtils.put(body, "softwareName", mobileInfo.getApplicationName());
            JsonUtils.put(body, "softwareVersion", mobileInfo.getVersionName());
            JsonUtils.put(body, "identify", mobileInfo.getPackageName());
            JsonUtils.put(body, "publishChannel", mobileInfo.getPublishChannel());
            JsonUtils.put(body, "mobileBrand", mobileInfo.getMobileBrand());
            JsonUtils.put(body, "mobileModel", mobileInfo.getMobileModel());
            JsonUtils.put(body, "sdkVersion", mobileInfo.getAndroidVersion());
            JsonUtils.put(body, "mobileResolution", mobileInfo.getMobileResolution());
            JsonUtils.put(body, "simOperator", mobileInfo.getSimOperator());
            JsonUtils.put(body, "simOperatorName", mobileInfo.getSimOperatorName());
            JsonUtils.put(body, "phoneType", mobileInfo.getPhoneType());

            // 这里增加DeviceId
            JsonUtils.put(body, "deviceIdentify", mobileInfo.getDeviceId());

            String uri = "app/main/init";
            this.requestWithParams(body, uri, responseMeta, false);
        } else {

            // A cached appid produces a synthetic success (code 1, the appid as object) delivered
            // to the listener at once, with no network call, so callers see the same callback
            // shape either way.
            if (listener != null) {
                ALDResult result = new ALDResult();
                result.setCode(1);
                result.setObj(appid);
                listener.dataLoadDone(this, responseMeta, 1, result);
            }
        }
    }

    /**
     * 上传推送信息
     */
    public void registPush(String clientId, String deviceToken) {
        ResponseMeta responseMeta = new ResponseMeta(HttpRequestPathForPush, mServerUrl + "app/deviceToken/submit");
        // clientId is only the precondition for the call; the body carries deviceToken, package
        // name and version.
        if (TextUtils.isEmpty(clientId)) {
            returnParamsError(responseMeta);
            return;
        }
        // A null token becomes "" so the "deviceToken" key is always present.
        if (null == deviceToken) {
            deviceToken = "";
        }
        JSONObject body = new JSONObject();
        JsonUtils.put(body, "deviceToken", deviceToken);
        JsonUtils.put(body, "identify", mobileInfo.getPackageName());
        JsonUtils.put(body, "version", mobileInfo.getVersionName());
        String uri = "app/deviceToken/submit";
        requestWithParams(body, uri, responseMeta, false);
    }

    /**
     * 检测是否需要更新APP
     */
    public void checkAppUpdate(String softwareName, String softVersion, String identify) {
        ResponseMeta responseMeta = new ResponseMeta(HttpRequestPathForCheckAppUpdate, mServerUrl + "app/version/checkUpdate");
        // All three values must be non-empty; on success the result object is an AppUpdateBean
        // decoded from the result node.
        if (TextUtils.isEmpty(softwareName) || TextUtils.isEmpty(softVersion) || TextUtils.isEmpty(identify)) {
            returnParamsError(responseMeta);
            return;
        }
        JSONObject body = new JSONObject();
        JsonUtils.put(body, "softwareName", softwareName);
        JsonUtils.put(body, "softVersion", softVersion);
        JsonUtils.put(body, "identify", identify);
        String uri = "app/version/checkUpdate";
        requestWithParams(body, uri, responseMeta, false);
    }

    /**
     * 获取用户数据
     */
    public void viewUserInfo(String uid) {
        JSONObject body = new JSONObject();
        // An empty uid leaves the body empty; on success the result object is a UsersBean.
        if (!TextUtils.isEmpty(uid))
            JsonUtils.put(body, "uid", uid);
        String uri = "app/user/userInfo";
        ResponseMeta responseMeta = new ResponseMeta(HttpRequestPathForUserInfo, mServerUrl + uri);
        requestWithParams(body, uri, responseMeta, true);
    }

    /**
     * 退出登录
     */
    public void logout() {
        // On success the result has code 1 and no object; nothing in this class clears SessionData
        // for this reply, and quitUser is only called on the session-expiry codes in
        // requestFinished.
        ResponseMeta responseMeta = new ResponseMeta(HttpRequestPathForLogout, mServerUrl + "app/user/logout");
        JSONObject body = new JSONObject();
        String uri = "app/user/logout";
        requestWithParams(body, uri, responseMeta, false);
    }

    /**
     * 初始化更新请求
     *
     * @param lastTime 为空不传
     * @param lat      为空不传
     * @param lng      为空不传
     */
    public void updateInitData(String lastTime, String lat, String lng) {
        // The meta holds the relative uri, while requestWithParams still posts to mServerUrl plus
        // the uri.
        ResponseMeta responseMeta = new ResponseMeta(HttpRequestPathForUpdateData, "app/data/init");
        JSONObject body = new JSONObject();
        JsonUtils.put(body, "version", mobileInfo.getVersionName());// 当前版本
        JsonUtils.put(body, "identify", mobileInfo.getPackageName());
        // Only null values are omitted; empty strings are still sent. On success requestFinished
        // returns the raw result node and copies the top-level "lastTime" into the result.
        if (null != lastTime)
            JsonUtils.put(body, "lastTime", lastTime);
        if (null != lat)
            JsonUtils.put(body, "lat", lat);
        if (null != lng)
            JsonUtils.put(body, "lng", lng);
        String uri = "app/data/init";
        requestWithParams(body, uri, responseMeta, false);
    }

    /**
     * 上传文件
     *
     * @param meta      这个是MediaBean
     * @param fileName  这个是上传后的文件名称
     * @param thumbInfo 缩略图尺寸，以_分隔
     */
    public void uploadFile(MediaBean meta, String fileName, String thumbInfo, int reco) {
        int responseCode = HttpRequestPathForUploadFile;
        // Uploads go to the file server as a plain parameter map through the parent's
        // httpPostWithParams, not through packageParams, so no signed envelope is added.
        String url = mFileServer + "upload.json";
        ResponseMeta responseMeta = new ResponseMeta(responseCode, url);

        // A media bean with a type is required; fileName is optional and becomes "path" only when
        // not null.
        if (meta == null || TextUtils.isEmpty(meta.type)) {
            returnParamsError(responseMeta);
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", meta.type);
        String zone = mfileZone;
        if (TextUtils.isEmpty(zone))
            zone = "APP";
        params.put("zone", zone);
        params.put("reco", reco);
        if (fileName != null)
            params.put("path", fileName);
        HashMap<String, Object> extras = new HashMap<>();
        // thumbInfo such as "100_300" is sent as "size" and also kept in the extras as "thumbSize"
        // so requestFinished can match each size against the returned thumbnails.
        if (!TextUtils.isEmpty(thumbInfo)) {
            params.put("size", thumbInfo);
            extras.put("thumbSize", thumbInfo);
        }
        // The media bean stays in the extras so requestFinished can take its width and height when
        // the server does not report them.
        extras.put("media", meta);
        params.put("upload", meta);
        responseMeta.setExtras(extras);
        httpPostWithParams(params, url, responseMeta);
    }

    /**
     * 封装请求参数并签名
     */
    public JSONObject packageParams(Object body) {
        // Returns {"body": ..., "head": ...}; the text that is signed is body.toString() taken at
        // this moment, and a null body becomes an empty object whose signed text is the matching
        // "{}".
        JSONObject params = new JSONObject();
        String bodyStr = "{}";
        if (body != null) {
            bodyStr = body.toString();
            JsonUtils.put(params, "body", body);
        } else {
            JsonUtils.put(params, "body", new JSONObject());
        }

        JSONObject head = new JSONObject();

        // Session values are read on every call, so requests packaged after registAppId or a login
        // reflect the new appid, uid and session key.
        SessionData sessionData = SessionData.getInstance(mContext);
        String appid = sessionData.getAppid();
        if (appid != null && !appid.equals("")) {
            JsonUtils.put(head, "appid", appid);
        }
        String uid = sessionData.getUid();
        if (uid != null && !uid.equals("")) {
            JsonUtils.put(head, "uid", uid);

            // 用户ID存在时用户令牌方能使用
            String sessionkey = sessionData.getSessionId();
            // Only null is checked here, so an empty session key is still sent, and only when a
            // uid is present.
            if (sessionkey != null) {
                JsonUtils.put(head, "sessionKey", sessionkey);
            }
        }
        long timestamp = System.currentTimeMillis();
        JsonUtils.put(head, "version", mobileInfo.getVersionName());
        JsonUtils.put(head, "apiVersion", getAPIVERSION());
        JsonUtils.put(head, "timestamp", timestamp);
        JsonUtils.put(head, "system", "Android");
        String sign;
        // With appid "a", key "k", timestamp 1000 and body "{}", the sign is MD5 of "ak1000{}";
        // without an appid it is MD5 of "k1000{}".
        if (appid != null && !appid.equals("")) {
            sign = MD5(appid + mSignSecretKey + timestamp + bodyStr);
        } else {
            sign = MD5(mSignSecretKey + timestamp + bodyStr);
        }
        JsonUtils.put(head, "sign", sign);

        JsonUtils.put(params, "head", head);

        return params;
    }

    public void requestWithParams(JSONObject body, String uri, ResponseMeta responseMeta, boolean isCache) {
        // The debug line dereferences body, which every caller in this class supplies as a
        // JSONObject even when it is empty.
        if (mIsDebug)
            LogUtils.debug("request:" + responseMeta.getMessage() + "?" + body.toString());
        JSONObject params = packageParams(body);
        String url = mServerUrl + uri;
        HashMap<String, Object> extras = new HashMap<>();
        // The whole signed envelope is posted as the single parameter "msg" to mServerUrl plus the
        // uri.
        extras.put("msg", params);
        httpPostWithParams(extras, url, responseMeta, isCache);
    }

    /**
     * 返回传入参数错误
     */
    public void returnParamsError(ResponseMeta responseMeta) {
        // Reports synchronously, before any network work, with code PARAMSERROR; without a
        // listener the call does nothing.
        if (listener != null) {
            ALDResult result = new ALDResult();
            result.setCode(PARAMSERROR).setErrorMsg("传入参数错误");
            listener.dataLoadDone(this, responseMeta, PARAMSERROR, result);
        }
    }

    /**
     * 请求状态返回非200的情况
     */
    @Override
    public void requestFailed(AldHttpRequest httpRequest) {
        // statusCode comes from the failed response; 401, 508 and 509 go to requestNeedLogin, and
        // any other status reaches dataLoadDone with that status as the code and no object.
        int responseStatusCode = httpRequest.getResponseInfo().statusCode;
        LogUtils.error("ALDBaseHttpClient", "request failed url:" + httpRequest.getUrl() + " ,responseStatusCode:0");
        LogUtils.error("ALDBaseHttpClient", "request failed url:" + httpRequest.getUrl() + " ,responseStatusCode:" + responseStatusCode);

        ResponseMeta responseMeta = httpRequest.getMeta();
        // 402 is not in this HTTP-level list, unlike the JSON "code" check in requestFinished, so
        // an HTTP 402 arrives as an ordinary failure.
        if ((responseStatusCode == 401 || responseStatusCode == 508 || responseStatusCode == 509) && listener != null) {
            listener.requestNeedLogin(this, responseMeta, responseStatusCode);
        } else if (listener != null) {
            ALDResult result = new ALDResult();
            result.setCode(responseStatusCode);
            listener.dataLoadDone(this, responseMeta, responseStatusCode, result);
        }
    }

    /**
     * 服务器返回后的处理
     */
    @Override
    public void requestFinished(AldHttpRequest httpRequest) {
        // Replies that are not HTTP_OK go to requestFailed unless the request was canceled; a
        // canceled request carries on into parsing.
        if (httpRequest.getResponseInfo().statusCode != HTTP_OK && !httpRequest.isCanceled()) {
            requestFailed(httpRequest);
            return;
        }
        int responseCode = httpRequest.getMeta().getCode();
        // 这两个请求码交由父类处理
        if (responseCode == HttpRequestPathForDownload || responseCode == HttpRequestPathForHtmlInfo) {
            super.requestFinished(httpRequest);
            return;
        }
        // Without a listener the reply is not parsed at all, so no side effects such as storing
        // the appid happen either.
        if (listener == null)
            return;
        String str = httpRequest.getResponseString();
        if (mIsDebug)
            LogUtils.debug("BasicsHttpClient", "response:" + str);
        // A body that does not parse as a JSON object gives DATA_ERROR for any request code,
        // including uploads.
        JSONObject jsonObject = JsonUtils.parse(str);
        ALDResult result = new ALDResult();
        if (jsonObject == null) {
            result.setCode(DATA_ERROR);
            result.setErrorMsg("请求失败，返回数据有误！");
            listener.dataLoadDone(this, httpRequest.getMeta(), result.getCode(), result);
            return;
        }
        // The file server uses "errcode" instead of the "code" envelope: 0 becomes success code 1,
        // errcode 1 becomes -2, and any other value is passed through, so errcode 5 gives code 5
        // with "errmsg" as the message.
        if (responseCode == HttpRequestPathForUploadFile) {
            int ec = JsonUtils.getInt(jsonObject, "errcode");
            if (ec == 0) {
                result.setCode(1);
                AttachmentsBean bean = new AttachmentsBean();
                bean.size = JsonUtils.getLong(jsonObject, "size");
                bean.setType(JsonUtils.getString(jsonObject, "type"));
                bean.url = JsonUtils.getString(jsonObject, "url");
                bean.times = JsonUtils.getInt(jsonObject, "times");
                bean.width = JsonUtils.getInt(jsonObject, "width");
                bean.height = JsonUtils.getInt(jsonObject, "height");
                // A "reco" node that cannot be turned into a RecoBean is only logged; bean.reco
                // stays unset and the upload still counts as a success.
                JSONObject reco = JsonUtils.getJSONObject(jsonObject, "reco");
                if (reco != null) {
                    try {
                        bean.reco = JsonUtils.toBean(reco, RecoBean.class);
                    } catch (Exception e) {
                        LogUtils.error("BasicsHttpClient", "HttpRequestPathForUploadFile", e);
                    }
                }
                JSONObject thumbnails = JsonUtils.getJSONObject(jsonObject, "thumbnails");
                HashMap<String, Object> hashMap = httpRequest.getMeta().getExtras();
                // 服务器未返回尺寸时使用请求中的媒体尺寸
                if (bean.width < 1 || bean.height < 1) {
                    MediaBean mb = (MediaBean) hashMap.get("media");
                    bean.width = mb.width;
                    bean.height = mb.height;
                }

                // For thumbSize "100_300" the loop looks up thumbnails["100"].url and
                // thumbnails["300"].url; sizes with no entry or no url are skipped, and the first
                // url found also becomes bean.thumbnail.
                if (thumbnails != null && thumbnails.length() > 0) {
                    String thumbSize = (String) hashMap.get("thumbSize");
                    if (thumbSize != null) {
                        String[] sizes = thumbSize.split("_");
                        HashMap<String, String> thumbs = new HashMap<>();
                        for (String size : sizes) {
                            JSONObject obj = JsonUtils.getJSONObject(thumbnails, size);
                            if (obj != null) {
                                String thumb = JsonUtils.getString(obj, "url");
                                if (thumb != null) {
                                    if (bean.thumbnail == null)
                                        bean.thumbnail = thumb;
                                    thumbs.put(size, thumb);
                                }
                            }
                        }
                        bean.thumbs = thumbs;

                    }
                }
                result.setObj(bean);
            } else {
                result.setErrorMsg(JsonUtils.getString(jsonObject, "errmsg"));
                result.setCode(ec == 1 ? -2 : ec);
            }
            listener.dataLoadDone(this, httpRequest.getMeta(), result.getCode(), result);
            return;
        } else {
            // The envelope's "code" 0 is treated as success and rewritten to 1, so listeners see 1
            // as success for both upload and regular replies.
            int responseStatus = JsonUtils.getInt(jsonObject, "code");
            // 返回code为0时视为成功
            if (responseStatus == 0) {
                responseStatus = 1;
            }
            result.setCode(responseStatus);
            result.setErrorMsg(JsonUtils.getString(jsonObject, "msg"));
            // For these codes a toast shows the server message and quitUser ends the session. With
            // an Activity context, every unfinished activity tracked by BaseActivity's view
            // manager is closed and LoginActivity is opened, and the listener gets no callback;
            // otherwise the listener gets requestNeedLogin.
            if (responseStatus == 401 || responseStatus == 402 || responseStatus == 508 || responseStatus == 509) {
                Toaster.showToast(mContext, Gravity.CENTER, result.getErrorMsg(), -1);
                SessionData.getInstance(mContext).quitUser();
                if (mContext instanceof Activity) {
                    for (Activity ac : BaseActivity.getViewManager()) {
                        if (!ac.isFinishing())
                            ac.finish();
                    }
                    IntentHelper.openClass(mContext, LoginActivity.class);
                } else {
                    listener.requestNeedLogin(this, httpRequest.getMeta(), responseStatus);
                }
            } else if (responseStatus != 1) {
                // Any other non-success code reaches the listener with the server message and no
                // object.
                listener.dataLoadDone(this, httpRequest.getMeta(), responseStatus, result);
            } else {
                // data is the "result" node; each case below fills the result object or downgrades
                // the code to DATA_ERROR, and cases with only a break leave code 1 with no object.
                Object data = JsonUtils.get(jsonObject, "result");
                switch (responseCode) {
                    case HttpRequestPathForAppid:
                        // A missing or empty appid, or a result that is not an object, becomes
                        // DATA_ERROR and nothing is stored in the session.
                        if (data instanceof JSONObject) {
                            String appid = JsonUtils.getString((JSONObject) data, "appid");
                            if (!TextUtils.isEmpty(appid)) {
                                result.setObj(appid);
                                SessionData.getInstance(mContext).setAppid(appid);
                            } else {
                                result.setCode(DATA_ERROR);
                            }
                        } else {
                            result.setCode(DATA_ERROR);
                        }
                        break;
                    case HttpGetNewsTag:
                        // decodeJSONArray reads "result" from the whole reply again rather than
                        // using data, because it also needs the top-level "hasNext".
                        this.decodeJSONArray(jsonObject, NewsTagBean.class, result);
                        break;
                    case HttpGetAdverts:
                        this.decodeJSONArray(jsonObject, BaseBean.class, result);
                        break;
                    case HttpSaveShareState:
                        break;
                    case HttpRequestPathForPush:
                        break;
                    case HttpRequestPathForHelps:
                        this.decodeJSONArray(jsonObject, HelpBean.class, result);
                        break;
                    case HttpRequestPathForMessages:
                        this.decodeJSONArray(jsonObject, MessageBean.class, result);
                        break;
                    case HttpRequestPathForCheckAppUpdate:
                        this.decodeJSONObject(data, AppUpdateBean.class, result);
                        break;
                    case HttpRequestPathForRegister:
                    case HttpRequestPathForResetPassword:
                    case HttpRequestPathForOpenUserLogin:
                    case HttpRequestPathForOpenUserRelevance:
                    case HttpRequestPathForLogin:
                        this.decodeJSONObject(data, UsersBean.class, result);
                        break;
                    case HttpRequestPathForUserInfo:
                        this.decodeJSONObject(data, UsersBean.class, result);
                        break;
                    case HttpRequestPathForSendVerifyCode:
                    case HttpRequestPathForModifyPassword:
                    case HttpRequestPathForModifyPayPassword:
                    case HttpRequestPathForModifyUserInfo:
                    case HttpRequestPathForLogout:
                        break;
                    case HttpRequestPathForVerifyCode:
                        // The token string itself becomes the result object; a missing token or
                        // non-object result becomes DATA_ERROR.
                        if (data instanceof JSONObject) {
                            String token = JsonUtils.getString((JSONObject) data, "token");
                            if (TextUtils.isEmpty(token)) {
                                result.setCode(DATA_ERROR);
                                result.setErrorMsg("返回数据错误");
                            } else {
                                result.setObj(token);
                            }
                        } else {
                            result.setCode(DATA_ERROR);
                        }
                        break;
                    case HttpRequestPathForUserDataVerify:
                        if (data instanceof JSONObject) {
                            result.setObj(data);
                        } else {
                            result.setErrorMsg("返回数据错误");
                            result.setCode(DATA_ERROR);
                        }
                        break;
                    case HttpRequestPathForUpdateData:
                        // 更新初始化数据
                        result.setObj(data);
                        // lastTime comes from the top level of the reply, not from the result
                        // node.
                        result.setLastTime(JsonUtils.getString(jsonObject, "lastTime"));
                        break;
                    case HttpAuthLogin:
                        this.decodeJSONObject(data, UsersBean.class, result);
                        break;
                    case HttpAuthBind:
                        break;
                    case HttpAuthUnBind:
                        break;
                    case HttpAuthBindMobile:
                        break;
                    case HttpAuthBindQuery:
                        this.decodeJSONArray(jsonObject, AuthBean.class, result);
                        break;
                    case HttpGetNewsList:
                        // News lists are nested under "data" and read by the four-argument
                        // overload, unlike the other lists, which are read from "result".
                        this.decodeJSONArray(jsonObject, NewsBean.class, result, "news");
                        break;
                    case HttpRequestPathGetWXAccessToken:
                        LogUtils.debug("WXRESULT="+jsonObject.toString());
                        break;
                    default:
                        break;
                }
                // Every success-path case ends in this one callback, including cases that switched
                // the code to DATA_ERROR or 0.
                listener.dataLoadDone(this, httpRequest.getMeta(), result.getCode(), result);
            }
        }

    }

    public String getServerUrl() {
        // Returns the current base URL, which init sets and setServerUrl may replace.
        return mServerUrl;
    }

    public void setServerUrl(String mServerUrl) {
        // Changes only requests built by this instance after the call; the static page URL helpers
        // keep using AppConstant.
        this.mServerUrl = mServerUrl;
    }

    public void setFileServer(String mFileServer) {
        // Affects uploads started after the call, since uploadFile reads the field each time.
        this.mFileServer = mFileServer;
    }

    public void setFileZone(String mfileZone) {
        // An empty zone here still makes uploadFile send "APP".
        this.mfileZone = mfileZone;
    }

    public void setObject(JSONObject params, String key, Object obj, Object defValue) {
        // Null is replaced by defValue, or by "" when that is also null, so the key is always
        // written: setObject(p, "k", null, null) stores "k":"".
        if (obj == null) {
            obj = (defValue == null) ? "" : defValue;
        }
        JsonUtils.put(params, key, obj);
    }

    public void decodeJSONObject(Object data, Class<?> cls, ALDResult result) {
        // A non-empty object becomes a bean of cls; an empty object gives code 0 with a "not found
        // or deleted" message, and anything else gives DATA_ERROR. Code 0 here means no data,
        // since a server 0 was already rewritten to 1.
        if (data instanceof JSONObject) {
            JSONObject obj = (JSONObject) data;
            if (obj.length() > 0) {
                try {
                    result.setObj(JsonUtils.toBean(obj, cls));
                } catch (Exception e) {
                    LogUtils.error("BasicsHttpClient", "decodeJSONObject", e);
                    result.setCode(DATA_ERROR);
                }
            } else {
                result.setErrorMsg("数据不存在或已删除");
                result.setCode(0);
            }
        } else {
            result.setErrorMsg("返回数据错误");
            result.setCode(DATA_ERROR);
        }
    }

    public void decodeJSONArray(JSONObject jsonObject, Class<?> cls, ALDResult result) {
        // Reads the top-level "result" array; hasNext is true only when the int "hasNext" equals
        // 1, and an empty array gives code 0 with the "no data" message.
        Object resultObject = JsonUtils.get(jsonObject, "result");
        if (resultObject instanceof JSONArray) {
            JSONArray array = (JSONArray) resultObject;
            if (array.length() > 0) {
                result.setHasNext(JsonUtils.getInt(jsonObject, "hasNext") == 1);
                try {
                    result.setObj(JsonUtils.parseList(array, cls));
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
            result.setCode(DATA_ERROR);
        }
    }

    /**
     * 解析data节点下指定字段的数组
     */
    public void decodeJSONArray(JSONObject jsonObject, Class<?> cls, ALDResult result, String base) {
        // Reads the array named base under "data" and a boolean "hasnext" there; here a node that
        // is not an array also gives code 0 rather than DATA_ERROR.
        JSONObject dataObject = JsonUtils.getJSONObject(jsonObject, "data");
        Object resultObject = JsonUtils.get(dataObject, base);
        if (resultObject instanceof JSONArray) {
            JSONArray array = (JSONArray) resultObject;
            if (array.length() > 0) {
                result.setHasNext(JsonUtils.getBoolean(dataObject, "hasnext"));
                try {
                    result.setObj(JsonUtils.parseList(array, cls));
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

    public void decodeJSONArrays(Object jsonObject, Class<?> cls, ALDResult result, String base) {
        // jsonObject is cast to JSONObject, so any other type throws ClassCastException; a missing
        // array is treated like an empty one and gives code 0.
        JSONArray array = JsonUtils.getJSONArray((JSONObject) jsonObject, base);
        if (array == null) {
            result.setErrorMsg("暂无数据");
            result.setCode(0);
        } else if (array.length() > 0) {
            // hasnext is read from the same object that holds the array, not from a nested "data"
            // node.
            result.setHasNext(JsonUtils.getBoolean((JSONObject) jsonObject, "hasnext"));
            try {
                result.setObj(JsonUtils.parseList(array, cls));
            } catch (Exception e) {
                LogUtils.error("BasicsHttpClient", "decodeJSONArray", e);
                result.setCode(DATA_ERROR);
            }
        } else {
            result.setCode(0);
            result.setErrorMsg("暂无数据");
        }
    }

    /**
     * "data" is read as a string and parsed again into a JSONArray; a parse failure is only
     * printed and handled like a missing array, giving code 0. This overload never sets hasNext.
     */
    @SuppressLint("NewApi")
    public void decodeJSONArrays(JSONObject jsonObject, Class<?> cls, ALDResult result) {
        JSONArray array = null;
        try {
            String json = JsonUtils.getString(jsonObject, "data");
            array = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (array == null) {
            result.setErrorMsg("暂无数据");
            result.setCode(0);
        } else if (array.length() > 0) {
            try {
                result.setObj(JsonUtils.parseList(array, cls));
            } catch (Exception e) {
                LogUtils.error("BasicsHttpClient", "decodeJSONArray", e);
                result.setCode(DATA_ERROR);
            }
        } else {
            result.setCode(0);
            result.setErrorMsg("暂无数据");
        }
    }
}
