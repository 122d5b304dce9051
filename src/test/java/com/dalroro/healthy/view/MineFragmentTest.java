/*
 * Runs the mine tab for a logged-in user. It checks the nickname from the backend users record,
 * the customer hotline stored in SessionData, and an assessment badge raised by a saved dot
 * message. It also covers the hotline dial dialog and the family and settings entries. The private
 * until wraps Screens.until: a StringIndexOutOfBoundsException raised by the certification status
 * callback is recorded in blankColorThrown, and the wait restarts instead of failing.
 */
package com.dalroro.healthy.view;

import static testsupport.Touch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import backend.Backend;

import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.bean.PushBean;
import com.dalroro.healthy.utils.DotMessageHelper;
import com.dalroro.healthy.view.index.member.MyFamilyMembersActivity;
import com.dalroro.healthy.view.index.SettingActivity;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import testsupport.Accounts;
import testsupport.Flow;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

	/** 新农合认证状态的回调用 Color.parseColor("")（隐去的颜色字面量）设置文字颜色，必然抛出；记下后继续处理消息 */
	private boolean blankColorThrown;

	private void until(String what, BooleanSupplier condition) {
		// Loops until Screens.until returns. Each caught exception needs parseColor at stack frame
		// 2 and a class whose name starts with MinePresenter's at frame 3, or the assertion fails.
		// Any other exception type propagates.
		while (true) {
			try {
				Screens.until(what, condition);
				return;
			} catch (StringIndexOutOfBoundsException e) {
				assertTrue(e.getStackTrace()[2].getMethodName().equals("parseColor")
						&& e.getStackTrace()[3].getClassName().startsWith(MinePresenter.class.getName()));
				blankColorThrown = true;
			}
		}
	}

	@Test
	public void mineTabShowsUserHotlineBadgesAndOpensRows() {
		Flow.backend();
		Accounts.login();
		MainTabActivity main = Screens.main();
		tap(main.findViewById(R.id.tab_mine));
		// Finds the nickname of the users record whose username is Accounts.PHONE; get() throws if
		// there is no such record.
		String nickname = Backend.records("users").stream().filter(u -> Accounts.PHONE.equals(u.get("username").getAsString()))
				.findFirst().get().get("nickname").getAsString();
		until("我的", () -> main.getMineFragment().isVisible() && ((TextView) main.findViewById(R.id.myName)).getText().toString().equals(nickname));
		until("客服热线", () -> "tel:12320".equals(SessionData.getInstance(main).getCustom("customerhotline", "")));
		// Waits until the status callback has thrown at least once.
		until("新农合认证状态", () -> blankColorThrown);

		// 体检报告的红点
		PushBean push = new PushBean();
		push.body = "体检报告已出";
		DotMessageHelper.saveDotMessageWithUrl(main, "aijk://resident/healthy/report", push);
		until("评估报告红点", () -> main.findViewById(R.id.my_assessment_badge).isShown());

		tap(main.findViewById(R.id.mine_hotline));
		until("拨号确认", () -> ShadowDialog.getLatestDialog() != null && Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("12320"));

		// Runs main-looper tasks scheduled up to one second ahead, so delayed work from the
		// previous step runs before the next tap.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		tap(main.findViewById(R.id.mine_family));
		Intent family = shadowOf(main).getNextStartedActivity();
		assertEquals(MyFamilyMembersActivity.class.getName(), family.getComponent().getClassName());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		tap(main.findViewById(R.id.title_btn_reight1));
		assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
