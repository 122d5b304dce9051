/*
 * Robolectric tests for real-name verification, opened from the mine tab and run against the
 * in-test backend. A 17-digit ID number is rejected by a length toast. An ID number the registry
 * knows, sent without a name, passes the user on to ApplyCardActivity, and the stored status stays
 * "0". A matching name and ID number finish the page, store status "3" and turn the mine label to
 * "已认证". mineAuth, submit and realNameVerify read the label, drive the form and read the stored
 * flag.
 */
package com.dalroro.healthy.view.user;

import static testsupport.Touch.tap;
import static testsupport.Touch.type;
import static com.dalroro.healthy.view.user.AccountJourneyTest.next;
import static com.dalroro.healthy.view.user.AccountJourneyTest.pass;
import static com.dalroro.healthy.view.user.AccountJourneyTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import backend.Backend;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.view.MainTabActivity;
import com.dalroro.healthy.view.user.card.ApplyCardActivity;
import com.dalroro.healthy.view.user.info.AuthNameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Accounts;
import testsupport.Flow;

/** 实名认证：从“我的”页进入，身份证号检查；户籍库里没有的姓名与身份证号转去上传身份证照片，有的认证通过 */
@RunWith(RobolectricTestRunner.class)
public class AuthNameActivityTest {

	@Before
	public void setUp() {
		Flow.backend();
		Accounts.login();
	}

	/** 切到首页再回“我的”页，读认证状态 */
	private static String mineAuth(MainTabActivity main) {
		// Leaving the mine tab and coming back makes it show again. pass(500) gives its update
		// time before the label is read.
		tap(main.findViewById(R.id.tab_index));
		tap(main.findViewById(R.id.tab_mine));
		pass(500);
		return ((TextView) main.findViewById(R.id.mine_auth)).getText().toString();
	}

	/** 从“我的”页的认证一行进实名认证页，填姓名和身份证号后点下一步 */
	private static AuthNameActivity submit(MainTabActivity main, String name, String card) {
		tap(main.findViewById(R.id.mine_auth));
		// next fails unless the mine page started AuthNameActivity, and returns the built page so
		// the form can be filled.
		AuthNameActivity auth = next(main, AuthNameActivity.class);
		type(auth.findViewById(R.id.auth_name), name);
		type(auth.findViewById(R.id.auth_card), card);
		tap(auth.findViewById(R.id.auth_next));
		return auth;
	}

	private static String realNameVerify() {
		// Only the first users record is read, which is the account Accounts.login set up. A
		// record without the field counts as "0", the same value an unverified account is expected
		// to hold.
		return Backend.records("users").get(0).has("real_name_verify") ? Backend.records("users").get(0).get("real_name_verify").getAsString() : "0";
	}

	@Test
	public void realNameIsCheckedAgainstTheRegistry() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		assertEquals("未认证", mineAuth(main));
		// The number has 17 digits, one short, and the name is empty. The length message is the
		// toast that appears.
		AuthNameActivity auth = submit(main, "", "32010219800101123");
		assertEquals(auth.getString(R.string.idcard_error_length), ShadowToast.getTextOfLatestToast());
		// 身份证号在户籍库里，姓名没有填：政务核验不通过，去上传身份证照片，状态仍是未认证
		type(auth.findViewById(R.id.auth_card), "320102198001011238");
		tap(auth.findViewById(R.id.auth_next));
		next(auth, ApplyCardActivity.class);
		// Redirecting to ApplyCardActivity also finishes the verification page.
		assertTrue(auth.isFinishing());
		assertEquals("0", realNameVerify());
		assertEquals("未认证", mineAuth(main));

		// 姓名与身份证号都对得上：认证通过
		AuthNameActivity again = submit(main, "张三", "11010519491231002X");
		// Verification replies asynchronously, so the test waits for the page to finish before
		// reading the toast and the stored flag.
		until("认证通过", again::isFinishing);
		assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
		assertEquals("3", realNameVerify());
		assertEquals("已认证", mineAuth(main));
	}
}
