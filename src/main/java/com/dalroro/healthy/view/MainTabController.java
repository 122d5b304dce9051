/*
 * Handles MainTabActivity's lifecycle events and the red dots on its tabs, using numbered actions
 * passed to dispatchAction. Action 5 (resume) adds the message listener and action 4 (stop)
 * removes it; the listening flag keeps add and remove paired. countUnread writes the total to
 * activity.unreadCount and to the message tab badge, and reports it through callback code 2.
 * Action 6 saves the selected tab under KEY_TAB, and action 0 restores it after recreation.
 */
package com.dalroro.healthy.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dalroro.android.healthy.R;
import com.dalroro.basics.widget.BadgeView;
import com.dalroro.healthy.easemob.EasemobManager;
import com.dalroro.healthy.storage.DotCategoryDao;
import com.dalroro.healthy.view.base.ResultCallback;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.List;
import java.util.Map;

/**
 * 主界面逻辑：界面生命周期的事件、消息标签的未读数、各标签的红点
 * <p>
 * 动作：0 创建(Bundle)，2 统计未读数，3 新的Intent，4 onStop，5 onResume，6 保存状态(Bundle)，7 刷新各标签红点
 */
public class MainTabController {

	private static final String KEY_TAB = "main_tab_id";
	/**
	 * Checked in this order when saving state; the first selected tab found is the one stored.
	 */
	private static final int[] TAB_IDS = new int[]{R.id.tab_index, R.id.tab_im, R.id.tab_service, R.id.tab_find, R.id.tab_mine};
	/**
	 * 消息标签中两个固定项的红点分类：09 APP动态（消息助手），07 健康教育
	 */
	private static final String[] MESSAGE_CATEGORIES = new String[]{"09", "07"};

	private MainTabActivity activity;
	/**
	 * True between action 5 and action 4, so repeated resumes never add the listener twice.
	 */
	private boolean listening;

	/**
	 * 新消息到达时更新消息标签的未读数
	 */
	private EMMessageListener messageListener = new EMMessageListener() {
		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			// The listener posts to the UI thread before touching the badge.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.refreshDotMessage();
				}
			});
		}
	};

	public MainTabController(MainTabActivity activity) {
		this.activity = activity;
	}

	public void dispatchAction(int action, ResultCallback callback, Object... args) {
		switch (action) {
			case 0:
				onCreate((Bundle) args[0]);
				break;
			case 2:
				countUnread(callback);
				break;
			case 3:
				// The new Intent replaces the activity's own, so later getIntent calls see it.
				activity.setIntent((Intent) args[0]);
				activity.refreshDotMessage();
				break;
			case 4:
				if (listening) {
					EMClient.getInstance().chatManager().removeMessageListener(messageListener);
					listening = false;
				}
				break;
			case 5:
				if (!listening) {
					EMClient.getInstance().chatManager().addMessageListener(messageListener);
					listening = true;
				}
				// The count runs on every resume, even when the listener was already registered,
				// because unread state may have changed while the activity was stopped.
				countUnread(callback);
				break;
			case 6:
				saveSelectedTab((Bundle) args[0]);
				break;
			case 7:
				refreshDots();
				// The fragments' dots are refreshed first, then the message tab total is recounted
				// from the same dot table.
				countUnread(callback);
				break;
			default:
				break;
		}
	}

	/**
	 * 关闭主界面之上的所有界面，回到cls
	 */
	public void navigateToActivity(Class<? extends Activity> cls) {
		activity.finishActivitiesExcept(cls);
	}

	private void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// 系统恢复的旧Fragment会和新建的标签页重叠，移除它们后再选中上次的标签
			FragmentManager fm = activity.getSupportFragmentManager();
			List<Fragment> restored = fm.getFragments();
			// A null or empty fragment list is skipped; null entries inside it are ignored.
			if (restored != null && !restored.isEmpty()) {
				FragmentTransaction transaction = fm.beginTransaction();
				for (Fragment fragment : restored) {
					if (fragment != null) {
						transaction.remove(fragment);
					}
				}
				transaction.commit();
			}
			int tabId = savedInstanceState.getInt(KEY_TAB, R.id.tab_index);
			// The index tab needs no click. Any other saved tab is selected by simulating a click
			// on its cached tab view, if that view exists.
			if (tabId != R.id.tab_index && activity.findCachedView(tabId) != null) {
				activity.findCachedView(tabId).performClick();
			}
		}
		// 已登录环信时，没有聊天界面在前台也能收到新消息通知
		if (activity.isLoginNow() && EasemobManager.getInstance().isLoggedIn()) {
			EasemobManager.getInstance().getMessageHub().activate();
		}
	}

	private void saveSelectedTab(Bundle outState) {
		for (int tabId : TAB_IDS) {
			View tab = activity.findCachedView(tabId);
			if (tab != null && tab.isSelected()) {
				outState.putInt(KEY_TAB, tabId);
				break;
			}
		}
	}

	/**
	 * 消息标签的未读数：会话未读消息加上消息助手、健康宣教的红点
	 */
	private void countUnread(ResultCallback callback) {
		int count = 0;
		// When not logged in, the count stays 0 and the badge is hidden. Example: unread counts of
		// 3 and 2 plus 1 dot in categories 09/07 give 6.
		if (activity.isLoginNow()) {
			Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
			synchronized (conversations) {
				for (EMConversation conversation : conversations.values()) {
					count += conversation.getUnreadMsgCount();
				}
			}
			DotCategoryDao categoryDao = new DotCategoryDao(activity);
			count += (int) categoryDao.countDotByCategorys(MESSAGE_CATEGORIES);
		}
		activity.unreadCount = count;
		BadgeView badge = activity.findCachedView(R.id.tab_im_badge);
		if (badge != null) {
			if (count > 0) {
				badge.setCount(count);
				badge.setVisibility(View.VISIBLE);
				// requestLayout is called so the badge resizes when the number of digits changes.
				badge.requestLayout();
			} else {
				badge.setVisibility(View.GONE);
			}
		}
		if (callback != null) {
			// Code 2 carries the count as its only parameter.
			callback.onResult(2, count);
		}
	}

	/**
	 * 红点数据变化后刷新首页宫格、我的、会话列表的红点
	 */
	private void refreshDots() {
		activity.getIndexFragment().refreshUnread();
		activity.getMineFragment().refreshHealthBadge();
		activity.getImFragment().refreshConversations();
	}
}
