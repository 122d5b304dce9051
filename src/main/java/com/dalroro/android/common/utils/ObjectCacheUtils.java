/*
 * Saves one object to a file with Java serialization and reads it back. Null paths, missing files
 * and stream failures give false or null instead of an exception, and failures are logged under
 * TAG. readObject can also remove the file once read, so the file works as a one-shot hand-off.
 */
package com.dalroro.android.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 将可序列化对象保存到文件及从文件读取
 */
public class ObjectCacheUtils {

	private static final String TAG = "ObjectCacheUtils";

	public static boolean writeObject(String path, Object obj) {
		if (path == null || obj == null) {
			return false;
		}
		File file = new File(path);
		File dir = file.getParentFile();
		// Missing parent folders are created first, otherwise the FileOutputStream cannot open the
		// file.
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(obj);
			out.flush();
			return true;
		} catch (Exception e) {
			LogUtils.error(TAG, "writeObject " + path, e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * @param deleteAfterRead 读取后是否删除文件
	 * @return 文件不存在或读取失败时返回null
	 */
	public static Object readObject(String path, boolean deleteAfterRead) {
		if (path == null) {
			return null;
		}
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		Object obj = null;
		FileInputStream fis = null;
		ObjectInputStream in = null;
		try {
			fis = new FileInputStream(file);
			in = new ObjectInputStream(fis);
			obj = in.readObject();
		} catch (Exception e) {
			LogUtils.error(TAG, "readObject " + path, e);
		} finally {
			// Closing the object stream also closes fis, so fis is closed by hand only when the
			// object stream was never built, e.g. when reading its header failed.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			} else if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
		// The file is deleted even when reading failed, so a damaged cache is not read again.
		if (deleteAfterRead) {
			file.delete();
		}
		return obj;
	}

	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		return file.exists() && file.delete();
	}
}
