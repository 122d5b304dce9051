/*
 * Backs the settings screen: Execute maps action ids 0 to 4 to showing the version name with the
 * update badge, handling an update-check response, measuring and then clearing the disk cache, an
 * empty action, and logging out. The update-check handler and refreshUpdateBadge share the
 * SessionData property "hasNewVersion": the handler writes it and the badge reads it, so the badge
 * must be refreshed after each write. The cache action runs in two steps: the size is computed in
 * the background and shown in a confirm dialog, and clearing runs only after the user confirms.
 */
package com.dalroro.healthy.view.index;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.widget.DialogUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.DiskCacheManager;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.bean.AppUpdateBean;
import com.dalroro.healthy.bean.MobileInfo;
import com.dalroro.healthy.easemob.EasemobManager;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.ApiUtils;
import com.dalroro.healthy.utils.HealthCardManager;
import com.dalroro.healthy.view.MainTabActivity;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;

public class SettingsPresenter extends BasePresenter {

	public SettingsPresenter(BaseActivity activity) {
		super(activity);
	}

	// 退出登录
	private void logout4() {
		{
			// The health card, the Easemob session and the server logout are all handled before
			// SessionData is cleared below, and the "action_logout" broadcast is sent in between
			// so other registered receivers can react.
			HealthCardManager.getInstance().clearHealthCard(mContext);
			// 退出环信系统
			EasemobManager.getInstance().logout(true, null);
			new IndexHttpClient(mContext, null).logout();
			getActivity().sendBroadcast(new Intent("action_logout"));

			// 清除本地用户,sessionid
			SessionData.getInstance(mContext).quitUser();
			// 是否已上传手机唯一标识
			SessionData.getInstance(mContext).setHasSendedClientid(false);
			SessionData.getInstance(mContext).setCustom("", 0L);
			// Blanks the stored bongmi credentials so the next user does not inherit them.
			SessionData.getInstance(mContext).setCustom("bongmiUsername", "");
			SessionData.getInstance(mContext).setCustom("bongmiPassword", "");
			// 跳转到首页页面
			getActivity().finishAllExcept(MainTabActivity.class);
		}
	}

	// 检测新版本接口,检测返回结果,执行更新或者Toast显示当前为最新版本
	private void onCheckUpdateResult(ResponseMeta meta, int responseCode,
			ALDResult result, boolean showDialog) {
		// The progress dialog is dismissed first, whatever the outcome, so it never stays on
		// screen.
		getActivity().dismissProgressDialog();
		// 检测新版本接口
		if (meta.getCode() == 2022) {
			// responseCode 1 means a new version is available, -400 or -100 means the request
			// failed, and any other value means no update; only 0 also records the check time.
			if (responseCode == 1) {
				// 【成功】弹窗显示本次更新内容
				@SuppressWarnings("unchecked")
				AppUpdateBean appUpdate = (AppUpdateBean) result.getObj();
				// When the download URL is empty nothing is shown, and neither the flag nor the
				// badge is changed.
				final String downUrl = appUpdate.getDown_url();

				if (!StringUtils.isEmpty(downUrl)) {
					// A forced update shows an alert the user cannot cancel, and it does not
					// record lastCheckAppTime, unlike the optional path.
					if (appUpdate.isForce()) {
						SessionData.getInstance(mContext).putProperty(
								"hasNewVersion", true);
						// Falls back to the mustUpdateTips string when the server sends no
						// introduction, and the dialog below is attached to the activity at the
						// top of BaseActivity's view manager, which is the last entry in its list.
						String introduction = appUpdate.getIntroduction();
						if (TextUtils.isEmpty(introduction)) {
							introduction = getActivity().getResources()
									.getString(R.string.mustUpdateTips);
						}
						/**
						 * 强制升级
						 */
						DialogUtils
								.showAlert((Activity) BaseActivity.getViewManager().get(
										BaseActivity.getViewManager().size() - 1),
										introduction,
										new DialogUtils.DialogCallback() {
											@Override
											public void confirm() {
												Uri uri = Uri.parse(downUrl);
												// FLAG_ACTIVITY_NEW_TASK is required because the
												// intent is started from mContext rather than from
												// an Activity.
												Intent intent = new Intent(
														Intent.ACTION_VIEW, uri);
												intent
														.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												mContext.startActivity(intent);
												// Passing null finishes every activity, so after a
												// forced update the old version cannot keep running.
												getActivity().finishAllExcept(
														null);
											}

											@Override
											public void cancel() {
											}
										}).setCancelable(false);
						
					} else {
						// 记录升级时间
						long updateTime = System.currentTimeMillis();
						// An optional update stores both the flag and the current time before
						// offering a dismissible dialog.
						SessionData sessionData = SessionData
								.getInstance(mContext);
						sessionData.putProperty("hasNewVersion", true);
						sessionData.putProperty("lastCheckAppTime",
								updateTime);
						String introduction = appUpdate.getIntroduction();
						if (TextUtils.isEmpty(introduction)) {
							introduction = getActivity().getResources()
									.getString(R.string.mustUpdateTips);
						}
						/**
						 * 可选升级
						 */
						DialogUtils
								.showNoticeDialog((Activity) BaseActivity.getViewManager().get(
										BaseActivity.getViewManager().size() - 1),
										introduction,
										new DialogUtils.DialogCallback() {
											@Override
											public void confirm() {
												// 打开下载地址
												Uri uri = Uri.parse(downUrl);
												Intent intent = new Intent(
														Intent.ACTION_VIEW, uri);
												intent
														.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												mContext.startActivity(intent);
											}

											@Override
											public void cancel() {
											}
										});
					}
					// Runs after either dialog, so the badge reflects the flag just written, and
					// the "action_refresh_dot_message" broadcast lets other screens update their
					// red dots.
					refreshUpdateBadge();
					Intent intent = new Intent("action_refresh_dot_message");
					this.getActivity().sendBroadcast(intent);
				}
			} else if (responseCode == -400
					|| responseCode == -100) {
				// 【失败】返回字符串显示数据获失败
				SessionData.getInstance(mContext).putProperty(
						"hasNewVersion", false);
				// Toasts appear only when showDialog is true; otherwise a failed check just resets
				// the flag.
				if (showDialog) {
					getActivity().dismissProgressDialog();
					getActivity().showToast(
							getActivity().getResources().getString(
									R.string.netErroe));
				}
			} else {
				// 返回String显示当前已经是最新版本
				SessionData sessionData = SessionData.getInstance(mContext);
				sessionData.putProperty("hasNewVersion", false);
				// Only code 0 updates lastCheckAppTime; other "no update" codes clear the flag but
				// keep the previous time.
				if (responseCode == 0) {
					// 将检测更新时间写入配置
					long updateTime = System.currentTimeMillis();
					sessionData.putProperty("lastCheckAppTime", updateTime);
				}
				if (showDialog) {
					getActivity().dismissProgressDialog();
					getActivity().showToast(
							getActivity().getResources().getString(
									R.string.noUpdateTips));
				}
			}
		}
	}

