/*
 * UTF-8 text helpers. readStreamToString decodes a whole stream into a String. writeStringToFile
 * encodes a String to bytes and passes them to writeStreamToFile, which calls recreateFile to make
 * parent directories and replace any existing file, then copies the text in 1024-char chunks.
 * Failed writes are logged and reported as false rather than thrown.
 */
package com.unionpay.healthplugin.utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

public final class FileIoUtils {

	/**
	 * Closing the reader in finally also closes the caller's stream; an IOException is printed and
	 * then rethrown.
	 */
	public static String readStreamToString(final InputStream s) throws IOException {
		final StringWriter writer = new StringWriter();
		InputStreamReader reader = null;
		try {
			reader = new InputStreamReader(s, "UTF-8");

			final char[] buf = new char[1024];
			int count = 0;
			while (-1 != (count = reader.read(buf))) {
				writer.write(buf, 0, count);
			}
			return writer.toString();
		} catch (final IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (null != reader) {
				reader.close();
			}
			writer.close();
		}
	}

	/**
	 * The do/while(false) lets each failing step break out with false: a parent directory that
	 * cannot be made, or an old file that cannot be deleted. The result is true only when
	 * createNewFile made a new empty file.
	 */
	private static boolean recreateFile(final File file) {
		boolean result = false;
		final File parent = file.getParentFile();
		do {
			if (null != parent) {
				if (!parent.exists() && !parent.mkdirs()) {
					break;
				}
			}
			if (file.exists() && !file.delete()) {
				break;
			}
			try {
				result = file.createNewFile();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		} while (false);
		return result;
	}

	/**
	 * If recreateFile fails, the stream is never read. The result becomes true only after the full
	 * copy and flush.
	 */
	private static boolean writeStreamToFile(final InputStream s, final File file) {
		boolean result = false;
		if (recreateFile(file)) {
			InputStreamReader reader = null;
			OutputStreamWriter writer = null;
			try {
				reader = new InputStreamReader(s, "UTF-8");
				writer = new OutputStreamWriter(
						new FileOutputStream(file), "UTF-8");

				final char[] buf = new char[1024];
				int count = 0;
				while (-1 != (count = reader.read(buf))) {
					writer.write(buf, 0, count);
				}

				writer.flush();

				result = true;
			} catch (final IOException e) {
				e.printStackTrace();
			} finally {
				if (null != writer) {
					try {
						writer.close();
					} catch (final IOException e) {
						e.printStackTrace();
					}
				}
				if (null != reader) {
					try {
						reader.close();
					} catch (final IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	public static boolean writeStringToFile(final String s, final File file) {
		boolean result = false;
		try {
			result = writeStreamToFile(
					new ByteArrayInputStream(s.getBytes("UTF-8")), file);
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
}
