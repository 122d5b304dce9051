/*
 * Wraps the health-record, disease, monitoring-data, QR code and praise endpoints: each public
 * request method builds a JSON parameter object, tags it with a numeric request code and sends it
 * through the inherited requestWithParams. When the reply arrives, requestFinished routes it by
 * that code: download and HTML-info codes go straight to the parent, and other replies are parsed,
 * checked and decoded into the matching bean class. The result is then handed to the shared
 * listener. Codes this class does not recognise fall back to the parent's own requestFinished, so
 * both layers share one listener and one code space.
 */
package com.dalroro.healthy.net;

import android.content.Context;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.JsonUtils;
import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.bean.BloodPressureDetailsBean;
import com.dalroro.healthy.bean.MedDiseaseBean;
import com.dalroro.healthy.bean.MedRecordsBean;
import com.dalroro.healthy.bean.MonitorDataBean;
import com.dalroro.healthy.bean.PraiseBean;
import com.dalroro.healthy.bean.UsersBean;

import org.json.JSONObject;

public class FindHttpClient extends BaseHealthyRequest {
    /**
     * 家庭血压详情
     */
    public static final int HttpGetBloodPressureDetails = 3001;
    /**
     * These values are the ResponseMeta codes that requestFinished switches on; they share that
     * switch with the parent's constants, so a duplicate value would make the switch fail to
     * compile.
     */
    public static final int HttpGetBloodPressurDataList = 3007;
    public static final int HttpGetQrcode = 3008;
    public static final int HttpGetDis = 3010;
    public static final int HttpUpdateRecords = 3011;
    public static final int HttpDeatailsRecords = 3012;
    public static final int HttpGetPraise = 3013;
    public static final int HttpDoPraise = 3014;

