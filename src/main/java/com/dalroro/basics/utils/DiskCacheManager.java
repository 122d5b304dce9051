/*
 * Measures and empties the app's cache areas: the external cache dir, a directory under the
 * external storage root named by SessionData.getLocalDataPath, the internal cache dir and the
 * private webview dir. getCacheSize adds up their sizes with StorageUtils and formats the total.
 * clearAllCache deletes the contents of each directory but keeps the directories themselves. The
 * lazily created singleton holds no state between calls.
 */
package com.dalroro.basics.utils;

import android.content.Context;
import android.os.Environment;

import com.dalroro.android.common.utils.StorageUtils;

import java.io.File;

public class DiskCacheManager {

	public static DiskCacheManager mCacheManager;
	
	/**
	 * synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized DiskCacheManager getInstance() {
		if (mCacheManager == null) {
			mCacheManager = new DiskCacheManager();
		}
		return mCacheManager;
	}
	
	/**
	 * 获取缓存大小
	 */
	public String getCacheSize(Context mContext) {
		long fileSize = 0;
		String cacheSize = "0.00B";
		String jpushFilePath = "";
		String[] mFiles = null;
		
		// External locations are counted only while storage is mounted; otherwise only the
		// internal cache dir and the webview dir are measured.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			jpushFilePath = Environment.getExternalStorageDirectory().getPath() + File.separator
					+ SessionData.getInstance(mContext).getLocalDataPath();
			System.out.println("mAppCacheFile=" + jpushFilePath);

			String[] files1 = { mContext.getExternalCacheDir().getAbsolutePath(),
					jpushFilePath, mContext.getCacheDir().getAbsolutePath(),
					mContext.getDir("webview", Context.MODE_PRIVATE).getAbsolutePath()};
			mFiles = files1;
		} else {
			String[] files2 = { mContext.getCacheDir().getAbsolutePath(), 
					mContext.getDir("webview", Context.MODE_PRIVATE).getAbsolutePath()};
			mFiles = files2;	
		}
		
		
		for(int i =0;i < mFiles.length;i++) {
			File file = new File(mFiles[i]);
			fileSize+=StorageUtils.getFileSize(file);
		}
		
		cacheSize = StorageUtils.formatFileSize(fileSize);
		return cacheSize;
	}
	
	/**
	 * 清除所有缓存
	 */	
	public Object clearAllCache(Context mContext) {
		// Each call targets a different directory, so their order does not matter.
		// clearAppCacheFile builds its path without checking the storage state and relies on
		// deleteFilesByDirectory skipping a directory that does not exist.
		cleanExternalCache(mContext);
		cleanInternalCache(mContext);
		clearAppCacheFile(mContext);
		deleteFilesByDirectory(mContext.getDir("webview", Context.MODE_PRIVATE));
		return null;

	}

	/**
	 * 清除缓存目录
	 *
	 */
	public void clearAppCacheFile(Context mContext){
		// Same location that getCacheSize measures: the external storage root plus the zone name
		// from SessionData.
		String jpushFilePath=Environment.getExternalStorageDirectory().getPath() +
				File.separator + SessionData.getInstance(mContext)
				.getLocalDataPath();
		deleteFilesByDirectory(new File(jpushFilePath));
	}
	
	/** 清除外部缓存目录下的内容(保留根目录) */
	public void cleanExternalCache(Context context) {
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteFilesByDirectory(context.getExternalCacheDir());
		}
	}
	/**
	 * 清除内部/data/data/com.xxx.xxx/cache下的内容(保留根目录)
	 */
	public void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}
	
	/**
	 * 清除内部/data/data/com.xxx.xxx/files下的内容(保留根目录)
	 */	
	public void cleanFiles(Context context) {
		deleteFilesByDirectory(context.getFilesDir());
	}	
	
	/**
	 * 根据目录名称删除目录下的文件
	 */	
	public void deleteFilesByDirectory(File directory) {
		// A null, missing or non-directory argument is ignored. Only the children are passed to
		// StorageUtils.deleteFile, so the directory itself remains.
		if((directory != null) && directory.exists() && directory.isDirectory()) {
			File[] files = directory.listFiles();
			for(File item : files){
				StorageUtils.deleteFile(item);
			}
		}
	}
}
