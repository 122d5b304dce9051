/*
 * Launches the system gallery or camera for a photo and turns the returned Intent into a local
 * file path. It can also start a crop activity. The launch methods use request codes 4098
 * (gallery) and 4099 (camera). onActivityResult matches the same codes to find the image: from a
 * content or document URI, from a thumbnail Bitmap it saves itself, or from the file the camera
 * was told to write. All options live in static fields: the crop switch, crop class, crop resize
 * and aspect flags, and the camera output path. A launch method therefore has to run before the
 * matching onActivityResult call.
 */
package com.dalroro.android.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.dalroro.android.common.ResourceIds;
import com.dalroro.android.common.cropper.CropActivity;
import com.dalroro.android.common.widget.DialogUtils;

import java.io.File;
import java.io.IOException;

public class PhotoPicker {

	/**
	 * Absolute path of the file the camera was asked to write, set by startCamera. The 4099 branch
	 * falls back to it when the result carries no data URI.
	 */
	private static String cameraImagePath;
	/**
	 * Set by startGalleryWithCrop or startChooserWithCrop. Each branch that starts a crop activity
	 * resets it to false, so one request crops at most once.
	 */
	private static boolean cropEnabled;
	/**
	 * Activity started for cropping. handleResult sets it, and it falls back to CropActivity when
	 * still null at crop time. It keeps its value for later results.
	 */
	private static Class<?> cropClass;

	/**
	 * Returns an empty string when there is no Intent, otherwise a string extra read from it.
	 * context and requestCode are not consulted.
	 */
	public static String getExtraPath(Activity context, int requestCode, Intent intent) {
		if (intent == null)
			return "";
		else
			return intent.getStringExtra("");
	}

	public static String handleResult(Activity context, int requestCode, Intent intent, Class<?> cropClass) {
		// Stored before delegating so that a crop started while handling this result uses the
		// caller's class.
		PhotoPicker.cropClass = cropClass;
		return PhotoPicker.onActivityResult(context, requestCode, intent);
	}

