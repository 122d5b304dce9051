/*
 * Builds and sends shop, order, address, payment and complaint requests, then routes their
 * responses. Each request method picks an action name, wraps its request code and mServerUrl plus
 * that action in a ResponseMeta, fills a JSONObject of parameters and passes all three to
 * requestWithParams. When a response arrives, requestFinished parses the body, checks its state
 * and switches on the code stored in the meta to decode the payload into beans for the listener.
 * Codes the switch has no case for, and the parent's download and HTML codes, are handed to the
 * parent's requestFinished instead.
 */
package com.dalroro.healthy.net;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.common.utils.JsonUtils;
import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.healthy.bean.AddressBean;
import com.dalroro.healthy.bean.BaseBean;
import com.dalroro.healthy.bean.CommentBean;
import com.dalroro.healthy.bean.ComplaintBean;
import com.dalroro.healthy.bean.PayRequestBean;
import com.dalroro.healthy.bean.ServiceIndexBean;
import com.dalroro.healthy.bean.ShopBean;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request client for the mall; the request-code constants below are what link each outgoing call
 * to its branch in requestFinished, so every code used here must stay distinct within this class.
 */
public class ServiceIndexHttpClient extends BaseHealthyRequest {

	public ServiceIndexHttpClient(Context context, ALDBaseHttpClient.DataLoadStateListener listener) {
		super(context, listener);
	}

	// --获取商城首页
	public static final int HttpGetProductIndex = 6000 ;
	// --获取商城商品列表
	public static final int HttpGetProducts = 0 ;
	// --获取商品详情
	public static final int HttpGetProductDetials = 1 ;
	// --获取商品详情评论列表
	public static final int HttpGetProductDetialComment = 2 ;
	// --订单支付请求接口
	public static final int HttpGetProductPay = 3 ;
	// --获取地址列表
	public static final int HttpGetAddressList = 4 ;
	// --新增地址或编辑地址
	public static final int HttpGetAddressAdd = 5 ;
	// --获取订单列表
	public static final int HttpGetProductOrderList = 6 ;
	// --删除订单
	public static final int HttpGetProductOrderDelete = 7 ;
	// --取消订单
	public static final int HttpGetProductOrderCancel = 8 ;
	// --订单投诉
	public static final int HttpGetProductOrderComplaint = 9 ;
	// --评价订单
	public static final int HttpGetProductOrderAppraise = 10 ;
	// --获取穿戴设备列表
	public static final int HttpGetProductWearbleList = 11 ;
	// --获取服务记录列表
	public static final int HttpGetProductServiceList = 12 ;
	// --获取支付方式列表
	public static final int HttpGetProductPayList = 13 ;
	// --订单创建
	public static final int HttpGetProductOrderCreate = 14 ;
	// --订单详情
	public static final int HttpGetProductOrderDetials = 15 ;
	// --投诉
	public static final int HttpGetComplaint = 103 ;
	/**
	 * Request code for the UnionPay signature check, whose response is judged by a top-level flag
	 * field rather than by decoded beans.
	 */
	public static final int HttpUnionPayVarifySign = 16;

