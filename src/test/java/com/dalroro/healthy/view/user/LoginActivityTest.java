/*
 * Tests for the login page against the in-test backend. They cover the password login chain, the
 * server's error text, the button's enable rule, the QQ, Weibo and WeChat buttons, openid login
 * and the SMS second factor. Each test starts from a fresh, logged-out session. enter fills both
 * fields without pressing login. Accounts.login runs the whole password login.
 */
package com.dalroro.healthy.view.user;

import static testsupport.Touch.tap;
import static testsupport.Touch.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import backend.Backend;

import com.google.gson.JsonObject;

import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.utils.CacheManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.Accounts;
import testsupport.Flow;

/** 登录：账号密码登录、登录链（资料、聊天登录）及其错误提示 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() {
		Flow.backend();
		Accounts.freshSession();
	}

	private LoginActivity enter(String account, String password) {
		// Text is typed only after setup, so the page's input listeners are in place and update
		// the login button.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login.findViewById(R.id.usrNameInputId), account);
		type(login.findViewById(R.id.passwordInputId), password);
		return login;
	}

	@Test
	public void passwordLoginRunsTheChainAndFinishes() {
		LoginActivity login = Accounts.login();
		SessionData session = SessionData.getInstance(RuntimeEnvironment.getApplication());
		assertEquals(Accounts.PHONE, session.getUserName());
		// getCustom falls back to 0L, so a missing "ecn" value also fails this check.
		assertTrue((Long) session.getCustom("ecn", 0L) > 0);
		assertTrue(Backend.requests().stream().anyMatch(s -> s.operation.equals("app/user/userInfo")));
		assertTrue(login.isFinishing());
	}

	@Test
	public void wrongPasswordShowsTheServerMessage() {
		// The account exists with its real password, so the rejection comes from the wrong
		// password and not from an unknown user.
		Backend.register(Accounts.PHONE, Accounts.PASSWORD);
		LoginActivity login = enter(Accounts.PHONE, "wrong123");
		tap(login.findViewById(R.id.loginBtn));
		// The reply is asynchronous: the test waits for any toast, then checks that it carries the
		// server's wording.
		Flow.until("拒绝", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(SessionData.getInstance(RuntimeEnvironment.getApplication()).isLogin());
		assertFalse(login.isFinishing());
	}

	@Test
	public void loginButtonNeedsBothFields() {
		LoginActivity login = enter(Accounts.PHONE, "");
		// An empty password disables login, and a single character enables it. The button checks
		// only that both fields are non-empty, not their length.
		assertFalse(login.findViewById(R.id.loginBtn).isEnabled());
		type(login.findViewById(R.id.passwordInputId), "x");
		assertTrue(login.findViewById(R.id.loginBtn).isEnabled());
	}

	@Test
	public void qqAndWeiboAreCancelledAndWeChatIsMissing() {
		LoginActivity login = enter("", "");
		tap(login.findViewById(R.id.qq));
		Flow.until("QQ", () -> login.getString(R.string.cancelLogin).equals(ShadowToast.getTextOfLatestToast()));
		// Clearing the toasts stops the identical cancel toast from QQ from satisfying the Weibo
		// wait at once.
		ShadowToast.reset();
		tap(login.findViewById(R.id.sina));
		Flow.until("微博", () -> login.getString(R.string.cancelLogin).equals(ShadowToast.getTextOfLatestToast()));
		tap(login.findViewById(R.id.wx));
		// WeChat answers at once with cantPassWXLogin, so no wait is needed.
		assertEquals(login.getString(R.string.cantPassWXLogin), ShadowToast.getTextOfLatestToast());
	}

	/** 第三方授权拿到 openid 后的登录（2051）：已绑定的账号走完登录链，未绑定的提示服务器的话 */
	@Test
	public void openidLoginRunsTheSameChain() {
		Accounts.login();
		// A first login creates the users record. Clearing the session makes the openid logins
		// start logged out.
		Accounts.freshSession();
		JsonObject binding = new JsonObject();
		// Only openid "wx-openid-1" is bound to that uid, with accountType 2. "wx-openid-2" has no
		// binding, so the backend refuses it.
		binding.addProperty("uid", Backend.records("users").get(0).get("uid").getAsString());
		binding.addProperty("account", "wx-openid-1");
		binding.addProperty("accountType", 2);
		Backend.save("bindings", "bind_id", binding);
		LoginActivity login = enter("", "");
		// The login call on httpClient is made directly, so no third-party authorisation screen is
		// involved.
		login.httpClient.HttpAuthLogin("wx-openid-2", "token", 2);
		Flow.until("未绑定", () -> "账号未绑定".equals(ShadowToast.getTextOfLatestToast()));
		login.httpClient.HttpAuthLogin("wx-openid-1", "token", 2);
		Flow.until("登录", login::isFinishing);
		assertTrue(SessionData.getInstance(RuntimeEnvironment.getApplication()).isLogin());
	}

	/** 短信验证登录：没有界面打开它，按它读的 key1（手机号）、key2（第一步登录答的用户）启动；倒计时结束后重发验证码，输入后走完登录链 */
	@Test
	public void smsCodeFinishesTheSecondFactorLogin() {
		Accounts.login();
		SessionData session = SessionData.getInstance(RuntimeEnvironment.getApplication());
		UsersBean user = CacheManager.getInstance().readCacheUserInfo(RuntimeEnvironment.getApplication());
		// The cached user gets the current session id as its token before it is passed as key2.
		user.token = session.getSessionId();
		// 这台手机上次登录的是另一个账号
		session.setUserName("13900000009");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyLoginActivity.class)
				.putExtra("key1", Accounts.PHONE).putExtra("key2", user);
		VerifyLoginActivity verify = Robolectric.buildActivity(VerifyLoginActivity.class, intent).setup().get();
		assertEquals("+86 " + Accounts.PHONE, ((TextView) verify.findViewById(R.id.numberId)).getText().toString());
		// The resend button stays disabled while the countdown runs. Sixty simulated seconds end
		// it.
		assertFalse(verify.findViewById(R.id.btn_send_valicode).isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		tap(verify.findViewById(R.id.btn_send_valicode));
		// lastCode stays null until the backend has issued a code for this phone, so the test
		// waits for it before typing.
		Flow.until("验证码", () -> Backend.lastCode(Accounts.PHONE) != null);
		type(verify.findViewById(R.id.verifyNumberId), Backend.lastCode(Accounts.PHONE));
		tap(verify.findViewById(R.id.confirm));
		Flow.until("登录", verify::isFinishing);
		// A completed SMS login stores the login_message_verify flag as true.
		assertEquals(true, session.getCustom("login_message_verify", false));
		// 登录过的账号记下的是这次的手机号
		assertEquals(Accounts.PHONE, session.getCustom("his_user", ""));
	}
}
