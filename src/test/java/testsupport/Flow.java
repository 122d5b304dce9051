package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.Backend;

import java.util.function.BooleanSupplier;

/** 测试共用：后台替身的启动与重置，以及等待后台线程的结果回到主线程 */
public final class Flow {

	private Flow() {
	}

	/** 启动后台替身并清空数据（重新载入 seed） */
	public static Backend backend() {
		Backend backend = Backend.start();
		Backend.reset();
		return backend;
	}

	/** 反复处理主线程消息，直到条件成立；超时则失败 */
	public static void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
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
}
