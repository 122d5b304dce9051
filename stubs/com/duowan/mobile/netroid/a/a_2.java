/*
 * 替身：代替 Netroid 库（com.duowan.mobile.netroid）的 cache.DiskCache，精简后为 a.a_2。
 * 响应缓存所在的目录与容量；本工程只用文件下载，下载不经缓存，这里只在队列启动时建好目录。
 */
package com.duowan.mobile.netroid.a;

import java.io.File;

public class a_2 {

	private final File mRootDirectory;
	private final int mMaxCacheSizeInBytes;

	public a_2(File rootDirectory, int maxCacheSizeInBytes) {
		mRootDirectory = rootDirectory;
		mMaxCacheSizeInBytes = maxCacheSizeInBytes;
	}

	/** 队列启动时调用：建缓存目录 */
	public void initialize() {
		// Only makes the directory, whereas Netroid's DiskCache initialize also loads the entries
		// already stored there.
		if (mMaxCacheSizeInBytes > 0 && !mRootDirectory.exists()) {
			mRootDirectory.mkdirs();
		}
	}
}
