/*
 * Runtime permission flow for an Activity. with() starts a builder that takes a request code and
 * permissions, and request() either reports success at once or asks the system for the permissions
 * still missing. The Activity must forward its own onRequestPermissionsResult to the static method
 * of that name, which splits the outcome into granted and denied and calls back through
 * PermissionCallbacks. After a permanent denial, showSettingsDialog can send the user to the app's
 * system settings page.
 */
package com.dalroro.android.common.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限工具类
 * 用法：PermissionUtils.with(activity).requestCode(code).permissions(...).request()，
 * 结果交给实现了PermissionCallbacks的Activity。
 */
public class PermissionUtils {

	/**
	 * 从系统设置页返回时的requestCode
	 */
	public static final int SETTINGS_REQ_CODE = 16061;

	/**
	 * 申请结果回调，由发起申请的Activity实现
	 */
	public interface PermissionCallbacks {
		void onEasyPermissionGranted(int requestCode, String... permissions);

		void onEasyPermissionDenied(int requestCode, String... permissions);
	}

	public static PermissionRequest with(Activity activity) {
		return new PermissionRequest(activity);
	}

	public static class PermissionRequest {
		private final Activity activity;
		private int requestCode;
		/**
		 * Starts empty, so request() on a builder given no permissions finds nothing denied and
		 * reports success.
		 */
		private String[] permissions = new String[0];

		private PermissionRequest(Activity activity) {
			this.activity = activity;
		}

		public PermissionRequest requestCode(int requestCode) {
			this.requestCode = requestCode;
			return this;
		}

		public PermissionRequest permissions(String... permissions) {
			this.permissions = permissions == null ? new String[0] : permissions;
			return this;
		}

		/**
		 * 已全部获得则直接回调成功，否则向系统申请未获得的权限
		 */
		public void request() {
			List<String> denied = findDeniedPermissions(activity, permissions);
			if (denied.isEmpty()) {
				// Only an Activity implementing PermissionCallbacks is told; the success callback
				// gets the whole requested list under the given requestCode.
				if (activity instanceof PermissionCallbacks) {
					((PermissionCallbacks) activity).onEasyPermissionGranted(requestCode, permissions);
				}
			} else {
				// Only the missing permissions are requested; the answer arrives in the Activity's
				// onRequestPermissionsResult under the same requestCode.
				ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), requestCode);
			}
		}
	}

	public static boolean hasPermissions(Context context, String... permissions) {
		if (permissions == null) {
			// A null array asks for nothing, so it counts as all granted; the loop stops at the
			// first missing permission.
			return true;
		}
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public static List<String> findDeniedPermissions(Activity activity, String... permissions) {
		List<String> denied = new ArrayList<String>();
		if (permissions != null) {
			for (String permission : permissions) {
				if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
					denied.add(permission);
				}
			}
		}
		return denied;
	}

	/**
	 * 取出context所属的Activity，没有则返回null
	 */
	public static Activity getActivity(Context context) {
		// Unwraps ContextWrapper layers through getBaseContext until an Activity appears; a
		// context that is not a wrapper ends the loop with null.
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	/**
	 * 权限的中文名称，用于提示
	 */
	public static String getPermissionName(String permission) {
		if (permission == null) {
			return "";
		}
		switch (permission) {
		case Manifest.permission.CAMERA:
			return "相机";
		case Manifest.permission.RECORD_AUDIO:
			return "录音";
		case Manifest.permission.READ_EXTERNAL_STORAGE:
		case Manifest.permission.WRITE_EXTERNAL_STORAGE:
			return "存储卡";
		case Manifest.permission.ACCESS_FINE_LOCATION:
		case Manifest.permission.ACCESS_COARSE_LOCATION:
			return "定位";
		case Manifest.permission.READ_PHONE_STATE:
			return "读取手机状态";
		case Manifest.permission.CALL_PHONE:
			return "拨打电话";
		case Manifest.permission.READ_CONTACTS:
		case Manifest.permission.WRITE_CONTACTS:
			return "通讯录";
		case Manifest.permission.SEND_SMS:
		case Manifest.permission.READ_SMS:
			return "短信";
		default:
			// Other permissions fall back to the text after the last dot, e.g.
			// android.permission.VIBRATE gives VIBRATE.
			return permission.substring(permission.lastIndexOf('.') + 1);
		}
	}

	/**
	 * 有权限被拒绝且不再询问时，弹框引导去系统设置页打开（返回时requestCode为SETTINGS_REQ_CODE）
	 * @return 是否弹出了对话框；未弹出时由调用方自行处理拒绝
	 */
	public static boolean showSettingsDialog(final Activity activity, String message, int positiveButton,
			int negativeButton, DialogInterface.OnClickListener negativeListener, String... permissions) {
		boolean neverAskAgain = false;
		if (permissions != null) {
			for (String permission : permissions) {
				// After a denial, a false answer from shouldShowRequestPermissionRationale is read
				// as "never ask again"; one such permission is enough to show the dialog.
				if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
					neverAskAgain = true;
					break;
				}
			}
		}
		// Returning false leaves the denial to the caller.
		if (!neverAskAgain || activity.isFinishing()) {
			return false;
		}
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens this app's details page in system settings; on return the
						// Activity's onActivityResult receives SETTINGS_REQ_CODE.
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.fromParts("package", activity.getPackageName(), null));
						activity.startActivityForResult(intent, SETTINGS_REQ_CODE);
					}
				})
				.setNegativeButton(negativeButton, negativeListener)
				.show();
		return true;
	}

	/**
	 * 在Activity的onRequestPermissionsResult中调用，把结果分为获得/拒绝回调给activity
	 */
	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
			int[] grantResults) {
		if (!(activity instanceof PermissionCallbacks)) {
			return;
		}
		List<String> granted = new ArrayList<String>();
		List<String> denied = new ArrayList<String>();
		for (int i = 0; i < permissions.length; i++) {
			// If grantResults is shorter than permissions, an index without a result counts as
			// denied.
			if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				granted.add(permissions[i]);
			} else {
				denied.add(permissions[i]);
			}
		}
		PermissionCallbacks callbacks = (PermissionCallbacks) activity;
		// 结果为空表示申请被打断，按拒绝处理
		if (denied.isEmpty() && !granted.isEmpty()) {
			callbacks.onEasyPermissionGranted(requestCode, granted.toArray(new String[granted.size()]));
		} else {
			callbacks.onEasyPermissionDenied(requestCode, denied.toArray(new String[denied.size()]));
		}
	}
}
