/*
 * Gives each test a freshly installed app and reset backend, and a way to wait for asynchronous
 * work. backend() starts or reuses the HTTP backend and reloads its seed data. It then nulls, by
 * reflection, each listed static field that could carry the previous test's context or data, and
 * also clears the activity stack and the relative cache folders. until() alternates main-looper
 * processing with real sleeps until a condition holds. The two next() methods turn an Intent the
 * app started into a Robolectric activity built with that same Intent.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import backend.Backend;

import com.dalroro.healthy.view.base.BaseActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** 测试共用：后台替身的启动与重置，以及等待后台线程的结果回到主线程 */
public final class Flow {

	private Flow() {
	}

	/** App 里持有上一个测试的 Context 与数据的单例：每个测试从新装的 App 开始 */
	private static final String[][] SINGLETONS = {
			{ "com.dalroro.basics.utils.SessionData", "sessionData" },
			{ "com.dalroro.healthy.utils.CacheManager", "manager" },
			{ "com.dalroro.healthy.easemob.EasemobManager", "instance" },
			{ "com.dalroro.healthy.easemob.notify.ChatNotifier", "instance" },
			{ "com.dalroro.android.common.image.ImageManager", "instance" },
			{ "com.dalroro.auth.bind.WXBind", "instance" },
			{ "com.midefen.http.HttpApi", "instance" },
			{ "com.dalroro.healthy.storage.LoggerDbHelper", "writableDb" },
			{ "com.dalroro.healthy.storage.LoggerDbHelper", "readableDb" },
			{ "com.dalroro.healthy.utils.photopicker.AblumHelper", "instance" },
			{ "com.dalroro.healthy.XApplication", "gestureLockPending" },
			{ "com.dalroro.healthy.XApplication", "reloginPending" } };

	/** 启动后台替身并清空数据（重新载入 seed），清掉上一个测试留下的单例 */
	public static Backend backend() {
		Backend backend = Backend.start();
		Backend.reset();
		for (String[] singleton : SINGLETONS) {
			try {
				Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
				field.setAccessible(true);
				// A boolean field is set to false because a primitive field rejects null. Every
				// other field, whatever its type, gets null. A renamed class or field throws here,
				// so every test calling backend() fails.
				field.set(null, field.getType() == boolean.class ? (Object) false : null);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
		BaseActivity.getViewManager().clear();
		// App 以相对路径写的缓存（工作目录下），也随 App 重装清掉
		for (String dir : new String[] { "healthy", "com_dalroro_healthy", "basics" }) {
			deleteTree(new File(dir));
		}
		return backend;
	}

	private static void deleteTree(File file) {
		// listFiles returns null for a plain file or a missing path, which ends the recursion.
		// Children are deleted first because File.delete cannot remove a non-empty directory, and
		// its result is ignored.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		file.delete();
	}

	/** 反复处理主线程消息（主线程时钟随之前进，延时消息也会执行），直到条件成立；超时则失败 */
	public static void until(String what, BooleanSupplier condition) {
		// The limit is 15 s of wall time, not looper time. Each pass sleeps 20 ms, so there are at
		// most about 750 passes, and the looper clock moves at most about 15 s.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// The condition is checked only after a 20 ms slice has run, so even an already true
			// condition lets due work run once.
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("等待超时: " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** 打开 from 最近启动的页面（按它发出的 Intent 建立）；没有启动则失败 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws Exception {
		// getNextStartedActivity removes the intent from the queue, so each started activity can
		// be taken only once, and a second call for the same start fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError("没有打开下一页");
		}
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	/** 等 App 打开 cls 页面，按它发出的 Intent 建立该页面 */
	public static <T extends Activity> T next(Class<T> cls) {
		Intent[] found = new Intent[1];
		until("打开 " + cls.getSimpleName(), () -> {
			Intent i;
			// Intents for other activities are removed and dropped while searching. The loop stops
			// at the first match, leaving later starts queued for the next call.
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
				if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
					found[0] = i;
					return true;
				}
			return false;
		});
		// found[0] is always set here, because until throws on timeout instead of returning.
		return Robolectric.buildActivity(cls, found[0]).setup().get();
	}
}
