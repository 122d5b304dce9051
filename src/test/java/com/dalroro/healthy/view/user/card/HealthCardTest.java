/*
 * Covers the resident's health card screen with its card details and QR code, the card features
 * menu, the apply prompt when no card exists, the bank-card check before the apply plugin, and the
 * ID-card photo upload shared by card applications and real-name review. It also provides login
 * and verifiedLogin, which CardPaymentTest, PhysicalGateTest and VisitingCardTest call to get a
 * resident whose stored record already carries ecn 1, the name 张三 and ID number 320102199001011234
 * that their screens and URLs show. Tests seed Backend collections such as healthcards before
 * opening a screen and read collections such as cardapplies or users afterwards to check what the
 * app wrote.
 */
package com.dalroro.healthy.view.user.card;

import static testsupport.Touch.tap;
import static testsupport.Touch.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Backend;

import com.google.gson.JsonObject;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.AuthRealnameBean;
import com.dalroro.healthy.bean.PhotoBean;
import com.dalroro.healthy.utils.HealthCardManager;
import com.dalroro.healthy.utils.IntentHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import testsupport.Accounts;
import testsupport.Flow;

/** 我的健康卡：路由 aijk://resident/my/healthcard，卡片与二维码，功能菜单，申领 */
@RunWith(RobolectricTestRunner.class)
public class HealthCardTest {

	/** 已实名认证（3）的居民登录；返回登录页 */
	public static Activity verifiedLogin() {
		return login(3);
	}

	/** 实名认证状态为 verify 的居民登录 */
	public static Activity login(int verify) {
		// Runs first in every login, so each test registers its account against the backend
		// Flow.backend prepares.
		Flow.backend();
		String uid = Backend.register(Accounts.PHONE, Accounts.PASSWORD);
		// Scans all users for the newly registered uid, patches the profile fields and saves the
		// record back keyed by uid, all before Accounts.login.
		for (JsonObject u : Backend.records("users")) {
			if (uid.equals(u.get("uid").getAsString())) {
				u.addProperty("ecn", 1);
				u.addProperty("nickname", Accounts.NICKNAME);
				u.addProperty("title", "张三");
				u.addProperty("idcard", "320102199001011234");
				u.addProperty("mobile", Accounts.PHONE);
				// The verify value is written unchanged: tests use 0 for an unverified resident, 1
				// for a pending review and 3 for verified.
				u.addProperty("real_name_verify", verify);
				Backend.save("users", "uid", u);
			}
		}
		return Accounts.login();
	}

	/**
	 * Reads the first user record, which is the right account only while a single account is
	 * registered, as login does.
	 */
	static String uid() {
		return Backend.records("users").get(0).get("uid").getAsString();
	}

