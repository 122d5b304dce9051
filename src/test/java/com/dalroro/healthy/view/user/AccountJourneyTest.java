/*
 * Follows a new resident from app start through registration, the onboarding steps, logout in
 * settings and a second login, checking the nickname on the mine tab along the way. The class
 * carries its own waiting helpers. pass runs the main looper for a span and tolerates one kind of
 * exception, until polls a condition through pass for up to 15 seconds, and next waits for a given
 * screen to be started and then builds it from that intent. setUp resets the backend and session
 * before each test.
 */
package com.dalroro.healthy.view.user;

import static testsupport.Touch.tap;
import static testsupport.Touch.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;

import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.utils.SharedPreferencesUtils;
import com.dalroro.healthy.view.MainTabActivity;
import com.dalroro.healthy.view.index.SettingActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Accounts;
import testsupport.Flow;

/** 从启动开始：新用户注册、退出、再登录，在“我的”页看到自己的昵称 */
@RunWith(RobolectricTestRunner.class)
public class AccountJourneyTest {

	/**
	 * Phone number of the new account, used for registration, the verification-code lookup and the
	 * second login.
	 */
	private static final String PHONE = "13900000002";

	@Before
	public void setUp() {
		Flow.backend();
		Accounts.freshSession();
	}

	/** “我的”页的新农合认证状态用 Color.parseColor("")（被抹掉的颜色）而抛出；只容忍这一处 */
	static int blankColourCrashes;

	public static void pass(long ms) {
		// ms is both the looper span and the wall-clock retry budget. After a tolerated exception
		// the looper is idled again until ms have passed.
		long end = System.currentTimeMillis() + ms;
		do {
			try {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
				return;
			} catch (StringIndexOutOfBoundsException e) {
				// Only a StringIndexOutOfBoundsException whose stack includes parseColor is
				// absorbed; any other one is rethrown.
				if (java.util.Arrays.stream(e.getStackTrace()).noneMatch(f -> f.getMethodName().equals("parseColor")))
					throw e;
				blankColourCrashes++;
			}
		} while (System.currentTimeMillis() < end);
	}

	public static void until(String what, java.util.function.BooleanSupplier cond) {
		// Each poll advances the looper by 20 ms, and the wait fails after 15 s of wall-clock
		// time.
		long end = System.currentTimeMillis() + 15000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("等待超时: " + what);
			pass(20);
		}
	}

	/** 跟随 from 启动的下一个界面 */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Waits until the next started intent targets exactly cls. peek leaves it queued so
		// getNextStartedActivity can take it.
		until("打开 " + cls.getSimpleName(), () -> {
			Intent i = shadowOf(from).peekNextStartedActivity();
			return i != null && i.getComponent().getClassName().equals(cls.getName());
		});
		return Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	/**
	 * Depth-first search for the first TextView whose text equals the given text. Returns null
	 * when nothing matches.
	 */
	static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = withText(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	static String mineName(MainTabActivity main) {
		tap(main.findViewById(R.id.tab_mine));
		// Half a second of looper time lets the tab fill in the name before it is read.
		pass(500);
		return ((TextView) main.findViewById(R.id.myName)).getText().toString();
	}

	@Test
	public void newUserRegistersLogsOutAndLogsInAgain() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		tap(main.findViewById(R.id.tab_mine));
		LoginActivity login = next(main, LoginActivity.class);
		tap(login.findViewById(R.id.register));
		RegisterActivity register = next(login, RegisterActivity.class);
		type(register.findViewById(R.id.phoneNumberInputId), PHONE);
		tap(register.findViewById(R.id.next));
		VerifyAndSetPwdActivity verify = next(register, VerifyAndSetPwdActivity.class);
		// The code is the one the backend last issued for PHONE, so no SMS is involved.
		type(verify.findViewById(R.id.verifyNumberId), Backend.lastCode(PHONE));
		type(verify.findViewById(R.id.passwordId), "pass1234");
		type(verify.findViewById(R.id.comfirmPasswordId), "pass1234");
		tap(verify.findViewById(R.id.confirm));
		RegisterStepActivity steps = next(verify, RegisterStepActivity.class);
		// Each onboarding step gets 3 s of looper time so the screen has settled before the next
		// tap.
		pass(3000);
		tap(steps.findViewById(R.id.step_boy));
		pass(3000);
		tap(steps.findViewById(R.id.step_state_slow));
		pass(3000);
		tap(steps.findViewById(R.id.step_confirm));
		pass(3000);
		type(steps.findViewById(R.id.step_name), "新居民");
		tap(steps.findViewById(R.id.step_confirm));
		// Registration counts as done only when both the login screen and the step screen have
		// finished.
		until("注册完成", () -> login.isFinishing() && steps.isFinishing());
		assertEquals("新居民", mineName(main));

		// 设置 → 退出登录 → 确认：银联健康插件（替身）拒绝初始化，清健康卡只清本地标记；随后聊天与服务器退出、清会话、回到首页。
		// 居民编码的键被抹掉（setCustom("", 0L)），ecn 留着，isLogin() 仍为真
		tap(main.findViewById(R.id.title_btn_reight1));
		SettingActivity settings = next(main, SettingActivity.class);
		tap(settings.findViewById(R.id.set_exit));
		tap(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认"));
		until("退出", () -> settings.isFinishing() && Backend.requests().stream().anyMatch(s -> s.operation.equals("app/user/logout")));
		assertEquals("", SessionData.getInstance(main).getUid());
		assertFalse(SharedPreferencesUtils.hasHeathCard(main));
		assertTrue(SessionData.getInstance(main).isLogin());

		// 再用新账号从登录页登录
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(again.findViewById(R.id.usrNameInputId), PHONE);
		type(again.findViewById(R.id.passwordInputId), "pass1234");
		tap(again.findViewById(R.id.loginBtn));
		until("再次登录", again::isFinishing);
		assertEquals("新居民", mineName(main));
	}
}
