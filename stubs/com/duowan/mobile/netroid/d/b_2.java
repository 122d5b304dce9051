/*
 * 替身：代替 Netroid 库（com.duowan.mobile.netroid）的 stack.HurlStack，精简后为 d.b_2。
 * 用 HttpURLConnection 打开连接，带上 User-Agent 与请求头；https 连接可指定 SSLSocketFactory。
 */
package com.duowan.mobile.netroid.d;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class b_2 {

	/**
	 * These timeouts are fixed, whereas Netroid's HurlStack takes the timeout from each request.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	private final String mUserAgent;
	private final SSLSocketFactory mSslSocketFactory;

	public b_2(String userAgent, SSLSocketFactory sslSocketFactory) {
		mUserAgent = userAgent;
		mSslSocketFactory = sslSocketFactory;
	}

	/** 按地址与请求头打开连接（原名 performRequest） */
	public HttpURLConnection performRequest(String url, Map<String, String> headers) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(CONNECT_TIMEOUT);
		connection.setReadTimeout(READ_TIMEOUT);
		connection.setUseCaches(false);
		connection.setDoInput(true);
		if (mUserAgent != null) {
			connection.setRequestProperty("User-Agent", mUserAgent);
		}
		for (Map.Entry<String, String> header : headers.entrySet()) {
			connection.setRequestProperty(header.getKey(), header.getValue());
		}
		if (connection instanceof HttpsURLConnection && mSslSocketFactory != null) {
			((HttpsURLConnection) connection).setSSLSocketFactory(mSslSocketFactory);
		}
		return connection;
	}
}
