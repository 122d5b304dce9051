/*
 * 替身：代替 Netroid 库（com.duowan.mobile.netroid）的 toolbox.ImageLoader，精简后为 e.d。
 * 在后台线程下载图片，按最大宽高缩小解码，结果回到主线程交给监听。
 */
package com.duowan.mobile.netroid.e;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class d {

	private static final Handler DELIVERY = new Handler(Looper.getMainLooper());
	private static ExecutorService sExecutor;

	/** 图片加载结果（原名 ImageListener） */
	public interface d_2 {
		/** bitmap 为 null 表示还在加载 */
		void onResponse(Bitmap bitmap);

		void onError();
	}

	/** 把结果设到 ImageView 上的监听（原名 getImageListener），资源 id 为 0 时不设 */
	public static d_2 a(final ImageView view, final int defaultImageResId, final int errorImageResId) {
		return new d_2() {
			@Override
			public void onResponse(Bitmap bitmap) {
				if (bitmap != null) {
					view.setImageBitmap(bitmap);
				} else if (defaultImageResId != 0) {
					view.setImageResource(defaultImageResId);
				}
			}

			@Override
			public void onError() {
				if (errorImageResId != 0) {
					view.setImageResource(errorImageResId);
				}
			}
		};
	}

	/** 加载图片（原名 get），maxWidth/maxHeight 为 0 时不缩小 */
	public void a(final String url, final d_2 listener, final int maxWidth, final int maxHeight) {
		// There is no memory cache or sharing of requests for the same URL here, unlike Netroid's
		// ImageLoader, which serves cached bitmaps at once.
		listener.onResponse(null);
		executor().execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = decode(download(url), maxWidth, maxHeight);
				} catch (IOException e) {
					bitmap = null;
				}
				final Bitmap result = bitmap;
				DELIVERY.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							listener.onResponse(result);
						} else {
							listener.onError();
						}
					}
				});
			}
		});
	}

	private static synchronized ExecutorService executor() {
		if (sExecutor == null) {
			sExecutor = Executors.newFixedThreadPool(2);
		}
		return sExecutor;
	}

	private static byte[] download(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			in.close();
			return out.toByteArray();
		} finally {
			connection.disconnect();
		}
	}

	private static Bitmap decode(byte[] data, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sampleSize = 1;
		while ((maxWidth > 0 && options.outWidth / (sampleSize * 2) >= maxWidth)
				|| (maxHeight > 0 && options.outHeight / (sampleSize * 2) >= maxHeight)) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
