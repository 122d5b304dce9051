/*
 * Builds signed form posts for a hospital open-API server and turns its JSON replies into typed
 * results for a DataLoadStateListener. init() reads the server URL and two openid/secret pairs
 * from resources into static fields, so every instance shares what the latest init() call loaded.
 * Each request method fills a JSONObject and sends it either through the base class's
 * requestWithParams or through requestOpenApiParams, which signs with packageOpenapi and the
 * second pair. Each request carries a ResponseMeta whose code is one of the int constants.
 * requestFinished switches on that code to choose the bean class and decoder, then reports to the
 * listener.
 */
package com.dalroro.healthy.net;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.ALDBaseHttpClient.DataLoadStateListener;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.common.utils.JsonUtils;
import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.bean.CommomAttending;
import com.dalroro.healthy.bean.CommomDepartments;
import com.dalroro.healthy.bean.CommomImageBean;
import com.dalroro.healthy.bean.CommomPB;
import com.dalroro.healthy.bean.CommomPbHy;
import com.dalroro.healthy.bean.CommomYYGHLB;
import com.dalroro.healthy.bean.EMMessageBean;
import com.dalroro.healthy.bean.Hospital;
import com.dalroro.healthy.bean.MedHospitalBean;
import com.dalroro.healthy.bean.SchedulingTime;
import com.dalroro.healthy.bean.ServiceBasicsBean;
import com.dalroro.healthy.bean.ServiceContentBean;
import com.dalroro.healthy.bean.SubmitGhw;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.utils.AppConstant;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.SignUtils;
import com.dalroro.healthy.view.hoslist.HosInDetailsBean;
import com.dalroro.healthy.view.hoslist.HosListBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * OpenAPI 接口请求类
 */
public class OpenApiHttpClient extends BaseHealthyRequest{

    /** 医院生活  门诊预约 挂号 (医院列表) */
    public static final int HttpGetHos = 18;

    /** 医院生活  门诊 （科室列表）*/
    public static final int HttpGetCommomDept = 19;

    /** 医院生活  门诊 预约挂号（科室医生列表）*/
    public static final int HttpGetCommomAttend = 20;

    /** 医院生活  门诊 预约挂号（医生排班列表）*/
    public static final int HttpGetCommomPB = 21;

    /** 医院生活  门诊预约挂号（获取号源条件）*/
    public static final int HttpGetCommomHY = 22;

    /** 医院生活  门诊预约挂号（提交） */
    public static final int HttpGetCommomYYGH = 23;

    /** 门诊预约挂号（分时段）*/
    public static final int HttpGetCommomFSD = 26;

    /** 门诊预约挂号（获取验证码）*/
    public static final int HttpGetCommomImage = 27;

    /** 门诊预约挂号 （最终提交预约号） */
    public static final int HttpGetCommomSubmit = 28;

    /** 门诊预约挂号（门诊预约挂号历史) */
    public static final int HttpGetCommomYYLB = 9015;

    /** 门诊预约挂号（门诊预约挂号删除) */
    public static final int HttpGetCommomYYdelete = 9016;

    /** 聊天历史记录列表 */
    public static final int HttpHistoryMessageList = 1007;

    /** 获取指定派单-转诊派单列表 */
    public static final int HttpGetHOSList = 1008;

    /** 获取指定派单-转诊详情 */
    public static final int HttpGetLISTHOSDETAILS = 1009;

    /** 三级医院列表 */
    public static final int HttpGetMedHos = 3009;

    /** 服务基本接口 医生服务包列表查询 */
    public static final int HttpGetDoctorBaseServicePackage = 1004;

    /** 服务基本接口 用户服务包基本列表 */
    public static final int HttpGetUserBaseServicePackage = 1006;

    /** 服务内容接口 医生服务包查询 */
    public static final int HttpGetDoctorServicePackage = 1003;

    /** 服务内容接口 用户服务包内容 */
    public static final int HttpGetUserServicePackage = 1005;

