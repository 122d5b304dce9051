/*
 * Hosts the five main tab fragments and swaps one into R.id.container when its tab view is
 * clicked. Clicks on the tab views are the single path for switching tabs: selectTab, the back
 * key, broadcasts and activity results all end in performClick on a tab. App-wide broadcasts
 * trigger refreshes, a dialog and tab changes, and the receiver is registered in onCreate and
 * unregistered in onDestroy. Lifecycle events, data requests and new intents are forwarded to the
 * MainTabController through numbered actions.
 */
package com.dalroro.healthy.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.android.common.widget.DefaultDialogCallback;
import com.dalroro.android.common.widget.DialogUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.PushBean;
import com.dalroro.healthy.bean.TeamSignStateBean;
import com.dalroro.healthy.storage.LoggerDbHelper;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.utils.air.Air;
import com.dalroro.healthy.view.listener.UserInfoUpdateListener;
import com.dalroro.healthy.view.base.BaseActivity2;
import com.dalroro.healthy.view.base.BaseFragment;
import com.dalroro.healthy.utils.AppConstant;

/**
 * 主界面
 */
public class MainTabActivity extends BaseActivity2 implements View.OnClickListener {

	private BaseFragment[] mFragments;
	private MessageListFragment imGuideFragment;
	private MainTabController presenter;
	private ConversationFragment imFragment;
	private FindFragment findFragment;
	private ServiceFragment serviceFragment;
	private HomeIndexFragment indexFragment;
	private MineFragment mineFragment;
	/**
	 * The order of these ids matches the indexes of mFragments, which selectTab and the receiver
	 * depend on.
	 */
	private final int[] tabIds = new int[]{R.id.tab_index, R.id.tab_im, R.id.tab_service, R.id.tab_find, R.id.tab_mine};
	private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String act = intent.getAction();

