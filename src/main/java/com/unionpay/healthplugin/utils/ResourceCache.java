/*
 * File cache in cacheDirectory, with each entry named by the MD5 of its key; every method reads
 * the static context or cacheDirectory field. Both save methods first trim the cache to 20 MB.
 * Strings also get a signature stored in the health-card preferences under the MD5 plus "_sign",
 * and loadCachedString checks it before returning the content. Cache dates are stored as longs
 * under the MD5 and converted to and from a GMT date string.
 */
package com.unionpay.healthplugin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

public final class ResourceCache {

	private static Context context;
	private static File cacheDirectory;

	/**
	 * A key with no stored date gives time 0, which is formatted like any other value.
	 */
	public static String getCacheDate(final String key) {
		final String realKey = UPUtils.getMD5(key);
		final long time = context.getSharedPreferences(
				"uppreference_healthcard", Context.MODE_PRIVATE).getLong(
						realKey, 0);
		return UPUtils
				.formatTimeWithOutTimeZoneFixed(time,
						"EEE, d MMM yyyy HH:mm:ss 'GMT'");
	}

	public static void setCacheDate(final String key, final String value) {
		final String realKey = UPUtils.getMD5(key);
		final long time = UPUtils.getTimeWithOutTimeZoneFixed(value,
				"EEE, d MMM yyyy HH:mm:ss 'GMT'");
		final SharedPreferences.Editor editor = context
				.getSharedPreferences("uppreference_healthcard",
						Context.MODE_PRIVATE).edit();
		editor.putLong(realKey, time);
		PreferenceEditor.save(editor);
	}

	// Removes subdirectories and deletes the oldest files until the cache fits in 20 MB.
	private static boolean trimCacheToLimit() {
		final long bytesLimit = 20 * 1048576;

		long cacheBytes = 0;
		final File[] listFiles = cacheDirectory.listFiles();
		// Subdirectories are deleted rather than counted; File.delete removes only empty ones.
		for (int i = 0; i < listFiles.length; ++i) {
			if (listFiles[i].isDirectory()) {
				listFiles[i].delete();
				continue;
			}
			cacheBytes += listFiles[i].length();
		}

		if (cacheBytes > bytesLimit) {
			// Sorting oldest-first by lastModified makes the loop below evict the least recently
			// written files first. Taking the sign of the long difference avoids truncating it to
			// an int.
			Arrays.sort(listFiles, new Comparator() {
				@Override
				public int compare(final Object file1, final Object file2) {
					final long diff = ((File) file1).lastModified() - ((File) file2)
							.lastModified();
					return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
				}
			});

			// Example: with 22 MB cached and the two oldest files at 1.5 MB and 1 MB, both are
			// deleted and the loop stops at 19.5 MB. Any failed delete returns false.
			for (int i = 0; i < listFiles.length && cacheBytes > bytesLimit; ++i) {
				final File file = listFiles[i];
				final long fileBytes = file.length();
				if (file.delete()) {
					cacheBytes -= fileBytes;
				} else {
					return false;
				}
			}
			if (cacheBytes > bytesLimit) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Replaces any existing entry and returns false if the directory, the trim, the delete or the
	 * write fails.
	 */
	public static boolean saveBitmap(final String key, final Bitmap bitmap) {
		do {
			if (!cacheDirectory.exists() && !cacheDirectory.mkdirs()) {
				break;
			}
			if (!trimCacheToLimit()) {
				break;
			}
			final File file = new File(cacheDirectory, UPUtils.getMD5(key));
			if (file.exists()) {
				if (!file.delete()) {
					break;
				}
			}
			FileOutputStream fos = null;
			try {
				if (!file.createNewFile()) {
					break;
				}
				fos = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				return true;
			} catch (final FileNotFoundException e) {
				e.printStackTrace();
			} catch (final IOException e) {
				e.printStackTrace();
			} finally {
				if (null != fos) {
					try {
						fos.close();
					} catch (final IOException e) {
						e.printStackTrace();
					}
				}
			}
		} while (false);
		return false;
	}

	/**
	 * Throws IOException when the file is missing or unreadable, or when its content fails
	 * verification against the stored signature.
	 */
	public static String loadCachedString(final String key) throws IOException {
		final String realKey = UPUtils.getMD5(key);
		final File file = new File(cacheDirectory, realKey);
		String content;
		content = FileIoUtils.readStreamToString(new FileInputStream(file));

		if (content != null) {
			final String sign = HealthCardPrefs.getString2(context, realKey
					+ "_sign", "");
			if (UPHealthPluginMessageFactory
					.verifyLocalFile(content, sign)) {
				return content;
			}
		}

		throw new IOException();
	}

	public static boolean saveCachedString(final String key, final String value) {
		if (!cacheDirectory.exists() && !cacheDirectory.mkdirs()) {
			return false;
		}
		if (!trimCacheToLimit()) {
			return false;
		}

		final String realKey = UPUtils.getMD5(key);

		// The signature is stored before the file is written.
		final String sign = UPHealthPluginMessageFactory.getLocalFileSign(value);
		HealthCardPrefs.putString(context, realKey + "_sign", sign);
		return FileIoUtils.writeStringToFile(value, new File(cacheDirectory,
				realKey));
	}

	/**
	 * Returns null when no file exists for the key.
	 */
	public static Bitmap loadBitmap(final String key) {
		final File file = new File(cacheDirectory, UPUtils.getMD5(key));
		return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath())
				: null;
	}
}
