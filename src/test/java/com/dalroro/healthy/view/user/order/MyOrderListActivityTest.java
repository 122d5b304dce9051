/*
 * Checks that each row button in my order list matches the seeded trade's status: 11 unpaid, 21
 * paid, 12 cancelled. Each test seeds one trade with id 9 for the logged-in resident, opens the
 * list by route and waits for its single row. A paid order is complained about (order_btn1) and
 * rated (order_btn2), after which it reads 交易成功, offers deletion and its review shows up on the
 * product's comments tab; a cancelled one is deleted after a dialog; an unpaid one goes back to
 * order confirmation and stays unpaid.
 */
package com.dalroro.healthy.view.user.order;

import static testsupport.Touch.rows;
import static testsupport.Touch.tap;
import static testsupport.Touch.tapRow;
import static testsupport.Touch.type;
import static org.junit.Assert.*;
import static testsupport.Flow.next;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.index.AppraiseActivity;
import com.dalroro.healthy.view.index.ComplaintActivity;
import com.dalroro.healthy.view.service.ProductDetailsActivity;
import com.dalroro.healthy.view.service.ProductListActivity;
import com.dalroro.healthy.view.service.ProductOrderConfirmActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import testsupport.Accounts;
import testsupport.Flow;

/** 我的订单：按状态给出的操作（投诉、评价、删除、继续支付） */
@RunWith(RobolectricTestRunner.class)
public class MyOrderListActivityTest {

	/**
	 * Blank activity that routes are opened from; the started screens are then taken from it with
	 * next.
	 */
	private Activity home;

