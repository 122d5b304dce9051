/*
 * Shared helpers for the view tests. They start the main tab screen and block until its home feed
 * is rendered, reset the login marker held by the session singleton, and wait on conditions
 * through Flow. They also turn what is on screen into one string by walking the view tree. Most
 * assertions read that string, so hidden or empty views are left out of it.
 */
package com.dalroro.healthy.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import com.dalroro.basics.utils.SessionData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testsupport.Flow;

/** 本包测试共用：启动主界面、等待后台请求的结果（推进主线程时钟，延时任务也会执行）、读屏幕上的文字 */
public final class Screens {

	private Screens() {
	}

	/** 按清单的启动方式打开主界面，等首页数据回来 */
	public static MainTabActivity main() {
		// setup() runs the activity through create, start and resume before the wait begins.
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// A seeded home news title on screen means the home request has finished and its result
		// was bound to the views.
		until("首页资讯", () -> texts(main).contains("社区开展免费体检活动"));
		return main;
	}

	/** 前一个测试登录过时（SessionData 是单例），清掉登录标记 */
	public static void loggedOut() {
		// The session singleton outlives a single test, so a later test would start logged in
		// without this reset; the key is set to 0L rather than removed.
		SessionData.getInstance(RuntimeEnvironment.getApplication()).setCustom("ecn", 0L);
	}

	public static void until(String what, BooleanSupplier condition) {
		Flow.until(what, condition);
	}

	/** 界面上可见的文字，以 | 分隔 */
	public static String texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// A view that is not VISIBLE is skipped together with its whole subtree, so text under a
		// hidden container never appears.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews add nothing, and each entry ends with '|'; for example, labels "A" and
		// "B" give "A|B|".
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
