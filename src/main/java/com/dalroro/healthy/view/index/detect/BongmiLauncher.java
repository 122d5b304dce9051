/*
 * Opens an external app, signed in with the current user's credentials for it, or sends the user
 * to a download page when the app is missing. Action 0 checks the package, then
 * `loadBongmiCredentials` reads the cached username and password from `SessionData`. If either is
 * missing, it fetches both with request 5087 and caches them. `launchBongmiApp` then starts the
 * app's WelcomeActivity with the phone number and the encrypted password as extras. A progress
 * dialog opens when loading starts, and each outcome dismisses it.
 */
package com.dalroro.healthy.view.index.detect;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.SecretUtil;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.BaseActivity.OnDataLoadedListener;
import com.dalroro.healthy.view.base.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class BongmiLauncher extends BasePresenter {

	public BongmiLauncher(BaseActivity baseActivity) {
		super(baseActivity);
	}

	/**
	 * Only action 0 is handled; any other action does nothing, the callback and params are unused,
	 * and the result is always null.
	 */
	@Override
	public <T> T Execute(int action, ResultCallback callback, Object... params) {
		switch (action) {
		case 0:
			if (isAppInstalled(mContext.getResources().getString(R.string.bongmi_pakage_name))) {
				loadBongmiCredentials();
			} else {
				getActivity().showToast("您的手机还没有安装棒米");
				// When the package is absent, a plain VIEW intent on the download URL resource
				// lets whatever handles that URL open it.
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri url = Uri.parse(mContext.getResources().getString(R.string.bongmi_temperature_download_url));
				intent.setData(url);
				mContext.startActivity(intent);
			}
			break;
		}
		return null;
	}

	/**
	 * Credentials are cached under "bongmiUsername" and "bongmiPassword" with an empty default.
	 * Both must be non-empty to skip the network request.
	 */
	private void loadBongmiCredentials() {
		getActivity().showProgressDialog("加载中...");
		final SessionData session = SessionData.getInstance(mContext);
		String username = (String) session.getCustom("bongmiUsername", "");
		String password = (String) session.getCustom("bongmiPassword", "");
		if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
			// 请求棒米的用户名 和密码
			getActivity().getData(new OnDataLoadedListener() {

				@Override
				public void onDataLoaded(ALDBaseHttpClient requestClient, AldHttpRequest.ResponseMeta res, int what,
						ALDResult result, String errorMsg) {
					// Code 1 is success. -400 and -100 get a network-error toast, and any other
					// code gets the generic failure toast.
					if(what == 1){
						// A payload that is not a JSONObject counts as a failure, as does a
						// missing key, since getString then throws JSONException.
						if (result.getObj() instanceof JSONObject) {
							JSONObject obj = (JSONObject) result.getObj();
							String username;
							try {
								username = obj.getString("username");
							
							String password = obj.getString("password");
							// Values are cached only when both are non-empty, so a bad reply is
							// not stored and the next call asks the server again.
							if (!StringUtils.isEmpty(username) && !StringUtils.isEmpty(password)) {
								session.setCustom("bongmiUsername", username);
								session.setCustom("bongmiPassword", password);
								launchBongmiApp(username, password);
							} else {
								getActivity().dismissProgressDialog();
								getActivity().showToast("获取棒米用户名失败");
							}
						} catch (JSONException e) {
							getActivity().dismissProgressDialog();
							getActivity().showToast("获取棒米用户名失败");
						}
						} else {
							getActivity().dismissProgressDialog();
							getActivity().showToast("获取棒米用户名失败");
						}
					}else{
						getActivity().dismissProgressDialog();
						if(what == -400 || what == -100){
							getActivity().showToast("网络异常");
						}else{
							getActivity().showToast("获取棒米用户名失败");
						}
					}
				}
			}, 5087, IndexHttpClient.class).HttpBongmiAcount();
		} else {
			launchBongmiApp(username, password);
		}
	}

	/**
	 * Builds an explicit MAIN/LAUNCHER intent aimed at a fixed activity inside the target package.
	 */
	private void launchBongmiApp(String username, String password) {
		String pkgName = mContext.getResources().getString(R.string.bongmi_pakage_name);
		Intent bongmiIntent = new Intent("android.intent.action.MAIN");
		bongmiIntent.putExtra("phoneNo", username);
		try {
			// If encryption or any later step in this block throws, the exception is only printed,
			// and the intent is still started with whatever was set before it.
			bongmiIntent.putExtra("password", SecretUtil.encrypt("<ENCRYPTION_KEY>", password));
			bongmiIntent.addCategory("android.intent.category.LAUNCHER");
			// The class name is the package name plus ".ui.WelcomeActivity", so package "a.b"
			// gives "a.b.ui.WelcomeActivity".
			ComponentName cn = new ComponentName(pkgName, pkgName + ".ui.WelcomeActivity");
			bongmiIntent.setComponent(cn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// The dialog is dismissed before starting, so it is gone whether the launch succeeds
			// or falls into the catch.
			getActivity().dismissProgressDialog();
			mContext.startActivity(bongmiIntent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			getActivity().showToast("您的手机还没有安装棒米");
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.setData(Uri.parse(mContext.getResources().getString(R.string.bongmi_temperature_download_url)));
			mContext.startActivity(intent);
		}
	}

	/**
	 * 判断应用是否安装
	 */
	public boolean isAppInstalled(String packageName) {
		// Starts true, and only NameNotFoundException turns it false.
		boolean isInstalled = true;
		try {
			ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			LogUtils.debug("AppStartActivity", "package:"+info);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.error("AppStartActivity", "checkOldAPP", e);
			isInstalled = false;
		}
		return isInstalled;
	}
}