	/**
	 * Expects a size such as "3.5 M": the text before the first space is parsed, so 3.5 leads to
	 * the dialog and "0.0 M" shows the toast and returns; if parsing throws, the dialog is still
	 * shown.
	 */
	private void confirmClearCache(String size) {
		try {
			double sizeM = Double.parseDouble(size.split(" ")[0]);
			if (sizeM <= 0) {
				getActivity().showToast("已经很干净了,不需要清理");
				return;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		DialogUtils.showNoticeDialog(mContext,"" + size+"缓存\n是否清除?", new DialogUtils.DialogCallback() {
			@Override
			public void confirm() {
				// Clearing runs on a background AsyncTask started through ApiUtils, while the
				// progress dialog is shown and dismissed on the UI thread before and after.
				ApiUtils.execute(new AsyncTask<Object, Integer, Object>() {
					@Override
					protected void onPreExecute() {
						getActivity().showProgressDialog("");
					}

					@Override
					protected Object doInBackground(Object... params) {
						return DiskCacheManager.getInstance().clearAllCache(mContext);
					}

					@Override
					protected void onPostExecute(Object result) {
						getActivity().dismissProgressDialog();
						getActivity().showToast("");
					}
				});
			}

			@Override
			public void cancel() {
			}
		});
	}

	/**
	 * Action 3 goes through here, so asking for a refresh always ends in the clear-cache prompt.
	 */
	private void refreshCacheSize() {
		
		// 重新加载缓存大小
		loadCacheSize();
	}

	/**
	 * Measures the cache off the UI thread and hands the result string to confirmClearCache.
	 */
	private void loadCacheSize() {
		ApiUtils.execute(new AsyncTask<Object, Integer, Object>() {
			@Override
			protected void onPreExecute() {
				getActivity().showProgressDialog("");
			}

			@Override
			protected Object doInBackground(Object... params) {
				return DiskCacheManager.getInstance().getCacheSize(mContext);
			}

			@Override
			protected void onPostExecute(Object result) {
				getActivity().dismissProgressDialog();
				String size = (String) result;
				confirmClearCache(size);
			}
		});
	}

	private void onIdle() {

	}

	private void showVersionInfo() {
		MobileInfo mi = new MobileInfo(mContext);
		TextView view = (TextView) getActivity().$(R.id.set_check_update_version);
		view.setText(mi.getVersionName());
		refreshUpdateBadge();
	}

	/**
	 * Reads "hasNewVersion" with a default of false, so the badge stays hidden until a check has
	 * found an update.
	 */
	private void refreshUpdateBadge() {
		boolean hasNewVersion = SessionData.getInstance(mContext)
				.getProperty("hasNewVersion", false, Boolean.class);
		if (hasNewVersion) {
			getActivity().VISIBLE(R.id.set_check_update_badge);
		} else {
			getActivity().GONE(R.id.set_check_update_badge);
		}
	}

	/**
	 * params for action 1 must be ResponseMeta, Integer, ALDResult and Boolean, in that order;
	 * unknown ids do nothing, and every action returns null.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> T Execute(int actionId, ResultCallback callback, Object... params) {
		switch (actionId) {
		case 0:
			showVersionInfo();
			break;
		case 1:
			onCheckUpdateResult((ResponseMeta) params[0], (Integer) params[1],
					(ALDResult) params[2], (Boolean) params[3]);
			break;
		case 2:
			onIdle();
			break;

		case 3:
			refreshCacheSize();
			break;

		case 4:
			logout4();
			break;
		}
		return null;
	}

}
