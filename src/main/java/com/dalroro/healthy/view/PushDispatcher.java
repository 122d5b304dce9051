/*
 * Routes a remote push message, carried on an Intent as a serializable PushBean under the "push"
 * extra, to a screen or a state change on the main tab activity. dispatchPush switches on the
 * bean's category. Most cases open a screen by route string or class through IntentHelper. Some
 * also save or remove a dot message through DotMessageHelper, some rewrite cached team-sign or
 * user data, and category 1009 ends the current session. A missing extra or a category without a
 * case does nothing.
 */
package com.dalroro.healthy.view;

import android.content.Intent;
import android.text.TextUtils;

import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.bean.PushBean;
import com.dalroro.healthy.bean.TeamSignStateBean;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.easemob.EasemobManager;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.AppConstant;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.DotMessageHelper;
import com.dalroro.healthy.utils.HealthCardManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.appointment.SubscribeInfoActivity;
import com.dalroro.healthy.view.index.member.MyFamilyMembersActivity;
import com.dalroro.healthy.view.user.MyServiceActivityV3;
import com.dalroro.healthy.view.user.MyWearbleActivity;
import com.dalroro.healthy.view.user.card.MyHeathyCardActivity;
import com.dalroro.healthy.view.user.info.AuthNameActivity;

/**
 * 统一的远程推送消息处理
 */
public class PushDispatcher {

