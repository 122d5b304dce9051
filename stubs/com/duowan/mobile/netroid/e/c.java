/*
 * 替身：代替 Netroid 库（com.duowan.mobile.netroid）的 toolbox.FileDownloader，精简后为 e.c。
 * 下载任务排队：同时最多下载 parallelTaskCount 个，一个结束再开始下一个。
 */
package com.duowan.mobile.netroid.e;

import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.f;
import com.duowan.mobile.netroid.k;

import java.util.LinkedList;

public class c {

	private final k mRequestQueue;
	private final int mParallelTaskCount;
	private final LinkedList<a_2> mTasks = new LinkedList<a_2>();

	public c(k requestQueue, int parallelTaskCount) {
		mRequestQueue = requestQueue;
		mParallelTaskCount = parallelTaskCount;
	}

	/** 建下载请求（原名 buildRequest），可重写以加请求头 */
	public com.duowan.mobile.netroid.c.a_2 buildRequest(String storeFilePath, String url) {
		return new com.duowan.mobile.netroid.c.a_2(storeFilePath, url);
	}

	/** 加入下载任务（原名 add），返回其控制器 */
	public a_2 add(String storeFilePath, String url, f<Void> listener) {
		a_2 controller = new a_2(storeFilePath, url, listener);
		synchronized (mTasks) {
			mTasks.add(controller);
		}
		schedule();
		return controller;
	}

	private void schedule() {
		synchronized (mTasks) {
			int running = 0;
			for (a_2 task : mTasks) {
				if (task.mStarted) {
					running++;
				}
			}
			for (a_2 task : mTasks) {
				if (running >= mParallelTaskCount) {
					break;
				}
				if (!task.mStarted) {
					task.start();
					running++;
				}
			}
		}
	}

	/** 一个下载任务（原名 DownloadController） */
	public class a_2 {
		private final String mStoreFilePath;
		private final String mUrl;
		private final f<Void> mListener;
		private boolean mStarted;

		a_2(String storeFilePath, String url, f<Void> listener) {
			mStoreFilePath = storeFilePath;
			mUrl = url;
			mListener = listener;
		}

		/**
		 * Starting is the only control here, whereas Netroid's DownloadController can also pause,
		 * resume and discard a task.
		 */
		private void start() {
			mStarted = true;
			com.duowan.mobile.netroid.c.a_2 request = buildRequest(mStoreFilePath, mUrl);
			request.setListener(new f<Void>() {
				@Override
				public void onPreExecute() {
					if (mListener != null) mListener.onPreExecute();
				}

				@Override
				public void onSuccess(Void response) {
					if (mListener != null) mListener.onSuccess(response);
				}

				@Override
				public void onError(NetroidError error) {
					if (mListener != null) mListener.onError(error);
				}

				@Override
				public void onProgressChange(long fileSize, long downloadedSize) {
					if (mListener != null) mListener.onProgressChange(fileSize, downloadedSize);
				}

				@Override
				public void onFinish() {
					if (mListener != null) mListener.onFinish();
					synchronized (mTasks) {
						mTasks.remove(a_2.this);
					}
					schedule();
				}
			});
			mRequestQueue.add(request);
		}
	}
}
