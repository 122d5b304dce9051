/*
 * Helpers for external storage and files: a mount check, paths under the storage root, size and
 * deletion of files or whole folder trees by recursion, human-readable size text, and the file
 * name or extension taken from a path or URL.
 */
package com.dalroro.android.common.utils;

import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 存储卡及文件工具类
 *
 */
public class StorageUtils {

	/**
	 * 存储卡是否已挂载并可写
	 */
	public static boolean isStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 存储卡上的目录路径，末尾不带分隔符
	 * @param dirName 相对存储卡根目录的目录名
	 */
	public static String getStoragePath(String dirName) {
		String root = Environment.getExternalStorageDirectory().getPath();
		if (StringUtils.isEmpty(dirName)) {
			return root;
		}
		// One leading and one trailing separator are trimmed so the join adds exactly one, e.g.
		// "/cache/" gives root + "/cache".
		if (dirName.startsWith(File.separator)) {
			dirName = dirName.substring(1);
		}
		if (dirName.endsWith(File.separator)) {
			dirName = dirName.substring(0, dirName.length() - 1);
		}
		return root + File.separator + dirName;
	}

	public static long getFileSize(String filePath) {
		if (StringUtils.isEmpty(filePath)) {
			return 0;
		}
		return getFileSize(new File(filePath));
	}

	/**
	 * 文件大小；目录则累计其下所有文件
	 */
	public static long getFileSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		// listFiles can return null, e.g. when the folder cannot be read; such a folder counts as
		// zero.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFileSize(child);
			}
		}
		return size;
	}

	/**
	 * 格式化文件大小，如 0 B、12.5 KB、3.2 MB（数值与单位间有空格，清缓存时按空格取数值）
	 */
	public static String formatFileSize(long size) {
		if (size <= 0) {
			return "0 B";
		}
		DecimalFormat df = new DecimalFormat("#.##");
		// With 1536 bytes the KB branch gives "1.5 KB"; the #.## pattern keeps at most two
		// decimals and drops trailing zeros.
		if (size < 1024) {
			return size + " B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024d) + " KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024d * 1024)) + " MB";
		}
		return df.format(size / (1024d * 1024 * 1024)) + " GB";
	}

	/**
	 * 删除文件；目录则连同其下内容一起删除
	 */
	public static boolean deleteFile(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		// Children go first because File.delete fails on a folder that is not empty; the result
		// reports only whether the top file was removed.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		return file.delete();
	}

	/**
	 * 文件扩展名（小写，不含点），没有扩展名时返回""
	 */
	public static String getFileExtension(String filePath) {
		String name = getFileName(filePath);
		int dot = name.lastIndexOf('.');
		// A trailing dot, as in "a.", counts as no extension.
		if (dot < 0 || dot == name.length() - 1) {
			return "";
		}
		return name.substring(dot + 1).toLowerCase();
	}

	/**
	 * 路径或url中的文件名，去掉查询参数
	 */
	public static String getFileName(String path) {
		if (StringUtils.isEmpty(path)) {
			return "";
		}
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
