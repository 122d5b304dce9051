/*
 * Tests for two forms. The shared phone-number page is RegisterActivity, where key1 false means
 * register and true means password recovery. The second form checks the SMS code and a new
 * password. Each check is read from the toast it shows, and a full reset is followed by a login
 * with the new password. Every test starts logged out, with the in-test backend.
 */
package com.dalroro.healthy.view.user;

import static testsupport.Touch.tap;
import static com.dalroro.healthy.view.user.AccountJourneyTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import backend.Backend;

import com.dalroro.android.healthy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.Accounts;
import testsupport.Flow;
import testsupport.Touch;

/** 注册与找回密码的两张表单：手机号页、验证码与密码页的检查，以及找回密码 */
@RunWith(RobolectricTestRunner.class)
public class PasswordFormsTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Flow.backend();
		Accounts.freshSession();
	}

	/**
	 * This overload takes an activity and a view id, then types into that view.
	 */
	private static void type(android.app.Activity a, int id, String text) {
		Touch.type(a.findViewById(id), text);
	}

	private static String clickForToast(android.app.Activity a, int id) {
		// The count is taken before the tap, so the wait ends only on a new toast, even when its
		// text repeats the previous one.
		int before = ShadowToast.shownToastCount();
		tap(a.findViewById(id));
		Flow.until("提示", () -> ShadowToast.shownToastCount() > before);
		return ShadowToast.getTextOfLatestToast();
	}

	private RegisterActivity phonePage(boolean forgot) {
		return Robolectric.buildActivity(RegisterActivity.class,
				new Intent(app, RegisterActivity.class).putExtra("key1", forgot)).setup().get();
	}

	@Test
	public void phonePageChecksFormatAndWhetherRegistered() {
		Backend.register(Accounts.PHONE, Accounts.PASSWORD);
		RegisterActivity register = phonePage(false);
		// 协议默认已勾选；取消勾选后下一步不可用
		assertTrue(((CheckBox) register.findViewById(R.id.check)).isChecked());
		// Seven digits fail the phone format check.
		type(register, R.id.phoneNumberInputId, "1234567");
		tap(register.findViewById(R.id.check));
		// Unchecking the agreement disables next, and checking it again restores it before the
		// format check runs.
		assertFalse(register.findViewById(R.id.next).isEnabled());
		tap(register.findViewById(R.id.check));
		assertEquals(app.getString(R.string.phoneNumberMatchErroe), clickForToast(register, R.id.next));
		type(register, R.id.phoneNumberInputId, Accounts.PHONE);
		// On the register page, a phone already in the backend is refused by the server.
		assertEquals("该用户已存在~", clickForToast(register, R.id.next));
		RegisterActivity forgot = phonePage(true);
		type(forgot, R.id.phoneNumberInputId, "13900000009");
		// On the recovery page, an unregistered phone is refused instead.
		assertEquals("获取验证码失败，该手机号尚未注册", clickForToast(forgot, R.id.next));
	}

	/** 确定键在三个框都有字时才可用（空表单时也可点）：依次查验证码、密码长度、两次密码一致，再由服务器核对验证码 */
	@Test
	public void codeAndPasswordChecksComeInOrder() {
		VerifyAndSetPwdActivity page = Robolectric.buildActivity(VerifyAndSetPwdActivity.class,
				new Intent(app, VerifyAndSetPwdActivity.class).putExtra("key1", "13900000003")).setup().get();
		// With all fields empty, confirm is enabled and the code check fails first.
		assertEquals(app.getString(R.string.verifyNumWarning), clickForToast(page, R.id.confirm));
		type(page, R.id.verifyNumberId, "000000");
		// Once any field has text, confirm stays disabled until all three do.
		assertFalse(page.findViewById(R.id.confirm).isEnabled());
		type(page, R.id.passwordId, "abc");
		type(page, R.id.comfirmPasswordId, "abc");
		// "abc" fails the length check, then "abc123" against "abc" fails the match check. Only
		// when both match does the server check, and it rejects "000000".
		assertEquals(app.getString(R.string.pwdToast5), clickForToast(page, R.id.confirm));
		type(page, R.id.passwordId, "abc123");
		assertEquals(app.getString(R.string.passwordDifferentWarning), clickForToast(page, R.id.confirm));
		type(page, R.id.comfirmPasswordId, "abc123");
		assertEquals("验证码错误或已失效", clickForToast(page, R.id.confirm));
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() {
		Accounts.login();
		// The first login creates the account. Clearing the session then starts recovery from the
		// login page, logged out.
		Accounts.freshSession();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tap(login.findViewById(R.id.forgetPasswordId));
		RegisterActivity forgot = next(login, RegisterActivity.class);
		type(forgot, R.id.phoneNumberInputId, Accounts.PHONE);
		tap(forgot.findViewById(R.id.next));
		VerifyAndSetPwdActivity reset = next(forgot, VerifyAndSetPwdActivity.class);
		// The code is the one the backend issued for this phone when next was tapped on the
		// recovery page.
		type(reset, R.id.verifyNumberId, Backend.lastCode(Accounts.PHONE));
		type(reset, R.id.passwordId, "newpass9");
		type(reset, R.id.comfirmPasswordId, "newpass9");
		tap(reset.findViewById(R.id.confirm));
		// 成功的提示文字被抹掉（showToast("")），随后回到登录页
		Flow.until("回到登录页", () -> reset.isFinishing() && forgot.isFinishing());
		assertEquals("", ShadowToast.getTextOfLatestToast());
		// The reset request must carry the MD5 of the new password, as Backend.md5 computes it.
		assertTrue(Backend.requests().stream().anyMatch(s -> s.operation.equals("lifesea.user.password.reset")
				&& s.params.get("password").getAsString().equals(Backend.md5("newpass9"))));
		// The original login page is still alive after both recovery pages finish, and it is
		// reused to log in with the new password.
		type(login, R.id.usrNameInputId, Accounts.PHONE);
		type(login, R.id.passwordInputId, "newpass9");
		tap(login.findViewById(R.id.loginBtn));
		Flow.until("新密码登录", login::isFinishing);
	}
}
