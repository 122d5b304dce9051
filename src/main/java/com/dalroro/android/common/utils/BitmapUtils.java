/*
 * Decodes image files and streams into smaller Bitmaps and re-encodes images as JPEG files under
 * external storage, with helpers for screen size, image bounds and media URIs. The sample factor
 * comes from file length, target dimensions or target width. compressImage checks the source,
 * builds a timestamped destination, turns its degree argument into a sample size and calls
 * compressImageFile. That method decodes through decodeStreamSampled and writes through
 * saveBitmapAsJpeg. decodeFileScaled reads the bounds first, then computes a sample size, then
 * decodes through decodeFileSafely. Most failures come back as null or "" rather than exceptions.
 */
package com.dalroro.android.common.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dalroro.android.common.entity.Size;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class BitmapUtils {

	public final static String storageRoot = Environment
			.getExternalStorageDirectory().getPath();

	/**
	 * 获取图片缩放的采样率
	 * 
	 * @param length
	 * @return
	 */
	public static int sampleSizeForLength(long length) {

		// Maps byte length to a decode sample factor; each upper bound is inclusive. For example
		// 200 KB gives 3, 2 MB gives 8, anything above 3 MB gives 10, and zero or negative gives
		// 1.
		return (length <= 50 * 1024) ? 1 : (length > 50 * 1024 && length <= 100 * 1024) ? 2
				: ((length > 100 * 1024 && length <= 300 * 1024) ? 3
						: ((length > 300 * 1024 && length <= 600 * 1024) ? 4
								: ((length > 600 * 1024 && length <= 1024 * 1024) ? 5
										: ((length > 1024 * 1024 && length <= 3 * 1024 * 1024) ? 8
												: 10))));
	}

	/**
	 * 取得屏幕宽度
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * 获取屏幕的高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * Computes the power-of-two inSampleSize (for BitmapFactory) matching the requested target dimensions.
	 */
	public static int computeInSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        // Needs options.outWidth/outHeight from a prior bounds-only decode.
        int initialSize = calculateSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        // Values up to 8 round up to a power of two (3 gives 4, 5 gives 8). Larger values round up
        // to a multiple of 8 (10 gives 16).
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

	private static int calculateSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {

		double w = options.outWidth;
        double h = options.outHeight;
        // A value of -1 turns a bound off. Example: a 4000x3000 image with a cap of 480000 pixels
        // gives ceil(sqrt(25)) = 5.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        // With minSideLength 600 the same image gives min(floor(6.67), floor(5)) = 5.
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        // When the bounds cross, the pixel cap wins, so the output never exceeds maxNumOfPixels.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlap zone.
            return lowerBound;
        }
        
        // When both bounds are given, the side-length bound is used.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

	/**
	 * 缩放Bitmap
	 * @param bitmap
	 * @param width
	 * @return
	 */
	public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
		// Only shrinks and keeps the aspect ratio: 1000x600 at width 500 gives scale 2 and height
		// 300. A bitmap that is not wider than width is returned as the same instance.
		if (bitmap.getWidth() > width) {

			float scale = (float) bitmap.getWidth()
					/ Float.parseFloat(width + "");
			int newHeight = (int) (bitmap.getHeight() / scale);
			return Bitmap.createScaledBitmap(bitmap, width, newHeight, true);
		}
		return bitmap;
	}

	/**
	 * 按比例采样输入流
	 * @param in     图片的输入流
	 * @param inSampleSize 缩放比例
	 * @return
	 */
	public static Bitmap decodeStreamSampled(InputStream in, int inSampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel and drops alpha. The stream is read to the point of
		// decoding and is not closed here.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		options.inPurgeable = true;
		options.inInputShareable = true;
		return BitmapFactory.decodeStream(in, null, options);
	}

	public static Bitmap decodeFileScaled(String filePath, int width, int height) {

		
		Bitmap bitmap = null;
		File file = new File(filePath); // file -> load image
		if (file.exists()) {

			BitmapFactory.Options options = null;
			// 如果设置了界面的大小，按比例进行缩放
			if (width > 0 && height > 0) {
				options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				// The bounds-only pass fills outWidth/outHeight, which computeInSampleSize reads,
				// so it must run first.
				BitmapFactory.decodeFile(filePath, options);
				options.inSampleSize = computeInSampleSize(options,
						Math.min(width, height), width * height);
				options.inJustDecodeBounds = false;
				options.inInputShareable = true;
				options.inPurgeable = true;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
			}

			try {
				// An out-of-memory failure leaves bitmap null.
				bitmap = BitmapUtils.decodeFileSafely(filePath, options);

			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}

		}

		return bitmap;
	}

	/**
	 * 根据屏幕的宽度解析图片
	 * @param filePath
	 * @param context
	 * @return
	 */
	public static Bitmap decodeFileForScreen(String filePath, Context context) {
		return decodeFileToWidth(filePath, context,
				BitmapUtils.getScreenWidth(context));
	}

	/**
	 * 根据宽度解析图片
	 * @param filePath
	 * @param context
	 * @param width  wanted  the width
	 * @return
	 */
	public static Bitmap decodeFileToWidth(String filePath, Context context,
			int width) {
		Bitmap bitmap = null;
		if (!StringUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if (file.exists() && !file.isDirectory()) {
				// 先获取图片的大小
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filePath, options);

				if (options.outWidth > width) {
					// The factor truncates: a 1000-wide image at width 300 gives 3, so the decoded
					// width is about 333, not 300.
					options.inSampleSize = (int) (options.outWidth / Float
							.parseFloat((width + "")));
				} else {
					options.inSampleSize = 1;
				}

				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(filePath, options);
			}
		}
		return bitmap;
	}

	/**
	 * 安全的解析图片
	 * @param filePath
	 * @param options
	 * @return
	 */
	public static Bitmap decodeFileSafely(String filePath,
			BitmapFactory.Options options) {
		Bitmap bitmap = null;
		FileInputStream input = null;
		try {
			File fil = new File(filePath);
			input = new FileInputStream(fil);
			bitmap = BitmapFactory.decodeStream(input, null, options);
		} catch (FileNotFoundException e1) {

			e1.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			try {
				// Any error on close is ignored, including the case where the stream never opened
				// because the file was missing.
				input.close();
			} catch (Exception e) {
			}
		}
		return bitmap;
	}


	/**
	 * Bitmap转换为Drawable
	 * @param b
	 * @return
	 */
	public static Drawable toDrawable(Bitmap b) {
		return new BitmapDrawable(b);
	}

	/**
	 * Reads only the header bounds, without loading pixels. Returns null for an empty path, a
	 * missing file or a directory.
	 */
	public static Size getImageSize(String filePath) {
		Size size = null;
		if (!StringUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if (file.exists() && !file.isDirectory()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filePath, options);
				size = new Size(options.outWidth, options.outHeight);
			}
		}
		return size;
	}

	/**
	 * 根据时间获取唯一的名字
	 * @return
	 */
	public static String getTimeStampName() {
		// "SS" is the millisecond field, so two calls in the same millisecond return the same
		// name.
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd_HH-mm-ss_SS", Locale.getDefault());
		Timestamp time = new Timestamp(System.currentTimeMillis());
		return format.format(time);
	}

	public static String getPathFromUri(Context context, Uri uri) {
		String[] filePathColumn = { MediaStore.Images.Media.DATA };

		// The cast requires context to be an Activity. Returns the first row's file path, or ""
		// when there is no cursor or no rows.
		Cursor cursor = ((Activity) context).managedQuery(uri,
				filePathColumn, null, null, null);
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				return cursor.getString(column_index);
			}

		}

		return "";

	}

	/**
	 * @param srcPath
	 * @param saveDir
	 * @return
	 */
	public static String compressImage(String srcPath, String saveDir,
			int degree) {
		// Returns the written JPEG path, or "" when the source is empty, missing or a directory,
		// external storage is not mounted, or no output file appears.
		String path = "";
		if (StringUtils.isEmpty(srcPath)) {
			return "";
		}
		File originFile = new File(srcPath);
		if (!originFile.exists()
				|| originFile.isDirectory()) {
			return "";
		} else {
			String status = Environment.getExternalStorageState();

			if (status.equals(Environment.MEDIA_MOUNTED)) {
				// With no saveDir given, output goes to a fixed folder under external storage. A
				// custom saveDir is joined to the file name directly, so it needs a trailing
				// separator.
				if (TextUtils.isEmpty(saveDir)) {
					saveDir = Environment.getExternalStorageDirectory()
							.getPath() + "/dalroro/.temp/images/";
				}
				File dest = new File(saveDir);

				if (!dest.exists() || !dest.isDirectory()) {
					dest.mkdirs();
				}

				path = saveDir + BitmapUtils.getTimeStampName() + ".jpg";
				dest = new File(path);

				// Removes any leftover file with the same timestamp name.
				if (dest.exists()) {
					dest.delete();
				}

				// Here degree becomes a sample size: 1 gives 2, 2 gives 1, and anything else gives
				// 0. A value of 0 makes compressImageFile choose the factor from the file length.
				if (degree <= 0 || degree == 0) {
					degree = 0;
				} else if (degree == 1) {
					degree = 2;
				} else if (degree == 2) {
					degree = 1;
				} else {
					degree = 0;
				}

				compressImageFile(srcPath, path, degree, 80);

				// compressImageFile reports no errors, so a missing output file is the only sign
				// of failure.
				if (!dest.exists()) {
					path = "";
				}

			} else {
				path = "";
			}
		}
		return path;
	}

	public static void saveBitmapAsJpeg(String path, Bitmap bm, int quality)
			throws IOException {
		// 将Bitmap压缩成字节数组输出流
		if (bm == null) {
			return;
		}
		// The file is created before compressing and is closed in finally even if compress or
		// write fails. The JPEG is first built fully in memory.
		FileOutputStream out = new FileOutputStream(path);
		try {
			ByteArrayOutputStream byOut = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, quality, byOut);

			out.write(byOut.toByteArray());
		} finally {
			out.close();
		}
	}

	public static void compressImageFile(String srcPath, String desPath,
			int sampleSize, int quality) {
		FileInputStream in = null;

		File f = new File(srcPath);
		// A quality of zero or below falls back to 80.
		if (quality <= 0) {
			quality = 80;
		}
		if (f == null || !f.exists()) {
			return;
		}
		long fileSize = f.length();

		try {
			in = new FileInputStream(f);

			// 按采样率压缩，未指定时按文件大小选取

			Bitmap bm = decodeStreamSampled(in,
					sampleSize > 0 ? sampleSize : (sampleSizeForLength(fileSize)));
			saveBitmapAsJpeg(desPath, bm, quality);
			// The decoded bitmap is released right after saving. Errors are printed, not thrown,
			// so desPath may not exist afterwards.
			bm.recycle();

		} catch (final OutOfMemoryError ex) {
			ex.printStackTrace();
		} catch (final FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}
}
