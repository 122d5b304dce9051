package com.dalroro.healthy.view.user.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Backend;

import com.google.gson.JsonObject;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.utils.IntentHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Accounts;
import testsupport.Flow;

/** 我的健康卡：路由 aijk://resident/my/healthcard，卡片与二维码，功能菜单，申领 */
@RunWith(RobolectricTestRunner.class)
public class HealthCardTest {

	/** 已实名认证（3）的居民登录；返回登录页 */
	static Activity verifiedLogin() {
		Flow.backend();
		String uid = Backend.register(Accounts.PHONE, Accounts.PASSWORD);
		for (JsonObject u : Backend.records("users")) {
			if (uid.equals(u.get("uid").getAsString())) {
				u.addProperty("ecn", 1);
				u.addProperty("nickname", Accounts.NICKNAME);
				u.addProperty("title", "张三");
				u.addProperty("idcard", "320102199001011234");
				u.addProperty("mobile", Accounts.PHONE);
				u.addProperty("real_name_verify", 3);
				Backend.save("users", "uid", u);
			}
		}
		return Accounts.login();
	}

	static String uid() {
		return Backend.records("users").get(0).get("uid").getAsString();
	}

	@Test
	public void myCardShowsCardAndQrCode() {
		Activity login = verifiedLogin();
		JsonObject card = new JsonObject();
		card.addProperty("uid", uid());
		card.addProperty("ecn", 1);
		card.addProperty("realname", "张三");
		card.addProperty("sex", 1);
		card.addProperty("health_card_no", "H3201000001");
		Backend.save("healthcards", "id", card);
		IntentHelper.openClass(login, IntentHelper.ACTION_MY_HEALTHY_CARD);
		MyHeathyCardActivity my = Robolectric.buildActivity(MyHeathyCardActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		Flow.until("卡片", () -> my.findViewById(R.id.card_view).getVisibility() == View.VISIBLE);
		assertEquals("张三", ((TextView) my.findViewById(R.id.card_name)).getText().toString());
		assertEquals("男", ((TextView) my.findViewById(R.id.card_sex)).getText().toString());
		assertEquals("H3201000001", ((TextView) my.findViewById(R.id.card_id)).getText().toString());
		assertTrue(((ImageView) my.findViewById(R.id.card_qrcode)).getDrawable() != null);
	}

	@Test
	public void noCardOffersApply() {
		Activity login = verifiedLogin();
		IntentHelper.openClass(login, IntentHelper.ACTION_MY_HEALTHY_CARD);
		MyHeathyCardActivity my = Robolectric.buildActivity(MyHeathyCardActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		Flow.until("申请提示", () -> "（立即申请）".equals(((TextView) my.findViewById(R.id.card_state)).getText().toString()));
		my.findViewById(R.id.card_state).performClick();
		assertTrue(shadowOf(my).getNextStartedActivity().getStringExtra("url").contains("health_card/apply_info?ecn=1"));
	}

	@Test
	public void applyRunsToThePluginsRefusal() {
		Activity login = verifiedLogin();
		ApplyCardSetDataActivity data = Robolectric.buildActivity(ApplyCardSetDataActivity.class).setup().get();
		assertEquals("张三", ((TextView) data.findViewById(R.id.name)).getText().toString());
		data.findViewById(R.id.button).performClick();
		assertEquals("银行卡号不正确", ShadowToast.getTextOfLatestToast());
		((TextView) data.findViewById(R.id.bankcard)).setText("6222000000000000");
		data.findViewById(R.id.button).performClick();
		SDKApplyCardActivity sdk = Robolectric.buildActivity(SDKApplyCardActivity.class, shadowOf(data).getNextStartedActivityForResult().intent).setup().get();
		assertEquals("抱歉,初始化失败", ShadowToast.getTextOfLatestToast());
		assertTrue(!sdk.isFinishing());
	}

	/** 界面防连点（1秒）过后再点 */
	static void click(View view) {
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		view.performClick();
	}

	/** 相册选图返回（选图对话框的选项是隐去的字面量，测试直接送回选中的图片） */
	static void pick(Activity activity, View slot, String name) throws Exception {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		java.io.File file = new java.io.File(android.os.Environment.getExternalStorageDirectory(), name);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
			android.graphics.Bitmap.createBitmap(60, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		click(slot);
		com.dalroro.healthy.bean.PhotoBean photo = new com.dalroro.healthy.bean.PhotoBean();
		photo.imagePath = file.getPath();
		android.content.Intent data = new android.content.Intent().putExtra("key5", photo);
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(activity, "onActivityResult",
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, 4098),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.content.Intent.class, data));
	}

	@Test
	public void applyWithIdCardPhotos() throws Exception {
		verifiedLogin();
		ApplyCardActivity apply = Robolectric.buildActivity(ApplyCardActivity.class).setup().get();
		apply.findViewById(R.id.card_submit).performClick();
		assertEquals("请上传身份证正面", ShadowToast.getTextOfLatestToast());
		pick(apply, apply.findViewById(R.id.card_top), "front.png");
		Flow.until("正面上传", () -> ((ImageView) apply.findViewById(R.id.card_top)).getScaleType() == ImageView.ScaleType.FIT_XY);
		click(apply.findViewById(R.id.card_submit));
		assertEquals("请上传身份证背面", ShadowToast.getTextOfLatestToast());
		pick(apply, apply.findViewById(R.id.card_bottom), "back.png");
		Flow.until("背面上传", () -> ((ImageView) apply.findViewById(R.id.card_bottom)).getScaleType() == ImageView.ScaleType.FIT_XY);
		click(apply.findViewById(R.id.card_submit));
		Flow.until("提交", apply::isFinishing);
		assertEquals("申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
		JsonObject rec = Backend.records("cardapplies").get(0);
		assertTrue(rec.get("idcard_front_img").getAsString().startsWith("http"));
		assertEquals(1, rec.get("ecn").getAsInt());
	}
}
