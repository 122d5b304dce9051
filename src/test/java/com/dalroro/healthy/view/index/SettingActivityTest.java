/*
 * Tests the settings screen, the security center and the password change, with setUp starting the
 * backend and logging in before each test. Most checks go through clickForToast, which waits out
 * the one-second tap guard, taps, and returns the text of the next toast. Dialogs are read through
 * ShadowDialog. The password test checks the request sent to the backend, and the update test adds
 * a newer versions record before checking again.
 */
package com.dalroro.healthy.view.index;

import static testsupport.Touch.tap;
import static testsupport.Touch.type;
import static com.dalroro.healthy.view.user.AccountJourneyTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import backend.Backend;

import com.google.gson.JsonObject;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.view.Screens;
import com.dalroro.healthy.view.user.ChangeLoginPwdsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Accounts;
import testsupport.Flow;

/** 设置：清除缓存；安全中心的修改登录密码 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Before
	public void setUp() {
		Flow.backend();
		Accounts.login();
	}

	private static String clickForToast(android.app.Activity a, int id) {
		// 条目有一秒的防重复点击
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		// Counting toasts before the tap detects a new toast even when its text matches the
		// previous one.
		int before = ShadowToast.shownToastCount();
		tap(a.findViewById(id));
		Flow.until("提示", () -> ShadowToast.shownToastCount() > before);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void clearCacheShowsTheSizeAndEmptiesTheCacheDir() throws Exception {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// On an empty cache, the first click only toasts that nothing needs clearing.
		assertEquals("已经很干净了,不需要清理", clickForToast(settings, R.id.set_clear_cahce));
		File cached = new File(settings.getCacheDir(), "img.tmp");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			// 2048 bytes is shown as 2 KB (2048 / 1024 = 2), which the confirm text must start
			// with.
			out.write(new byte[2048]);
		}
		// Waits past the tap guard again, since this tap is not made through clickForToast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		tap(settings.findViewById(R.id.set_clear_cahce));
		// 先出计算缓存大小的进度框，再出确认框
		Flow.until("确认框", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.toast) != null);
		// The confirm dialog is the one holding an R.id.toast view; the earlier progress dialog
		// lacks it.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) confirm.findViewById(R.id.toast)).getText().toString().startsWith("2 KB缓存"));
		int before = ShadowToast.shownToastCount();
		tap(confirm.findViewById(R.id.confirm));
		Flow.until("清除", () -> ShadowToast.shownToastCount() > before);
		// Confirming must delete the cached file.
		assertFalse(cached.exists());
	}

	@Test
	public void changePasswordChecksTheFormThenTheOldPassword() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		tap(settings.findViewById(R.id.security_center));
		SecurityCenterActivity center = next(settings, SecurityCenterActivity.class);
		tap(center.findViewById(R.id.set_modify_pwd));
		ChangeLoginPwdsActivity change = next(center, ChangeLoginPwdsActivity.class);
		// Checks run in order: an empty form asks for the old password; new12 has 5 characters,
		// below the six-digit minimum; new123 with confirm still new12 is a mismatch; a valid form
		// with the wrong old password gets the server's 原密码错误; the real password succeeds and the
		// screen finishes.
		assertEquals(change.getString(R.string.enterOldPwd), clickForToast(change, R.id.confirm));
		type(change.findViewById(R.id.oldPwd), "wrong00");
		type(change.findViewById(R.id.newPwd), "new12");
		type(change.findViewById(R.id.confirmPwd), "new12");
		assertEquals(change.getString(R.string.newPwdLenthLessThanSixDigits), clickForToast(change, R.id.confirm));
		type(change.findViewById(R.id.newPwd), "new123");
		assertEquals(change.getString(R.string.newPwdMisMatch), clickForToast(change, R.id.confirm));
		type(change.findViewById(R.id.confirmPwd), "new123");
		assertEquals("原密码错误", clickForToast(change, R.id.confirm));
		type(change.findViewById(R.id.oldPwd), Accounts.PASSWORD);
		assertEquals(change.getString(R.string.modifySuccess), clickForToast(change, R.id.confirm));
		assertTrue(change.isFinishing());
		// The new password is sent as its MD5 hash under the password parameter of
		// app/user/modifyPassword.
		assertTrue(Backend.requests().stream().anyMatch(s -> s.operation.equals("app/user/modifyPassword")
				&& s.params.get("password").getAsString().equals(Backend.md5("new123"))));
	}

	/** 检查更新：没有比本机新的版本时提示已是最新；服务器有新版本时弹出它的更新说明 */
	@Test
	public void checkUpdateComparesWithTheInstalledVersion() {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// With only the seeded versions record, the check reports that no update is available.
		assertEquals(settings.getString(R.string.noUpdateTips), clickForToast(settings, R.id.set_check_update));
		// A 1.1 entry with its own introduction and an APK URL on the backend is saved to
		// versions; checking again must open a dialog that shows that introduction.
		JsonObject newer = Backend.records("versions").get(0);
		newer.remove("id");
		newer.addProperty("version", "1.1");
		newer.addProperty("introduction", "修复了若干问题");
		newer.addProperty("file_url", Backend.baseUrl() + "files/app.apk");
		Backend.save("versions", "id", newer);
		tap(settings.findViewById(R.id.set_check_update));
		Flow.until("更新说明", () -> ShadowDialog.getLatestDialog() != null
				&& Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("修复了若干问题"));
	}
}
