/*
 * Sends push payloads to MainTabActivity as new Intents and checks the result for each category.
 * The checks cover the screen started, the tab selected, the toast and session end for a logout
 * push, and the unread count and dot records kept in the dot database. One MainTabActivity
 * controller in main is reused across pushes within a test. setUp clears the static writable
 * database handle so dot counts do not carry over between tests.
 */
package com.dalroro.healthy.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.bean.PushBean;
import com.dalroro.healthy.storage.DotCategoryDao;
import com.dalroro.healthy.storage.DotMessageDao;
import com.dalroro.healthy.storage.LoggerDbHelper;
import com.dalroro.healthy.view.base.WebviewActivity;
import com.dalroro.healthy.view.im.HealthyPreachActivity;
import com.dalroro.healthy.view.index.doctor.FamilyDoctorActivity;
import com.dalroro.healthy.view.index.member.MyFamilyMembersActivity;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import testsupport.Accounts;
import testsupport.Flow;

/** 推送：按分类打开页面或强制下线；推送的红点出现在它的入口上，打开页面后消失 */
@RunWith(RobolectricTestRunner.class)
public class PushDispatcherTest {

	/**
	 * Created lazily by push, or set by a test before pushing. JUnit makes a new instance for each
	 * test, so it starts null.
	 */
	private ActivityController<MainTabActivity> main;

	@Before
	public void setUp() {
		Flow.backend();
		// 红点库的连接是静态的：每个测试用自己的库
		ReflectionHelpers.setStaticField(LoggerDbHelper.class, "writableDb", null);
	}

	/** 通知栏点开推送：主界面收到带 push 的 Intent */
	private MainTabActivity push(int category, String url, String body) {
		if (main == null) {
			main = Robolectric.buildActivity(MainTabActivity.class).setup();
		}
		// The constructor takes category, body, 5, 1 and url. refId is set to 5 as well, which
		// appears as remind_id=5 in the reminder URL checked below.
		PushBean bean = new PushBean(category, body, 5, 1, url);
		bean.refId = 5;
		// newIntent delivers the push to the already running activity, as a notification tap
		// would.
		main.newIntent(new Intent().putExtra("push", bean));
		Flow.until("推送处理", () -> true);
		return main.get();
	}

	private String nextScreen(MainTabActivity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Returns null when the push started no screen, as for an unknown category.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void eachCategoryOpensItsScreen() {
		// Category 111 starts the family members screen and 701 selects the message tab. 230 opens
		// a web page carrying the reminder id, category 0 is routed by its url, and 9999 starts
		// nothing.
		MainTabActivity activity = push(111, null, "家人申请");
		assertEquals(MyFamilyMembersActivity.class.getName(), nextScreen(activity));
		push(701, null, "新消息");
		assertTrue(activity.findViewById(R.id.tab_im).isSelected());
		push(230, null, "用药提醒");
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").endsWith("cms/remind?remind_id=5"));
		push(0, "aijk://resident/healthy/education", "健康宣教");
		assertEquals(HealthyPreachActivity.class.getName(), nextScreen(activity));
		push(9999, null, "未知分类");
		assertEquals(null, nextScreen(activity));
	}

	@Test
	public void logoutPushEndsTheSession() {
		Accounts.login();
		MainTabActivity activity = push(1009, null, "账号已在其他设备登录");
		// The push body becomes the toast text and the local session ends. The server logout
		// request is awaited afterwards.
		assertEquals("账号已在其他设备登录", ShadowToast.getTextOfLatestToast());
		assertFalse(SessionData.getInstance(activity).isLogin());
		Flow.until("服务器登出", () -> Backend.requests().stream().anyMatch(r -> r.operation.contains("logout")));
	}

	@Test
	public void badgeShowsUntilItsScreenOpens() {
		Accounts.login();
		main = Robolectric.buildActivity(MainTabActivity.class).setup();
		MainTabActivity activity = main.get();
		// The count is recorded first because stored state may already hold unread items; the push
		// must raise it by exactly one.
		int before = activity.unreadCount;
		push(0, "aijk://resident/healthy/education", "新的健康宣教");
		View badge = activity.findViewById(R.id.tab_im_badge);
		Flow.until("消息标签红点", () -> activity.unreadCount == before + 1 && badge.getVisibility() == View.VISIBLE);
		DotCategoryDao sections = new DotCategoryDao(activity);
		// The education push is counted under section 07.
		assertEquals(1, sections.countDotByCategorys(new String[]{"07"}));

		Intent preach = shadowOf(activity).getNextStartedActivity();
		// Building the education screen from the started Intent clears the dot, so the count
		// returns to before and section 07 holds none.
		Robolectric.buildActivity(HealthyPreachActivity.class, preach).setup();
		Flow.until("红点清除", () -> activity.unreadCount == before);
		assertEquals(0, sections.countDotByCategorys(new String[]{"07"}));
	}

	@Test
	public void reservationDotCountsUnderItsSection() {
		Accounts.login();
		MainTabActivity activity = push(101, null, "预约已确认");
		// 未签约：停在提示上，红点留着
		assertEquals("请先签约家庭医生", ShadowToast.getTextOfLatestToast());
		DotCategoryDao sections = new DotCategoryDao(RuntimeEnvironment.getApplication());
		DotMessageDao dots = new DotMessageDao(RuntimeEnvironment.getApplication());
		// Category 101 records one dot in section 03 and one under the key 0301; the toast shows
		// it was not opened.
		assertEquals(1, sections.countDotByCategorys(new String[]{"03"}));
		assertEquals(1, dots.countDotByCategorys(new String[]{"0301"}));
		push(103, null, "床位预约");
		// A second push, category 103, brings section 03 to 2.
		assertEquals(2, sections.countDotByCategorys(new String[]{"03"}));

		// Opening FamilyDoctorActivity with key1 equal to 11 clears only 0301. That leaves 1 in
		// section 03, and that one is under 0302.
		Robolectric.buildActivity(FamilyDoctorActivity.class, new Intent(activity, FamilyDoctorActivity.class).putExtra("key1", 11)).setup();
		assertEquals(1, sections.countDotByCategorys(new String[]{"03"}));
		assertEquals(0, dots.countDotByCategorys(new String[]{"0301"}));
		assertEquals(1, dots.countDotByCategorys(new String[]{"0302"}));
	}
}