    /**
     * The listener given here becomes the inherited listener field that every decoded result,
     * error and login request is reported to.
     */
    public FindHttpClient(Context context, ALDBaseHttpClient.DataLoadStateListener listener) {
        super(context, listener);
    }
    /**
     * The risk_id argument is sent under the key news_id; the endpoint name is appended to
     * mServerUrl for the meta URL and passed again as the request's method name.
     */
    public  void HttpDoPraise(String risk_id,String uid){
        AldHttpRequest.ResponseMeta meta = new AldHttpRequest.ResponseMeta(HttpDoPraise,
                this.mServerUrl + "lifesea.resident.news.praise.add");
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "news_id",risk_id);
        JsonUtils.put(jsonObject, "uid",uid);
        requestWithParams(jsonObject, "lifesea.resident.news.praise.add", meta, true);
    }
    /**
     * Same parameters as HttpDoPraise, but the reply to this code is decoded as a PraiseBean
     * holding the count.
     */
    public  void HttpGetPraise(String risk_id,String uid){
        AldHttpRequest.ResponseMeta meta = new AldHttpRequest.ResponseMeta(HttpGetPraise,
                this.mServerUrl + "lifesea.resident.news.praise.count");
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "news_id",risk_id);
        JsonUtils.put(jsonObject, "uid",uid);
        requestWithParams(jsonObject, "lifesea.resident.news.praise.count", meta, true);
    }
    /**
     * 疾病就诊记录详情
     */
    public void HttpDeatailsRecords(int rid){
        // The numeric record id goes out as rid, and the reply is decoded into a MedRecordsBean
        // under HttpDeatailsRecords.
        AldHttpRequest.ResponseMeta meta = new AldHttpRequest.ResponseMeta(HttpDeatailsRecords,
                this.mServerUrl + "lifesea.resident.ehc.medical.record.get");
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "rid",rid);
        requestWithParams(jsonObject, "lifesea.resident.ehc.medical.record.get", meta, true);
    }
    /**
     * 更新疾病就诊记录
     * @param isNew  为新记录时不提交编号
     */
    public  void HttpUpdateRecords(MedRecordsBean records,String idCard,boolean isNew){
        // The payload is copied field by field from the bean, except the id card, which comes from
        // the argument rather than from records.
        AldHttpRequest.ResponseMeta meta = new AldHttpRequest.ResponseMeta(HttpUpdateRecords,
                this.mServerUrl + "lifesea.resident.ehc.medical.record.update");
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "content",records.content);
        JsonUtils.put(jsonObject, "date",records.date);
        JsonUtils.put(jsonObject, "diseaseId",records.diseaseId);
        JsonUtils.put(jsonObject, "diseaseName",records.diseaseName);
        JsonUtils.put(jsonObject, "hospitalId",records.hospitalId);
        JsonUtils.put(jsonObject, "hospitalName",records.hospitalName);
        // Leaving rid out when isNew is true is what tells the update endpoint to create a record
        // instead of editing records.id.
        if(!isNew){
            JsonUtils.put(jsonObject, "rid",records.id);
        }
        JsonUtils.put(jsonObject, "idcard",idCard);
        JsonUtils.put(jsonObject, "images",records.images);
        requestWithParams(jsonObject, "lifesea.resident.ehc.medical.record.update", meta, true);
    }
    /**
     * 获取病种
     */
    public void HttpGetMedDis(String condition){
        AldHttpRequest.ResponseMeta meta = new AldHttpRequest.ResponseMeta(HttpGetDis,
                this.mServerUrl + "lifesea.disease.list");
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "keyword",condition);
        requestWithParams(jsonObject, "lifesea.disease.list", meta, true);
    }

    /**
     * 查询监测数据列表，device_id、start_date、end_date 不提交
     */
    public void HttpGetBloodPressurDataList(String category,String device_id,String start_date,String end_date,int page_no,int page_size){
        AldHttpRequest.ResponseMeta meta = new AldHttpRequest.ResponseMeta(HttpGetBloodPressurDataList,
                this.mServerUrl + "lifesea.monitor.data.get");
        JSONObject jsonObject = new JSONObject();
        // The ecn is read from the stored session and is not a parameter; when nothing is stored
        // the value 0L is sent.
        JsonUtils.put(jsonObject, "ecn", SessionData.getInstance(mContext)
                .getCustom("ecn", 0L));
        JsonUtils.put(jsonObject, "category",category);
        JsonUtils.put(jsonObject, "page_no",page_no);
        JsonUtils.put(jsonObject, "page_size",page_size);
        requestWithParams(jsonObject, "lifesea.monitor.data.get", meta, true);
    }
    /**
     * 二维码
     */
    public void HttpGetQrcode(long ecn){
        // The reply is decoded into a UsersBean and the raw data text is kept as its qrcode, as
        // handled in requestFinished.
        AldHttpRequest.ResponseMeta meta = new AldHttpRequest.ResponseMeta(HttpGetQrcode,
                this.mServerUrl + "lifesea.resident.qrcode.get");
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "ecn",ecn);
        requestWithParams(jsonObject, "lifesea.resident.qrcode.get", meta, true);
    }

    /**
     * 家庭血压详情
     */
    public void HttpGetBloodPressureDetails(String id) {
        // The endpoint name is used exactly as written, and the reply is decoded into a
        // BloodPressureDetailsBean.
        AldHttpRequest.ResponseMeta meta = new AldHttpRequest.ResponseMeta(HttpGetBloodPressureDetails,
                this.mServerUrl + "lfsea.test.family");
        JSONObject jsonObject = new JSONObject();
        JsonUtils.put(jsonObject, "id",id);
        requestWithParams(jsonObject, "lfsea.test.family", meta, true);
    }
    @Override
    public void requestFinished(AldHttpRequest request) {
        // A non-OK HTTP status is reported through requestFailed unless the request was canceled,
        // in which case it goes on to the parsing branch below.
        if (request.getResponseInfo().statusCode != HTTP_OK
                && !request.isCanceled()) {
            requestFailed(request);
        } else {
            int requestCode = request.getMeta().getCode();
            // 10001、10002 由父类处理
            if (requestCode ==  HttpRequestPathForDownload) {
                super.requestFinished(request);
            } else if (requestCode ==  HttpRequestPathForHtmlInfo) {
                super.requestFinished(request);
            } else {
                // With no listener attached the response is never read or parsed, so nothing is
                // reported.
                if (listener != null) {

                    String response = request.getResponseString();
                    if (mIsDebug) {
                        LogUtils.debug("BasicsHttpClient", "response:" + response);
                    }
                    // A body that is not a JSON object yields a null parse, which is reported as
                    // DATA_ERROR with a fixed message instead of being decoded.
                    JSONObject jsonObject = JsonUtils.parse(response);
                    ALDResult result = new ALDResult();
                    if (jsonObject == null) {
                        result.setCode(DATA_ERROR);
                        result.setErrorMsg("请求失败，返回数据有误！");
                        listener.dataLoadDone(this, request.getMeta(), result.getCode(),
                                result);
                    } else if (!checkResponseState(jsonObject, result)) {
                        if (result.isNeedLogin()) {
                            listener.requestNeedLogin(this, request.getMeta(), result.getCode());
                        } else {
                            listener.dataLoadDone(this, request.getMeta(), result.getCode(),
                                    result);
                        }
                    } else {
                        boolean isHandled = true;
                        // The data member is pulled out once for the object decoders, while the
                        // list cases decode from the whole reply using their own key.
                        Object data = JsonUtils.get(jsonObject, "data");
                        switch (requestCode) {
                            // These codes are not declared in this class but are decoded here as
                            // UsersBean. An upload is reported with nothing decoded.
                            case HttpRequestPathForLogin:
                            case HttpRequestPathForRegister:
                            case HttpRequestPathForResetPassword:
                            case HttpRequestPathForUserInfo:
                                decodeJSONObject(data, UsersBean.class, result);
                                break;
                            case HttpRequestPathForUploadFile:
                                break;
                            case HttpGetBloodPressureDetails://家庭血压
                                decodeJSONObject(data, BloodPressureDetailsBean.class, result);
                                break;
                            case HttpGetBloodPressurDataList://生命体征列表
                                // Monitoring rows are read from the record array into
                                // MonitorDataBean items.
                                decodeJSONArray(jsonObject, MonitorDataBean.class, result,"record");
                                break;
                            case HttpGetQrcode://用户二维码
                                decodeJSONObject(data, UsersBean.class, result);
                                // getObj is only a UsersBean when the decode above succeeded, so
                                // both it and data are null-checked before the raw data string is
                                // stored as the QR code.
                                UsersBean bean = (UsersBean) result.getObj();
                                if(data!=null && bean!=null){
                                    bean.qrcode = data.toString();
                                }
                                break;
                            case HttpGetDis://病种列表
                                // The tag lets the listener tell disease-list results apart after
                                // the list array is decoded into MedDiseaseBean items.
                                result.setTag(HttpGetDis);
                                decodeJSONArray(jsonObject, MedDiseaseBean.class, result, "list");
                                break;
                            case HttpUpdateRecords://更新疾病就诊记录
                                // An update reply carries nothing to decode, but isHandled stays
                                // true, so the listener is still told the request finished.
                                break;
                            case HttpDeatailsRecords://疾病详情
                                decodeJSONObject(data, MedRecordsBean.class, result);
                                break;
                            case HttpGetPraise://点赞数统计
                                // The entire reply is logged before it is decoded into a
                                // PraiseBean.
                                LogUtils.debug("--"+jsonObject.toString());
                                decodeJSONObject(data, PraiseBean.class, result);
                                break;
                            case HttpDoPraise://点赞
                                decodeJSONObject(data, PraiseBean.class, result);
                                break;
                            default:
                                // Clearing isHandled sends the reply to the parent's
                                // requestFinished below, so the parent decodes any code missing
                                // from this switch.
                                isHandled = false;
                                break;
                        }

                        if (isHandled) {
                            listener.dataLoadDone(this, request.getMeta(), result.getCode(),
                                    result);
                        } else {
                            super.requestFinished(request);//其他请求
                        }
                    }
                }
            }
        }
    }
}