	/**
	 * dispatch Push Message
	 * 
	 * @param intent
	 */
	public static void dispatchPush(MainTabActivity activity, Intent intent) {

		// The cast expects the extra, when present, to be a PushBean. A missing extra gives null,
		// and the whole dispatch is skipped.
		PushBean pushBean = (PushBean) intent.getSerializableExtra("push");

		if (pushBean != null) {
			int category = pushBean.category;
			switch (category) {
			// Category 0 carries its own target route in url. With an empty url, no dot message is
			// saved and no screen opens.
			case 0:
				if (!TextUtils.isEmpty(pushBean.url)) {
					DotMessageHelper.saveDotMessageWithUrl(activity, pushBean.url, pushBean);
					IntentHelper.openClass(activity, pushBean.url);
				}
				break;
			// This case only switches the tab. Cases 109, 110 and 113 also open the chat message
			// route after switching. Cases 802, 1701 and 1091 open that route without switching
			// tabs.
			case 701:
				activity.selectTab(R.id.tab_im);
				break;
			// Each pair shares one route, used both as the dot-message key and as the screen to
			// open.
			case 101:
			case 102:
				DotMessageHelper.saveDotMessageWithUrl(activity, "aijk://resident/familydoctor/reserve", pushBean);
				IntentHelper.openClass(activity, "aijk://resident/familydoctor/reserve");
				break;
			case 103:
			case 104:
				DotMessageHelper.saveDotMessageWithUrl(activity, "aijk://resident/familybed/reserve", pushBean);
				IntentHelper.openClass(activity, "aijk://resident/familybed/reserve");
				break;
			// Cases 105, 107 and 108 only write a debug log, and nothing is shown.
			case 105:
				LogUtils.debug("105" , "//家医签约申请");
				break;
			case 106:
				// The cached team-sign state gets status 11 (case 114 uses 12) and is handed to
				// the index fragment. When nothing is cached, null is passed on as is.
				TeamSignStateBean teamSignStateBean = CacheManager.getInstance().readCacheTeamSignStateBean(activity);
				if (teamSignStateBean != null) {
					teamSignStateBean.status = 11;
				}
				activity.getIndexFragment().updateTeamSign(teamSignStateBean);
				break;
			case 107:
				LogUtils.debug("107" , "//会诊申请");
				break;
			case 108:
				LogUtils.debug("108" , "//会诊反馈");
				break;
			case 109:
			case 110:
				activity.selectTab(R.id.tab_im);
				IntentHelper.openClass(activity, "aijk://resident/chat/message");
				break;
			case 111:
			case 112:
				IntentHelper.openClass(activity, MyFamilyMembersActivity.class);
				break;
			case 113:
				activity.selectTab(R.id.tab_im);
				IntentHelper.openClass(activity,
						"aijk://resident/chat/message");
				break;
			case 114:
				TeamSignStateBean teamSignStateBean2 = CacheManager.getInstance().readCacheTeamSignStateBean(activity);
				if (teamSignStateBean2 != null) {
					teamSignStateBean2.status = 12;
				}
				activity.getIndexFragment().updateTeamSign(teamSignStateBean2);
				break;
			case 115:
			case 116:
				IntentHelper.openClass(activity, MyHeathyCardActivity.class);
				break;
			case 117:
				IntentHelper.openClass(activity, "aijk://resident/pocket/payment");
				break;
			case 118:
				// Cases 118 and 119 set real_name_verify to 3 or 2 on the cached user, save it,
				// and then open the name-auth screen with that bean. If no user is cached, nothing
				// happens.
				UsersBean userBean = CacheManager.getInstance().readCacheUserInfo(activity);
				if (userBean != null) {
					userBean.real_name_verify = 3;
					CacheManager.getInstance().saveUserInfo(activity, userBean);
					IntentHelper.openClass(activity, AuthNameActivity.class, userBean);
				}
				break;
			case 119:
				UsersBean userBean1 = CacheManager.getInstance().readCacheUserInfo(activity);
				if (userBean1 != null) {
					userBean1.real_name_verify = 2;
					CacheManager.getInstance().saveUserInfo(activity, userBean1);
					IntentHelper.openClass(activity, AuthNameActivity.class, userBean1);
				}
				break;
			case 120:
				// This opens the assessment route but clears the dot message stored under a
				// different route, the report one.
				IntentHelper.openClass(activity, "aijk://resident/health/assessment");
				DotMessageHelper.removeDotMessageWithUrl(activity, "aijk://resident/healthy/report", null);
				break;
			case 220:
			case 240:
				// Cases 220 and 240 read ref_id, while case 230 reads refId, and both build the
				// same remind page. Every "rest" in the server URL becomes "h5", then the path and
				// id are appended. For example, base host/rest/ with id 42 gives
				// host/h5/cms/remind?remind_id=42.
				String dreamId240 = pushBean.ref_id + "";
				String REMIND_URL = AppConstant.getServerUrl(activity).replace("rest", "h5") + "cms/remind?remind_id=";
				IntentHelper.openWebView(true, activity, new String[] { "", REMIND_URL + dreamId240 });
				break;
			case 230:
				String dreamId = pushBean.refId + "";
				String REMIND_URL2 = AppConstant.getServerUrl(activity).replace("rest", "h5") + "cms/remind?remind_id=";
				IntentHelper.openWebView(true, activity, new String[] { "", REMIND_URL2 + dreamId });
				break;
			case 301:
				IntentHelper.openClass(activity, "aijk://resident/pocket/payment");
				break;
			case 501:
				IntentHelper.openClass(activity, MyWearbleActivity.class);
				break;
			case 601:
			case 603:
			case 604:
				IntentHelper.openClass(activity, SubscribeInfoActivity.class);
				break;

			case 802:
				IntentHelper.openClass(activity, "aijk://resident/chat/message");
				break;

			case 1601:
				IntentHelper.openClass(activity, MyServiceActivityV3.class);
				break;

			case 801:
				IntentHelper.openClass(activity,
						"aijk://resident/healthy/bodycheck"
				);
				break;

			case 1009:
				// The session is torn down only for a logged-in user. The push body, or a default
				// text when the body is empty, is shown as a toast, then MainTabActivity reopens
				// with the back stack cleared. A logged-out user only gets MainTabActivity opened.
				if (SessionData.getInstance(activity).isLogin()) {
					if (TextUtils.isEmpty(pushBean.body)) {
						pushBean.body = "检测到您的签约信息有误，请重新登录获取您的签约信息";
					}
					activity.showToast(pushBean.body);
					// 清除个人信息缓存
					HealthCardManager.getInstance().clearHealthCard(activity);
					// 环信注销
					EasemobManager.getInstance().logout(true, null);
					// Server logout is sent through a new client with a null listener, so its
					// outcome is not observed here.
					new IndexHttpClient(activity, null).logout();
					// 在清空用户资料前，首先发送action_logout广播
					activity.sendBroadcast(new Intent(
							"action_logout"));
					// 清空用户资料
					SessionData.getInstance(activity).quitUser();
					SessionData.getInstance(activity).setHasSendedClientid(false);
					SessionData.getInstance(activity).setCustom(
							"ecn", 0L);
					SessionData.getInstance(activity)
					.setCustom("bongmiUsername", "");
					SessionData.getInstance(activity)
					.setCustom("bongmiPassword", "");
					activity.openActivityClearTo(MainTabActivity.class);
				} else {
					IntentHelper.openClass(activity, MainTabActivity.class);
				}

				break;

			case 1701:
				IntentHelper.openClass(activity, "aijk://resident/chat/message");
				break;
			case 1091:
				IntentHelper.openClass(activity, "aijk://resident/chat/message");
				break;

			// Unknown categories are dropped silently.
			default:
				break;
			}
		}
	}
}
