/*
 * Exercises the discover tab's news channels. openChannel taps the tab, waits for a channel title
 * and taps the matching entry in the channel bar. answered waits until a backend operation has
 * been requested a given number of times and the network executor has drained, then runs queued
 * main-thread work. One test checks the channels and articles shown when logged out. The other
 * logs in mid-run, edits the subscribed tags, and checks the saved subscription and the bar a
 * fresh MainTabActivity builds.
 */
package com.dalroro.healthy.view;

import static testsupport.Touch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import backend.Backend;

import com.dalroro.android.common.netv2.ExecutorManager;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.view.user.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ThreadPoolExecutor;

import testsupport.Accounts;
import testsupport.Flow;
import testsupport.Touch;

@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

	@Before
	public void setUp() {
		Flow.backend();
	}

	/** 打开发现标签，点名为 title 的频道，返回频道条 */
	public static LinearLayout openChannel(MainTabActivity main, String title) {
		tap(main.findViewById(R.id.tab_find));
		Screens.until("频道", () -> Screens.texts(main).contains(title));
		LinearLayout bar = main.findViewById(R.id.tab_bar_layout);
		// Every child whose text equals title is tapped, since the loop does not stop at the first
		// match. A missing title taps nothing, yet the bar is still returned.
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (title.equals(((TextView) bar.getChildAt(i)).getText().toString())) {
				tap(bar.getChildAt(i));
			}
		}
		return bar;
	}

	/** 等 App 第 times 次发出的 op 请求有了答复：后台记下了请求，网络线程都已空闲，答复交给了主线程 */
	public static void answered(String op, long times) {
		// The app's shared executor is cast to ThreadPoolExecutor so its active and queued task
		// counts can be read.
		ThreadPoolExecutor net = (ThreadPoolExecutor) ExecutorManager.getInstance().getExecutor();
		// All three conditions must hold together: at least times requests for op are logged, no
		// network task runs and none is queued. Idling the main looper then delivers the callbacks
		// those tasks posted.
		Screens.until(op, () -> Backend.requests().stream().filter(r -> op.equals(r.operation)).count() >= times
				&& net.getActiveCount() == 0 && net.getQueue().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void channelsShowTheirOwnNews() {
		Screens.loggedOut();
		MainTabActivity main = Screens.main();
		LinearLayout bar = openChannel(main, "健康饮食");
		// 订阅的三个频道，外加代码自带的推荐频道（标题是空字符串）在最前
		assertEquals(4, bar.getChildCount());
		assertEquals("", ((TextView) bar.getChildAt(0)).getText().toString());
		// Only subscribed channels appear, so an unsubscribed one is absent from the bar.
		assertFalse(Screens.texts(bar).contains("母婴育儿"));
		View container = main.currentFragment.findView(R.id.container);
		Screens.until("频道资讯", () -> Screens.texts(container).contains("春季养生小常识"));
		// Articles belonging to another channel are absent from this channel's container.
		assertFalse(Screens.texts(container).contains("高血压患者的日常饮食"));
	}

	@Test
	public void tagEditorSavesTheSubscriptions() {
		// 未登录时看过发现标签，没有编辑按钮；同一次运行里从“我的”去登录，回到发现标签后就有
		Screens.loggedOut();
		MainTabActivity main = Screens.main();
		LinearLayout bar = openChannel(main, "热点");
		View edit = main.currentFragment.findView(R.id.title_btn_reight1);
		assertFalse(edit.isShown());
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
		tap(main.findViewById(R.id.tab_mine));
		// While logged out, the mine tab starts LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		Accounts.login();
		tap(main.findViewById(R.id.tab_index));
		openChannel(main, "热点");
		assertTrue(edit.isShown());
		// The edit button toggles the tag editor: this tap opens the grid, and the second tap
		// below saves the selection.
		tap(edit);
		GridView grid = main.findViewById(R.id.tag_grid);
		Screens.until("频道编辑", grid::isShown);
		for (View row : Touch.rows(grid)) {
			TextView tag = row.findViewById(R.id.tag);
			if ("母婴育儿".equals(tag.getText().toString())) {
				tap(tag);
			}
		}
		tap(edit);
		Screens.until("新频道", () -> Screens.texts(bar).contains("母婴育儿"));
		// Waits for a subscriptions record whose tag field is the string 4, proving the selection
		// reached the backend.
		Screens.until("订阅已保存", () -> Backend.records("subscriptions").stream().anyMatch(r -> "4".equals(r.get("tag").getAsString())));

		// 再次打开 App：频道按后台重新读到的订阅排出，固定频道“热点”仍在
		String reading = "lifesea.resident.news.type.get";
		// Counts earlier reads of the news types operation, so answered waits for the read by the
		// new activity; with 2 earlier reads it waits for a count of 3.
		long before = Backend.requests().stream().filter(r -> reading.equals(r.operation)).count();
		LinearLayout reread = openChannel(Screens.main(), "母婴育儿");
		answered(reading, before + 1);
		assertTrue(Screens.texts(reread).contains("母婴育儿"));
		assertTrue(Screens.texts(reread).contains("热点"));
	}
}
