/*
 * Opens web pages from a bare host activity, through routes and explicit intents. Robolectric's
 * WebView shadow is used to check the loaded URL, the loaded data and the page title. follow takes
 * the intent the host just started, asserts its target class, and builds that activity from it.
 * asksBeforeLocating is shared by the H5 page and the card payment fragment.
 */
package com.dalroro.healthy.view.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import backend.Backend;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.Screens;
import com.dalroro.healthy.view.user.card.CardPayH5ActivityV2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import testsupport.Accounts;
import testsupport.Flow;

/** 网页：H5 站点是宿主之外的，结果就是 WebView 拿到的网址、标题和内容 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	/**
	 * A plain activity with no screen of its own, used only to start routes.
	 */
	private Activity host;

	@Before
	public void setUp() {
		Flow.backend();
		host = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** 跟随 host 刚发出的 Intent 打开那个页面 */
	private <T extends Activity> T follow(Class<T> type) {
		// getNextStartedActivity removes the intent from the queue, so each follow matches one
		// earlier start, in order.
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	private static ShadowWebView web(Activity page) {
		return shadowOf((WebView) page.findViewById(R.id.webview));
	}

	@Test
	public void h5LinkOpensWebviewWithSignedUrl() {
		IntentHelper.openClass(host, "http://127.0.0.1:8090/h5/resident/notice?id=7");
		WebviewActivity page = follow(WebviewActivity.class);
		String url = web(page).getLastLoadedUrl();
		// 隐去的前缀判断 startsWith("") 总成立：网址前多了一个 http://
		assertTrue(url, url.startsWith("http://http://127.0.0.1:8090/h5/resident/notice?sign="));
		// Besides the sign, the query keeps the link's own id=7 and adds openid and timestamp.
		assertTrue(url, url.contains("&id=7&openid=local-openid&timestamp="));
		asksBeforeLocating(web(page));
	}

	/** 页面要定位：先问用户，点了确定才给 */
	private static void asksBeforeLocating(ShadowWebView web) {
		// A one-element array lets the lambda record the allow flag passed to the callback.
		boolean[] granted = new boolean[1];
		web.getWebChromeClient().onGeolocationPermissionsShowPrompt("http://127.0.0.1:8090",
				(origin, allow, retain) -> granted[0] = allow);
		// Nothing is granted until the user answers the dialog.
		assertFalse(granted[0]);
		android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		testsupport.Touch.tap(ask.findViewById(com.dalroro.android.common.ResourceIds.Ids.confirm));
		// Waits because the confirm tap may take effect on a later main-thread task.
		Flow.until("确定", () -> granted[0]);
	}

	@Test
	public void textPageByCodeAsksForTheCodeWithTheBlankedPrefix() {
		IntentHelper.openClass(host, IntentHelper.ACTION_REFERRAL_INTRODUCTION);
		HtmlViewActivity page = follow(HtmlViewActivity.class);
		assertEquals("转诊服务", ((TextView) page.findViewById(R.id.title)).getText().toString());
		// 文本编码 1901 也先经过 startsWith("") 加了 http://，请求的编码对不上 1901 的文本，页面没有内容
		Screens.until("文本请求", () -> Backend.requests().stream().anyMatch(r -> r.operation.equals("lifesea.app.text.get")));
		Backend.Sent sent = Backend.requests().stream().filter(r -> r.operation.equals("lifesea.app.text.get")).findFirst().get();
		// The code parameter is checked exactly as it was sent.
		assertEquals("http://1901", sent.params.get("code").getAsString());
		// The loading layout stays shown, and neither data nor a URL is ever loaded, so the page
		// stays empty.
		Screens.until("空页面", () -> page.findViewById(R.id.loadingLayout).isShown());
		assertNull(web(page).getLastLoadDataWithBaseURL());
		assertNull(web(page).getLastLoadedUrl());
	}

	@Test
	public void healthRecordPageLoadsItsUrlWithTitle() {
		// The page takes its title and URL from the "title" and "url" extras.
		Intent intent = new Intent(host, HeathyDocActivity.class).putExtra("title", "健康档案")
				.putExtra("url", "http://127.0.0.1:8090/h5/resident/ehr?ecn=1");
		HeathyDocActivity page = Robolectric.buildActivity(HeathyDocActivity.class, intent).setup().get();
		assertTrue(web(page).getLastLoadedUrl().startsWith("http://http://127.0.0.1:8090/h5/resident/ehr?sign="));
		assertEquals("健康档案", ((TextView) page.findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void paymentFragmentLoadsTheCardPaymentPageOfTheHospital() {
		// The payment list route needs a logged-in account.
		Accounts.login();
		IntentHelper.openClass(host, IntentHelper.ACTION_HEALTH_CARD_PAYMENT_LIST);
		CardPayH5ActivityV2 page = follow(CardPayH5ActivityV2.class);
		// The fragment's WebView exists only after its view is created, so the wait covers both
		// the view and the first URL load.
		Screens.until("缴费页", () -> page.currentFragment.findView(R.id.webview) != null
				&& shadowOf((WebView) page.currentFragment.findView(R.id.webview)).getLastLoadedUrl() != null);
		String url = shadowOf((WebView) page.currentFragment.findView(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://http://127.0.0.1:8090/h5/resident/health_card/payment/list?sign="));
		// The query carries the resident's ecn and hospital id 7, and the fragment title shows
		// that hospital's name.
		assertTrue(url, url.contains("&ecn=") && url.contains("&hospId=7"));
		assertEquals("市第一人民医院", ((TextView) page.currentFragment.findView(R.id.title)).getText().toString());
		asksBeforeLocating(shadowOf((WebView) page.currentFragment.findView(R.id.webview)));
	}
}
