/*
 * 替身：代替 Netroid 库（com.duowan.mobile.netroid）的 request.FileDownloadRequest，精简后为 c.a_2。
 * 把地址的内容下载到文件：先写“目标文件.tmp”，写完改名；临时文件已有内容时用 Range 续传。
 */
package com.duowan.mobile.netroid.c;

import android.os.Handler;
import android.os.Looper;

import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.f;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class a_2 {

	private static final Handler DELIVERY = new Handler(Looper.getMainLooper());

	private final String mStoreFilePath;
	private final String mUrl;
	private final Map<String, String> mHeaders = new HashMap<String, String>();
	private f<Void> mListener;

	public a_2(String storeFilePath, String url) {
		mStoreFilePath = storeFilePath;
		mUrl = url;
	}

	public void addHeader(String field, String value) {
		mHeaders.put(field, value);
	}

	/** 执行前调用（原名 prepare）：临时文件已有内容时只请求余下部分 */
	public void prepare() {
		File temporary = getTemporaryFile();
		if (temporary.length() > 0) {
			addHeader("Range", "bytes=" + temporary.length() + "-");
		} else {
			mHeaders.remove("Range");
		}
	}

	public String getUrl() {
		return mUrl;
	}

	public Map<String, String> getHeaders() {
		return mHeaders;
	}

	public f<Void> getListener() {
		return mListener;
	}

	public void setListener(f<Void> listener) {
		mListener = listener;
	}

	private File getTemporaryFile() {
		return new File(mStoreFilePath + ".tmp");
	}

	/** 读响应写入临时文件并报进度，写完改名为目标文件 */
	public void handleResponse(HttpURLConnection connection) throws IOException, NetroidError {
		File temporary = getTemporaryFile();
		int status = connection.getResponseCode();
		if (status == 416) {
			// 续传位置无效：丢掉临时文件，下次从头下载
			temporary.delete();
			throw new NetroidError("HTTP 416");
		}
		boolean append = status == HttpURLConnection.HTTP_PARTIAL;
		long downloaded = append ? temporary.length() : 0;
		long length = connection.getContentLengthLong();
		final long total = length < 0 ? -1 : downloaded + length;
		File parent = temporary.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		InputStream in = connection.getInputStream();
		OutputStream out = new FileOutputStream(temporary, append);
		try {
			byte[] buffer = new byte[8192];
			int count;
			// This loop has no cancel check, unlike Netroid, which stops writing once the request
			// is canceled.
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				downloaded += count;
				deliverProgress(total, downloaded);
			}
		} finally {
			out.close();
			in.close();
		}
		File target = new File(mStoreFilePath);
		if (target.exists()) {
			target.delete();
		}
		if (!temporary.renameTo(target)) {
			throw new IOException("cannot rename " + temporary + " to " + target);
		}
	}

	private void deliverProgress(final long total, final long downloaded) {
		final f<Void> listener = mListener;
		if (listener == null) {
			return;
		}
		DELIVERY.post(new Runnable() {
			@Override
			public void run() {
				listener.onProgressChange(total, downloaded);
			}
		});
	}
}
