/*
 * Sends doctor-team, signing, evaluation and visiting-card requests and decodes their responses
 * for the listener. Each request method builds a ResponseMeta from its code and mServerUrl plus
 * the action, fills JSON parameters and calls requestWithParams. Several methods fall back to the
 * logged-in resident's ecn from SessionData when given 0. requestFinished parses the response,
 * checks its state and switches on the meta's code: known codes are reported through dataLoadDone,
 * other codes go to the parent. decodeJSONArrays reads a named array out of the data object and
 * reports a missing or empty array as code 0 with a no-data message.
 */
package com.dalroro.healthy.net;

import android.content.Context;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.common.utils.JsonUtils;
import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.bean.BaseServiceBean;
import com.dalroro.healthy.bean.DocTeamBean;
import com.dalroro.healthy.bean.TeamAppriseBean;
import com.dalroro.healthy.bean.TeamSignStateBean;
import com.dalroro.healthy.bean.ValueServiceBean;
import com.dalroro.healthy.bean.VisitingCardBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 医生团队相关接口.
 */
public class TeamHttpClient extends BaseHealthyRequest {

	public TeamHttpClient(Context context, ALDBaseHttpClient.DataLoadStateListener listener) {
		super(context, listener);
	}

	/** 获取团队列表 **/
	public static final int HttpGetDoctorTeamList = 7000;

	/** 获取团队详情 **/
	public static final int HttpGetDoctorTeamDetails = 7001;

	/** 获取团队基础包 **/
	public static final int HttpGetDoctorTeamPackageBase = 7002;

	/** 获取团队评价 **/
	public static final int HttpGetDoctorTeamevaluate = 7003;

	/** 设置团队评价 **/
	public static final int HttpSetDoctorTeamEvaluate = 7004;

	/** 获取签约状态 **/
	public static final int HttpDoctorTeamSignState = 7005;

	/** 提交签约 **/
	public static final int HttpSubmitTeamSign = 7006;

	/** 取消或解约 **/
	public static final int HttpCancleTeamSign = 7007;

	/** 获取团队增值包 **/
	public static final int HttpGetDoctorTeamPackageValue = 7008;

	/** 获取就诊卡 **/
	public static final int HttpGetVisitCardList = 7009;

	/** 保存就诊卡 **/
	public static final int HttpSaveVisitCard = 7010;

	/**
	 * 获取就诊卡
	 * 
	 * @param ecn
	 *            居民编码，为0时使用当前登录居民
	 * @param hospId
	 *            医院id
	 */
	public void HttpGetVisitCardList(long ecn, long hospId) {
		String action = "lifesea.resident.visiting_card.create";
		ResponseMeta meta = new ResponseMeta(HttpGetVisitCardList, mServerUrl + action);
		JSONObject params = new JSONObject();
		// An ecn of 0 means the current resident: the session's "ecn" is sent instead, and if the
		// session has none the default 0L is sent.
		if (ecn == 0) {
			JsonUtils.put(params, "ecn", SessionData.getInstance(mContext).getCustom("ecn", 0L));
		} else {
			JsonUtils.put(params, "ecn", ecn);
		}
		JsonUtils.put(params, "hospId", hospId);
		action = "lifesea.resident.visiting_card.list";
		requestWithParams(params, action, meta, true);
	}

	/**
	 * 保存就诊卡
	 * 
	 * @param ecn
	 *            居民编码，为0时使用当前登录居民
	 * @param hospId
	 *            医院id
	 * @param id
	 *            ID
	 * @param cardType
	 *            卡类型
	 * @param cardNo
	 *            卡号
	 */
	public void HttpSaveVisitCard(long ecn, long hospId, String id, int cardType, String cardNo) {
		String action = "lifesea.resident.visiting_card.save";
		ResponseMeta meta = new ResponseMeta(HttpSaveVisitCard, mServerUrl + action);
		JSONObject params = new JSONObject();
		// Same fallback as above: 0 is replaced by the session's ecn, itself defaulting to 0L.
		if (ecn == 0) {
			JsonUtils.put(params, "ecn", SessionData.getInstance(mContext).getCustom("ecn", 0L));
		} else {
			JsonUtils.put(params, "ecn", ecn);
		}
		JsonUtils.put(params, "id", id);
		JsonUtils.put(params, "cardType", cardType);
		JsonUtils.put(params, "cardNo", cardNo);
		JsonUtils.put(params, "hospId", hospId);
		requestWithParams(params, action, meta, true);
	}

