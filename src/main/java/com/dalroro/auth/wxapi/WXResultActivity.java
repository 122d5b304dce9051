/*
 * Receives the SDK's SendAuth response from the launching intent or from onNewIntent and routes it
 * by its transaction tag. Share responses pass errCode to the shareResult hook and finish. A login
 * response with errCode 0 sends the code to the OAuth access_token endpoint on an AsyncTask,
 * parses the JSON reply into a WXBean and reports the outcome to WXBind. Any other login code
 * reports cancel or error. Subclasses supply the key and secret, and may override shareResult,
 * otherResult, AuthStart and AuthEnd; AuthStart and AuthEnd bracket the token request on the UI
 * thread.
 */
package com.dalroro.auth.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.dalroro.android.common.utils.JsonUtils;
import com.dalroro.auth.bean.WXBean;
import com.dalroro.auth.bind.WXBind;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public abstract class WXResultActivity extends Activity {

	public abstract String initWxKey();

	public abstract String initWxSecret();

	/**
	 * handleIntent compares these tags with resp.transaction, so the request that started the flow
	 * must carry the same strings to be routed here.
	 */
	public static final String SHARE_WEBPAGE = "webPage";
	public static final String SHARE_PICTURE = "PICTURE";
	public static final String LOGIN = "login";
	/**
	 * Set in onCreate before handleIntent runs, then reused for the request URL and for the
	 * WXBind.getInstance calls after the token request.
	 */
	private String wxkey;

	public void shareResult(int errCode) {

	}

	public void otherResult(SendAuth.Resp resp) {

	}

	/**
	 * 配置asyncTask开始
	 */
	protected void AuthStart() {

	}
	/**
	 * 配置asyncTask结束
	 */
	protected void AuthEnd() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.wxkey = initWxKey();

		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		SendAuth.Resp resp = new SendAuth.Resp(intent.getExtras());
		// Every share errCode, success or failure, falls to the same default branch, which calls
		// shareResult and then finishes.
		if(SHARE_WEBPAGE.equals(resp.transaction) || SHARE_PICTURE.equals(resp.transaction)){
			switch (resp.errCode) {

				default:
					shareResult(resp.errCode);
					finish();
					break;
			}
		}else{
			if(LOGIN.equals(resp.transaction)){
				switch (resp.errCode) {
					case 0: // 授权成功
						// The activity stays open here; onPostExecute finishes it once the token
						// request ends.
						getAccessToken(resp.code);
						break;
					case -2: // 用户取消
						WXBind.getInstance().onCancel();
						WXBind.getInstance().onError();
						finish();
						break;
					default:
						WXBind.getInstance().onError();
						finish();
						break;
				}
			}
			// Login responses also reach otherResult, including the success case that is still
			// waiting on the token request. An unrecognised transaction only reaches otherResult
			// and does not finish here.
			otherResult(resp);
		}
	}

	/**
	 * 获取access_token以及openid
	 */
	private void getAccessToken(final String code){
		AsyncTask<Object, Integer, Object> task = new AsyncTask<Object, Integer, Object>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				AuthStart();
			}

			// Runs off the UI thread. An exception or a non-200 status leaves result as the empty
			// string rather than null.
			@Override
			protected Object doInBackground(Object... arg0) {
				String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + wxkey +
						"&secret=" + initWxSecret() + "&code=" + code + "&grant_type=authorization_code";
				HttpGet request = new HttpGet(url);

				String result = "";
				int statusCode = 0;
				DefaultHttpClient client = new DefaultHttpClient();
				try {
					HttpResponse response = client.execute(request);
					statusCode = response.getStatusLine().getStatusCode();

					if (statusCode == 200) {
						result = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
				}
				return result;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				WXBean bean = null;
				// result is never null, so a failed request passes an empty string to the
				// JSONObject constructor. That throws, the exception is caught, bean stays null,
				// and onError is reported.
				if(result!=null){
					try {
						bean = JsonUtils.toBean(
								new org.json.JSONObject((String) result),
								WXBean.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (bean!=null)
					WXBind.getInstance(WXResultActivity.this,wxkey).onComplete(bean);
				else
					WXBind.getInstance(WXResultActivity.this,wxkey).onError();
				AuthEnd();
				finish();
			}
		};
		// Before Honeycomb plain execute is used; on later versions each call runs on a new cached
		// thread pool instead of the default serial executor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			task.executeOnExecutor(Executors.newCachedThreadPool());
		else
			task.execute();
	}
}
