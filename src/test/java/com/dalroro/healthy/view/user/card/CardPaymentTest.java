/*
 * Drives the health-card payment screens under Robolectric against the in-process Backend: the
 * payment list page scoped to a hospital, switching hospitals through the chooser, the history
 * tab, the patient-card bind screen, and paying a bill where both payment attempts end unpaid.
 * Each test logs in a verified resident through HealthCardTest.verifiedLogin, opens a route with
 * IntentHelper.openClass, then builds the started activity from the intent the login activity
 * recorded. The list and history pages are checked by the URL last loaded into the fragment's
 * WebView, which arrives asynchronously, so every such check polls through Flow.until.
 */
package com.dalroro.healthy.view.user.card;

import static testsupport.Touch.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.PayHospitalBean;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.appointment.BookingTest;
import com.dalroro.healthy.view.user.card.pay.CardPayActivity;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import testsupport.Flow;

/** 健康卡缴费：缴费列表（路由 health_card/payment/list，按医院）、换医院、新建就诊卡、缴费单支付（答复未支付） */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest {

	/**
	 * Returns null while the fragment has not yet created its WebView, so polls may start before
	 * the view exists; callers test for null before calling contains.
	 */
	private static String url(PaymentWebFragment fragment) {
		return fragment.webView == null ? null : shadowOf(fragment.webView).getLastLoadedUrl();
	}

	@Test
	public void paymentListFollowsTheChosenHospital() {
		Activity login = HealthCardTest.verifiedLogin();
		IntentHelper.openClass(login, IntentHelper.ACTION_HEALTH_CARD_PAYMENT_LIST);
		// openClass starts this route for a result, so the intent is taken from the for-result
		// queue rather than getNextStartedActivity.
		CardPayH5ActivityV2 pay = Robolectric.buildActivity(CardPayH5ActivityV2.class, shadowOf(login).getNextStartedActivityForResult().intent).setup().get();
		// The list tab's fragment is kept; the same instance is polled again after the hospital
		// changes.
		PaymentWebFragment list = (PaymentWebFragment) pay.currentFragment;
		// 没有选过医院时取第一个13级的医院（seed-main 的市第一人民医院）
		Flow.until("缴费列表", () -> url(list) != null && url(list).contains("health_card/payment/list?") && url(list).contains("ecn=1&hospId=7&"));
		TextView title = (TextView) list.rootView.findViewById(R.id.title);
		assertEquals("市第一人民医院", title.getText().toString());

		// Tapping the title starts the chooser for a result, and the whole IntentForResult is kept
		// so its request intent can be matched when the answer is fed back.
		tap(title);
		ShadowActivity.IntentForResult choose = shadowOf(pay).getNextStartedActivityForResult();
		PaymentHosChooseActivity hospitals = Robolectric.buildActivity(PaymentHosChooseActivity.class, choose.intent).setup().get();
		ListView listView = (ListView) hospitals.findViewById(R.id.list);
		// Five rows means three hospitals plus the two letter headers G and S described below.
		Flow.until("医院列表", () -> listView.getAdapter() != null && listView.getAdapter().getCount() == 5);
		// 按拼音首字母分组，每组前一个字母头：G 鼓楼医院，S 市中医院、市第一人民医院
		assertEquals("G", ((PayHospitalBean) listView.getAdapter().getItem(0)).title);
		// Picks the row by its text and taps its item_body view.
		BookingTest.click(listView, "市中医院", R.id.item_body);
		assertEquals(113, shadowOf(hospitals).getResultCode());
		// Separately built activities do not exchange results under Robolectric, so the chooser's
		// code and intent are handed to the pay activity by hand; the list then reloads with
		// hospId=12.
		shadowOf(pay).receiveResult(choose.intent, 113, shadowOf(hospitals).getResultIntent());
		Flow.until("换医院", () -> url(list).contains("ecn=1&hospId=12&"));
		assertEquals("市中医院", title.getText().toString());

		// 缴费记录页自己取医院
		tap(pay.findViewById(R.id.tab_history));
		// Switching tabs replaces currentFragment, so the history fragment is read after the tap.
		PaymentWebFragment history = (PaymentWebFragment) pay.currentFragment;
		// History still asks for hospId=7, showing the hospital chosen on the list tab is not
		// passed to it.
		Flow.until("缴费记录", () -> url(history) != null && url(history).contains("payment/list/history?") && url(history).contains("ecn=1&hospId=7&"));

		// Built without an intent; confirming with no input still finishes with result code 112.
		BindPatientCardActivity bind = Robolectric.buildActivity(BindPatientCardActivity.class).setup().get();
		tap(bind.findViewById(R.id.confirm));
		assertEquals(112, shadowOf(bind).getResultCode());
	}

	@Test
	public void cardBillAnswersUnpaid() {
		Activity login = HealthCardTest.verifiedLogin();
		IntentHelper.openClass(login, IntentHelper.ACTION_HEALTH_CARD_PAYMENT + "?pid=P201612160001");
		CardPayActivity pay = Robolectric.buildActivity(CardPayActivity.class, shadowOf(login).getNextStartedActivityForResult().intent).setup().get();
		// The bill loads asynchronously; 100.00 is the total 128.50 minus the discount 28.50
		// checked below.
		Flow.until("缴费单", () -> "100.00".equals(((TextView) pay.findViewById(R.id.pay_price)).getText().toString()));
		assertEquals("128.50", ((TextView) pay.findViewById(R.id.pay_total_price)).getText().toString());
		assertEquals("28.50", ((TextView) pay.findViewById(R.id.pay_free_price)).getText().toString());

		// The first attempt uses the preselected method; it comes back as a cancellation toast and
		// leaves one payments record of category 11.
		tap(pay.findViewById(R.id.pay_confirm));
		Flow.until("支付宝", () -> "您已取消订单支付".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("11", Backend.records("payments").get(0).get("category").getAsString());

		// The confirm button is disabled while a payment runs; after it re-enables, the clock is
		// advanced one second to clear the double-tap guard before the next tap.
		Flow.until("可再点", () -> pay.findViewById(R.id.pay_confirm).isEnabled());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		// Selects UnionPay before confirming again.
		tap(pay.findViewById(R.id.pay_union_layout));
		tap(pay.findViewById(R.id.pay_confirm));
		// The UnionPay screen is launched asynchronously, so the test waits with peek and only
		// then takes the intent.
		Flow.until("银联", () -> shadowOf(pay).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult union = shadowOf(pay).getNextStartedActivityForResult();
		PayActivity unionPay = Robolectric.buildActivity(PayActivity.class, union.intent).setup().get();
		// Whatever result the UnionPay activity set on creation is delivered back to the bill
		// screen, which answers with the cancellation toast.
		shadowOf(pay).receiveResult(union.intent, shadowOf(unionPay).getResultCode(), shadowOf(unionPay).getResultIntent());
		assertEquals("您取消了支付", ShadowToast.getTextOfLatestToast());
		// Neither attempt changed any payment record: every one keeps status 0.
		assertTrue(Backend.records("payments").stream().allMatch(p -> p.get("status").getAsInt() == 0));
	}
}
