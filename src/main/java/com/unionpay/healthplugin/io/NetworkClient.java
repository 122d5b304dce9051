/*
 * Sends one HTTP GET or POST per call through a freshly built client and returns the body text
 * only when the status is 200. execute builds the request and copies the headers, then calls
 * createClient, which sets 30-second connect and read timeouts and registers plain http on port 80
 * and https on 443 through CustomSslSocketFactory. Each client serves exactly one request, and its
 * connection manager is shut down in a finally block. A 401 on an encrypted request becomes
 * KeyTimeoutException; any other non-200 status, an empty URL or a malformed URL becomes
 * IOException.
 */
package com.unionpay.healthplugin.io;

import android.text.TextUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求，https连接使用CustomSslSocketFactory校验服务器证书
 */
public final class NetworkClient {

	/**
	 * 连接与读取超时，毫秒
	 */
	private static final int TIMEOUT = 30000;

	/**
	 * 会话密钥失效，服务器拒绝加密的请求
	 */
	public static final class KeyTimeoutException extends Exception {
		private static final long serialVersionUID = 1L;
	}

	private NetworkClient() {
	}

	/**
	 * 发送请求
	 * 
	 * @param url 请求地址
	 * @param body 请求内容
	 * @param method 请求方法，GET或POST
	 * @param headers 请求头
	 * @param encrypted 请求内容是否用会话密钥加密
	 * @return 服务器返回的内容
	 */
	public static Object execute(String url, String body, String method,
			HashMap<String, String> headers, boolean encrypted)
			throws IOException, KeyTimeoutException {
		if (TextUtils.isEmpty(url)) {
			throw new IOException("url is empty");
		}
		HttpUriRequest request;
		try {
			// Only "GET" in any letter case picks HttpGet; every other method value, null
			// included, is sent as POST.
			if ("GET".equalsIgnoreCase(method)) {
				request = new HttpGet(url);
			} else {
				HttpPost post = new HttpPost(url);
				// A null body sends a POST with no entity rather than failing.
				if (body != null) {
					post.setEntity(new StringEntity(body, "UTF-8"));
				}
				request = post;
			}
		} catch (IllegalArgumentException e) {
			// The HttpGet and HttpPost constructors reject a malformed URI with
			// IllegalArgumentException, so it is rethrown as IOException and callers need to
			// handle only the declared types.
			throw new IOException(e.getMessage());
		}
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				request.setHeader(header.getKey(), header.getValue());
			}
		}

		DefaultHttpClient client = createClient();
		try {
			HttpResponse response = client.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			// The body is read before the status is checked, so it is consumed even on error
			// statuses, and a response without an entity yields null content.
			String content = entity == null ? null : EntityUtils.toString(entity, "UTF-8");
			if (statusCode == HttpStatus.SC_OK) {
				return content;
			}
			// A 401 counts as an expired session key only when the caller said the body was
			// encrypted; an unencrypted 401 falls through to the generic IOException.
			if (encrypted && statusCode == HttpStatus.SC_UNAUTHORIZED) {
				throw new KeyTimeoutException();
			}
			throw new IOException("http status " + statusCode);
		} catch (IllegalStateException e) {
			// 地址没有协议或主机
			throw new IOException(e.getMessage());
		} finally {
			// Runs on success and on every exception; because createClient builds a new client for
			// each call, this releases its single connection.
			client.getConnectionManager().shutdown();
		}
	}

	private static DefaultHttpClient createClient() throws IOException {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		try {
			// Building the SSL factory can throw checked exceptions of several kinds, so they are
			// folded into IOException to keep execute's throws clause narrow.
			registry.register(new Scheme("https", new CustomSslSocketFactory(), 443));
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
		return new DefaultHttpClient(new SingleClientConnManager(params, registry), params);
	}
}
