/*
 * Robolectric tests for the gesture lock. It is enabled from the security centre by drawing a
 * pattern twice, disabled by drawing it again, and changed only after the old pattern is drawn. An
 * idle timer raises it, and four wrong draws sign the user out. draw feeds a pattern straight into
 * the activity's pattern callbacks and returns the prompt it shows. Robolectric does not launch
 * started activities itself, so each lock page is built from the started intent, and returnResult
 * hands its result code back by hand.
 */
package com.dalroro.healthy.view.user;

import static testsupport.Touch.tap;
import static com.dalroro.healthy.view.user.AccountJourneyTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.XApplication;
import com.dalroro.healthy.view.base.CountTimeService;
import com.dalroro.healthy.view.index.GestureSwitchActivity;
import com.dalroro.healthy.view.index.SecurityCenterActivity;
import com.dalroro.healthy.widget.PatternLock.PatternView.Cell;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Accounts;
import testsupport.Flow;

/** 手势密码：设置、验证后关闭、修改，以及空闲超时后的验证 */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

	/**
	 * L has four cells, the shortest pattern accepted. Its first three cells alone are rejected as
	 * too short.
	 */
	private static final List<Cell> L = Arrays.asList(Cell.of(0, 0), Cell.of(1, 0), Cell.of(2, 0), Cell.of(2, 1));
	/**
	 * Z shares only its first cell with L and serves as the wrong, or replacement, pattern.
	 */
	private static final List<Cell> Z = Arrays.asList(Cell.of(0, 0), Cell.of(0, 1), Cell.of(1, 1), Cell.of(2, 2));
	/**
	 * The app's SessionData singleton holds the stored gesture hash and the login state that the
	 * assertions read.
	 */
	private SessionData session;

	@Before
	public void setUp() {
		Flow.backend();
		Accounts.login();
		session = SessionData.getInstance(RuntimeEnvironment.getApplication());
		// The pending flag lives behind a static setter, so it is cleared before any activity is
		// built. A pending lock would otherwise make those activities start the lock screen.
		XApplication.setGestureLockPending(false);
	}

	/**
	 * One call is one full stroke: start, then the detected cells. The returned text is the
	 * activity's prompt after it handled the stroke.
	 */
	private static String draw(GestureLockActivity lock, List<Cell> cells) {
		lock.onPatternStart();
		lock.onPatternDetected(cells);
		return ((TextView) lock.findViewById(R.id.pl_message_text)).getText().toString();
	}

	/** 把 lock 的结果交回打开它的界面 */
	private static void returnResult(Activity opener, GestureLockActivity lock) {
		// getNextStartedActivityForResult removes the queued request. It is then answered with
		// lock's result code and no data.
		Intent request = shadowOf(opener).getNextStartedActivityForResult().intent;
		shadowOf(opener).receiveResult(request, shadowOf(lock).getResultCode(), null);
	}

	@Test
	public void setThenDisableFromTheSecurityCenter() {
		SecurityCenterActivity center = Robolectric.buildActivity(SecurityCenterActivity.class).setup().get();
		tap(center.findViewById(R.id.gesture_lock_set));
		GestureSwitchActivity sw = next(center, GestureSwitchActivity.class);
		tap(sw.findViewById(R.id.switchBar));
		// peek leaves the request queued, so returnResult can take it once the pattern is set.
		GestureLockActivity set = Robolectric.buildActivity(GestureLockActivity.class,
				shadowOf(sw).peekNextStartedActivityForResult().intent).setup().get();
		// Three cells fail the four-cell minimum. The full L asks for confirmation, and Z then
		// gives the mismatch prompt.
		assertEquals(set.getString(R.string.pl_pattern_too_short, 4), draw(set, L.subList(0, 3)));
		assertEquals(set.getString(R.string.pl_confirm_pattern), draw(set, L));
		assertEquals(set.getString(R.string.pl_confirm_wrong), draw(set, Z));
		// After a mismatch, drawing L again still completes the setup and finishes the page.
		draw(set, L);
		assertTrue(set.isFinishing());
		returnResult(sw, set);
		assertTrue(session.isGestureLockSet());
		assertTrue(sw.findViewById(R.id.modify_gesturelock).isShown());

		tap(sw.findViewById(R.id.switchBar));
		GestureLockActivity verify = Robolectric.buildActivity(GestureLockActivity.class,
				shadowOf(sw).peekNextStartedActivityForResult().intent).setup().get();
		// The first wrong draw gives pl_wrong_pattern formatted with 3. Then L is accepted and the
		// lock is cleared.
		assertEquals(verify.getString(R.string.pl_wrong_pattern, 3), draw(verify, Z));
		draw(verify, L);
		returnResult(sw, verify);
		assertFalse(session.isGestureLockSet());
	}

	@Test
	public void modifyAsksForTheOldPatternFirst() {
		// The hash is stored directly, so the lock counts as set without drawing it.
		session.setGestureLock(com.dalroro.healthy.widget.PatternLock.PatternCodec.hashPattern(L));
		SecurityCenterActivity center = Robolectric.buildActivity(SecurityCenterActivity.class).setup().get();
		tap(center.findViewById(R.id.gesture_lock_set));
		GestureSwitchActivity sw = next(center, GestureSwitchActivity.class);
		assertTrue(((android.widget.Switch) sw.findViewById(R.id.switchBar)).isChecked());
		tap(sw.findViewById(R.id.modify_gesturelock));
		GestureLockActivity modify = next(sw, GestureLockActivity.class);
		// In modify mode, the old pattern L is accepted first and the page asks for a new one. Z
		// twice sets and confirms it.
		assertEquals(modify.getString(R.string.pl_draw_new_pattern), draw(modify, L));
		draw(modify, Z);
		draw(modify, Z);
		assertTrue(modify.isFinishing());
		// A page opened with key1 = 1001 checks Z against the stored hash. RESULT_OK proves the
		// change was saved.
		Intent check = new Intent(RuntimeEnvironment.getApplication(), GestureLockActivity.class).putExtra("key1", 1001);
		GestureLockActivity verify = Robolectric.buildActivity(GestureLockActivity.class, check).setup().get();
		draw(verify, Z);
		assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
	}

	@Test
	public void idleTimeoutAsksForTheGestureAndFourMistakesSignOut() {
		session.setGestureLock(com.dalroro.healthy.widget.PatternLock.PatternCodec.hashPattern(L));
		// The timer service is started with key1 true. After two simulated minutes on the main
		// looper, it marks the lock as pending.
		Robolectric.buildService(CountTimeService.class, new Intent().putExtra("key1", true)).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		assertTrue(XApplication.isGestureLockPending());
		SecurityCenterActivity back = Robolectric.buildActivity(SecurityCenterActivity.class).setup().get();
		Intent request = shadowOf(back).peekNextStartedActivityForResult().intent;
		// With the lock pending, any newly built activity starts the lock screen for result with
		// request code 103.
		assertEquals(103, shadowOf(back).peekNextStartedActivityForResult().requestCode);
		GestureLockActivity lock = Robolectric.buildActivity(GestureLockActivity.class, request).setup().get();
		for (int i = 0; i < 4; i++)
			draw(lock, Z);
		// 第四次错误：清掉手势、退出登录（银联健康插件替身拒绝初始化，清健康卡只清本地标记），提示重新登录
		assertFalse(session.isGestureLockSet());
		assertFalse(session.isLogin());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
