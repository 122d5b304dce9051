package com.dalroro.android.healthy.wxapi;

import static testsupport.Touch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.dalroro.android.healthy.R;
import com.dalroro.auth.bind.WXBind;
import com.dalroro.auth.bean.WXBean;
import com.dalroro.auth.wxapi.WXResultActivity;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.MainTabActivity;
import com.dalroro.healthy.view.news.NewsDetailActivity;
import com.dalroro.healthy.view.user.LoginActivity;
import com.dalroro.healthy.view.user.card.pay.CardPayActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import backend.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

import testsupport.Flow;

/** 微信回调页：分享结果交给资讯页，支付结果交给支付页，登录失败交回发起登录的一方 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	@Before
	public void setUp() {
		// Each test starts from a fresh backend double, so the share request checked later comes
		// only from this test.
		Flow.backend();
	}

	/** 微信调起回调页时带的 Intent */
	private static Intent fromWeChat(Class<?> entry, BaseResp resp, String transaction, int errCode) {
		// errCode and transaction are set on the response before toBundle, so the bundle carries
		// them the same way WeChat's own callback would.
		resp.errCode = errCode;
		resp.transaction = transaction;
		Bundle bundle = new Bundle();
		resp.toBundle(bundle);
		return new Intent(RuntimeEnvironment.getApplication(), entry).putExtras(bundle);
	}

	@Test
	public void shareResultReachesNewsPage() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// A news detail page with id 7 is opened first so that a page exists to take the share
		// result.
		IntentHelper.openClass(main, IntentHelper.ACTION_NEWS_DETAIL + "?id=7");
		Intent news = shadowOf(main).getNextStartedActivity();
		Robolectric.buildActivity(NewsDetailActivity.class, news).setup();

		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
				fromWeChat(WXEntryActivity.class, new SendMessageToWX.Resp(), WXResultActivity.SHARE_WEBPAGE, 0)).setup().get();
		assertTrue(entry.isFinishing());
		Flow.until("分享成功提示", () -> "分享资讯成功".equals(ShadowToast.getTextOfLatestToast()));
		// Polls until the backend double has logged the share operation, which proves the news
		// page reported the share to the server.
		Flow.until("记下分享", () -> Backend.requests().stream().anyMatch(r -> r.operation.equals("lifesea.resident.news.share")));

		Robolectric.buildActivity(WXEntryActivity.class,
				fromWeChat(WXEntryActivity.class, new SendMessageToWX.Resp(), WXResultActivity.SHARE_WEBPAGE, -2)).setup();
		Flow.until("分享失败提示", () -> "分享资讯失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void payResultReachesPayPage() {
		// The card pay page is opened first, with key1 set to "9", so the pay result has a page to
		// reach.
		Robolectric.buildActivity(CardPayActivity.class, new Intent().putExtra("key1", "9")).setup();
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
				fromWeChat(WXPayEntryActivity.class, new PayResp(), null, -2)).setup().get();
		assertTrue(entry.isFinishing());
		Flow.until("取消支付提示", () -> "您取消了该笔订单的支付".equals(ShadowToast.getTextOfLatestToast()));
		Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(WXPayEntryActivity.class, new PayResp(), null, -1)).setup();
		Flow.until("支付失败提示", () -> ShadowToast.getTextOfLatestToast().startsWith("支付失败"));
	}

	@Test
	public void cancelledLoginIsReportedOnce() {
		AtomicReference<String> outcome = new AtomicReference<>();
		WXBind.OnLoginResult listener = new WXBind.OnLoginResult() {
			public void onError() {
				// onError appends to the stored value rather than replacing it, so an error
				// reported after the cancel would turn "cancel" into "cancel+error" and fail the
				// check below.
				outcome.set(outcome.get() + "+error");
			}

			public void onCancel() {
				outcome.set("cancel");
			}

			public void OnComplete(WXBean bean) {
				outcome.set("complete");
			}
		};
		// 登录页的微信按钮：没装微信，登录发不出去
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tap(login.findViewById(R.id.wx));
		assertEquals(login.getString(R.string.cantPassWXLogin), ShadowToast.getTextOfLatestToast());
		WXBind bind = WXBind.getInstance();
		// Without WeChat installed, login returns false and does not keep the listener, so the
		// reflective set below stands in for the request having gone out.
		assertFalse(bind.login(listener));
		// 视作授权请求已发出，微信带着“用户取消”调起回调页
		ReflectionHelpers.setField(bind, "loginResult", listener);
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
				fromWeChat(WXEntryActivity.class, new SendAuth.Resp(), WXResultActivity.LOGIN, -2)).setup().get();
		assertTrue(entry.isFinishing());
		// The exact value "cancel" shows that only onCancel ran, once, with no error or completion
		// reported after it.
		assertEquals("cancel", outcome.get());
	}
}
