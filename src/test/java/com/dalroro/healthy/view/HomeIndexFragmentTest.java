/*
 * Covers the home tab of MainTabActivity against the test backend. It checks grid tiles and news
 * served by the backend, and tile taps that switch tab or ask for login. It also checks
 * pull-to-refresh driven by synthetic touch events, the cached team-sign state and a grid badge
 * for a logged-in user, and the message center list and detail. Waits use Screens.until polling,
 * and badgeShown reads the badge view's state through reflection.
 */
package com.dalroro.healthy.view;

import static testsupport.Touch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.PushBean;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.DotMessageHelper;
import com.dalroro.healthy.view.index.MessageActivity;
import com.dalroro.healthy.view.index.MessageInformationActivity;
import com.google.gson.JsonObject;
import com.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Accounts;
import testsupport.Flow;
import testsupport.Touch;

@RunWith(RobolectricTestRunner.class)
public class HomeIndexFragmentTest {

	@Before
	public void setUp() {
		Flow.backend();
	}

	@Test
	public void homeShowsServedGridAndNewsAndTilesOpenTheirRoutes() {
		Screens.loggedOut();
		MainTabActivity main = Screens.main();
		Screens.until("宫格", () -> main.findViewById(R.id.grid).isShown());
		String shown = Screens.texts(main);
		for (String s : new String[]{"家庭医生", "健康资讯", "健康监测", "预约挂号", "春季养生小常识", "高血压患者的日常饮食"}) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}
		// 宫格头第二项：aijk://resident/healthy/news 切到发现
		tap(((View) main.findViewById(R.id.grid_second_title).getParent()));
		// The tab switch is seen through the discover tab's selected state.
		assertTrue(main.findViewById(R.id.tab_find).isSelected());
		// 需要登录的宫格项：未登录时提示登录
		tap(main.findViewById(R.id.tab_index));
		// Home is reselected first, then the main grid tile is tapped while logged out.
		tap(((View) main.findViewById(R.id.grid_main_title).getParent()));
		Screens.until("登录提示", () -> ShadowDialog.getLatestDialog() != null);
		assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("你还没有登录哦"));
	}

	@Test
	public void pullingTheHeaderDownReloadsTheNews() {
		MainTabActivity main = Screens.main();
		// The article is saved after the first load, so it can only appear through a refresh.
		JsonObject news = new JsonObject();
		news.addProperty("title", "新发布的接种通知");
		news.addProperty("type", 1);
		news.addProperty("category", "1");
		Backend.save("news", "id", news);

		View scroll = main.findViewById(R.id.scrollview);
		// The touch starts 20 pixels below the header's height. It then drags 1000 pixels down
		// over 200 ms and lifts at the same point, making a downward pull on the scroll view.
		float y = main.findViewById(R.id.header_layout).getHeight() + 20;
		long t = SystemClock.uptimeMillis();
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 10, y + 1000, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 10, y + 1000, 0));
		Screens.until("刷新后的资讯", () -> Screens.texts(main).contains("新发布的接种通知"));
	}

	@Test
	public void loggedInHomeKeepsTeamSignStateAndShowsGridBadges() throws Exception {
		Accounts.login();
		MainTabActivity main = Screens.main();
		// Waits first for the team sign request, then for its result in the cache, so the cache
		// check follows that request.
		Screens.until("签约状态", () -> Backend.requests().stream().anyMatch(r -> r.operation.equals("lifesea.resident.team.sign.get")));
		Screens.until("签约状态缓存", () -> CacheManager.getInstance().readCacheTeamSignStateBean(main) != null);

		PushBean push = new PushBean();
		push.body = "家庭医生有新消息";
		// Stores a dot message under the family doctor route. The badge on the main grid tile must
		// turn visible, and the tile title confirms it is the family doctor tile.
		DotMessageHelper.saveDotMessageWithUrl(main, "aijk://resident/family/doctor", push);
		View badge = main.findViewById(R.id.grid_main_title_r);
		Screens.until("家庭医生红点", () -> badgeShown(badge));
		assertEquals("家庭医生", ((TextView) main.findViewById(R.id.grid_main_title)).getText().toString());
	}

	/** 消息中心（没有界面打开它，按它读的 key1=0 启动）：列出用户的消息，点一行看详情 */
	@Test
	public void messageCenterListsTheUsersMessages() {
		Accounts.login();
		JsonObject message = new JsonObject();
		// The message is tied to the uid of the first users record.
		message.addProperty("uid", Backend.records("users").get(0).get("uid").getAsString());
		message.addProperty("title", "体检报告已出");
		message.addProperty("body", "请在“我的”页查看评估报告");
		message.addProperty("created", "2016-12-16 09:30:00");
		Backend.save("messages", "id", message);
		MessageActivity center = Robolectric.buildActivity(MessageActivity.class, new Intent().putExtra("key1", 0)).setup().get();
		ListView list = ((PullToRefreshListView) center.findViewById(R.id.list)).getRefreshableView();
		// Waits for exactly one row, so only this message is listed.
		Screens.until("消息", () -> Touch.rows(list).size() == 1);
		View row = Touch.rows(list).get(0);
		// Screens.texts joins the row's texts, each followed by |, so the expected string holds
		// the title, the date and the time text as shown.
		assertEquals("体检报告已出|2016-12-16| 09:30:0|", Screens.texts(row));
		Touch.tapRow(list, row);
		// The detail screen is built from the Intent the row tap started, and it must show the
		// message body.
		MessageInformationActivity detail = Robolectric.buildActivity(MessageInformationActivity.class,
				shadowOf(center).getNextStartedActivity()).setup().get();
		assertTrue(Screens.texts(detail).contains("请在“我的”页查看评估报告"));
	}

	private static boolean badgeShown(View view) {
		try {
			// Reads the private badgeDrawer field, then its visible boolean. A missing field or
			// denied access becomes an AssertionError, so a renamed field fails the test instead
			// of reading as hidden.
			Field drawer = view.getClass().getDeclaredField("badgeDrawer");
			drawer.setAccessible(true);
			Object d = drawer.get(view);
			Field visible = d.getClass().getDeclaredField("visible");
			visible.setAccessible(true);
			return visible.getBoolean(d);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