    /**
     * The openid and secret that packageParams signs with. They are static, so they are set for
     * all instances by whichever instance ran init() last.
     */
    private static String openapiOpenId;
    private static String openapiSecret;

    //packageOpenapi 使用的 openid 与密钥
    private static String openapi_id_jy;
    /**
     * The secret that packageOpenapi passes to SignUtils.getSignature. Like the other keys it is
     * static and is rewritten on every init() call.
     */
    private static String openapi_secret_jy;
    private static String openapi_v_jy;


    /**
     * Adds nothing to the base constructor; the server URL and keys come from init(Context).
     */
    public OpenApiHttpClient(Context context,
                             DataLoadStateListener listener) {
        super(context, listener);

    }

    /**
     * Runs the base setup first, then replaces mServerUrl with the open-API URL from AppConstant,
     * so every ResponseMeta built afterwards starts from that address; all five resource strings
     * are read again on each call.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        Resources rs = context.getResources();
        mServerUrl = AppConstant.getOpenapiUrl(context);
        openapiOpenId = rs.getString(R.string.openApiOpenId);
        openapiSecret = rs.getString(R.string.openApiSecret);
        openapi_id_jy = rs.getString(R.string.openapi_id_jy);
        openapi_secret_jy = rs.getString(R.string.openapi_secret_jy);
        openapi_v_jy = rs.getString(R.string.openapi_v_jy);
    }

    /**
     * Signs with the openapiOpenId/openapiSecret pair. It writes method, openid and timestamp into
     * the caller's JSONObject, so the passed object is changed. It then copies each non-null value
     * into the post map and its string form into the sign map, and adds sign last, so sign is
     * never part of its own signature. Example: {deptid:5} with method m gives post keys deptid,
     * method, openid, timestamp and sign.
     */
    @Override
    public HashMap<String, Object> packageParams(JSONObject params,
                                                 String methodName) {

        // A null params still produces a signed request that holds only the three added keys.
        if(params == null) {
            params = new JSONObject();
        }
        HashMap<String, Object> mPostParams = new HashMap<String, Object>();
        HashMap<String, String> mSignParams = new HashMap<String, String>();
        JsonUtils.put(params, "method", methodName);
        JsonUtils.put(params, "openid", openapiOpenId);
        JsonUtils.put(params, "timestamp", SignUtils.getTimestamp());

        // The keys are collected and sorted, but both maps are HashMaps, which keep no insertion
        // order; any ordering the signature needs must therefore be done inside SignUtils.
        Iterator<String> keysIt = params.keys();
        ArrayList<String> keys = new ArrayList<String>();
        String key = "";
        while (keysIt.hasNext()) {
            key = keysIt.next();
            keys.add(key);
        }
        Collections.sort(keys);
        Object val = null;
        for (String mkey : keys) {
            val = JsonUtils.get(params, mkey);
            // A null value is dropped from both maps, so such a key is neither posted nor signed.
            if (val != null) {
                mPostParams.put(mkey, val);
                mSignParams.put(mkey, val.toString());
            }
        }
        // The signature covers exactly the string values in mSignParams; changing a posted value
        // after this line would make the two disagree.
        String sign = SignUtils.getSignature(mSignParams, openapiSecret);
        mPostParams.put("sign", sign);
        // The debug log prints the whole post map, including the sign.
        if(mIsDebug) {
            LogUtils.debug("postParams:" + mPostParams);
        }
        return mPostParams;
    }

    /**
     * The second send path: it signs with packageOpenapi, which uses the second key pair plus the
     * session token, and posts to mServerUrl itself. The ResponseMeta mainly supplies the code
     * that requestFinished dispatches on; withToken is passed on to httpPostWithParams unchanged.
     */
    public void requestOpenApiParams(JSONObject params, String methodName,
                            ResponseMeta response, boolean withToken) {
        HashMap<String, Object> dataMap = packageOpenapi(params,
                methodName);
        String requestUrl = mServerUrl;

        if(mIsDebug) {
            // This runs after packageOpenapi has filled params, so the logged JSON already
            // contains method, openid, timestamp and, when a session exists, the token.
            LogUtils.debug("--request url:" + response.getMessage() + ":" + params.toString());
        }
        httpPostWithParams(dataMap, requestUrl, response, withToken);
    }