	/**
	 * 获取医生团队列表
	 * 
	 * @param areaId
	 *            区县区域ID
	 * @param streetId
	 *            街道区域ID
	 * */
	public void HttpGetDoctorTeamList(int areaId, int streetId) {
		// The response is decoded by the three-argument decodeJSONArray into a DocTeamBean list.
		String action = "lifesea.team.list";
		ResponseMeta meta = new ResponseMeta(HttpGetDoctorTeamList, mServerUrl + action);
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "areaId", areaId);
		JsonUtils.put(params, "streetId", streetId);
		requestWithParams(params, action, meta, true);
	}

	/**
	 * 提交签约
	 * 
	 * @param teamId
	 *            服务团队ID
	 * @param memo
	 *            备注
	 */
	public void HttpSubmitTeamSign(long teamId, String memo, long ecn) {
		// Unlike the visiting-card and sign-state calls, this method sends the given ecn as is, so
		// 0 is not replaced from the session.
		String action = "lifesea.resident.sign.apply";
		ResponseMeta meta = new ResponseMeta(HttpSubmitTeamSign, mServerUrl + action);
		JSONObject params = new JSONObject();
		// 签约居民的编码：本人或代签的家庭成员
		JsonUtils.put(params, "ecn", ecn);
		JsonUtils.put(params, "memo", memo);
		JsonUtils.put(params, "teamId", teamId);
		requestWithParams(params, action, meta, true);
	}

	/**
	 * 获取医生团队详情
	 * 
	 * @param teamId
	 *            服务团队ID
	 * */
	public void HttpGetDoctorTeamDetails(long teamId) {
		String action = "lifesea.family.team.get";
		ResponseMeta meta = new ResponseMeta(HttpGetDoctorTeamDetails, mServerUrl + action);
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "teamId", teamId);
		requestWithParams(params, action, meta, true);
	}

	/**
	 * 获取医生团队基础包
	 * 
	 * @param teamId
	 *            服务团队ID
	 * */
	public void HttpGetDoctorTeamPackageBase(long teamId) {
		// Shares its action with the value-package request; only the request code differs, and
		// that decides whether "basicList" or "incrementList" is decoded.
		String action = "lifesea.team.doctor.package.list";
		ResponseMeta meta = new ResponseMeta(HttpGetDoctorTeamPackageBase, mServerUrl + action);
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "teamId", teamId);
		requestWithParams(params, action, meta, true);
	}

	/**
	 * 获取医生团队增值包
	 * 
	 * @param teamId
	 *            服务团队ID
	 * */
	public void HttpGetDoctorTeamPackageValue(long teamId) {
		String action = "lifesea.team.doctor.package.list";
		ResponseMeta meta = new ResponseMeta(HttpGetDoctorTeamPackageValue, mServerUrl + action);
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "teamId", teamId);
		requestWithParams(params, action, meta, true);
	}

	/**
	 * 团队评价
	 * 
	 * @param teamId
	 *            服务团队ID
	 * @param pageNo
	 *            页码
	 * @param pageSize
	 *            分页大小
	 * */
	public void HttpGetDoctorTeamevaluate(long teamId, int pageNo, int pageSize) {
		String action = "lifesea.team.evaluate.list";
		ResponseMeta meta = new ResponseMeta(HttpGetDoctorTeamevaluate, mServerUrl + action);
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "teamId", teamId);
		// Paging keys here are camelCase "pageNo"/"pageSize", unlike the snake_case keys of the
		// mall requests.
		JsonUtils.put(params, "pageNo", pageNo);
		JsonUtils.put(params, "pageSize", pageSize);
		requestWithParams(params, action, meta, true);
	}

	/**
	 * 设置团队评价
	 * 
	 * @param teamId
	 *            服务团队ID
	 * @param content
	 *            内容
	 * @param evaluate
	 *            评分
	 * */
	public void HttpSetDoctorTeamEvaluate(long teamId, String content, int evaluate) {
		String action = "lifesea.team.evaluate.add";
		ResponseMeta meta = new ResponseMeta(HttpSetDoctorTeamEvaluate, mServerUrl + action);
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "content", content);
		JsonUtils.put(params, "evaluate", evaluate);
		JsonUtils.put(params, "teamId", teamId);
		requestWithParams(params, action, meta, true);
	}

	/**
	 * 获取团队签约状态
	 * 
	 * @param ecn
	 *            居民编码
	 * */
	public void HttpDoctorTeamSignState(long ecn) {
		String action = "lifesea.resident.team.sign.get";
		ResponseMeta meta = new ResponseMeta(HttpDoctorTeamSignState, mServerUrl + action);
		JSONObject params = new JSONObject();
		// With ecn 0 the session's ecn is sent; the response data is decoded as a
		// TeamSignStateBean.
		if (ecn == 0) {
			JsonUtils.put(params, "ecn", SessionData.getInstance(mContext).getCustom("ecn", 0L));
		} else {
			JsonUtils.put(params, "ecn", ecn);
		}
		requestWithParams(params, action, meta, true);
	}

	/**
	 * 取消和解约
	 * 
	 * @param teamId
	 *            服务团队ID
	 * @param memo
	 *            备注
	 * */
	public void HttpCancleTeamSign(long teamId, String memo) {
		String action = "lifesea.resident.sign.cancel";
		ResponseMeta meta = new ResponseMeta(HttpCancleTeamSign, mServerUrl + action);
		JSONObject params = new JSONObject();
		// The caller cannot choose the resident here: the session's ecn is always sent, defaulting
		// to 0L if absent.
		JsonUtils.put(params, "ecn", SessionData.getInstance(mContext).getCustom("ecn", 0L));
		JsonUtils.put(params, "memo", memo);
		JsonUtils.put(params, "teamId", teamId);
		requestWithParams(params, action, meta, true);
	}

	/**
	 * Receives the data object, not the whole response, and reads the named array from it; hasnext
	 * and total_results are read from that same object.
	 */
	@Override
	public void decodeJSONArrays(Object responseJson, Class<?> T, ALDResult result, String JSONArrayName) {
		// The argument must be a JSONObject, since the cast throws for any other type.
		JSONArray data = JsonUtils.getJSONArray((JSONObject) responseJson, JSONArrayName);
		// A missing array is not treated as an error: code 0 with the no-data message, the same as
		// an empty array below.
		if (data == null) {
			result.setErrorMsg("暂无数据");
			result.setCode(0);
		} else {
			if (data.length() > 0) {
				// Paging fields are set only when the array has at least one element.
				boolean hasnext = JsonUtils.getBoolean((JSONObject) responseJson, "hasnext");
				int total_results = JsonUtils.getInt((JSONObject) responseJson, "total_results");
				result.setHasNext(hasnext);
				result.setTotalCount(total_results);
				try {
					// A parse failure is logged and turns the code into DATA_ERROR, leaving obj
					// unset.
					List<?> items = JsonUtils.parseList(data, T);
					result.setObj(items);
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

	@Override
	public void requestFinished(AldHttpRequest request) {
		// Unlike the mall client, a cancelled request is not dropped here; it follows the same
		// parsing path as a 200 response.
		if (request.getResponseInfo().statusCode == HTTP_OK || request.isCanceled()) {
			int requestCode = request.getMeta().getCode();
			if (HttpRequestPathForDownload == requestCode
					|| HttpRequestPathForHtmlInfo == requestCode) {
				super.requestFinished(request);
			} else {
				// With no listener set, the response is discarded without parsing.
				if (listener != null) {
					String responseString = request.getResponseString();
					if (mIsDebug) {
						LogUtils.debug("BasicsHttpClient", "response:" + responseString);
					}
					JSONObject responseJson = JsonUtils.parse(responseString);
					ALDResult result = new ALDResult();
					// An unparseable body is reported as DATA_ERROR without consulting
					// checkResponseState.
					if (responseJson == null) {
						result.setCode(DATA_ERROR);
						result.setErrorMsg("请求失败，返回数据有误！");
						listener.dataLoadDone(this, request.getMeta(), result.getCode(), result);
						return;
					} else {
						if (checkResponseState(responseJson, result)) {
							// Starts false, and the switch has no default, so any code without a
							// case below is passed to the parent.
							boolean isCallBack = false;
							Object data = JsonUtils.get(responseJson, "data");
							if (mIsDebug) {
								LogUtils.debug("BasicsHttpClient", "--" + responseJson.toString());
							}
							switch (requestCode) {
							case HttpGetDoctorTeamList:// 团队列表
								decodeJSONArray(responseJson, DocTeamBean.class, result);
								isCallBack = true;
								break;
							case HttpGetDoctorTeamDetails:// 团队详情
								decodeJSONObject(data, DocTeamBean.class, result);
								isCallBack = true;
								break;
							case HttpGetDoctorTeamPackageBase: // 团队基础包
								// Both package requests decode from data rather than the top
								// level, via decodeJSONArrays, each from its own array key.
								decodeJSONArrays(data, BaseServiceBean.class, result, "basicList");
								isCallBack = true;
								break;
							case HttpGetDoctorTeamPackageValue:// 团队增值包
								decodeJSONArrays(data, ValueServiceBean.class, result, "incrementList");
								isCallBack = true;
								break;
							case HttpGetDoctorTeamevaluate:// 团队评论
								decodeJSONArray(responseJson, TeamAppriseBean.class, result, "evaluateList");
								isCallBack = true;
								break;
							case HttpSetDoctorTeamEvaluate:// 设置团队评论

								// Nothing is decoded; the listener gets the result as filled by
								// checkResponseState.
								isCallBack = true;
								break;
							case HttpDoctorTeamSignState:// 签约状态
								decodeJSONObject(data, TeamSignStateBean.class, result);
								isCallBack = true;
								break;
							case HttpSubmitTeamSign:// 提交签约
								isCallBack = true;
								break;
							case HttpCancleTeamSign:// 取消或解约

								isCallBack = true;
								break;
							case HttpGetVisitCardList:// 就诊卡
								decodeJSONArray(responseJson, VisitingCardBean.class, result);
								isCallBack = true;
								break;
							case HttpSaveVisitCard: // 就诊卡保存
								isCallBack = true;
								break;

							}
							// Example: code 7006 sets isCallBack and reaches the listener with
							// checkResponseState's result, while an unlisted code reaches
							// super.requestFinished.
							if (isCallBack) {
								listener.dataLoadDone(this, request.getMeta(), result.getCode(), result);
							} else {
								super.requestFinished(request);
							}

						} else {
							// A failed state check goes to requestNeedLogin when login is
							// required, and is otherwise reported with the server's code.
							if (result.isNeedLogin()) {
								listener.requestNeedLogin(this, request.getMeta(), result.getCode());
							} else {
								listener.dataLoadDone(this, request.getMeta(), result.getCode(), result);
							}
						}
					}

				}

			}

		} else {
			// Only a non-200 response that was not cancelled is reported as failed.
			requestFailed(request);
		}
	}
}