	@Before
	public void setUp() {
		Flow.backend();
		Accounts.login();
		// Built after Accounts.login so routes started from it run as the logged-in resident.
		home = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** 已登录用户的一笔订单，状态 status（11 待付款，21 已付款，12 已取消） */
	private static void trade(int status) {
		// Finds the resident's uid by matching the username to the shared phone number, so the
		// trade is owned by the logged-in account and appears in its list.
		String uid = Backend.records("users").stream().filter(u -> Accounts.PHONE.equals(u.get("username").getAsString()))
				.findFirst().get().get("uid").getAsString();
		// Trade and tid 9 with item iid 3 are the values later asserted on complaints, rates and
		// payments.
		Backend.save("trades", "id", new JsonParser().parse("{\"id\":\"9\",\"tid\":\"9\",\"iid\":\"3\",\"uid\":\"" + uid + "\",\"status\":" + status
				+ ",\"classification\":2012,\"seller_title\":\"医疗器械公司\",\"total_fee\":\"299.00\",\"receiver_title\":\"张三\",\"order\":[{\"iid\":\"3\",\"title\":\"电子血压计\",\"price\":\"299.00\",\"total_fee\":\"299.00\",\"num\":1,\"category\":1,\"classification\":2012}]}").getAsJsonObject());
	}

	private MyOrderListActivity openOrders() throws Exception {
		IntentHelper.openClass(home, "aijk://resident/order/mine");
		MyOrderListActivity orders = next(home);
		// Waits for exactly one laid-out row, the seeded trade.
		Flow.until("订单", () -> rows(orders.getRefreshListView().getRefreshableView()).size() == 1);
		return orders;
	}

	/** 列表里排在屏幕上的那一行订单 */
	private static View row(MyOrderListActivity orders) {
		return rows(orders.getRefreshListView().getRefreshableView()).get(0);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Advances the main looper one second to get past the double-tap guard before the next tap.
	 */
	private static void idleASecond() {
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
	}

	@Test
	public void paidOrderIsComplainedAndReviewed() throws Exception {
		trade(21);
		MyOrderListActivity orders = openOrders();
		View row = row(orders);
		assertEquals("已付款", ((TextView) row.findViewById(R.id.pay_state_top)).getText().toString());
		tap(row.findViewById(R.id.order_btn1));
		ComplaintActivity complaint = next(orders);
		type(complaint.findViewById(R.id.content), "送货太慢");
		tap(complaint.findViewById(R.id.complaint));
		// 送货太慢 has four characters and is refused; the longer text below is accepted.
		assertEquals("请填写不少于五个字", ShadowToast.getTextOfLatestToast());
		type(complaint.findViewById(R.id.content), "送货太慢了，等了一周");
		tap(complaint.findViewById(R.id.complaint));
		Flow.until("投诉", complaint::isFinishing);
		JsonObject saved = Backend.records("complaints").get(0);
		assertEquals("9", saved.get("tid").getAsString());
		// The complaint records the trade tid 9 and category 21, the same value as the trade's
		// status.
		assertEquals("21", saved.get("category").getAsString());

		tap(row.findViewById(R.id.order_btn2));
		AppraiseActivity appraise = next(orders);
		tap(appraise.findViewById(R.id.submit));
		assertEquals("您还没有评分哦～", ShadowToast.getTextOfLatestToast());
		((RatingBar) appraise.findViewById(R.id.ratingBar1)).setRating(4);
		type(appraise.findViewById(R.id.edit), "好用");
		tap(appraise.findViewById(R.id.submit));
		Flow.until("评价", appraise::isFinishing);
		// Picks the record carrying a tid, skipping any other records in the rates collection.
		JsonObject rate = Backend.records("rates").stream().filter(r -> r.has("tid")).findFirst().get();
		assertEquals("3", rate.get("iid").getAsString());
		assertEquals("4", rate.get("score").getAsString());
		// 评价过的订单：交易成功，不再提供评价
		View rated = row(openOrders());
		assertEquals("交易成功", text(rated, R.id.pay_state_top));
		assertEquals("删除订单", text(rated, R.id.order_btn2));
		// 电子血压计的用户评价里，新评价带着评价人（昵称“测试居民”只露第一个字）
		IntentHelper.openClass(home, IntentHelper.ACTION_SHOP_DEVICE);
		ProductListActivity products = next(home);
		ListView list = ((com.pulltorefresh.library.PullToRefreshListView) products.findViewById(R.id.list)).getRefreshableView();
		Flow.until("设备列表", () -> rows(list).stream().anyMatch(r -> "电子血压计".equals(text(r, R.id.name))));
		// The product row is found by its name text and tapped through tapRow.
		tapRow(list, rows(list).stream().filter(r -> "电子血压计".equals(text(r, R.id.name))).findFirst().get());
		ProductDetailsActivity details = next(products);
		tap(details.findViewById(R.id.tabComments));
		ListView comments = details.findViewById(R.id.commentsList);
		Flow.until("用户评价", () -> rows(comments).stream().anyMatch(r -> "好用".equals(text(r, R.id.content))));
		assertEquals("测**", text(rows(comments).stream().filter(r -> "好用".equals(text(r, R.id.content))).findFirst().get(), R.id.name));
	}

	@Test
	public void cancelledOrderIsDeleted() throws Exception {
		trade(12);
		MyOrderListActivity orders = openOrders();
		View row = row(orders);
		assertEquals("已取消", ((TextView) row.findViewById(R.id.pay_state_top)).getText().toString());
		// A cancelled order hides the first button entirely.
		assertEquals(View.GONE, row.findViewById(R.id.order_btn1).getVisibility());
		tap(row.findViewById(R.id.order_btn2));
		// Deletion asks for confirmation in a dialog before anything is sent.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
		Flow.until("删除", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// The trade record is removed from the backend, not just hidden.
		assertTrue(Backend.records("trades").isEmpty());
	}

	@Test
	public void unpaidOrderPaidAgainStaysUnpaid() throws Exception {
		trade(11);
		MyOrderListActivity orders = openOrders();
		tap(row(orders).findViewById(R.id.order_btn2));
		ProductOrderConfirmActivity confirm = next(orders);
		// The confirm screen is filled from the existing trade: its 299.00 total and receiver 张三.
		assertEquals("299.00", ((TextView) confirm.findViewById(R.id.total_price)).getText().toString());
		assertEquals("张三", ((TextView) confirm.findViewById(R.id.userName)).getText().toString());
		idleASecond();
		tap(confirm.findViewById(R.id.buyNowTxt));
		// The screen finishes once the payment answer comes back.
		Flow.until("未支付", confirm::isFinishing);
		assertEquals("9", Backend.records("payments").get(0).get("tid").getAsString());
		// A payment record for tid 9 exists, but the trade keeps status 11.
		assertEquals("11", Backend.records("trades").get(0).get("status").getAsString());
	}
}