	@Test
	public void myCardShowsCardAndQrCode() {
		Activity login = verifiedLogin();
		// sex 1 is shown as 男 on the card, as the assertion below checks.
		JsonObject card = new JsonObject();
		card.addProperty("uid", uid());
		card.addProperty("ecn", 1);
		card.addProperty("realname", "张三");
		card.addProperty("sex", 1);
		card.addProperty("health_card_no", "H3201000001");
		// Seeded before the route is opened so the screen's first fetch finds the card.
		Backend.save("healthcards", "id", card);
		IntentHelper.openClass(login, IntentHelper.ACTION_MY_HEALTHY_CARD);
		MyHeathyCardActivity my = Robolectric.buildActivity(MyHeathyCardActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		Flow.until("卡片", () -> my.findViewById(R.id.card_view).getVisibility() == View.VISIBLE);
		assertEquals("张三", ((TextView) my.findViewById(R.id.card_name)).getText().toString());
		assertEquals("男", ((TextView) my.findViewById(R.id.card_sex)).getText().toString());
		assertEquals("H3201000001", ((TextView) my.findViewById(R.id.card_id)).getText().toString());
		// The QR code is only checked for having a drawable, not for its content.
		assertTrue(((ImageView) my.findViewById(R.id.card_qrcode)).getDrawable() != null);

		// 功能菜单：身份信息、我的银行卡（H5）、开发中、缴费
		tap(my.findViewById(R.id.title_btn_reight1));
		CardFeaturesActivity features = Robolectric.buildActivity(CardFeaturesActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
		tap(features.findViewById(R.id.card_bank));
		// The bank page is started for a result, and its url extra must end with the debit-list
		// path carrying ecn=1.
		Intent bank = shadowOf(features).getNextStartedActivityForResult().intent;
		assertEquals(H5MyBankActivity.class.getName(), bank.getComponent().getClassName());
		assertTrue(bank.getStringExtra("url").endsWith("h5/resident/debit/list/view?ecn=1"));
		H5MyBankActivity bankPage = Robolectric.buildActivity(H5MyBankActivity.class, bank).setup().get();
		bankPage.loadUrl(null, "aijk://resident/health_card/info");
		assertEquals(2101, shadowOf(bankPage).getResultCode());
		// The card_data entry is not built yet and only shows the development toast.
		tap(features.findViewById(R.id.card_data));
		assertEquals("开发中，敬请期待", ShadowToast.getTextOfLatestToast());
		tap(features.findViewById(R.id.card_pay));
		assertEquals(CardPayH5ActivityV2.class.getName(), shadowOf(features).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noCardOffersApply() {
		Activity login = verifiedLogin();
		IntentHelper.openClass(login, IntentHelper.ACTION_MY_HEALTHY_CARD);
		MyHeathyCardActivity my = Robolectric.buildActivity(MyHeathyCardActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		// No healthcards record was seeded, so the card state text becomes the apply prompt, and
		// tapping it opens a page whose URL carries apply_info with ecn=1.
		Flow.until("申请提示", () -> "（立即申请）".equals(((TextView) my.findViewById(R.id.card_state)).getText().toString()));
		tap(my.findViewById(R.id.card_state));
		assertTrue(shadowOf(my).getNextStartedActivity().getStringExtra("url").contains("health_card/apply_info?ecn=1"));
	}

	@Test
	public void applyRunsToThePluginsRefusal() {
		verifiedLogin();
		// Built without an intent; the name field is filled from the logged-in resident (张三).
		ApplyCardSetDataActivity data = Robolectric.buildActivity(ApplyCardSetDataActivity.class).setup().get();
		assertEquals("张三", ((TextView) data.findViewById(R.id.name)).getText().toString());
		// Submitting with an empty bank card is refused by toast before any plugin screen starts.
		tap(data.findViewById(R.id.button));
		assertEquals("银行卡号不正确", ShadowToast.getTextOfLatestToast());
		type(data.findViewById(R.id.bankcard), "6222000000000000");
		tap(data.findViewById(R.id.button));
		// With a valid-looking card number the plugin activity is started for a result; its
		// initialization fails under test, it shows the failure toast and stays open.
		SDKApplyCardActivity sdk = Robolectric.buildActivity(SDKApplyCardActivity.class, shadowOf(data).getNextStartedActivityForResult().intent).setup().get();
		assertEquals("抱歉,初始化失败", ShadowToast.getTextOfLatestToast());
		assertTrue(!sdk.isFinishing());
		// 退出登录时清除插件里的健康卡：同样停在插件的拒绝上，本地标记照常清掉
		HealthCardManager.getInstance().clearHealthCard(sdk);
		assertTrue(!HealthCardManager.getInstance().isSupport());
	}

	/** 界面防连点（1秒）过后再点 */
	static void click(View view) {
		// Used for follow-up taps on the submit button and for the photo slots.
		tap(view);
	}

	/** 相册选图返回（选图对话框的选项是隐去的字面量，测试直接送回选中的图片） */
	static void pick(Activity activity, View slot, String name) throws Exception {
		// External storage must be mounted so the test image can be written to
		// getExternalStorageDirectory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File file = new File(Environment.getExternalStorageDirectory(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Writes a real 60 by 40 PNG so the file at imagePath can be decoded and uploaded.
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Tapping the slot opens the chooser dialog, which is not answered; the result is
		// delivered straight to the activity instead.
		click(slot);
		PhotoBean photo = new PhotoBean();
		photo.imagePath = file.getPath();
		Intent data = new Intent().putExtra("key5", photo);
		// onActivityResult is protected, so it is called through ReflectionHelpers with request
		// code 4098, RESULT_OK and an intent carrying the PhotoBean under key5.
		ReflectionHelpers.callInstanceMethod(activity, "onActivityResult",
				ClassParameter.from(int.class, 4098),
				ClassParameter.from(int.class, Activity.RESULT_OK),
				ClassParameter.from(Intent.class, data));
	}

	/** 上传正反面并提交：没有 key1 时申请健康卡，key1 为认证资料时提交实名认证审核（AuthNameActivity 这样打开） */
	private static ApplyCardActivity submitPhotos(Intent intent) throws Exception {
		// A null intent means card-application mode; an intent with key1 switches the same screen
		// to real-name review.
		ApplyCardActivity apply = Robolectric.buildActivity(ApplyCardActivity.class, intent).setup().get();
		tap(apply.findViewById(R.id.card_submit));
		// Photos are required in order: front first, then back, each refused by its own toast.
		assertEquals("请上传身份证正面", ShadowToast.getTextOfLatestToast());
		pick(apply, apply.findViewById(R.id.card_top), "front.png");
		// The slot's scale type changes to FIT_XY once the picked image is shown, which the test
		// treats as the upload having finished.
		Flow.until("正面上传", () -> ((ImageView) apply.findViewById(R.id.card_top)).getScaleType() == ImageView.ScaleType.FIT_XY);
		click(apply.findViewById(R.id.card_submit));
		assertEquals("请上传身份证背面", ShadowToast.getTextOfLatestToast());
		pick(apply, apply.findViewById(R.id.card_bottom), "back.png");
		Flow.until("背面上传", () -> ((ImageView) apply.findViewById(R.id.card_bottom)).getScaleType() == ImageView.ScaleType.FIT_XY);
		click(apply.findViewById(R.id.card_submit));
		// A successful submit finishes the activity; the toast text then tells which mode ran.
		Flow.until("提交", apply::isFinishing);
		return apply;
	}

	@Test
	public void applyWithIdCardPhotos() throws Exception {
		verifiedLogin();
		submitPhotos(null);
		assertEquals("申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
		JsonObject rec = Backend.records("cardapplies").get(0);
		// The stored front image is a URL starting with http, so the upload's returned address is
		// what the application saves.
		assertTrue(rec.get("idcard_front_img").getAsString().startsWith("http"));
		assertEquals(1, rec.get("ecn").getAsInt());
	}

	@Test
	public void realNameReviewWithIdCardPhotos() throws Exception {
		// Starts unverified (0) so the review submission has a status to change.
		login(0);
		AuthRealnameBean bean = new AuthRealnameBean();
		bean.real_name = "李四";
		bean.idcard = "320102199202021235";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyCardActivity.class)
				.putExtra("key1", bean).putExtra("key2", 0L);
		submitPhotos(intent);
		assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());
		JsonObject user = Backend.records("users").get(0);
		// After submission the user record shows real_name_verify 1 and the ID number from the
		// bean, replacing the one seeded by login.
		assertEquals(1, user.get("real_name_verify").getAsInt());
		assertEquals("320102199202021235", user.get("idcard").getAsString());
	}
}
