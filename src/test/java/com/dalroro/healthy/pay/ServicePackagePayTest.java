/*
 * Drives PayActivity under Robolectric against the backend double while logged in. It opens the
 * page either through the order pay route, with an existing order number, or directly with a
 * service package, which creates an order first. It checks how Alipay, UnionPay and WeChat answers
 * close or keep the page, what is recorded in the payments and serviceorders stores, and that only
 * a paid package appears in My Services. openPayRoute and confirmResultDialog are shared by the
 * route tests.
 */
package com.dalroro.healthy.pay;

import static testsupport.Touch.rows;
import static testsupport.Touch.tap;
import static testsupport.Touch.tapRow;
import static org.junit.Assert.*;
import static testsupport.Flow.next;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.l;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.ServiceBean2017;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.Screens;
import com.dalroro.healthy.view.user.MyServiceActivityV3;
import com.dalroro.healthy.view.user.MyServiceDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import testsupport.Accounts;
import testsupport.Flow;

/** 服务包支付：团队服务包下单后支付、订单路由的支付、三种支付的答复，以及“我的服务” */
@RunWith(RobolectricTestRunner.class)
public class ServicePackagePayTest {

	private Activity home;

	@Before
	public void setUp() {
		Flow.backend();
		Accounts.login();
		// A bare Activity serves as the launcher for routes, and next(home) returns the activity
		// each route starts.
		home = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** 由订单路由打开支付页（已有订单号） */
	private PayActivity openPayRoute() throws Exception {
		// The route carries tid 7, a URL-encoded title, price 30 and module 1; the title must
		// appear decoded in the page header.
		IntentHelper.openClass(home, "aijk://resident/order/pay?tid=7&title=%E9%9A%8F%E8%AE%BF&price=30&module=1");
		PayActivity pay = next(home);
		assertEquals("随访", ((TextView) pay.findViewById(R.id.title_name)).getText().toString());
		return pay;
	}

	/** 等支付结果的提示框，点它的确定 */
	private static void confirmResultDialog(java.util.function.BooleanSupplier after) {
		// Waits until the latest dialog is showing and has a confirm button, taps it, then waits
		// for the caller's condition.
		Flow.until("结果提示", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.confirm) != null);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
		Flow.until("确定之后", after);
	}

	@Test
	public void routePayWithAPaidAlipayAnswerReportsSuccess() throws Exception {
		PayActivity pay = openPayRoute();
		l.setNextResultStatus(9000);
		tap(pay.findViewById(R.id.pay_confirm));
		confirmResultDialog(pay::isFinishing);
		// The payment request carries the route's tid "7", and no service order is created because
		// the route already names an order.
		assertEquals("7", Backend.records("payments").get(0).get("tid").getAsString());
		assertTrue(Backend.records("serviceorders").isEmpty());
		// A successful payment is also announced with a pay_success broadcast.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "pay_success".equals(i.getAction())));
	}

	@Test
	public void unionPayAnswersLeaveTheOrderUnpaid() throws Exception {
		PayActivity pay = openPayRoute();
		tap(pay.findViewById(R.id.pay_union_layout));
		assertTrue(pay.findViewById(R.id.union_check).isSelected());
		tap(pay.findViewById(R.id.pay_confirm));
		// Waits for the page to launch the UnionPay control for a result, which happens after the
		// payment request reaches the backend.
		Flow.until("银联控件", () -> shadowOf(pay).peekNextStartedActivityForResult() != null);
		// 控件答复取消：失败提示，页面不关
		Intent tn = shadowOf(pay).getNextStartedActivityForResult().intent;
		// The UnionPay payment is recorded with category "14"; the WeChat test below expects "12".
		assertEquals("14", Backend.records("payments").get(0).get("category").getAsString());
		shadowOf(pay).receiveResult(tn, Activity.RESULT_OK, com.unionpay.UPPayAssistEx.takeResult());
		confirmResultDialog(() -> true);
		assertFalse(pay.isFinishing());
		// 控件答复成功，但商户服务器查不到这笔支付：仍未支付
		com.unionpay.UPPayAssistEx.setNextPayResult("success", "sign=1");
		// The same control intent is answered again, this time with success, but the follow-up
		// query finds no payment, so the page stays open.
		shadowOf(pay).receiveResult(tn, Activity.RESULT_OK, com.unionpay.UPPayAssistEx.takeResult());
		Flow.until("查询", () -> "抱歉,未查询到你的支付结果".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pay.isFinishing());
	}