	/**
	 * 获取商品首页列表
	 * 
	 * @param pageNo
	 * @param pageSize
	 * @param classification
	 */
	public void HttpGetProducts(int pageNo, int pageSize, int classification) {
		// The response is decoded as a ShopBean list taken from the "service" array of the
		// top-level response.
		String action = "lifesea.mall.items.get";
		ResponseMeta meta = new ResponseMeta(HttpGetProducts, mServerUrl + action);
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "classification", classification);
		JsonUtils.put(params, "page_no", pageNo);
		JsonUtils.put(params, "page_size", pageSize);
		requestWithParams(params, action, meta, true);
	}

	/**
	 * 获取商品详情
	 * 
	 * @param iid
	 *            物品id
	 * @param shopType
	 *            2：订单详情
	 */
	public void HttpGetProductDetials(String iid, int shopType) {
		String httpUrl = "";
		// Both 6006 and 2012 fetch an item; 2 fetches an order. Any other shopType leaves httpUrl
		// as "", so the meta URL is mServerUrl alone.
		if (shopType == 6006) {
			httpUrl = "lifesea.mall.item.get";
		} else if (shopType == 2012) {
			httpUrl = "lifesea.mall.item.get";
		} else if (shopType == 2) {
			// 订单详情
			httpUrl = "lifesea.trade.get";
		}

		// Whichever action was chosen, the response is decoded from its data object as a single
		// ShopBean.
		ResponseMeta meta = new ResponseMeta(HttpGetProductDetials, mServerUrl + httpUrl);
		JSONObject params = new JSONObject();
		// The id is sent as "tid" for an order (shopType 2) and as "iid" for an item, matching the
		// two actions chosen above.
		if (shopType == 2) {
			JsonUtils.put(params, "tid", iid);
		} else {
			JsonUtils.put(params, "iid", iid);
		}
		requestWithParams(params, httpUrl, meta, true);
	}

	/**
	 * 获取商品详情评论列表
	 * 
	 * @param iid
	 * @param pageNo
	 * @param pageSize
	 */
	public void HttpGetProductDetialComment(String iid, int pageNo, int pageSize) {
		String action = "lifesea.mall.item.rates.get";
		ResponseMeta meta = new ResponseMeta(HttpGetProductDetialComment, mServerUrl + action);
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "iid", iid);
		JsonUtils.put(params, "page_no", pageNo);
		JsonUtils.put(params, "page_size", pageSize);
		requestWithParams(params, action, meta, true);
	}

	/**
	 * 订单支付请求
	 * 
	 * @param tid
	 *            订单交易ID
	 * @param category
	 *            支付方式
	 */
	public void HttpGetProductPay(String tid, int category) {
		String action = "lifesea.pay.request.get";
		ResponseMeta meta = new ResponseMeta(HttpGetProductPay, mServerUrl + action);
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "tid", tid);
		JsonUtils.put(params, "category", category);
		requestWithParams(params, action, meta, true);
	}

	/**
	 * 获取地址列表
	 * 
	 * @param pageNo
	 * @param pageSize
	 */
	public void HttpGetAddressList(int pageNo, int pageSize) {
		String action = "lifesea.user.addresses.get";
		ResponseMeta meta = new ResponseMeta(HttpGetAddressList, mServerUrl + action);
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "page_no", pageNo);
		JsonUtils.put(params, "page_size", pageSize);
		requestWithParams(params, action, meta, true);
	}

	/**
	 * 新增地址或编辑地址
	 * 
	 * @param isAddAddress
	 *            true 为新增，false 为编辑
	 * @param address
	 */
	public void HttpGetAddressAdd(boolean isAddAddress, AddressBean address) {
		String httpMethod;
		if (isAddAddress) {
			httpMethod = "lifesea.user.address.create";
		} else {
			httpMethod = "lifesea.user.address.update";
		}
		ResponseMeta meta = new ResponseMeta(HttpGetAddressAdd, mServerUrl + httpMethod);
		// The parameters come wholly from the bean's own serializer, which is also given the
		// add-or-edit flag. This code has no case in requestFinished, so its response goes to the
		// parent.
		JSONObject params = address.toJSON(isAddAddress);
		requestWithParams(params, httpMethod, meta, true);
	}

	/**
	 * 获取订单列表
	 * 
	 * @param pageNo
	 * @param pageSize
	 */
	public void HttpGetProductOrderList(long ecn, int pageNo, int pageSize) {
		String action = "lifesea.trades.resident.get";
		ResponseMeta meta = new ResponseMeta(HttpGetProductOrderList, mServerUrl + action);
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "ecn", ecn);
		JsonUtils.put(params, "page_no", pageNo);
		JsonUtils.put(params, "page_size", pageSize);
		requestWithParams(params, action, meta, true);
	}

	/**
	 * 删除订单
	 * 
	 * @param shopBean
	 */
	public void HttpGetProductOrderDelete(ShopBean shopBean, View view) {
		String action = "lifesea.trade.delete";
		ResponseMeta meta = new ResponseMeta(HttpGetProductOrderDelete, mServerUrl + action);
		// The bean and view ride on the meta as extras so they stay attached to the request; the
		// parameters themselves carry only the order id. Delete has no case in requestFinished, so
		// the parent handles its response.
		HashMap<String, Object> extras = new HashMap<String, Object>();
		extras.put("shopBean", shopBean);
		extras.put("view",view);
		meta.setExtras(extras);
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "tid", shopBean.id);
		requestWithParams(params, action, meta, true);
	}

	/**
	 * 订单取消（取消订单）
	 * 
	 * @param shopBean
	 */
	public void HttpGetProductOrderCancel(ShopBean shopBean) {
		String action = "lifesea.trade.close";

		// Like delete, the bean travels in the meta's extras and only shopBean.id is sent as
		// "tid"; the response is left to the parent.
		ResponseMeta meta = new ResponseMeta(HttpGetProductOrderCancel, mServerUrl + action);
		HashMap<String, Object> extras = new HashMap<String, Object>();
		extras.put("shopBean", shopBean);
		meta.setExtras(extras);
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "tid", shopBean.id);
		requestWithParams(params, action, meta, true);

	}

	/**
	 * 订单投诉
	 */
	public void HttpGetProductOrderComplaint() {
		String action = "lfsea.test.family";
		// No parameters are sent, and this code has no case in requestFinished, so its response is
		// handled by the parent.
		ResponseMeta meta = new ResponseMeta(HttpGetProductOrderComplaint, mServerUrl + action);
		JSONObject params = new JSONObject();
		requestWithParams(params, action, meta, true);
	}

	/**
	 * 评价订单
	 * 
	 * @param tid
	 * @param ecn
	 * @param title
	 * @param avatar
	 * @param content
	 * @param score
	 */
	public void HttpGetProductOrderAppraise(String tid, String ecn, String title, String avatar, String content, int score) {
		String action = "lifesea.trade.rate.create";
		ResponseMeta meta = new ResponseMeta(HttpGetProductOrderAppraise, mServerUrl + action);
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "tid", tid);
		JsonUtils.put(params, "ecn", ecn);
		JsonUtils.put(params, "title", title);
		// TextUtils.isEmpty is true for both null and "", so in either case the avatar key is left
		// out of the request.
		if (!TextUtils.isEmpty(avatar))
			JsonUtils.put(params, "avatar", avatar);
		JsonUtils.put(params, "content", content);
		JsonUtils.put(params, "score", score);
		requestWithParams(params, action, meta, true);
	}

	/**
	 * 投诉
	 * 
	 * @param complaint
	 */
	public void HttpGetComplaint(ComplaintBean complaint) {
		String action = "lifesea.complaint.create";
		ResponseMeta meta = new ResponseMeta(HttpGetComplaint, mServerUrl + action);
		// The whole parameter object comes from the bean's toJSON; code 103 has no case in
		// requestFinished, so the parent handles the response.
		requestWithParams(complaint.toJSON(), action, meta, true);
	}

	/**
	 * 获取商城首页
	 */
	public void HttpGetProductIndex() {
		String action = "lifesea.mall.home";
		ResponseMeta meta = new ResponseMeta(HttpGetProductIndex, mServerUrl + action);
		JSONObject params = new JSONObject();
		requestWithParams(params, action, meta, true);
	}

	/**
	 * 获取穿戴设备列表
	 * 
	 * @param pageNo
	 * @param pageSize
	 */
	public void HttpGetProductWearbleList(long ecn, int pageNo, int pageSize) {

		String action = "lifesea.resident.devices.get";
		ResponseMeta meta = new ResponseMeta(HttpGetProductWearbleList, mServerUrl + action);
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "ecn", ecn);
		JsonUtils.put(params, "page_no", pageNo);
		JsonUtils.put(params, "page_size", pageSize);
		requestWithParams(params, action, meta, true);
	}

	/**
	 * 获取服务记录列表
	 * 
	 * @param pageNo
	 * @param pageSize
	 */
	public void HttpGetProductServiceList(long ecn, int pageNo, int pageSize) {

		String action = "lifesea.resident.services.get";
		ResponseMeta meta = new ResponseMeta(HttpGetProductServiceList, mServerUrl + action);
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "ecn", ecn);
		JsonUtils.put(params, "page_no", pageNo);
		JsonUtils.put(params, "page_size", pageSize);
		requestWithParams(params, action, meta, true);
	}

	/**
	 * 获取支付方式列表
	 */
	public void HttpGetProductPayList() {
		String action = "lifesea.pay.method.get";
		ResponseMeta meta = new ResponseMeta(HttpGetProductPayList, mServerUrl + action);
		JSONObject params = new JSONObject();
		requestWithParams(params, action, meta, true);
	}

	/**
	 * 订单创建
	 */
	public void HttpGetProductOrderCreate(ShopBean shopBean, String message) {
		String action = "lifesea.trade.create";
		ResponseMeta meta = new ResponseMeta(HttpGetProductOrderCreate, mServerUrl + action);
		JSONObject params = new JSONObject();
		// The bean is sent twice: serialized whole as the single element of the "order" array, and
		// again as the individual top-level fields below.
		JSONArray array = new JSONArray();
		JsonUtils.add(array, shopBean.toJSON());
		JsonUtils.put(params, "order", array);
		// 物品id
		JsonUtils.put(params, "iid", shopBean.id);
		// 物品名称
		JsonUtils.put(params, "title", shopBean.title);
		// 单位码
		JsonUtils.put(params, "unit_id", shopBean.unit_id);
		// 单位名称
		JsonUtils.put(params, "unit", shopBean.unit);
		// 省份
		JsonUtils.put(params, "receiver_province", shopBean.receiver_province);
		// 城市
		JsonUtils.put(params, "receiver_city", shopBean.receiver_city);
		// 地区
		JsonUtils.put(params, "receiver_district", shopBean.receiver_district);
		// 街道
		JsonUtils.put(params, "receiver_town", shopBean.receiver_town);
		// 详细地址
		JsonUtils.put(params, "receiver_address", shopBean.receiver_address);
		// 收货人姓名
		JsonUtils.put(params, "receiver_title", shopBean.receiver_title);
		// 电话
		JsonUtils.put(params, "receiver_mobile", shopBean.receiver_mobile);
		// 发票抬头
		if (!TextUtils.isEmpty(shopBean.invoice_title))
			JsonUtils.put(params, "invoice_title", shopBean.invoice_title);
		// 备注
		if (!TextUtils.isEmpty(message))
			JsonUtils.put(params, "memo", message);

		// A successful response is decoded from its data object as one ShopBean.
		requestWithParams(params, action, meta, true);
	}

	public void HttpUnionPayVarifySign(String signstr, String appid){
		String action = "lifesea.pay.unionpay.verifySign";
        ResponseMeta meta = new ResponseMeta(HttpUnionPayVarifySign,mServerUrl + action);
        JSONObject params = new JSONObject();
        // The second argument is sent under the key "tn", not "appid".
        JsonUtils.put(params, "signstr", signstr);
        JsonUtils.put(params, "tn", appid);
        requestWithParams(params,action, meta, true);
	}
	/**
	 * Handles every response from this client, including those it only forwards to the parent.
	 */
	@Override
	public void requestFinished(AldHttpRequest request) {
		// A cancelled request is dropped here, whatever its status code.
		// Any other non-200 status goes to requestFailed.
		if (request.isCanceled()) {
			return;
		}
		if (request.getResponseInfo().statusCode == HTTP_OK || request.isCanceled()) {
			JSONObject responseJson = null;
			String responseString = null;
			int requestCode = request.getMeta().getCode();
			// Download and HTML-info responses are passed to the parent before any parsing, so
			// this class never decodes them.
			if (HttpRequestPathForDownload == requestCode
					|| HttpRequestPathForHtmlInfo == requestCode) {
				super.requestFinished(request);
			} else {
				// With no listener the response is neither parsed nor forwarded and is silently
				// dropped.
				if (listener != null) {
					responseString = request.getResponseString();
					if (mIsDebug) {
						LogUtils.debug("BasicsHttpClient", "--response:" + responseString);
					}
					responseJson = JsonUtils.parse(responseString);
					ALDResult result = new ALDResult();
					// A body that does not parse as JSON is reported as DATA_ERROR straight away,
					// without calling checkResponseState.
					if (responseJson == null) {
						result.setCode(DATA_ERROR);
						result.setErrorMsg("请求失败，返回数据有误！");
						listener.dataLoadDone(this, request.getMeta(), result.getCode(), result);
						return;
					} else {
						// checkResponseState fills result with the server's code and error state;
						// only when it returns true is the payload decoded.
						if (checkResponseState(responseJson, result)) {
							// Starts true so each handled case reports to the listener; default
							// and the upload case turn it off to defer to the parent.
							boolean isReturn = true;
							Object data = JsonUtils.get(responseJson, "data");
							switch (requestCode) {
							case HttpGetProducts:
								// The four-argument decodeJSONArray reads the named array from the
								// top-level response, not from data; products, wearables and
								// service records all use "service".
								decodeJSONArray(responseJson, ShopBean.class, result, "service");
								break;
							case HttpGetProductDetials:
								decodeJSONObject(data, ShopBean.class, result);
								break;
							case HttpGetProductDetialComment:// 获取商品详情评论列表
								decodeJSONArray(responseJson, CommentBean.class, result, "rate");
								break;
							case HttpGetProductPay:// --订单支付请求接口

								decodeJSONObject(data, PayRequestBean.class, result);
								break;

							case HttpGetAddressList:// --获取地址列表
								decodeJSONArray(responseJson, AddressBean.class, result, "address");
								break;
							case HttpGetProductOrderList:
								decodeJSONArray(responseJson, ShopBean.class, result, "trade");
								break;
							case HttpGetProductOrderCreate:// --订单创建
															// lifesea.trade.create
								decodeJSONObject(data, ShopBean.class, result);
								break;
							case HttpGetProductWearbleList:// 获取穿戴设备列表
								decodeJSONArray(responseJson, ShopBean.class, result, "service");
								break;
							case HttpGetProductServiceList:// 获取服务记录列表
								decodeJSONArray(responseJson, ShopBean.class, result, "service");
								break;
							case HttpGetProductPayList:// 获取支付方式列表
								decodeJSONArray(responseJson, BaseBean.class, result, "method");
								break;
							case HttpGetProductIndex:
							// An upload is decoded here and then handed to the parent. The parent
							// receives only the request, so the result decoded here is not passed
							// on for an upload.
							case HttpRequestPathForUploadFile:
								decodeJSONObject(data, ServiceIndexBean.class, result);
								// 只有首页请求在此回调，其余交给父类处理
								isReturn = requestCode == HttpGetProductIndex;
								break;
							case HttpUnionPayVarifySign:
								try {
									// The flag is read from the top level of the response, not
									// from data; a missing or non-boolean flag throws
									// JSONException and is reported as not successful.
									result.setSuccess(responseJson.getBoolean("flag"));
								} catch (JSONException e) {
									e.printStackTrace();
									result.setSuccess(false);
								}
								break;
							default:
								// Reached by address add/edit, order delete, cancel, complaint,
								// appraise, order details and the 103 complaint code, none of
								// which are decoded here.
								isReturn = false;
								break;
							}
							if (isReturn) {
								listener.dataLoadDone(this, request.getMeta(), result.getCode(), result);
							} else {
								super.requestFinished(request);
							}

						} else {
							// When the state check fails, a need-login result goes to
							// requestNeedLogin and any other failure is reported as a finished
							// load carrying the server's code.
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
			// Any non-200 status that was not cancelled ends up here.
			requestFailed(request);
		}
	}
}
