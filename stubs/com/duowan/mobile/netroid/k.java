/*
 * 替身：代替 Netroid 库（com.duowan.mobile.netroid）的 RequestQueue，精简后的类名为 k。
 * 请求在固定大小的线程池里执行，回调转到主线程；启动（a）之前加入的请求等启动后再执行。
 */
package com.duowan.mobile.netroid;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class k {

	private final com.duowan.mobile.netroid.e.a_2 mNetwork;
	private final int mThreadPoolSize;
	private final com.duowan.mobile.netroid.a.a_2 mCache;
	private final Handler mDelivery = new Handler(Looper.getMainLooper());
	private final List<Runnable> mPending = new ArrayList<Runnable>();
	private ExecutorService mExecutor;

	public k(com.duowan.mobile.netroid.e.a_2 network, int threadPoolSize, com.duowan.mobile.netroid.a.a_2 cache) {
		mNetwork = network;
		mThreadPoolSize = threadPoolSize;
		mCache = cache;
	}

	/** 启动队列（原名 start）：准备缓存目录，开线程池 */
	public synchronized void a() {
		if (mExecutor != null) {
			mExecutor.shutdown();
		}
		mCache.initialize();
		mExecutor = Executors.newFixedThreadPool(mThreadPoolSize);
		for (Runnable task : mPending) {
			mExecutor.execute(task);
		}
		mPending.clear();
	}

	/** 加入一个下载请求（原名 add） */
	public synchronized void add(final com.duowan.mobile.netroid.c.a_2 request) {
		final f<Void> listener = request.getListener();
		// onPreExecute is posted when the request is queued, whereas Netroid posts it when a
		// dispatcher begins executing the request.
		mDelivery.post(new Runnable() {
			@Override
			public void run() {
				listener.onPreExecute();
			}
		});
		Runnable task = new Runnable() {
			@Override
			public void run() {
				try {
					request.prepare();
					mNetwork.performRequest(request);
					mDelivery.post(new Runnable() {
						@Override
						public void run() {
							listener.onSuccess(null);
						}
					});
				} catch (final NetroidError error) {
					mDelivery.post(new Runnable() {
						@Override
						public void run() {
							listener.onError(error);
						}
					});
				}
				mDelivery.post(new Runnable() {
					@Override
					public void run() {
						listener.onFinish();
					}
				});
			}
		};
		if (mExecutor == null) {
			mPending.add(task);
		} else {
			mExecutor.execute(task);
		}
	}
}
