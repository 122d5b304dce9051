/*
 * Copies the named APK out of the app's assets into TempFilePath through ResourceFileUtils, so
 * that setupApk has a real file to hand to the installer.
 */
package com.caltetro.birdge.setup;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 从asserts文件读取文件的帮助类；
 */
public class AssetsFileSetupHelper extends AbsSetupHelper {

	public AssetsFileSetupHelper(String fileName) {
		super(fileName);
	}

	@Override
	protected File readApkFile( Context context ) {
		File apkFile = null;
		try {
			InputStream is = context.getAssets().open(FileName);
			apkFile = ResourceFileUtils.copyFileFromFileStream(context, is, TempFilePath);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		return apkFile;
	}
	

}
