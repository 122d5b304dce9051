package com.dalroro.android.common.utils.permission;

/**
 * 动态权限申请结果回调
 *
 */
public interface PermissionCallback {

	/**
	 * 申请的权限全部获得
	 */
	void onPermissionGrantedM(int requestCode, String... permissions);

	/**
	 * 有权限被拒绝
	 * @param message 说明哪些权限未获得的提示文字
	 * @param permissions 被拒绝的权限
	 */
	void onPermissionDeniedM(int requestCode, String message, String... permissions);
}
