/*
 * Calls the server by URL-encoding method plus each pair into a form body, POSTing it with
 * 15-second timeouts and parsing the UTF-8 reply as a JSON object. returnJson sorts the reply into
 * the caller's PageList: a JSON array under data goes to contentJson; otherwise the remaining
 * object goes to errorJson. Any failure is logged and marked by statue 0: the URL lookup, network,
 * a non-200 status or JSON that is not an object.
 */
package com.midefen.http;

import android.content.Context;
import android.util.Log;

import com.dalroro.android.healthy.R;
import com.midefen.http.model.PageList;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 设备平台接口：以表单 method=服务名 加参数 POST 到 serverUrl，答复为 {code,msg,data}
 */
public class HttpApi {
	private static final String TAG = "HttpApi";
	private static final int TIMEOUT = 15000;
	/**
	 * Lazily created singleton with no per-call state.
	 */
	private static HttpApi instance;

	private HttpApi() {
	}

	public static synchronized HttpApi getInstance() {
		if (instance == null) {
			instance = new HttpApi();
		}
		return instance;
	}

	/**
	 * 调用服务并把答复填入 page：收到答复时 statue 为 1，data 为列表时放入 contentJson，否则 code 和 msg 放入 errorJson；
	 * 网络失败时 statue 为 0
	 */
	public <T> PageList<T> returnJson(PageList<T> page, String service, BsoftNameValuePair... pairs) {
		try {
			// For example, service "a b" with pair ("id","1") gives method=a+b&id=1.
			StringBuilder form = new StringBuilder("method=").append(URLEncoder.encode(service, "UTF-8"));
			for (BsoftNameValuePair pair : pairs) {
				form.append('&').append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
			String reply = post(serverUrl(), form.toString());
			JsonObject json = new JsonParser().parse(reply).getAsJsonObject();
			// remove() takes data out of the object, so errorJson never carries a data field.
			JsonElement data = json.remove("data");
			// Statue 1 only means a JSON object was parsed; whether the call succeeded is in the
			// code inside errorJson.
			page.statue = 1;
			if (data != null && data.isJsonArray()) {
				page.contentJson = data.toString();
			} else {
				page.errorJson = json.toString();
			}
		} catch (Exception e) {
			Log.e(TAG, service + ": " + e);
			page.statue = 0;
		}
		return page;
	}

	/**
	 * Blocks on network I/O, and Android rejects network calls on the main thread.
	 */
	private String post(String url, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			// A non-200 status becomes an exception, so returnJson reports statue 0.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IllegalStateException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 服务地址取应用设置中的 serverUrl
	 */
	private static String serverUrl() throws Exception {
		// Gets the application Context by reflection, so no Context parameter is needed. If that
		// fails, the exception ends in statue 0.
		Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		return app.getString(R.string.serverUrl);
	}
}
