/*
 * Requests the popular-science article list and single-article details, each tagged with its own
 * request code. Replies pass through requestFinished, which applies the same status, parse and
 * response-state checks as the other healthy clients and then builds the result. The list is
 * decoded into PreachBean items, while the details are handed over as the raw data object. Unknown
 * codes fall back to the parent.
 */
package com.dalroro.healthy.net;

import android.content.Context;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.JsonUtils;
import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.healthy.bean.PreachBean;

import org.json.JSONObject;

public class ImHttpClient extends BaseHealthyRequest {

	/**
	 * These codes are the switch keys in requestFinished and share that switch's code space with
	 * the parent's constants.
	 */
	public static final int HttpGetPreach = 4002;
    public static final int HttpGetPreachDetails = 4003;


	public ImHttpClient(Context context, ALDBaseHttpClient.DataLoadStateListener dataLoadStateListener) {
		super(context, dataLoadStateListener);
	}

	/**
	 * 获取科普列表
	 */
	public void HttpGetPreach(int index, int size) {
		AldHttpRequest.ResponseMeta meta = new AldHttpRequest.ResponseMeta(HttpGetPreach,
                this.mServerUrl + "lifesea.cms.article.resident.get");
		JSONObject jsonObject = new JSONObject();
        // index is sent as page_no unchanged, so its numbering follows whatever page base the
        // server uses.
        JsonUtils.put(jsonObject,"page_no",index);
        JsonUtils.put(jsonObject,"page_size",size);
		requestWithParams(jsonObject, "lifesea.cms.article.resident.get", meta, true);
	}

    /**
     * 科普详情
     */
    public void HttpGetPreachDetails(String id) {
        AldHttpRequest.ResponseMeta meta = new AldHttpRequest.ResponseMeta(HttpGetPreachDetails,
                this.mServerUrl + "lifesea.cms.article.detail");
        JSONObject jsonObject = new JSONObject();
        // The id is sent as article_id, and the reply is passed on without decoding.
        JsonUtils.put(jsonObject, "article_id",id);
        requestWithParams(jsonObject, "lifesea.cms.article.detail", meta, true);
    }
	@Override
	public void requestFinished(AldHttpRequest request) {
		// A non-OK status goes to requestFailed unless the request was canceled, which instead
		// falls through to parsing.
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
				// Without a listener the body is not read, so the result is silently lost.
				if (listener != null) {

					String response = request.getResponseString();
					if (mIsDebug) {
						LogUtils.debug("BasicsHttpClient", "response:" + response);
					}
					JSONObject jsonObject = JsonUtils.parse(response);
					ALDResult result = new ALDResult();
					// An unparseable body is reported as DATA_ERROR with a fixed message.
					if (jsonObject == null) {
						result.setCode(DATA_ERROR);
						result.setErrorMsg("请求失败，返回数据有误！");
						listener.dataLoadDone(this, request.getMeta(), result.getCode(),
								result);
					} else if (!checkResponseState(jsonObject, result)) {
						// Replies that need login go to requestNeedLogin; other failed states
						// reach dataLoadDone carrying the server's code.
						if (result.isNeedLogin()) {
							listener.requestNeedLogin(this, request.getMeta(), result.getCode());
						} else {
							listener.dataLoadDone(this, request.getMeta(), result.getCode(),
									result);
						}
					} else {
						boolean isHandled = true;
						switch (requestCode) {
                            case HttpGetPreach://获取科普列表
                                // The article list is taken from the articles array of the whole
                                // reply.
                                decodeJSONArray(jsonObject, PreachBean.class, result,"articles");
                                break;
                            case HttpGetPreachDetails://科普详情
                                // The data member is stored as it is, so the listener gets the
                                // parsed JSON value rather than a bean.
                                Object data = JsonUtils.get(jsonObject, "data");
                                result.setObj(data);
                                break;
							default:
								// Any other code falls through to the parent's requestFinished.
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
