/*
 * Puts the app into a logged-in state through its own login screen. It drops leftover session and
 * activity state and ensures the fixed test account exists in the backend with a finished profile.
 * It then types the phone and password and taps login. The login counts as successful only when
 * the login page finishes and the session reports a login. A new toast counts as failure.
 */
package testsupport;

import static testsupport.Touch.tap;
import static org.robolectric.Shadows.shadowOf;

import backend.Backend;

import com.google.gson.JsonObject;

import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.user.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 测试共用：在后台替身注册账号，并通过 App 自己的登录页登录 */
public final class Accounts {

	public static final String PHONE = "13800000001";
	public static final String PASSWORD = "abc12345";
	public static final String NICKNAME = "测试居民";

	private Accounts() {
	}

	/**
	 * 像新启动的进程那样丢掉 SessionData 单例和界面栈：单例留着上一个测试的 SharedPreferences（含 uid、ecn），
	 * 同一测试类的后一个测试会看成已登录；界面栈留着上一个测试的界面。需要未登录状态的测试在开头调用
	 */
	public static void freshSession() {
		try {
			// A missing field throws a reflective exception, which becomes an AssertionError so
			// the test stops instead of running with the old session.
			java.lang.reflect.Field f = SessionData.class.getDeclaredField("sessionData");
			f.setAccessible(true);
			f.set(null, null);
			BaseActivity.getViewManager().clear();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** 注册（若未注册）并从登录页登录，返回登录后的登录页 */
	public static LoginActivity login() {
		freshSession();
		// The account is registered only when no users record carries this username, so later
		// calls reuse it. Backend.register would reject a second registration of the same name.
		if (Backend.records("users").stream().noneMatch(u -> u.has("username") && PHONE.equals(u.get("username").getAsString()))) {
			String uid = Backend.register(PHONE, PASSWORD);
			// 资料已完善（如注册第四步提交后）：有居民编码 ecn 和昵称，登录页才走完整的登录链
			for (JsonObject u : Backend.records("users")) {
				if (uid.equals(u.get("uid").getAsString())) {
					// The new ecn is one more than the largest ecn across all users, with a
					// missing ecn counted as 0. For example, users with 0 and 7 give 8. records
					// returns copies, so the change takes effect only when saved back by uid.
					u.addProperty("ecn", 1 + Backend.records("users").stream().mapToLong(x -> x.has("ecn") ? x.get("ecn").getAsLong() : 0).max().orElse(0));
					u.addProperty("nickname", NICKNAME);
					Backend.save("users", "uid", u);
				}
			}
		}
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Touch.type(login.findViewById(R.id.usrNameInputId), PHONE);
		Touch.type(login.findViewById(R.id.passwordInputId), PASSWORD);
		// The toast count is read before the tap, so only a toast raised by this login attempt
		// ends the wait.
		int toasts = ShadowToast.shownToastCount();
		tap(login.findViewById(R.id.loginBtn));
		// 登录链（2003 → 资料 2013 → 聊天登录 → completeLogin）走完时登录页关闭；失败时它留着并提示
		Flow.until("登录", () -> login.isFinishing() || ShadowToast.shownToastCount() > toasts);
		// Both checks must hold. A finished page without a stored login, or a login whose page
		// stays open, fails and reports the latest toast.
		if (!SessionData.getInstance(RuntimeEnvironment.getApplication()).isLogin() || !login.isFinishing())
			throw new AssertionError("登录失败: " + ShadowToast.getTextOfLatestToast());
		return login;
	}
}