	@Test
	public void weChatIsNotInstalledSoThePayFails() throws Exception {
		PayActivity pay = openPayRoute();
		tap(pay.findViewById(R.id.pay_wechat_layout));
		tap(pay.findViewById(R.id.pay_confirm));
		confirmResultDialog(() -> true);
		assertFalse(pay.isFinishing());
		assertEquals("12", Backend.records("payments").get(0).get("category").getAsString());
	}

	@Test
	public void packageOrderedUnpaidIsListedInMyServicesOnlyOncePaid() throws Exception {
		ServiceBean2017 service = new ServiceBean2017();
		service.id = 2;
		service.title = "高血压增值服务包";
		service.price = "120";
		// The page gets the service in key1 and the long 1L in key2, and must show the service's
		// price.
		Intent intent = new Intent(home, PayActivity.class).putExtra("key1", service).putExtra("key2", 1L);
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		assertEquals("120", ((TextView) pay.findViewById(R.id.price)).getText().toString());
		tap(pay.findViewById(R.id.pay_confirm));
		Flow.until("支付答复", () -> "您已取消订单支付".equals(ShadowToast.getTextOfLatestToast()));
		// 再点一次确认支付：沿用那张未付的单，不另开一张
		tap(pay.findViewById(R.id.pay_confirm));
		// The second confirm must send a second payment request but reuse the first order, so
		// serviceorders still holds a single record.
		Flow.until("第二次支付请求", () -> Backend.records("payments").size() == 2);
		assertEquals(1, Backend.records("serviceorders").size());
		JsonObject order = Backend.records("serviceorders").get(0);
		JsonObject payment = Backend.records("payments").get(0);
		assertEquals(order.get("tid").getAsString(), payment.get("tid").getAsString());
		assertEquals("120", payment.get("total_fee").getAsString());
		// The order's status "0" keeps it unpaid, and the unpaid order must not be listed in My
		// Services.
		assertEquals("0", order.get("status").getAsString());
		assertFalse(pay.isFinishing());

		// 未支付的服务包不在“我的服务”里
		IntentHelper.openClass(home, "aijk://resident/order/services");
		MyServiceActivityV3 unpaid = next(home);
		Flow.until("我的服务", () -> Screens.texts(unpaid).contains("暂无服务"));
		// 到账之后（支付方的通知，替身不发，这里直接记下）：服务中，服务项目还剩全部次数
		order.addProperty("status", 1);
		Backend.save("serviceorders", "id", order);
		IntentHelper.openClass(home, "aijk://resident/order/services");
		MyServiceActivityV3 mine = next(home);
		ListView list = mine.getRefreshListView().getRefreshableView();
		// The list must show two rows: the first shows "服务中", and tapping the second opens the
		// package detail.
		Flow.until("我的服务", () -> rows(list).size() == 2);
		assertEquals("服务中", ((TextView) rows(list).get(0).findViewById(R.id.letter)).getText().toString());
		tapRow(list, rows(list).get(1));
		MyServiceDetailActivity detail = next(mine);
		assertEquals("高血压增值服务包", ((TextView) detail.findViewById(R.id.entry_name)).getText().toString());
		// The page's texts are passed as the assertion message, so a failure shows what the detail
		// page displayed.
		assertTrue(Screens.texts(detail), Screens.texts(detail).contains("剩余4次"));
	}
}
