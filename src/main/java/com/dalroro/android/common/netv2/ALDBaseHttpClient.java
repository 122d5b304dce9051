/*
 * Builds HTTP requests (GET with query parameters, POST with a JSON body, POST as a form, file
 * download and page fetch), sends them through AldHttpRequest and reports the outcomes to one
 * DataLoadStateListener. Every send passes through executeRequest, which adds the default headers,
 * records the request as the current one for stopRequest and registers this object as the
 * request's RequestListener. The request's callbacks come back into requestStarted,
 * requestFinished and requestFailed, which wrap the status and payload in an ALDResult and call
 * dataLoadDone with the request's ResponseMeta. Input that fails a check is reported as
 * PARAMSERROR through the same listener, and no request is sent.
 */
package com.dalroro.android.common.netv2;

import android.text.TextUtils;
import android.util.Log;

import com.dalroro.android.common.entity.MediaBean;
import com.dalroro.android.common.utils.CryptoUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ALDBaseHttpClient implements RequestListener{
	protected static final String TAG = "ALDBaseHttpClient";
	
    /**
     * Status values carried in ALDResult.code and in dataLoadDone's statuscode; this class itself
     * sets PARAMSERROR and OK and compares against HTTP_OK, while the rest are there for callers
     * to compare codes against.
     */
    public static final int NORESULT = 0;
    
    //成功1
    public static final int OK = 1;
    
    public static final int HTTP_OK = 200;    // HTTP response code -- 'OK'

    //错误的请求参数400
    public static final int ERROR_REQUEST = 400;

    //未验证 401
    public static final int NOT_AUTHORIZED = 401;
    
    //未改变数据304
    public static final int NO_UPDATE = 304;

    // 超时
    public static final int NET_TIMEOUT = -100;

    // 用户退出
    public static final int USER_EXIT = -200;
    
    // 数据异常
    public static final int DATA_ERROR = -500;
    
    // 数据存取时异常
    public static final int STORE_ERROR = -300;

    //网络错误
    public static final int NET_ERROR = -400;
    
    //登录已过期（需要重新登录）
    public static final int LOGIN_EXPIRED = 508;
    
    //用户已在别处登录
    public static final int LOGGED_IN_ELSEWHERE = 509;
    
    public static final int HOSTERROR = -3;
    public static final int PARAMSERROR = -2;
    protected static final String paramsError = "传入参数错误";
    public static final int APPIDERROR = -1;
    /**
     * Shared by all clients; print logs only while it is true, and setDebug passes the same flag
     * on to AldHttpRequest.
     */
    protected static boolean mIsDebug = false;
    
    /**
     * Codes stored in a ResponseMeta that tell requestFinished how to fill the result: the
     * download code puts the saved file path in obj, and the HTML code puts the response text in
     * obj.
     */
    public static final int HttpRequestPathForDownload = 10001;
    public static final int HttpRequestPathForHtmlInfo = 10002;
    
    /**
     * The most recent request sent through executeRequest. stopRequest can reach only this one, so
     * an earlier request still running when a new one starts can no longer be stopped from here.
     */
    private AldHttpRequest currRequest;
    /**
     * 数据加载状态侦听回调机制
     */
    protected DataLoadStateListener listener;
    public ALDBaseHttpClient(DataLoadStateListener listener){
    	this.listener = listener;
    }
	public static String MD5(String s){
        return CryptoUtils.digest(s);
    }
	
	public static boolean hasCachedData(String apiname){
		return false;
	}
	/**
	 * Logs only in debug mode: a null throwable logs msg at info level, otherwise it is logged at
	 * error level with the stack trace.
	 */
	protected static void print(String msg,Throwable t){
		if(mIsDebug){
			if(t == null){
				Log.i(TAG,msg);
			}else{
				Log.e(TAG,msg,t);
			}
		}
	}
	
	/**
	 * 设置调试模式
	 * @param isDebug
	 */
	public static void setDebug(boolean isDebug){
		mIsDebug = isDebug;
		AldHttpRequest.setDebug(mIsDebug);
	}
	/**
	 * 添加默认的信息 
	 * <br>x-provider-name: EXAMPLECO<br>
          	x_platform: android
	 * @param request
	 */
	public void addDefaultHeader(AldHttpRequest request){
		request.addHeader("x-provider-name", "EXAMPLECO");
      	request.addHeader("x_platform", "android");
	}
	public void addRequestToQueue(AldHttpRequest request) {
		
	}
	/**
	 * 下载网络文件
	 */
	public void download(String url,ProgressListener progressListener){
		// The meta is built before the URL check so that even the PARAMSERROR callback carries the
		// download code and the URL; a null or empty URL stops here and no request is made.
		AldHttpRequest.ResponseMeta meta = new AldHttpRequest.ResponseMeta(HttpRequestPathForDownload, url);
		
		if(TextUtils.isEmpty(url)){
			if(listener != null){
				ALDResult result = new ALDResult();
				result.setCode(PARAMSERROR).setErrorMsg(paramsError);
				listener.dataLoadDone(this, meta, PARAMSERROR, result);
			}
			return;
		}
		
		AldHttpRequest request = new AldHttpRequest(url);
		request.setMeta(meta);
		request.setProgressListener(progressListener);
		executeRequest(request, true, "GET");
	}
	/**
	 * 执行请求
	 * @param request
	 * @param isAsyn
	 */
	public void executeRequest(AldHttpRequest request,boolean isAsyn,String method){
		//添加默认的请求信息
      	addDefaultHeader(request);
      	
      	// Kept so that stopRequest can reset the request later. The method and the listener have
      	// to be set before executeAsync starts the request, because the callbacks below reach this
      	// object only as its RequestListener.
      	this.currRequest = request;
      	request.method = method;
      	request.setRequestListener(this);
		request.executeAsync();
	}
	/**
	 * 获取数据加载状态侦听回调机制
	 */
	public DataLoadStateListener getDataLoadStateListener() {
		return listener;
	}
	/**
	 * 通过Get的方式获取指定url的数据
	 * @param url
	 */
	public void httpGetWithParams(HashMap<String, String> paramMap,
			String url, AldHttpRequest.ResponseMeta meta) {
		httpGetWithParams(paramMap, url, meta, false);
	}
	/**
	 * 通过Get的方式获取指定url的数据
	 * @param paramMap 请求的参数集合
	 * @param url 请求地址
	 * @param meta 用于标识请求的元数据
	 * @param isAsyn 是否是异步
	 */
	public void httpGetWithParams(HashMap<String, String> paramMap,
			String url, AldHttpRequest.ResponseMeta meta,boolean isAsyn) {
		String urlString = url;
		// With a null or empty map the URL is used as given; otherwise AldHttpRequest.buildUrl
		// combines the map with it.
		if(paramMap!=null && paramMap.size()>0){
			urlString = AldHttpRequest.buildUrl(url, paramMap);
		}
		
		AldHttpRequest request = new AldHttpRequest(urlString);
      	request.setMeta(meta);
      	
      	executeRequest(request, isAsyn, "GET");
	}
	
	public void httpPostJSONWithParams(Object params, String url, AldHttpRequest.ResponseMeta meta){
		httpPostJSONWithParams(params, url, meta,false);
	}
	public void httpPostJSONWithParams(Object params, String url, AldHttpRequest.ResponseMeta meta,boolean isAsyn){
		if(params == null){
			if(listener != null){
				ALDResult result = new ALDResult();
				result.setCode(PARAMSERROR).setErrorMsg(paramsError);
				listener.dataLoadDone(this, meta, PARAMSERROR, result);
			}
			return;
		}
		String body=null;
		// Only JSONObject and JSONArray are accepted, serialized with toString; any other type, a
		// plain String included, is refused with PARAMSERROR.
		if(params instanceof JSONObject || params instanceof JSONArray){
			body = params.toString();
		}else{
			if(listener != null){
				ALDResult result = new ALDResult();
				result.setCode(PARAMSERROR).setErrorMsg(paramsError);
				listener.dataLoadDone(this, meta, PARAMSERROR, result);
			}
			return;
		}
		AldHttpRequest request = new AldHttpRequest(url);
		request.addHeader("Content-Type", "application/json;charset=UTF-8");
		request.setMeta(meta);
		// A failure while buffering the body is also reported as PARAMSERROR, so the listener sees
		// one code for every refused input.
		try {
			request.appendPostString(body);
		} catch (IOException e) {
			print("appendPostString",e);
			if(listener != null){
				ALDResult result = new ALDResult();
				result.setCode(PARAMSERROR).setErrorMsg(paramsError);
				listener.dataLoadDone(this, meta, PARAMSERROR, result);
			}
			return;
		}
		executeRequest(request, isAsyn, "POST");
	}
	
	/**
	 * 以form表单格式提交数据
	 * @param paramMap
	 * @param url
	 * @param meta
	 */
	public void httpPostWithParams(HashMap<String,Object> paramMap, String url, AldHttpRequest.ResponseMeta meta){
		httpPostWithParams(paramMap, url, meta, false);
	}
	/**
	 * 
	 * @param paramMap
	 * @param url
	 * @param meta
	 * @param isAsyn
	 */
	public void httpPostWithParams(HashMap<String,Object> paramMap, String url, AldHttpRequest.ResponseMeta meta,boolean isAsyn){
			
		ALDFormDataRequest request = new ALDFormDataRequest(url);
      	
			if(paramMap!=null && paramMap.size()>0){
				
				// Values are routed by their runtime type: byte[] and File become media parts, a
				// MediaBean is added as it is, and anything else is sent as its toString text.
				// Null values are skipped, and the add methods drop empty byte arrays as well as
				// missing files and directories without any callback.
				Iterator<String> iter = paramMap.keySet().iterator();
				
				while (iter.hasNext()) {
				    String key = iter.next();
				    Object val = paramMap.get(key);
				    if(val == null)
				    	continue;
				    if(val instanceof byte[]){
				    	request.addBytes(key, (byte[])val);
				    }else if(val instanceof File){
				    	request.addFile(key, (File)val);
				    }else if(val instanceof MediaBean){
				    	request.addMedia(key, (MediaBean)val);
				    }else{
				    	request.addParam(key, val.toString());
				    }
				   
				}
			}
		
      	request.setMeta(meta);
      	
      	executeRequest(request, isAsyn, "POST");
		
		
	}

	@Override
	public void requestFailed(AldHttpRequest request) {
		// The listener gets the HTTP status both as statuscode and as the result code, with no
		// errorMsg or obj; for example, a 404 response arrives as code 404.
		int responseStatusCode = request.getResponseInfo().statusCode;
		print("requestFailed", new Throwable("request failed url:"+request.getUrl()
				+" ,responseStatusCode:"+responseStatusCode));
		
		if(listener != null){
			ALDResult result = new ALDResult();
			result.setCode(responseStatusCode);
			listener.dataLoadDone(this, request.getMeta(), responseStatusCode, result);
		}
	}

	@Override
	public void requestFinished(AldHttpRequest request) {
		ResponseInfo responseInfo = request.getResponseInfo();
		// A canceled request is passed on as finished rather than failed, carrying whatever status
		// code it has.
		if(responseInfo.statusCode == HTTP_OK || request.isCanceled()){
			if(listener != null){
				// The result code starts as the HTTP status. Only the download and HTML paths
				// replace it with OK and fill obj, so other successful requests arrive with code
				// 200 and a null obj.
				int httpRequestPath = request.getMeta().getCode();
				ALDResult result = new ALDResult();
				result.setCode(responseInfo.statusCode);
				//判断
				if(httpRequestPath == HttpRequestPathForDownload){
					//下载文件
					result.setObj(request.getResponseFilePath());
					result.setCode(OK);
				}else if(httpRequestPath == HttpRequestPathForHtmlInfo){
					//获取html信息
					String content = request.getResponseString();
					result.setCode(OK);
					result.setObj(content);
				}
				listener.dataLoadDone(this, request.getMeta(), result.getCode(), result);
			}
		}else{
			// Any status other than 200 on a request that was not canceled takes the failure path;
			// a 304 response, for instance, is reported like an error with code 304.
			requestFailed(request);
		}
		
	}

	@Override
	public void requestStarted(AldHttpRequest request) {
		print("request url:"+request.getUrl(), null);
		if(listener != null){
			//检测是否可以启动请求
			if(listener.dataStartLoad(this, request.getMeta())){
				
			}
		}
	}
	/**
	 * 设置数据加载状态侦听回调机制
	 * @param listener
	 */
	public void setDataLoadStateListener(DataLoadStateListener listener) {
		this.listener = listener;
	}
	/**
	 * 停止正在执行的请求
	 */
	public void stopRequest(){
		if(currRequest != null){
			// Only a request that is not idle gets reset. The reference is cleared either way, so
			// a second call does nothing.
			if(!currRequest.isIdle()){
				currRequest.reset();
			}
		}
		currRequest = null;
	}
	/**
	 * 数据加载状态侦听
	 * 
	 */
	public interface DataLoadStateListener{
		/**
		 * 检测是否可以启动请求
		 * @param httpClient HttpClient对象
		 * @param meta 用于标识请求唯一性的对象
		 * @return 是否可以启动请求
		 */
		public boolean dataStartLoad(ALDBaseHttpClient httpClient,AldHttpRequest.ResponseMeta meta);
		
		/**
		 * 请求完成
		 * @param httpClient HttpClient对象
		 * @param meta 用于标识请求唯一性的对象
		 * @param statuscode 请求完成的状态
		 * @param result 返回的结果
		 */
		public void dataLoadDone(ALDBaseHttpClient httpClient,AldHttpRequest.ResponseMeta meta, int statuscode, ALDResult result);
		
		/**
		 * 发起请求需要用户登录
		 * @param httpClient HttpClient对象
		 * @param meta 用于标识请求唯一性的对象
		 * @param statuscode 请求完成的状态
		 */
		public void requestNeedLogin(ALDBaseHttpClient httpClient,AldHttpRequest.ResponseMeta meta, int statuscode);
	}
	/**
	 * 获取html信息
	 * @param url html地址
	 */
	public void viewHtmlInfo(String url){
		// Uses the HTML code so that requestFinished returns the page text in obj with code OK; an
		// empty URL is refused with PARAMSERROR before any request is built.
		AldHttpRequest.ResponseMeta meta = new AldHttpRequest.ResponseMeta(HttpRequestPathForHtmlInfo, url);
		if(TextUtils.isEmpty(url)){
			if(listener != null){
				ALDResult result = new ALDResult();
				result.setCode(PARAMSERROR).setErrorMsg(paramsError);
				listener.dataLoadDone(this, meta, PARAMSERROR, result);
			}
			return;
		}
		httpGetWithParams(null, url, meta, true);
	}
}