    //医生服务包查询
    public void HttpGetDoctorServicePackage(String did,String status){
        // The meta URL is the server URL with the method name appended, and the same name is
        // passed to requestWithParams; status goes out as the string "11", and the reply is
        // decoded into ServiceContentBean items.
        ResponseMeta response = new ResponseMeta(HttpGetDoctorServicePackage, mServerUrl + "com.lifesea.spck.spckpackagedoctor.list");
        JSONObject params = new JSONObject();
        JsonUtils.put(params, "did", did);
        JsonUtils.put(params, "status", "11");
        requestWithParams(params, "com.lifesea.spck.spckpackagedoctor.list", response, true);
    }

    //医生服务包列表查询
    public void HttpGetDoctorBaseServicePackage(int packageId,String did){
        // pckId is posted as an int; the reply shares the ServiceBasicsBean decoding with
        // HttpGetUserBaseServicePackage.
        ResponseMeta response = new ResponseMeta(HttpGetDoctorBaseServicePackage, mServerUrl + "com.lifesea.spck.spckitemdoctor.list");
        JSONObject params = new JSONObject();
        JsonUtils.put(params, "pckId", packageId);
        JsonUtils.put(params, "did", did);
        requestWithParams(params, "com.lifesea.spck.spckitemdoctor.list", response, true);
    }

    //用户服务包查询
    public void HttpGetUserServicePackage(long ecn,int status){
        // ecn is posted as a long and status as the int 11, while the doctor query sends the
        // string "11".
        ResponseMeta response = new ResponseMeta(HttpGetUserServicePackage, mServerUrl + "com.lifesea.spck.spckpackageresident.list");
        JSONObject params = new JSONObject();
        JsonUtils.put(params, "ecn", ecn);
        JsonUtils.put(params, "status", 11);
        requestWithParams(params, "com.lifesea.spck.spckpackageresident.list", response, true);
    }

    //用户服务包列表查询
    public void HttpGetUserBaseServicePackage(long ecn,int packageId,int status){
        // Same server-side family as the doctor item list, keyed by ecn instead of did; status is
        // posted as the int 11.
        ResponseMeta response = new ResponseMeta(HttpGetUserBaseServicePackage, mServerUrl + "com.lifesea.spck.spckitemresident.list");
        JSONObject params = new JSONObject();
        JsonUtils.put(params,"pckId",packageId);
        JsonUtils.put(params, "ecn", ecn);
        JsonUtils.put(params, "status", 11);
        requestWithParams(params, "com.lifesea.spck.spckitemresident.list", response, true);
    }


    //医院列表
    public void HttpGetHos(String pageNo,String pageSize){
        // pagnum and pagesize are posted as the given strings through the signed open-API path;
        // the list field inside the reply's data becomes Hospital items.
        ResponseMeta response = new ResponseMeta(HttpGetHos, mServerUrl);
        JSONObject params = new JSONObject();
        JsonUtils.put(params, "pagnum", pageNo);
        JsonUtils.put(params, "pagesize", pageSize);
        requestOpenApiParams(params, "com.lifesea.guahao.hospital.regident.page", response, true);
    }

    //所在医院科室列表
    public void HttpGetCommomDepartment(String hosId){
        // Page 1 with size 999 is fixed, so departments past the first 999 are never fetched; the
        // reply is decoded from its top level as CommomDepartments.
        ResponseMeta response = new ResponseMeta(HttpGetCommomDept, mServerUrl);
        JSONObject params = new JSONObject();
        JsonUtils.put(params, "hosid", hosId);
        JsonUtils.put(params, "pagnum", 1);
        JsonUtils.put(params, "pagesize", 999);
        requestOpenApiParams(params, "com.lifesea.guahao.dept.list", response, true);
    }

