/*
 * Exercises the shop flows against the in-process Backend. The main flow rents a device from the
 * service tab, creates an address, picks its region, orders, pays from the order list and cancels.
 * Other tests cover editing a saved address, ordering a service package with a contact through the
 * UnionPay control, and the checks for a missing address and a missing login. The helpers at the
 * top handle waiting and lookups: until adds the latest toast and last request to timeout
 * messages, pick pages through an adapter view to tap a titled entry, and row waits for a matching
 * visible row. Results are passed between screens explicitly with receiveResult, which pairs each
 * intent started for a result with the finishing screen's result code and intent.
 */
package com.dalroro.healthy.view.service;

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
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.view.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import testsupport.Accounts;
import testsupport.Flow;

/** 商城：从服务页签租设备（新地址、地区选择、合计、未支付、从列表去支付、取消），修改地址，服务套餐的评价与联系人 */
@RunWith(RobolectricTestRunner.class)
public class MallOrderTest {

	/** 等待条件成立；超时时带上最后的提示与最后一次请求 */
	static void until(String what, java.util.function.BooleanSupplier cond) {
		// Delegates to Flow.until and only adds detail to the failure message, so a wait that
		// succeeds behaves exactly like Flow.until.
		try {
			Flow.until(what, cond);
		} catch (AssertionError e) {
			// When no request has been recorded, the request part is left empty instead of
			// indexing an empty list.
			java.util.List<?> r = Backend.requests();
			throw new AssertionError(e.getMessage() + " 提示=" + ShadowToast.getTextOfLatestToast() + " 请求=" + (r.isEmpty() ? "" : r.get(r.size() - 1)));
		}
	}