	/**
	 * Tries document-provider URIs first (only from KitKat on), then plain content URIs, then file
	 * URIs. Any branch that leaves the result null ends in getDataColumnFallback.
	 */
	private static String getPathFromUri(Activity context, final Uri uri) {
		final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
		String result = null;

		// DocumentProvider
		if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
			// LocalStorageProvider
			Uri contentUri = null;
			// External-storage document ids look like "primary:DCIM/a.jpg". Type "primary" gives
			// the external storage directory plus "/DCIM/a.jpg". Any other volume leaves result
			// null.
			if (isExternalStorageDocument(uri)) {
				final String docId = DocumentsContract.getDocumentId(uri);
				final String[] split = docId.split(":");
				final String type = split[0];

				if ("primary".equalsIgnoreCase(type)) {
					result = Environment.getExternalStorageDirectory() + "/" + split[1];
				}

			}
			// DownloadsProvider
			else if (isDownloadsDocument(uri)) {
				final String id = DocumentsContract.getDocumentId(uri);
				// Newer systems give ids that are not numbers (such as "raw:" or "msf:"); those fall
				// through to getDataColumnFallback.
				try {
					// The numeric document id is appended as the last path segment of the public
					// downloads URI, and that row's data column is read.
					final Uri download = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
							Long.valueOf(id));
					result = queryDataColumn(context, download, null, null);
				} catch (NumberFormatException e) {
				}
			}
			// MediaProvider
			else if (isMediaDocument(uri)) {
				// Media document ids look like "image:123". The part before the colon picks the
				// images, video or audio collection, and the part after it becomes the selection
				// argument. Any other type leaves contentUri null.
				final String docId = DocumentsContract.getDocumentId(uri);
				final String[] split = docId.split(":");
				final String type = split[0];

				contentUri = null;
				if ("image".equals(type)) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(type)) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(type)) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}

				final String selection = "";
				final String[] selectionArgs = new String[] { split[1] };

				result = queryDataColumn(context, contentUri, selection, selectionArgs);
			}
		}
		// MediaStore (and general)
		else if ("content".equalsIgnoreCase(uri.getScheme())) {
			// Return the remote address
			if (isGooglePhotosUri(uri))
				result = uri.getLastPathSegment();
			else
				result = queryDataColumn(context, uri, null, null);
		}
		// File
		else if ("file".equalsIgnoreCase(uri.getScheme())) {
			result = uri.getPath();
		}

		if (result == null) {
			result = getDataColumnFallback(context, uri);
		}

		return result;
	}

	/**
	 * Reads only the "_data" column of the first row. It returns null when the resolver gives no
	 * cursor or the cursor is empty. The finally block closes the cursor even when
	 * getColumnIndexOrThrow throws because the column is absent.
	 */
	private static String queryDataColumn(Activity context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		String result = null;
		final String column = "_data";
		final String[] projection = { column };

		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor == null)
				return null;
			if (cursor.moveToFirst()) {
				final int columnIndex = cursor.getColumnIndexOrThrow(column);
				result = cursor.getString(columnIndex);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * @param filename
	 *            保存到sd卡的目录
	 */
	public static String getSaveDir(String filename) {
		// Returns an empty string when storage is unavailable. showPhotoChooser relies on that to
		// decide between launching the camera and showing a toast.
		String path = "";
		// 判断sd卡可用
		if (StorageUtils.isStorageAvailable()) {
			path = StorageUtils.getStoragePath(filename);
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		return path;
	}

	/**
	 * Subdirectory name under external storage. The 4098 thumbnail save uses it, and so does the
	 * camera directory built in showPhotoChooser.
	 */
	private static String saveDirName = "";

	public static void startGallery(Activity activity) {
		// Resets the crop options to resizable with free aspect before every gallery launch.
		setCanResizeCrop(true);
		setWidthEqualsHeight(false);
		Intent intent;
		// From KitKat on, the gallery is asked to pick from the MediaStore images collection.
		// Older versions use a generic get-content request limited to images.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
		}
		intent.setType("image/*");// 限制显示类型
		try {
			activity.startActivityForResult(intent, 4098);
		} catch (ActivityNotFoundException e) {
			Toaster.showToast(activity, Gravity.CENTER, "Not Found Gallery For Device!",
					Toast.LENGTH_SHORT);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 居中显示Toast
	 * 
	 * @param activity
	 * @param text
	 */
	public static void showCenterToast(Activity activity, String text) {
		Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void startCamera(Activity activity, String saveDir, String filename) {
		// Returns without launching when either part is empty, so cameraImagePath keeps its
		// previous value.
		if (TextUtils.isEmpty(saveDir) || TextUtils.isEmpty(filename)) {
			return;
		}
		setCanResizeCrop(true);
		setWidthEqualsHeight(false);
		File fileDir = new File(saveDir, filename);
		// Recorded before launching so the 4099 branch can still find the photo when the camera
		// returns no data URI.
		cameraImagePath = fileDir.getAbsolutePath();
		Uri uri = Uri.fromFile(fileDir);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定输出的文件路径和文件名
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); // 设置保存Bitmap格式
		try {
			activity.startActivityForResult(intent, 4099);
		} catch (ActivityNotFoundException e) {
			Toaster.showToast(activity, Gravity.CENTER, "Not Found Camera For Device!",
					Toast.LENGTH_SHORT);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void startGalleryWithCrop(Activity activity, boolean crop) {
		// startGallery does not touch cropEnabled, so the value set here survives into
		// onActivityResult.
		cropEnabled = crop;
		startGallery(activity);
	}

	/**
	 * Sent to the crop activity as the "CanResizeCrop" extra.
	 */
	private static boolean canResizeCrop = true;

	public static void setCanResizeCrop(boolean value) {
		canResizeCrop = value;
	}

	/**
	 * @param uri
	 * @return Whether the Uri authority is ExternalStorageProvider.
	 */
	private static boolean isExternalStorageDocument(Uri uri) {
		return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}

	/**
	 * Returns the resolved path or null. Request codes other than 4098 and 4099 fall through and
	 * return null, including 4, the code used to start the crop activity.
	 */
	public static String onActivityResult(Activity activity, int requestCode, Intent data) {
		String photoPath = null;

		switch (requestCode) {
		case 4098:
			if (data == null) {
				photoPath = null;
				break;
			}
			Uri uri = data.getData();
			// With no data URI, the picker may return a thumbnail Bitmap under "data". It is saved
			// as a quality-100 JPEG with a timestamp name in the saveDirName directory, and that
			// file's path is returned.
			if (uri == null) {
				Bundle bundle = data.getExtras();
				Object object = bundle != null ? bundle.get("data") : null; // 从data中取出传递回来缩略图的信息，图片质量差，适合传递小图片
				if (!(object instanceof Bitmap)) {
					photoPath = null;
					break;
				}
				Bitmap bitmap = (Bitmap) object;
				String dirPath = Environment.getExternalStorageDirectory().getPath() + "/" + saveDirName + "/";
				File fileDir = new File(dirPath);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				photoPath = dirPath + BitmapUtils.getTimeStampName() + ".jpg";
				// A failed save returns null. The finally block recycles the Bitmap on both paths,
				// so it must not be used after this block.
				try {
					BitmapUtils.saveBitmapAsJpeg(photoPath, bitmap, 100);
				} catch (IOException e) {
					e.printStackTrace();
					photoPath = null;
					break;
				} finally {
					bitmap.recycle();
				}
			} else {
				photoPath = getPathFromUri(activity, uri);
			}
			// The crop activity is launched on top of returning the path. The caller still gets
			// photoPath now, and the crop result arrives later under request code 4.
			if (cropEnabled) {
				cropEnabled = false;
				if (cropClass == null)
					cropClass = CropActivity.class;
				Intent cir = new Intent(activity, cropClass);
				cir.putExtra("", photoPath);
				cir.putExtra("CanResizeCrop", canResizeCrop);
				cir.putExtra("WidthEqualsHeight", widthEqualsHeight);

				activity.startActivityForResult(cir, 4);
			}
			break;
		// The camera result prefers a data URI resolved through BitmapUtils. Without one, it
		// accepts cameraImagePath only if that names an existing regular file, otherwise it
		// returns null.
		case 4099:
			Uri mImageCaptureUri = null;

			if (data != null) {
				mImageCaptureUri = data.getData();
			}
			if (mImageCaptureUri != null) {
				photoPath = getPhotoPath(activity, mImageCaptureUri);
				if (cropEnabled) {
					cropEnabled = false;
					if (cropClass == null)
						cropClass = CropActivity.class;
					Intent cir = new Intent(activity, cropClass);
					cir.putExtra("", photoPath);
					cir.putExtra("CanResizeCrop", canResizeCrop);
					cir.putExtra("WidthEqualsHeight", widthEqualsHeight);
					activity.startActivityForResult(cir, 4);
				}
			} else {
				if (cameraImagePath != null) {
					File photoFile = new File(cameraImagePath);
					if (photoFile.exists() && !photoFile.isDirectory()) {
						photoPath = cameraImagePath;
						if (cropEnabled) {
							cropEnabled = false;
							if (cropClass == null)
								cropClass = CropActivity.class;
							Intent cir = new Intent(activity, cropClass);
							cir.putExtra("", photoPath);
							cir.putExtra("CanResizeCrop", canResizeCrop);
							cir.putExtra("WidthEqualsHeight", widthEqualsHeight);
							activity.startActivityForResult(cir, 4);
						}
					} else {
						photoPath = null;
					}
				} else {
					photoPath = null;
				}
			}
			break;
		}
		return photoPath;
	}

	/**
	 * 获取Photo路径
	 * 
	 * @param uri
	 */
	private static String getPhotoPath(Activity activity, Uri uri) {
		// 返回uri代表的图片的路径
		return BitmapUtils.getPathFromUri(activity, uri);
	}

	/**
	 * 弹出选择相册或拍照的对话框，结果在onActivityResult中处理
	 */
	public static void showPhotoChooser(final Activity activity) {
		// Builds a two-item dialog from string resources. The selected text is compared with the
		// gallery label, and any other choice starts the camera.
		String photo_alertTitle = activity.getResources().getString(ResourceIds.Strings.photo_alertTitle);
		final String photo_chooseGrallery = activity.getResources()
				.getString(ResourceIds.Strings.photo_chooseGrallery);
		String photo_chooseCamera = activity.getResources().getString(ResourceIds.Strings.photo_chooseCamera);
		DialogUtils.showListDialogDefault(activity, photo_alertTitle,
				new String[] { photo_chooseGrallery, photo_chooseCamera }, new DialogUtils.TextConfirmCallback() {
					@Override
					public void confirm(String text) {
						if (text.equals(photo_chooseGrallery)) {
							PhotoPicker.startGallery(activity);
						} else {
							// An empty save directory means storage is unavailable. The user then
							// sees a toast and the camera is not launched.
							String saveDir = getSaveDir(saveDirName);
							if (!TextUtils.isEmpty(saveDir)) {
								String filename = DateFormatUtils.formatDate(System.currentTimeMillis(), "") + ".jpeg";
								PhotoPicker.startCamera(activity, saveDir, filename);
							} else {
								PhotoPicker.showCenterToast(activity, "无法保存照片，请检查SD卡是否挂载");
							}
						}
					}
				});
	}

	/**
	 * Sets the crop switch before the dialog opens, so it applies to whichever source the user
	 * picks.
	 */
	public static void startChooserWithCrop(Activity activity, boolean crop) {
		cropEnabled = crop;
		showPhotoChooser(activity);
	}

	/**
	 * Sent to the crop activity as the "WidthEqualsHeight" extra. Both launch methods reset it to
	 * false.
	 */
	private static boolean widthEqualsHeight = false;

	public static void setWidthEqualsHeight(boolean value) {
		PhotoPicker.widthEqualsHeight = value;
	}

	/**
	 * @param uri
	 * @return Whether the Uri authority is DownloadProvider.
	 */
	private static boolean isDownloadsDocument(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}

	/**
	 * @param uri
	 * @return Whether the Uri authority is MediaProvider.
	 */
	private static boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}

	/**
	 * @param uri
	 * @return Whether the Uri authority is Google Photos.
	 */
	private static boolean isGooglePhotosUri(Uri uri) {
		return "com.google.android.apps.photos.content".equals(uri.getAuthority());
	}

	/**
	 * Last lookup used by getPathFromUri when every earlier branch gave null.
	 */
	private static String getDataColumnFallback(Activity context, Uri uri) {
		// 标示是不是自动备份，系统自带的自动备份图片路径非常诡异无法取到地址值
		if (uri != null) {
			String uriValue = uri.toString();
			if (uriValue.substring(10, uriValue.length()).startsWith("")) {
				LogUtils.debug("PhotoPicker", "It's auto backup pic path:" + uri.toString());
				return null;
			}
		}
		String[] projection = { MediaStore.Images.Media.DATA };
		// Queries the MediaStore DATA column of the first row. A null cursor returns null, and the
		// finally block closes the cursor after the read.
		Cursor metaCursor = context.getContentResolver().query(uri, projection, null, null, null);
		if (metaCursor == null)
			return null;
		String result = null;
		try {
			if (metaCursor.moveToFirst())
				result = metaCursor.getString(metaCursor.getColumnIndex(projection[0]));
		} finally {
			metaCursor.close();
		}
		return result;
	}
}