    //科室医生列表
    public void HttpGetCommomAttending(String deptId){
        // Uses the same fixed page 1 and size 999 as the department list, keyed by deptid, and
        // decodes into CommomAttending.
        ResponseMeta response = new ResponseMeta(HttpGetCommomAttend, mServerUrl);
        JSONObject params = new JSONObject();
        JsonUtils.put(params, "deptid", deptId);
        JsonUtils.put(params, "pagnum", 1);
        JsonUtils.put(params, "pagesize", 999);
        requestOpenApiParams(params, "com.lifesea.guahao.dept.doctor.list", response, true);
    }

    //医生排班列表
    public void HttpGetCommomPB(String docId,String deptId,int getModelType){
        ResponseMeta response = new ResponseMeta(HttpGetCommomPB, mServerUrl);
        JSONObject params = new JSONObject();
        JsonUtils.put(params, "deptid", deptId);
        // A null or empty docId is posted as the integer -1; any other value is posted as the
        // given string.
        if ((docId==null)||("".equals(docId)))
        {
            JsonUtils.put(params, "docid", -1);
        }
        else
        {
            JsonUtils.put(params, "docid", docId);
        }

        requestOpenApiParams(params, "com.lifesea.guahao.sch.list", response, true);
    }

    //分时段列表
    public void HttpGetCommomFSD(String docId){
        // The argument goes out as schid. This method and HttpGetCommomHY call the same server
        // method and differ only in their code. The code decides the decoding in requestFinished:
        // raw data here, a CommomPbHy list there.
        ResponseMeta response = new ResponseMeta(HttpGetCommomFSD, mServerUrl);
        JSONObject params = new JSONObject();
        JsonUtils.put(params, "schid", docId);
        requestOpenApiParams(params, "com.lifesea.guahao.point.list", response, true);
    }

    //号源条件
    public void  HttpGetCommomHY(String hyId){
        ResponseMeta response = new ResponseMeta(HttpGetCommomHY, mServerUrl);
        JSONObject params = new JSONObject();
        JsonUtils.put(params, "schid", hyId);
        requestOpenApiParams(params, "com.lifesea.guahao.point.list", response, true);
    }


    //获取提交前验证码
    public void  HttpGetCommomImage(String hyId){
        // Posts the schedule id with utype 0 and the session uid; the reply's data object becomes
        // a CommomImageBean.
        ResponseMeta response = new ResponseMeta(HttpGetCommomImage, mServerUrl);
        JSONObject params = new JSONObject();
        JsonUtils.put(params,"schid",hyId);
        JsonUtils.put(params,"utype",0);
        JsonUtils.put(params,"uid", SessionData.getInstance(mContext).getUid());
        requestOpenApiParams(params, "com.lifesea.captcha.guahao.image", response, true);
    }