			// A broadcast that opens the message tab; removing it afterwards stops the sticky copy
			// from being delivered again the next time the receiver is registered.
			if (act.equals("MainTabBrocast")) {
				findCachedView(tabIds[1]).performClick();
				MainTabActivity.this.removeStickyBroadcast(intent);
			} else if (act.equals("doctor_sign_change")) {
				indexFragment.updateTeamSign((TeamSignStateBean) null);
			} else if (act.equals("action_load_data")) {
				indexFragment.refreshData();
				imFragment.refreshConversations();
				findFragment.refreshTags();
				if (mineFragment != null) {
					mineFragment.loadUser();
					mineFragment.reloadData();
				}
				refreshDotMessage();
			} else if (act.equals("action_logout")) {
				findViewById(R.id.tab_index).performClick();
				indexFragment.refreshUnread();
				LoggerDbHelper dbHelper = new LoggerDbHelper(context);
				dbHelper.clearData(dbHelper.getWritableDatabase());
				// On logout the activity returns to the index tab, clears the logger database and
				// refreshes the unread counts.
				presenter.dispatchAction(7, null);
				refreshDotMessage();
			} else if (act.equals("action_refresh_dot_message")) {
				presenter.dispatchAction(7, null);
			} else if (act.equals("action_refresh_dot_message_appoitment")) {
				refreshDotMessage();//刷新提示消息
			} else if (act.equals("action_auth_success")) {
				authDialog = DialogUtils.showConfirm(context, "单位已为你购买体检套餐，请尽快签约家庭医生，并在一定有效期内进行体检预约确认", "暂不", "立即签约",
						new DefaultDialogCallback() {
							@Override
							public void confirm() {
								IntentHelper.openClass(MainTabActivity.this, "aijk://resident/family/doctor");
							}
						});
			} else if (act.equals("action_dialog_dismiss")) {
				if (authDialog != null && authDialog.isShowing()) {
					authDialog.dismiss();
				}
			} else if (act.equals("action_reflash_xnh_auth_status")) {
				if (mineFragment != null) {
					mineFragment.reloadData();
				}
			}
		}
	};
	private Dialog authDialog;
	/**
	 * Reset to 0 by refreshDotMessage before the controller is asked for the latest data again.
	 */
	public int unreadCount = 0;

	private void updateTabSelection(int checkId) {
		for (int item : tabIds) {
			findCachedView(item).setSelected(item == checkId);
		}
	}

	private boolean backPressedOnce;

	@SuppressLint("NewApi")
	private void setTransparentStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// API 5.0 以上设置透明状态栏
			Window window = getWindow();
			// 透明状态栏
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}
	}

	private void initFragments() {
		indexFragment = new HomeIndexFragment();
		// Only the home fragment receives the extras of the launching intent.
		indexFragment.setArguments(this.getIntent().getExtras());
		imFragment = new ConversationFragment();
		imGuideFragment = new MessageListFragment();
		serviceFragment = new ServiceFragment();
		findFragment = new FindFragment();
		mineFragment = new MineFragment();

		mFragments = new BaseFragment[]{indexFragment, imFragment, serviceFragment, findFragment, mineFragment};

		for (int tabId : tabIds) {
			findCachedView(tabId).setOnClickListener(MainTabActivity.this);
		}

		// Clicking the first tab shows the home fragment at startup through the usual onClick
		// path; the tab views must exist, so this runs after setContentView.
		findCachedView(tabIds[0]).performClick();
		findCachedView(R.id.bt_test).setOnClickListener(MainTabActivity.this);

	}

	private void requestMainData() {
		presenter.dispatchAction(2, null);
	}

	public void selectTab(int tabId) {
		int index = -1;
		for (int i = 0; i < tabIds.length; i++) {
			if (tabId == tabIds[i]) {
				index = i;
				break;
			}
		}
		if (index == -1) {
			LogUtils.debug("MainTabActivity", "未找到要显示的tab项");
		} else {
			// Nothing happens when the tab is already showing; for example, R.id.tab_service maps
			// to index 2 and is clicked only if mFragments[2] is not the current fragment.
			if (currentFragment != mFragments[index]) {
				presenter.navigateToActivity(getClass());
				findCachedView(tabId).performClick();
			}
		}
	}

	public HomeIndexFragment getIndexFragment() {
		return indexFragment;
	}

	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(0, R.anim.zoom_exit);
	}

	public MineFragment getMineFragment() {
		return mineFragment;
	}

	public ConversationFragment getImFragment() {
		return imFragment;
	}

	public MessageListFragment getImGuideFragment() {
		return imGuideFragment;
	}

	public void refreshDotMessage() {
		unreadCount = 0;//清0刷新
		requestMainData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with request code 10, the same value passed to isLogin2 for the mine tab, and
		// result code 3 opens the mine tab; any other result is passed on to the current fragment
		// and to the mine fragment.
		if (requestCode == 10 && resultCode == 3) {
			findViewById(R.id.tab_mine).performClick();
		} else {
			currentFragment.onActivityResult(requestCode, resultCode, data);
			mineFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
			case R.id.tab_index:
			case R.id.tab_find:
			case R.id.tab_service:
				// Maps tab_index to 0, tab_service to 2 and tab_find to 3, which are the indexes
				// of the same tabs in mFragments.
				switchFragment(currentFragment, mFragments[id == R.id.tab_index ? 0 : (id == R.id.tab_service ? 2 : 3)], R.id
						.container);
				updateTabSelection(id);
				break;
			case R.id.tab_im:
				// Users who are not logged in see the guide fragment in place of the conversation
				// list.
				if (!isLoginNow()) {
					switchFragment(currentFragment, imGuideFragment, R.id.container);
				} else {
					switchFragment(currentFragment, imFragment, R.id.container);
				}
				updateTabSelection(id);
				break;
			case R.id.tab_mine:
				// The mine tab switches only when isLogin2 returns true; otherwise the tab and its
				// selection stay unchanged.
				if (isLogin2(true, 10)) {
					switchFragment(currentFragment, mineFragment, R.id.container);
					updateTabSelection(id);
				}
				break;
			case R.id.bt_test:
				// Runs a push with category 117 through PushDispatcher, the same route as
				// onNewIntent, without a real notification.
				PushBean bean = new PushBean();
				bean.category = 117;
				Bundle b = new Bundle();
				b.putSerializable("push", bean);
				Intent intent = new Intent();
				intent.putExtra("push", bean);
				PushDispatcher.dispatchPush(this, intent);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		presenter = new MainTabController(MainTabActivity.this);
		//透明状态栏
		setTransparentStatusBar();

		setContentView(R.layout.activity_main_tab);

		// The fragments are created before the receiver is registered, so the broadcast handlers
		// never find indexFragment or imFragment null.
		initFragments();

		//注册广播接收者
		presenter.dispatchAction(0, null, savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_load_data");
		intentFilter.addAction("action_logout");
		intentFilter.addAction("MainTabBrocast");
		intentFilter.addAction("doctor_sign_change");
		intentFilter.addAction("action_refresh_dot_message");
		intentFilter.addAction("action_refresh_dot_message_appoitment");
		intentFilter.addAction("action_auth_success");
		intentFilter.addAction("action_dialog_dismiss");
		intentFilter.addAction("action_reflash_xnh_auth_status");
		// On API 33 and above the receiver is registered as not exported; on older versions
		// senders must hold AppConstant.RECEIVER_PERMISSION.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(actionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(actionReceiver, intentFilter, AppConstant.RECEIVER_PERMISSION, null);
		}

		refreshDotMessage();
		//订阅用户信息更新
		Air.getAir().subcript(new UserInfoUpdateListener());
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(actionReceiver);
		super.onDestroy();
	}

	Handler backHandler = new Handler();
	Runnable resetBackPressed = new Runnable() {
		@Override
		public void run() {
			backPressedOnce = false;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On the home tab, a second back press within 1500 ms closes the activity; the first
			// one shows a toast and schedules resetBackPressed to clear the flag.
			if (currentFragment == indexFragment) {
				if (backPressedOnce) {
					MainTabActivity.this.finish();
				} else {
					backPressedOnce = true;
					showToast("再按一次退出应用");
					backHandler.postDelayed(resetBackPressed, 1500);
				}
			} else if (currentFragment instanceof FindFragment && currentFragment.findView(R.id.tag_grid_bg).isShown()) {
				currentFragment.findView(R.id.tag_grid_bg).performClick();
			} else {
				findCachedView(tabIds[0]).performClick();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PushDispatcher.dispatchPush(this, intent);
		presenter.dispatchAction(3, null, intent);
	}

	@Override
	protected void onResume() {
		presenter.dispatchAction(5, null);
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		presenter.dispatchAction(6, null, outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStop() {
		presenter.dispatchAction(4, null);
		super.onStop();
	}

}
