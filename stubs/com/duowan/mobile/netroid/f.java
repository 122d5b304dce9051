/*
 * 替身：代替 Netroid 库（com.duowan.mobile.netroid）的 Listener，精简后的类名为 f。
 * 一个请求各阶段的回调，都在主线程调用。
 */
package com.duowan.mobile.netroid;

public abstract class f<T> {

	/** 请求开始执行前 */
	public void onPreExecute() {
	}

	/** 请求结束（成功或失败之后） */
	public void onFinish() {
	}

	public abstract void onSuccess(T response);

	public void onError(NetroidError error) {
	}

	/** 下载进度：文件总长度（未知时为 -1）与已下载的长度 */
	public void onProgressChange(long fileSize, long downloadedSize) {
	}
}