    //门诊预约挂号
    public void  HttpGetCommomSubmit(String hyId,String captcha,int returnFlag,String save,SchedulingTime ts,List<SubmitGhw> listPlugins,UsersBean user){
        // Assembles the booking from several parts. It holds fixed patid -1 and utype 0, the
        // schedule id, and the session ecn and uid as strings. It adds optional time-slot fields
        // from ts, an optional captcha, and the plugins serialized to one JSON string. The patient
        // details come from the cached profile.
        ResponseMeta response = new ResponseMeta(HttpGetCommomSubmit, mServerUrl);
        JSONObject params = new JSONObject();
        JsonUtils.put(params, "patid", -1);
        JsonUtils.put(params, "schid", hyId);
        JsonUtils.put(params, "utype", 0);
        JsonUtils.put(params, "ecn", ""+ SessionData.getInstance(mContext).getEcn());
        // 999 works as an absent marker: any other returnFlag is posted, while 999 leaves
        // returnflag out of the request.
        if (returnFlag!=999){
            JsonUtils.put(params, "returnflag", returnFlag);
        }
        JsonUtils.put(params,"uid",""+SessionData.getInstance(mContext).getUid());

        //设置由分时段需要传递过来的参数
        if ((ts!=null)){
            if (ts.getPointId()!=null){
                JsonUtils.put(params,"pointid",ts.getPointId());
            }
            if (ts.getSchTime()!=null){
                JsonUtils.put(params,"schtime",ts.getSchTime());
            }
            if (ts.getSeq()!=null){
                JsonUtils.put(params,"seq",ts.getSeq());
            }
        }

        //由验证码传过来的参数
        if (captcha!=null&&!"".equals(captcha)){
            JsonUtils.put(params,"captcha",captcha);
        }
        //插件列表打包成字符串形式
        if ((listPlugins!=null)&&(listPlugins.size()>0))
        {
            String strSub;
            Gson newGson=new Gson();

            strSub= newGson.toJson(listPlugins);
            JsonUtils.put(params,"plugins",strSub);
        }

        //缓存的个人信息打包进参数
        UsersBean userm=CacheManager.getInstance().readCacheUserInfo(mContext);
        JsonUtils.put(params,"patname",userm.title);
        JsonUtils.put(params,"idcardtype",userm.cardtype);
        JsonUtils.put(params,"patidcard",userm.idcard);
        JsonUtils.put(params,"patmobile",userm.mobile);
        JsonUtils.put(params,"patgender",""+userm.sex);
        JsonUtils.put(params,"pataddr",userm.address);
        JsonUtils.put(params,"birthday",userm.birthday);

        // Sent with the submit code, so requestFinished decodes the reply's data as a single
        // CommomPbHy.
        requestOpenApiParams(params, "com.lifesea.guahao.book", response, true);
    }


    //获取预约列表
    public void  HttpGetCommomYYLB(){
        // The page number and size go out as the strings "1" and "999", unlike the integers used
        // by the department lists; the list field inside the data becomes CommomYYGHLB items.
        ResponseMeta response = new ResponseMeta(HttpGetCommomYYLB, mServerUrl);
        JSONObject params = new JSONObject();
        JsonUtils.put(params, "uid",""+ SessionData.getInstance(mContext).getUid());
        JsonUtils.put(params, "utype", 0);
        JsonUtils.put(params, "ecn",""+SessionData.getInstance(mContext).getEcn());
        JsonUtils.put(params, "pagnum", "1");
        JsonUtils.put(params, "pagesize","999");

        requestOpenApiParams(params, "com.lifesea.guahao.order.page", response, true);
    }

    //取消预约
    public void  HttpGetCommomYYdelete(String orderId){
        // Both fdocid and uid are set to the session uid; for this code requestFinished sets only
        // the tag and decodes no payload.
        ResponseMeta response = new ResponseMeta(HttpGetCommomYYdelete, mServerUrl);
        JSONObject params = new JSONObject();
        JsonUtils.put(params, "fdocid", ""+SessionData.getInstance(mContext).getUid());
        JsonUtils.put(params, "uid", ""+SessionData.getInstance(mContext).getUid());
        JsonUtils.put(params, "bookid",orderId);
        JsonUtils.put(params, "utype", 0);
        requestOpenApiParams(params, "com.lifesea.guahao.cancel", response, true);
    }

    /**
     * 获取转诊派单列表
     * @param pageNo 目前页数
     * @param pageSize 条数
     */
    public void  httpGetHosList(int pageNo,int pageSize){
        // Uses the underscore names page_no and page_size and goes through requestWithParams
        // rather than the open-API signing path; requestFinished casts the data to JSONObject and
        // decodes HosListBean items from it.
        ResponseMeta response = new ResponseMeta(HttpGetHOSList, mServerUrl+"com.lifesea.referralfee.facade.referrallist");
        JSONObject params = new JSONObject();
        JsonUtils.put(params, "ecn",SessionData.getInstance(mContext).getEcn());
        JsonUtils.put(params, "page_no",pageNo);
        JsonUtils.put(params, "page_size",pageSize);
        requestWithParams(params, "com.lifesea.referralfee.facade.referrallist", response, true);
    }

