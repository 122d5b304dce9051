package com.dalroro.healthy.view.user;

import static testsupport.Touch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import backend.Backend;

import com.google.gson.JsonObject;

import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;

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
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.usrNameInputId)).setText(account);
		((EditText) login.findViewById(R.id.passwordInputId)).setText(password);
		return login;
	}

	@Test
	public void passwordLoginRunsTheChainAndFinishes() {
		LoginActivity login = Accounts.login();
		SessionData session = SessionData.getInstance(RuntimeEnvironment.getApplication());
		assertEquals(Accounts.PHONE, session.getUserName());
		assertTrue((Long) session.getCustom("ecn", 0L) > 0);
		assertTrue(Backend.requests().stream().anyMatch(s -> s.operation.equals("app/user/userInfo")));
		assertTrue(login.isFinishing());
	}

	@Test
	public void wrongPasswordShowsTheServerMessage() {
		Backend.register(Accounts.PHONE, Accounts.PASSWORD);
		LoginActivity login = enter(Accounts.PHONE, "wrong123");
		tap(login.findViewById(R.id.loginBtn));
		Flow.until("拒绝", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(SessionData.getInstance(RuntimeEnvironment.getApplication()).isLogin());
		assertFalse(login.isFinishing());
	}

	@Test
	public void loginButtonNeedsBothFields() {
		LoginActivity login = enter(Accounts.PHONE, "");
		assertFalse(login.findViewById(R.id.loginBtn).isEnabled());
		((EditText) login.findViewById(R.id.passwordInputId)).setText("x");
		assertTrue(login.findViewById(R.id.loginBtn).isEnabled());
	}

	@Test
	public void qqAndWeiboAreCancelledAndWeChatIsMissing() {
		LoginActivity login = enter("", "");
		tap(login.findViewById(R.id.qq));
		Flow.until("QQ", () -> login.getString(R.string.cancelLogin).equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		tap(login.findViewById(R.id.sina));
		Flow.until("微博", () -> login.getString(R.string.cancelLogin).equals(ShadowToast.getTextOfLatestToast()));
		tap(login.findViewById(R.id.wx));
		assertEquals(login.getString(R.string.cantPassWXLogin), ShadowToast.getTextOfLatestToast());
	}

	/** 第三方授权拿到 openid 后的登录（2051）：已绑定的账号走完登录链，未绑定的提示服务器的话 */
	@Test
	public void openidLoginRunsTheSameChain() {
		Accounts.login();
		Accounts.freshSession();
		JsonObject binding = new JsonObject();
		binding.addProperty("uid", Backend.records("users").get(0).get("uid").getAsString());
		binding.addProperty("account", "wx-openid-1");
		binding.addProperty("accountType", 2);
		Backend.save("bindings", "bind_id", binding);
		LoginActivity login = enter("", "");
		login.httpClient.HttpAuthLogin("wx-openid-2", "token", 2);
		Flow.until("未绑定", () -> "账号未绑定".equals(ShadowToast.getTextOfLatestToast()));
		login.httpClient.HttpAuthLogin("wx-openid-1", "token", 2);
		Flow.until("登录", login::isFinishing);
		assertTrue(SessionData.getInstance(RuntimeEnvironment.getApplication()).isLogin());
	}
}
