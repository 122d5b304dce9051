/*
 * Gets an APK file from a subclass and asks the system to open it with the package-archive type so
 * it can be installed. The constructor derives a default temporary path from the file name, and
 * setTempFilePath can replace it before setupApk runs. setupApk stores the file only when reading
 * succeeds.
 */
package com.caltetro.birdge.setup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public abstract class AbsSetupHelper {
	
	public static final String APK_FILE_INTENT_TYPE = "application/vnd.android.package-archive";

	File ApkFile;
	String FileName;
	String TempFilePath;
	
	public AbsSetupHelper(String fileName) {
		super();
		FileName = fileName;
		TempFilePath = ResourceFileUtils.getDefaultTempFilePath(FileName);
	}
	public File getApkFile() {
		return ApkFile;
	}
	protected abstract File readApkFile( Context context );
	public void setTempFilePath(String tempFilePath) {
		TempFilePath = tempFilePath;
	}
	public boolean setupApk( Context context ){
		File apkFile = readApkFile(context);
		// A null file means reading failed, so the method returns false and leaves any earlier
		// ApkFile in place.
		if ( apkFile == null ){
			return false;
		}
		ApkFile = apkFile;
		//* 安装应用程序，打开APK文件
		Intent intent = new Intent();
		// Needed because the context passed in may not be an activity, and starting an activity
		// from such a context requires a new task.
		intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), APK_FILE_INTENT_TYPE);
		context.startActivity(intent);
		
		return true;
	}
	

}