    /**
     * 获取转诊详情
     * @param referralId 转诊id
     */
    public void  HttpGetHosListDetails(String referralId){
        // The only request in this class sent with withToken false; the data field nested inside
        // the reply's data becomes a HosInDetailsBean.
        ResponseMeta response = new ResponseMeta(HttpGetLISTHOSDETAILS, mServerUrl+"com.lifesea.referralfee.facade.referraldetail");
        JSONObject params = new JSONObject();
        JsonUtils.put(params, "referral_id",referralId);
        requestWithParams(params, "com.lifesea.referralfee.facade.referraldetail", response, false);
    }


    /**
     * 获取三级医院列表
     * @param pageNo 目前页数
     * @param pageSize 条数
     */
    public void  HttpGetMedHos(String pageNo,String pageSize){
        // Posted through requestWithParams with string paging values; requestFinished decodes the
        // list field of the reply as MedHospitalBean.
        ResponseMeta response = new ResponseMeta(HttpGetMedHos, mServerUrl+"com.lifesea.guahao.hospital.page");
        JSONObject params = new JSONObject();
        JsonUtils.put(params, "pagnum",pageNo);
        JsonUtils.put(params, "pagesize",pageSize);
        requestWithParams(params, "com.lifesea.guahao.hospital.page", response, true);
    }

    //获取的通讯历史记录列表
    public void HttpHistoryMessageList(String from,String to,long sendTime,String operFlag,int pageSize){
        // sendtime, operflag and page_size are forwarded unchanged; the reply is decoded from its
        // top level into EMMessageBean items.
        ResponseMeta response = new ResponseMeta(HttpHistoryMessageList, mServerUrl+"com.lifesea.im.chat.get");
        JSONObject params = new JSONObject();
        JsonUtils.put(params, "from", from);
        JsonUtils.put(params, "to", to);
        JsonUtils.put(params, "sendtime", sendTime);
        JsonUtils.put(params, "operflag", operFlag);
        JsonUtils.put(params, "page_size", pageSize);
        requestWithParams(params, "com.lifesea.im.chat.get", response, true);
    }

    //获取群组聊天的历史记录列表
    public void HttpGroupHistoryMessageList(String from,String to,long sendTime,String operFlag,int pageSize){
        // Reuses the HttpHistoryMessageList code, so both history calls decode as EMMessageBean
        // and the listener cannot tell them apart by code; here from is posted as to and to as
        // easemob_username.
        ResponseMeta response = new ResponseMeta(HttpHistoryMessageList, mServerUrl+"com.lifesea.im.groupchat.get");
        JSONObject params = new JSONObject();
        JsonUtils.put(params, "to", from);
        JsonUtils.put(params, "easemob_username", to);
        JsonUtils.put(params, "sendtime", sendTime);
        JsonUtils.put(params, "operflag", operFlag);
        JsonUtils.put(params, "page_size", pageSize);
        requestWithParams(params, "com.lifesea.im.groupchat.get", response, true);
    }

