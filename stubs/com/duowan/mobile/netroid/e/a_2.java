/*
 * 替身：代替 Netroid 库（com.duowan.mobile.netroid）的 toolbox.BasicNetwork，精简后为 e.a_2。
 * 经 HurlStack 发出请求；成功的响应交给请求自己写文件，失败的响应按给定字符集读出错误内容。
 */
package com.duowan.mobile.netroid.e;

import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.d.b_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class a_2 {

	private final b_2 mHttpStack;
	private final String mCharset;

	public a_2(b_2 httpStack, String charset) {
		mHttpStack = httpStack;
		mCharset = charset;
	}

	/** 执行请求（原名 performRequest），在线程池的线程里调用 */
	public void performRequest(com.duowan.mobile.netroid.c.a_2 request) throws NetroidError {
		HttpURLConnection connection = null;
		// One attempt only, whereas Netroid's BasicNetwork retries timeouts according to the
		// request's retry policy.
		try {
			connection = mHttpStack.performRequest(request.getUrl(), request.getHeaders());
			int status = connection.getResponseCode();
			// 416：续传位置无效，由请求自己处理
			if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL && status != 416) {
				throw new NetroidError("HTTP " + status + " " + readError(connection));
			}
			request.handleResponse(connection);
		} catch (IOException e) {
			throw new NetroidError(e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private String readError(HttpURLConnection connection) throws IOException {
		InputStream in = connection.getErrorStream();
		if (in == null) {
			return "";
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = in.read(buffer)) != -1 && out.size() < 4096) {
				out.write(buffer, 0, count);
			}
			return out.toString(mCharset);
		} finally {
			in.close();
		}
	}
}
