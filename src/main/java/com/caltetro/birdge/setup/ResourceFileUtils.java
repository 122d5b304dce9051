/*
 * Builds a path on external storage for a temporary install file, and streams an InputStream into
 * a file at a given path. copyFileFromFileStream creates missing parent directories, overwrites
 * any existing file, and closes the input stream both after copying and when the directory cannot
 * be created. The finished file is then made readable by every user.
 */
package com.caltetro.birdge.setup;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 安装包临时文件的读写
 */
public class ResourceFileUtils {

	/** 临时文件所在目录名 */
	private static final String TEMP_DIR = "caltetro";

	/**
	 * 默认的临时文件路径：外部存储下的临时目录，文件名取fileName的最后一段
	 */
	public static String getDefaultTempFilePath(String fileName) {
		// Only the last path segment of fileName is kept, so "dl/app.apk" yields a path under the
		// external storage root ending in TEMP_DIR + "/app.apk".
		String name = new File(fileName).getName();
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + TEMP_DIR
				+ File.separator + name;
	}

	/**
	 * 将输入流写入filePath（覆盖已有文件），写完关闭输入流；返回写好的文件
	 */
	public static File copyFileFromFileStream(Context context, InputStream is, String filePath) throws IOException {
		File file = new File(filePath);
		File parent = file.getParentFile();
		// parent is null when filePath has no directory part. If the directories cannot be
		// created, the caller's stream is closed before throwing, so it is not left open.
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			is.close();
			throw new IOException("无法创建目录：" + parent.getAbsolutePath());
		}
		OutputStream os = null;
		try {
			// FileOutputStream truncates an existing file, so an earlier copy at the same path is
			// replaced rather than appended to.
			os = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			// read returns -1 at end of stream. Each chunk is written with its real length len,
			// because the last read usually fills only part of the 8192-byte buffer.
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			os.flush();
		} finally {
			if (os != null) {
				os.close();
			}
			// The input stream is closed here too, so callers must not read from it afterwards.
			is.close();
		}
		// 安装程序须能读取该文件
		file.setReadable(true, false);
		return file;
	}
}