    /**
     * Follows the same signing steps as packageParams but uses openapi_id_jy and
     * openapi_secret_jy. It also adds the session id as token when that id is non-empty. The token
     * is added before the keys are scanned, so it is both posted and covered by the signature.
     */
    public HashMap<String, Object> packageOpenapi(JSONObject params,
                                                  String methodName) {

        if(params == null) {
            params = new JSONObject();
        }

        HashMap<String, Object> mPostParams = new HashMap<String, Object>();
        HashMap<String, String> mSignParams = new HashMap<String, String>();
        JsonUtils.put(params, "method", methodName);
        JsonUtils.put(params, "openid", openapi_id_jy);
        JsonUtils.put(params, "timestamp", SignUtils.getTimestamp());

        String token = SessionData.getInstance(mContext).getSessionId();
        // A null or empty session id leaves token out entirely instead of sending an empty value.
        if (!TextUtils.isEmpty(token)) {
            JsonUtils.put(params, "token", token);
        }

        Iterator<String> keysIt = params.keys();
        ArrayList<String> keys = new ArrayList<String>();
        String key = "";
        while (keysIt.hasNext()) {
            key = keysIt.next();
            keys.add(key);
        }
        Collections.sort(keys);
        Object val = null;
        for (String mkey : keys) {
            val = JsonUtils.get(params, mkey);
            if (val != null) {
                mPostParams.put(mkey, val);
                mSignParams.put(mkey, val.toString());
            }
        }
        // Every key that was present in params at the scan, including token, feeds this signature;
        // the sign itself is added after it.
        String sign = SignUtils.getSignature(mSignParams, openapi_secret_jy);
        mPostParams.put("sign", sign);
        if(mIsDebug) {
            LogUtils.debug("postParams:" + mPostParams);
        }
        return mPostParams;
    }

