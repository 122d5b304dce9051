/*
 * Checks how the physical-exam route branches on the resident's real-name status. Unverified
 * residents land on PhysicalAuthActivity, which sends them to AuthNameActivity; once the cached
 * user is verified and the success broadcast arrives, a bought package leads to
 * PhysicalSignDoctorActivity and from there to the family-doctor page. A pending status only shows
 * a toast, and a verified resident goes straight to HealthyBodycheckActivity. It also checks that
 * the XNH auth page gets the resident's ID number and finishes with a result when handed the info
 * route.
 */
package com.dalroro.healthy.view.user.physical;

import static testsupport.Touch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import backend.Backend;

import com.google.gson.JsonObject;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.index.HealthyBodycheckActivity;
import com.dalroro.healthy.view.index.doctor.DoctorDescriptionH5Activity;
import com.dalroro.healthy.view.user.card.HealthCardTest;
import com.dalroro.healthy.view.user.info.AuthNameActivity;
import com.dalroro.healthy.view.user.xnh.H5XNHAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Flow;

/** 体检入口（action_physical）：实名认证、体检套餐、签约医生的关口；新农合认证页（xnh_auth） */
@RunWith(RobolectricTestRunner.class)
public class PhysicalGateTest {

	/**
	 * Consumes the next started intent and returns its class name, or null if nothing was started.
	 */
	private static String next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void unverifiedResidentIsSentToRealNameThenToSignDoctor() {
		Activity login = HealthCardTest.login(0);
		IntentHelper.openClass(login, IntentHelper.ACTION_PHYSICAL);
		PhysicalAuthActivity auth = Robolectric.buildActivity(PhysicalAuthActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		tap(auth.findViewById(R.id.auth));
		assertEquals(AuthNameActivity.class.getName(), next(auth));

		// 认证通过后（AuthNameActivity 更新缓存的用户并广播）查体检套餐：已购套餐的去签约医生
		JsonObject bought = new JsonObject();
		// A healthpackages record for ecn 1 is what the screen finds when it checks for a bought
		// package after verification.
		bought.addProperty("ecn", 1);
		Backend.save("healthpackages", "id", bought);
		// Does what AuthNameActivity does on success: the cached user is saved as verified (3)
		// before the broadcast, since the order matters for what the screen reads next.
		UsersBean cached = CacheManager.getInstance().readCacheUserInfo(auth);
		cached.real_name_verify = 3;
		CacheManager.getInstance().saveUserInfo(auth, cached);
		auth.sendBroadcast(new Intent("action_user_auth_success"));
		// The auth screen finishes once it has started the next screen.
		Flow.until("签约医生", auth::isFinishing);
		Intent sign = shadowOf(auth).getNextStartedActivity();
		assertEquals(PhysicalSignDoctorActivity.class.getName(), sign.getComponent().getClassName());
		// 还没有签约：“我要签约”查签约状态后打开家庭医生介绍页
		PhysicalSignDoctorActivity doctor = Robolectric.buildActivity(PhysicalSignDoctorActivity.class, sign).setup().get();
		tap(doctor.findViewById(R.id.sign));
		// peek waits without consuming the intent, so next can still read it.
		Flow.until("家庭医生", () -> shadowOf(doctor).peekNextStartedActivity() != null);
		assertEquals(DoctorDescriptionH5Activity.class.getName(), next(doctor));
	}

	@Test
	public void pendingVerificationWaitsAndVerifiedGoesToBodycheck() {
		Activity login = HealthCardTest.login(1);
		IntentHelper.openClass(login, IntentHelper.ACTION_PHYSICAL);
		PhysicalAuthActivity auth = Robolectric.buildActivity(PhysicalAuthActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		tap(auth.findViewById(R.id.auth));
		assertEquals("实名认证申请中，请耐心等待", ShadowToast.getTextOfLatestToast());

		// A second login as verified rewrites the same account, and the route now skips the auth
		// screen.
		Activity verified = HealthCardTest.verifiedLogin();
		IntentHelper.openClass(verified, IntentHelper.ACTION_PHYSICAL);
		assertEquals(HealthyBodycheckActivity.class.getName(), next(verified));
	}

	@Test
	public void xnhAuthPageReturnsToTheCaller() {
		Activity login = HealthCardTest.verifiedLogin();
		IntentHelper.openClass(login, IntentHelper.ACTION_XNH_AUTH);
		Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
		// The page URL carries the ID number seeded by login.
		assertTrue(intent.getStringExtra("url").endsWith("h5/resident/health_card/payment/xnh_auth?idcard=320102199001011234"));
		H5XNHAuthActivity xnh = Robolectric.buildActivity(H5XNHAuthActivity.class, intent).setup().get();
		xnh.loadUrl(null, "aijk://resident/info");
		assertEquals(1234, shadowOf(xnh).getResultCode());
		assertTrue(xnh.isFinishing());
	}

}
