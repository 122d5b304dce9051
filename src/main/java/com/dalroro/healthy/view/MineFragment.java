/*
 * Runs the "mine" tab: shows cached user info at once, reloads user data and the rural insurance
 * state from the server, and routes each entry click to its page. MinePresenter does the work
 * through numbered Execute actions and reports back through callback: code 0 replaces the held
 * user, and code 5 opens the hotline. The public load and refresh methods do nothing until
 * onActivityCreated has created the presenter. Results from the rural insurance auth page refresh
 * the auth state once and can continue to the profile editor.
 */
package com.dalroro.healthy.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.DotMessageHelper;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseFragment;
import com.dalroro.healthy.view.base.ResultCallback;
import com.dalroro.healthy.view.index.SettingActivity;
import com.dalroro.healthy.view.user.MyInformationActivity;
import com.dalroro.healthy.view.user.MyInviteActivity;
import com.dalroro.healthy.view.user.MyPrescription;
import com.dalroro.healthy.view.user.QRCodeActivity;
import com.dalroro.healthy.view.user.info.AuthNameActivity;

/**
 * 我的：用户信息、认证与签约状态、各功能入口；数据由MinePresenter加载
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * 新农合认证页的请求码，认证页返回1234表示去完善个人信息
	 */
	private static final int REQUEST_XNH_AUTH = 100;
	private static final int RESULT_XNH_TO_INFO = 1234;

	private MinePresenter presenter;
	/**
	 * The latest user shown; it is passed to the profile, QR code and real-name pages and may be
	 * null before any load.
	 */
	private UsersBean user;
	/**
	 * MainTabActivity会把同一个返回结果交给当前页和本页，当前页就是本页时只处理一次
	 */
	private boolean resultHandled;

	private ResultCallback callback = new ResultCallback() {
		@Override
		public void onResult(int code, Object... params) {
			switch (code) {
				case 0:// 用户信息已更新
					user = (UsersBean) params[0];
					break;
				case 5:// 客服热线
					IntentHelper.openClass(getActivity(), (String) params[0]);
					break;
				default:
					break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_mine, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		presenter = new MinePresenter(this);
		setTitleRes(R.string.tab_mine);
		setClickListenerForIds(this, R.id.title_btn_reight1, R.id.myHead, R.id.myName, R.id.mine_go_edit,
				R.id.mine_auth, R.id.mine_sign, R.id.mine_health_card, R.id.mine_service, R.id.mine_order,
				R.id.mine_device, R.id.mine_family, R.id.mine_assessment, R.id.mine_prescription, R.id.mine_qrcode,
				R.id.mine_invite, R.id.xnh_auth, R.id.mine_hotline);
		// Cached data is shown first; reloadData then asks the server for fresh data.
		loadUser();
		reloadData();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			loadUser();
		}
	}

	/**
	 * 显示缓存的用户信息、认证和签约状态、红点
	 */
	public void loadUser() {
		if (presenter == null) {
			return;
		}
		UsersBean cached = CacheManager.getInstance().readCacheUserInfo(getActivity());
		if (cached != null) {
			user = cached;
			// With a cached user, action 1 renders it. Without one, action 2 runs and the health
			// badge is refreshed directly.
			presenter.Execute(1, callback, cached);
		} else {
			presenter.Execute(2, callback);
			refreshHealthBadge();
		}
	}

	/**
	 * 从服务器重新加载用户信息、签约状态、客服热线和新农合认证状态
	 */
	public void reloadData() {
		// Logged-out users cause no server request.
		if (presenter == null || !isLoggedIn()) {
			return;
		}
		presenter.Execute(0, callback);
		presenter.Execute(4, callback);
	}

	public void refreshHealthBadge() {
		if (presenter == null) {
			return;
		}
		presenter.Execute(3, callback);
	}

	/**
	 * 其他页面修改了用户信息
	 */
	public void updateUserInfo(UsersBean bean) {
		if (presenter == null || bean == null) {
			return;
		}
		user = bean;
		presenter.Execute(1, callback, bean);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for request code 100 are handled, and only once per UI-thread pass.
		if (presenter == null || resultHandled || requestCode != REQUEST_XNH_AUTH) {
			return;
		}
		// The flag is cleared in a posted runnable. A second delivery of the same result in the
		// same pass is dropped, while a later result is handled normally.
		resultHandled = true;
		rootView.post(new Runnable() {
			@Override
			public void run() {
				resultHandled = false;
			}
		});
		presenter.Execute(4, callback);
		// After the auth state refresh, code 1234 opens the profile editor.
		if (resultCode == RESULT_XNH_TO_INFO) {
			openMyInformation();
		}
	}

	private void openMyInformation() {
		Bundle bundle = new Bundle();
		// "key1" is 2 here and the current user goes under "key3"; the QR code page uses "key1" 0
		// and "key2" instead.
		bundle.putInt("key1", 2);
		bundle.putSerializable("key3", user);
		IntentHelper.openClass(getActivity(), MyInformationActivity.class, bundle);
	}

	@Override
	public void onClick(View v) {
		if (!tryClick(v)) {
			return;
		}
		switch (v.getId()) {
			case R.id.title_btn_reight1:
				IntentHelper.openClass(getActivity(), SettingActivity.class);
				break;
			case R.id.myHead:
			case R.id.myName:
			case R.id.mine_go_edit:
				openMyInformation();
				break;
			case R.id.mine_auth:
				// When verification is in review a toast is shown; any state other than success
				// opens the real-name page; a verified or missing user does nothing.
				if (user != null && user.real_name_verify == UsersBean.STATUS_NAME_VERIFY_ING) {
					showToast("实名认证审核中，请稍后");
				} else if (user != null && user.real_name_verify != UsersBean.STATUS_NAME_VERIFY_SUCCESS) {
					IntentHelper.openClass(getActivity(), AuthNameActivity.class, user);
				}
				break;
			case R.id.mine_sign:
				IntentHelper.openClass(getActivity(), IntentHelper.ACTION_DOCTOR);
				break;
			case R.id.mine_health_card:
				IntentHelper.openClass(getActivity(), IntentHelper.ACTION_MY_HEALTHY_CARD);
				break;
			case R.id.mine_service:
				// The service dot is removed before the page opens.
				DotMessageHelper.removeDotMessageWithUrl(getActivity(), IntentHelper.MY_SERVICE, null);
				IntentHelper.openClass(getActivity(), IntentHelper.ACTION_MINE_SERVICE);
				break;
			case R.id.mine_order:
				IntentHelper.openClass(getActivity(), IntentHelper.ACTION_MINE_ORDER);
				break;
			case R.id.mine_device:
				IntentHelper.openClass(getActivity(), IntentHelper.ACTION_MINE_DEVICE);
				break;
			case R.id.mine_family:
				IntentHelper.openClass(getActivity(), IntentHelper.ACTION_FAMILY);
				break;
			case R.id.mine_assessment:
				// 评估报告的红点在查看评估时清除
				IntentHelper.openClass(getActivity(), IntentHelper.ACTION_MINE_ASSESSMENT);
				DotMessageHelper.removeDotMessageWithUrl(getActivity(), IntentHelper.ACTION_REPORT, null);
				break;
			case R.id.mine_prescription: {
				Intent intent = new Intent(getActivity(), MyPrescription.class);
				intent.putExtra("title", getString(R.string.mine_prescription));
				// The URL is the doctorUrl string resource followed by the prescription path.
				intent.putExtra("url", getString(R.string.doctorUrl) + IntentHelper.ACTION_PRESCRIPTION);
				intent.putExtra("needHead", true);
				startActivity(intent);
				break;
			}
			case R.id.mine_qrcode: {
				Bundle bundle = new Bundle();
				bundle.putInt("key1", 0);
				bundle.putSerializable("key2", user);
				IntentHelper.openClass(getActivity(), QRCodeActivity.class, bundle);
				break;
			}
			case R.id.mine_invite:
				IntentHelper.openClass(getActivity(), MyInviteActivity.class);
				break;
			case R.id.xnh_auth:
				// 认证页由IntentHelper以请求码100打开，返回后刷新认证状态
				IntentHelper.openClass(getActivity(), IntentHelper.ACTION_XNH_AUTH);
				break;
			case R.id.mine_hotline:
				// 先取最新的热线，取不到时用缓存的
				presenter.Execute(5, callback);
				break;
			default:
				break;
		}
	}
}