	static ListView list(Activity a) {
		// Unwraps the ListView inside the pull-to-refresh widget whose id is list. The cast fails
		// if that view is of another type.
		return ((com.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView();
	}

	/** 在选择列表里点中名为 title 的一项（像用户那样一屏一屏往下翻），返回随后打开的页（没有打开时为 null） */
	static Activity pick(Activity a, int listId, int partId, String title) throws Exception {
		android.widget.AdapterView<?> v = a.findViewById(listId);
		// Waits for at least one visible row before scanning, because the entries load
		// asynchronously.
		until(title, () -> !rows(v).isEmpty());
		// Pages by the visible row count minus one, so a row cut off at the bottom is seen again
		// at the top. Math.max keeps the step at 1 or more when one row or none is visible. For
		// example, with 34 entries and 12 rows visible, scans start at 0, 11, 22 and 33.
		for (int first = 0; first < v.getAdapter().getCount(); first += Math.max(1, rows(v).size() - 1)) {
			v.setSelection(first);
			for (View row : rows(v)) {
				TextView t = row.findViewById(partId);
				if (title.contentEquals(t.getText())) {
					tap(t);
					// peek leaves the intent queued so that next can consume it. A tap that starts
					// nothing yields null.
					Intent intent = shadowOf(a).peekNextStartedActivity();
					return intent == null ? null : next(a);
				}
			}
		}
		// Reached only after every page has been scanned without a match.
		throw new AssertionError("没有 " + title);
	}

	/** 列表里排在屏幕上、控件 id 显示 title 的那一行（等它出现） */
	static View row(android.widget.AdapterView<?> list, int id, String title) {
		// Waits for a match and then searches again to return it. Both searches use the same title
		// test on the id's TextView.
		until(title, () -> rows(list).stream().anyMatch(r -> title.contentEquals(((TextView) r.findViewById(id)).getText())));
		return rows(list).stream().filter(r -> title.contentEquals(((TextView) r.findViewById(id)).getText())).findFirst().get();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void rentDeviceFromServiceTab() throws Exception {
		Flow.backend();
		Accounts.login();
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		tap(main.findViewById(R.id.tab_service));
		// The device grid exists only after the service tab has filled in its content.
		until("设备", () -> main.findViewById(R.id.devicesGrid) != null);
		GridView g = main.findViewById(R.id.devicesGrid);
		tapRow(g, row(g, R.id.name, "家用血糖仪"));
		ProductDetailsActivity details = next(main);
		until("详情", () -> "家用血糖仪".contentEquals(((TextView) details.findViewById(R.id.name)).getText()));
		tap(details.findViewById(R.id.buyNow));
		// 租两台：每台租金 20.00 加押金 100.00
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		tap(dialog.findViewById(R.id.shop_type_rent));
		// 白色对话框上的“+”不是白色
		assertNotEquals(android.graphics.Color.WHITE, ((android.graphics.drawable.GradientDrawable) ((android.widget.ImageView) dialog.findViewById(R.id.add)).getDrawable()).getColor().getDefaultColor());
		tap(dialog.findViewById(R.id.add));
		tap(dialog.findViewById(R.id.dialog_confirm));
		ProductOrderConfirmActivity confirm = next(details);
		// 240.00 is 2 × (20.00 rent + 100.00 deposit), with the quantity raised to two by the
		// single tap on +.
		assertEquals("240.00", ((TextView) confirm.findViewById(R.id.total_price)).getText().toString());
		tap(confirm.findViewById(R.id.selectAddress));
		SelectAddressActivity select = next(confirm);
		tap(select.findViewById(R.id.title_btn_reight1));
		AddressEditActivity edit = next(select);
		type(edit.findViewById(R.id.adress_name), "张三");
		type(edit.findViewById(R.id.address_moblie), "13900000002");
		type(edit.findViewById(R.id.address_details), "北京东路1号");
		tap(edit.findViewById(R.id.chooseAddress));
		Activity province = next(edit);
		// Each pick taps one region level and returns the screen for the next level. Province and
		// city are lists; district and town are grids.
		Activity city = pick(province, R.id.listView, R.id.address, "江苏省");
		Activity district = pick(city, R.id.listView, R.id.address, "南京市");
		Activity town = pick(district, R.id.grid, R.id.text, "玄武区");
		pick(town, R.id.grid, R.id.text, "梅园新村街道");
		// Idles the main looper so the chosen region has reached the edit form before its area
		// text is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("江苏省南京市玄武区梅园新村街道", ((TextView) edit.findViewById(R.id.address_area)).getText().toString());
		tap(edit.findViewById(R.id.save));
		until("保存地址", edit::isFinishing);
		// Hands the form's result back to the address list, after which the new 张三 entry is
		// expected there.
		shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivityForResult().intent, shadowOf(edit).getResultCode(), null);
		tapRow(list(select), row(list(select), R.id.name, "张三"));
		assertTrue(select.isFinishing());
		// Choosing the address finishes the list, and its result intent carries the address into
		// the confirm screen.
		shadowOf(confirm).receiveResult(shadowOf(confirm).getNextStartedActivityForResult().intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("张三", ((TextView) confirm.findViewById(R.id.userName)).getText().toString());
		tap(confirm.findViewById(R.id.buyNowTxt));
		until("下单未支付", () -> shadowOf(confirm).peekNextStartedActivity() != null);
		// Ordering without paying stores a payment record with category 11 for this rental. The
		// service package test expects 14 instead.
		assertEquals("11", Backend.records("payments").get(0).get("category").getAsString());
		com.dalroro.healthy.view.user.order.MyOrderDetialsActivity detail = next(confirm);
		until("订单详情", () -> "待付款".contentEquals(((TextView) detail.findViewById(R.id.order_state)).getText()));
		assertEquals("张三", ((TextView) detail.findViewById(R.id.userName)).getText().toString());
		// 详情里的单价是租金，合计是两台的租金加押金
		assertEquals("20.00", ((TextView) detail.findViewById(R.id.price)).getText().toString());
		assertEquals("240.00", ((TextView) detail.findViewById(R.id.total_price)).getText().toString());

		// Opens the order list through its aijk route from the main tab.
		com.dalroro.healthy.utils.IntentHelper.openClass(main, "aijk://resident/order/mine");
		com.dalroro.healthy.view.user.order.MyOrderListActivity orders = next(main);
		View row = row(list(orders), R.id.pay_state_top, "待付款");
		assertEquals("租赁", text(row, R.id.pay_state));
		// 从列表去支付：支付页的合计是订单的合计
		assertEquals("支付", text(row, R.id.order_btn2));
		tap(row.findViewById(R.id.order_btn2));
		// Paying again from the list reopens the confirm screen with the order's own total of
		// 240.00.
		ProductOrderConfirmActivity payAgain = next(orders);
		assertEquals("240.00", ((TextView) payAgain.findViewById(R.id.total_price)).getText().toString());
		// row still refers to the earlier list row, whose first button cancels the order.
		TextView cancel = row.findViewById(R.id.order_btn1);
		assertEquals("取消订单", cancel.getText().toString());
		tap(cancel);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
		until("取消", () -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		// Cancelling sets the trade status to 12 and the row's top state to 已取消.
		assertEquals("12", Backend.records("trades").get(0).get("status").getAsString());
		assertEquals("已取消", text(rows(list(orders)).get(0), R.id.pay_state_top));
	}

	@Test
	public void editingAnAddressUpdatesIt() throws Exception {
		Flow.backend();
		Accounts.login();
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		com.google.gson.JsonObject mine = new com.google.gson.JsonObject();
		// The address must belong to the logged-in account, so its uid is copied from the user
		// record whose username is the test phone.
		mine.addProperty("uid", Backend.records("users").stream().filter(u -> Accounts.PHONE.equals(u.get("username").getAsString())).findFirst().get().get("uid").getAsString());
		for (String[] f : new String[][]{{"title", "张三"}, {"mobile", "13900000002"}, {"province", "江苏省"}, {"city", "南京市"}, {"district", "玄武区"}, {"town", "梅园新村街道"}, {"address", "北京东路1号"}})
			mine.addProperty(f[0], f[1]);
		Backend.save("addresses", "id", mine);
		// 没有页面以管理方式打开地址列表（key1 为 1），这里直接打开
		SelectAddressActivity select = Robolectric.buildActivity(SelectAddressActivity.class, new Intent(home, SelectAddressActivity.class).putExtra("key1", 1)).setup().get();
		tapRow(list(select), row(list(select), R.id.name, "张三"));
		AddressEditActivity edit = next(select);
		assertEquals("修改收货地址", ((TextView) edit.findViewById(R.id.title)).getText().toString());
		type(edit.findViewById(R.id.adress_name), "李四");
		tap(edit.findViewById(R.id.save));
		until("保存地址", edit::isFinishing);
		// After saving, the edited address replaces the old one: there is still one row and one
		// stored record, now named 李四.
		shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivityForResult().intent, shadowOf(edit).getResultCode(), null);
		row(list(select), R.id.name, "李四");
		assertEquals(1, rows(list(select)).size());
		assertEquals(1, Backend.records("addresses").size());
	}

	@Test
	public void servicePackageShowsReviewsAndNeedsAContact() throws Exception {
		Flow.backend();
		Accounts.login();
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		com.dalroro.healthy.utils.IntentHelper.openClass(home, "aijk://resident/service/list");
		ProductListActivity products = next(home);
		tapRow(list(products), row(list(products), R.id.name, "高血压随访服务包"));
		ProductDetailsActivity details = next(products);
		until("详情", () -> "高血压随访服务包".contentEquals(((TextView) details.findViewById(R.id.name)).getText()));
		tap(details.findViewById(R.id.tabComments));
		ListView comments = details.findViewById(R.id.commentsList);
		// The service package shows exactly one stored review in its comments tab.
		until("评价", () -> rows(comments).size() == 1);
		assertEquals("医生很负责。", text(rows(comments).get(0), R.id.content));

		tap(details.findViewById(R.id.buyNow));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm));
		ProductOrderConfirmActivity confirm = next(details);
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.contact_layout).getVisibility());
		assertEquals(Accounts.PHONE, ((TextView) confirm.findViewById(R.id.buy_mobile)).getText().toString());
		// With the prefilled contact cleared, the order step must stop with the contact toast.
		type(confirm.findViewById(R.id.buy_contact), "");
		tap(confirm.findViewById(R.id.buyNowTxt));
		assertEquals("请填写联系人", ShadowToast.getTextOfLatestToast());
		type(confirm.findViewById(R.id.buy_contact), "李四");
		tap(confirm.findViewById(R.id.pay_union_layout));
		// getNextStartedActivityForResult removes each entry it returns, so the loop drains the
		// queue until it returns null.
		while (shadowOf(confirm).getNextStartedActivityForResult() != null) {
			// 先取走详情页打开本页时留下的记录，下面只等银联控件
		}
		tap(confirm.findViewById(R.id.buyNowTxt));
		// With UnionPay chosen, the order step starts UnionPay's PayActivity for a result.
		until("银联控件", () -> shadowOf(confirm).peekNextStartedActivityForResult() != null);
		Intent tn = shadowOf(confirm).getNextStartedActivityForResult().intent;
		assertEquals(com.unionpay.uppay.PayActivity.class.getName(), tn.getComponent().getClassName());
		// The payment result comes from UPPayAssistEx.takeResult and is returned with RESULT_OK,
		// which then leads on to the order detail screen.
		shadowOf(confirm).receiveResult(tn, Activity.RESULT_OK, com.unionpay.UPPayAssistEx.takeResult());
		com.dalroro.healthy.view.user.order.MyOrderDetialsActivity detail = next(confirm);
		until("订单详情", () -> "待付款".contentEquals(((TextView) detail.findViewById(R.id.order_state)).getText()));
		assertEquals("李四", ((TextView) detail.findViewById(R.id.order_service_realname)).getText().toString());
		com.google.gson.JsonObject trade = Backend.records("trades").get(0);
		// The service-package trade is filed under classification 6006 and its payment under
		// category 14.
		assertEquals("6006", trade.get("classification").getAsString());
		assertEquals("14", Backend.records("payments").get(0).get("category").getAsString());
	}

	@Test
	public void productOfAnotherClassificationNeedsAnAddress() throws Exception {
		Flow.backend();
		Accounts.login();
		// deepCopy leaves the seeded product unchanged. The copy gets its own id, iid and title,
		// plus classification 3003.
		com.google.gson.JsonObject product = Backend.records("products").get(2).deepCopy();
		product.addProperty("id", "9");
		product.addProperty("iid", "9");
		product.addProperty("title", "家用制氧机");
		product.addProperty("classification", 3003);
		Backend.save("products", "id", product);
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		com.dalroro.healthy.utils.IntentHelper.openClass(home, "aijk://resident/device/details?id=9");
		ProductDetailsActivity details = next(home);
		until("详情", () -> "家用制氧机".contentEquals(((TextView) details.findViewById(R.id.name)).getText()));
		tap(details.findViewById(R.id.buyNow));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm));
		ProductOrderConfirmActivity confirm = next(details);
		tap(confirm.findViewById(R.id.buyNowTxt));
		// With no address chosen, the order is stopped by the address toast.
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void buyingADeviceNeedsLogin() throws Exception {
		Flow.backend();
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		com.dalroro.healthy.utils.IntentHelper.openClass(home, "aijk://resident/device/details?id=3");
		ProductDetailsActivity details = next(home);
		until("详情", () -> "电子血压计".contentEquals(((TextView) details.findViewById(R.id.name)).getText()));
		tap(details.findViewById(R.id.buyNow));
		// Without a login, buying opens no dialog. The login screen is started through the
		// application context, so it is read from the application's shadow.
		assertNull(ShadowDialog.getLatestDialog());
		Intent login = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(com.dalroro.healthy.view.user.LoginActivity.class.getName(), login.getComponent().getClassName());
	}
}