    /**
     * Parses the reply and, when checkResponseState accepts it, the ResponseMeta code chooses the
     * bean class and decoder. Each handled case sets handle, so the listener gets dataLoadDone; an
     * unknown code falls back to the base class.
     */
    @Override
    public void requestFinished(AldHttpRequest request) {
        // As in the sibling clients, a non-200 status of a request that was not canceled goes to
        // requestFailed().
        if (request.getResponseInfo().statusCode == HTTP_OK || request.isCanceled()) {
            // A canceled request also enters the parsing branch, even without status 200.
            int tag = request.getMeta().getCode();
            // Download and HTML-info codes skip parsing and go straight to the base class.
            if (tag != HttpRequestPathForDownload
                    && tag != HttpRequestPathForHtmlInfo) {
                // With no listener the reply body is never read.
                if(listener != null) {
                    String responseStr = request.getResponseString();
                    if(mIsDebug) {
                        LogUtils.debug("BasicsHttpClient", "response:" + responseStr);
                    }
                    // A reply that is not valid JSON yields null and ends in DATA_ERROR further
                    // down.
                    JSONObject jsonObjectResult = JsonUtils.parse(responseStr);
                    if (jsonObjectResult != null && mIsDebug)
                        System.out.println("--re"+jsonObjectResult.toString());
                    ALDResult result = new ALDResult();
                    if(jsonObjectResult != null) {//判断是不是空
                        // checkResponseState fills result's code and flags. On rejection, a
                        // login-required result goes to requestNeedLogin, and any other failure
                        // still reaches dataLoadDone with that code.
                        if (checkResponseState(jsonObjectResult, result)) {//正常返回
                            //get data
                            Object dataObject = JsonUtils.get(jsonObjectResult, "data");
                            boolean handle = false;
                            switch (tag) {
                                case HttpGetHos:
                                    handle = true;
                                    result.setTag(HttpGetHos);
                                    decodeJSONArrays(dataObject, Hospital.class, result, "list");
                                    break;
                                case HttpGetCommomDept:
                                    handle = true;
                                    result.setTag(HttpGetCommomDept);
                                    decodeJSONArrays(jsonObjectResult, CommomDepartments.class, result);
                                    break;
                                case HttpGetCommomAttend:
                                    handle = true;
                                    result.setTag(HttpGetCommomAttend);
                                    decodeJSONArrays(jsonObjectResult, CommomAttending.class, result);
                                    break;
                                case HttpGetCommomPB:
                                    handle = true;
                                    result.setTag(HttpGetCommomPB);
                                    decodeJSONArrays(jsonObjectResult, CommomPB.class, result,"data");
                                    break;
                                case HttpGetCommomHY:
                                    handle = true;
                                    result.setTag(HttpGetCommomHY);
                                    decodeJSONArrays(jsonObjectResult, CommomPbHy.class, result);
                                    break;
                                case HttpGetCommomFSD:
                                    handle = true;
                                    result.setTag(HttpGetCommomFSD);
                                    // The time-slot data is passed to the listener undecoded, so
                                    // the caller must parse it.
                                    result.setObj(dataObject);
                                    break;

                                case HttpGetCommomImage:
                                    handle = true;
                                    result.setTag(HttpGetCommomImage);
                                    decodeJSONObject(dataObject, CommomImageBean.class, result);
                                    break;

                                // Only the tag is set for this code; no payload is decoded.
                                case HttpGetCommomYYGH:
                                    handle = true;
                                    result.setTag(HttpGetCommomYYGH);
                                    break;

                                case HttpGetCommomSubmit:
                                    handle = true;
                                    result.setTag(HttpGetCommomSubmit);
                                    decodeJSONObject(dataObject, CommomPbHy.class, result);
                                    break;
                                case HttpGetCommomYYLB:
                                    handle = true;
                                    result.setTag(HttpGetCommomYYLB);
                                    decodeJSONArrays(dataObject, CommomYYGHLB.class, result,"list");
                                    break;
                                case HttpGetCommomYYdelete:
                                    handle = true;
                                    result.setTag(HttpGetCommomYYdelete);
                                    break;

                                // This case and the ones after it do not call setTag, so the
                                // listener should rely on request.getMeta()'s code rather than
                                // result's tag.
                                case HttpHistoryMessageList://聊天记录历史
                                    handle = true;
                                    decodeJSONArray(jsonObjectResult, EMMessageBean.class, result);
                                    break;
                                case HttpGetHOSList://指定排单列表
                                    handle = true;
                                    decodeJSONArrayNan((JSONObject) dataObject,HosListBean.class,result);
                                    break;
                                case HttpGetLISTHOSDETAILS://转诊排单详情
                                    handle = true;
                                    decodeJSONObject(JsonUtils.get(((JSONObject) dataObject), "data"),HosInDetailsBean.class,result);
                                    break;

                                case HttpGetMedHos://三级医院列表
                                    handle = true;
                                    decodeJSONArray(jsonObjectResult, MedHospitalBean.class, result,"list");
                                    break;
                                // Doctor and user queries share one decoder and bean type; the
                                // listener tells them apart by the meta code.
                                case HttpGetDoctorServicePackage://医生服务包查询
                                case HttpGetUserServicePackage://用户服务包查询
                                    handle = true;
                                    decodeJSONArray(jsonObjectResult, ServiceContentBean.class, result);
                                    break;
                                case HttpGetDoctorBaseServicePackage://医生服务包列表查询
                                case HttpGetUserBaseServicePackage://用户服务包列表查询
                                    handle = true;
                                    decodeJSONArray(jsonObjectResult, ServiceBasicsBean.class, result);
                                    break;
                            }
                            if (handle) {
                                listener.dataLoadDone(this, request.getMeta(), result.getCode(), result);
                            } else {
                                super.requestFinished(request);
                            }
                        } else if(result.isNeedLogin()) {//需要登录
                            listener.requestNeedLogin(this, request.getMeta(), result.getCode());
                        } else {
                            listener.dataLoadDone(this, request.getMeta(), result.getCode(), result);
                        }
                    } else {
                        // checkResponseState never ran on this path, so the code and message are
                        // set here explicitly.
                        result.setCode(DATA_ERROR);
                        result.setErrorMsg("请求失败，返回数据有误！");
                        listener.dataLoadDone(this, request.getMeta(), result.getCode(), result);
                    }

                }
            } else {
                super.requestFinished(request);
            }
        } else {
            requestFailed(request);
        }
    }
}
