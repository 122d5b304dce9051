package com.dalroro.healthy.view.service;

import static testsupport.Touch.tapRow;
import static testsupport.Touch.tap;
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

/** 商城：从服务页签下单（新地址、地区选择、未支付、取消），服务套餐的评价与联系人 */
@RunWith(RobolectricTestRunner.class)
public class MallOrderTest {

	/** 等待条件成立；超时时带上最后的提示与最后一次请求 */
	static void until(String what, java.util.function.BooleanSupplier cond) {
		try {
			Flow.until(what, cond);
		} catch (AssertionError e) {
			java.util.List<?> r = Backend.requests();
			throw new AssertionError(e.getMessage() + " 提示=" + ShadowToast.getTextOfLatestToast() + " 请求=" + (r.isEmpty() ? "" : r.get(r.size() - 1)));
		}
	}

	static ListView list(Activity a) {
		return ((com.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView();
	}

	/** 在选择列表里点中名为 title 的一项，返回随后打开的页（没有打开时为 null） */
	static Activity pick(Activity a, int listId, int partId, String title) throws Exception {
		android.widget.AdapterView<?> v = a.findViewById(listId);
		until(title, () -> v.getAdapter() != null && v.getAdapter().getCount() > 0);
		for (int i = 0; i < v.getAdapter().getCount(); i++) {
			View row = v.getAdapter().getView(i, null, (android.view.ViewGroup) v);
			TextView t = row.findViewById(partId);
			if (title.contentEquals(t.getText())) {
				tap(t);
				Intent intent = shadowOf(a).peekNextStartedActivity();
				return intent == null ? null : next(a);
			}
		}
		throw new AssertionError("没有 " + title);
	}

	@Test
	public void orderDeviceFromServiceTab() throws Exception {
		Flow.backend();
		Accounts.login();
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		tap(main.findViewById(R.id.tab_service));
		until("设备", () -> {
			GridView g = main.findViewById(R.id.devicesGrid);
			return g != null && g.getAdapter() != null && g.getAdapter().getCount() > 0;
		});
		GridView g = main.findViewById(R.id.devicesGrid);
		tapRow(g, testsupport.Touch.rows(g).get(0));
		ProductDetailsActivity details = next(main);
		String title = ((com.dalroro.healthy.bean.ShopBean) g.getAdapter().getItem(0)).title;
		until("详情", () -> title.contentEquals(((TextView) details.findViewById(R.id.name)).getText()));
		tap(details.findViewById(R.id.buyNow));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm));
		ProductOrderConfirmActivity confirm = next(details);
		tap(confirm.findViewById(R.id.selectAddress));
		SelectAddressActivity select = next(confirm);
		until("地址列表", () -> ShadowToast.getTextOfLatestToast() != null || true);
		tap(select.findViewById(R.id.title_btn_reight1));
		AddressEditActivity edit = next(select);
		((TextView) edit.findViewById(R.id.adress_name)).setText("张三");
		((TextView) edit.findViewById(R.id.address_moblie)).setText("13900000002");
		((TextView) edit.findViewById(R.id.address_details)).setText("北京东路1号");
		tap(edit.findViewById(R.id.chooseAddress));
		Activity province = next(edit);
		Activity city = pick(province, R.id.listView, R.id.address, "江苏省");
		Activity district = pick(city, R.id.listView, R.id.address, "南京市");
		Activity town = pick(district, R.id.grid, R.id.text, "玄武区");
		pick(town, R.id.grid, R.id.text, "梅园新村街道");
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("江苏省南京市玄武区梅园新村街道", ((TextView) edit.findViewById(R.id.address_area)).getText().toString());
		tap(edit.findViewById(R.id.save));
		until("保存地址", edit::isFinishing);
		shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivityForResult().intent, shadowOf(edit).getResultCode(), null);
		until("地址列表", () -> select.getListAdapter().getCount() == 1);
		tap(select.getListAdapter().getView(0, null, list(select)));
		assertTrue(select.isFinishing());
		shadowOf(confirm).receiveResult(shadowOf(confirm).getNextStartedActivityForResult().intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("张三", ((TextView) confirm.findViewById(R.id.userName)).getText().toString());
		tap(confirm.findViewById(R.id.buyNowTxt));
		until("下单未支付", () -> shadowOf(confirm).peekNextStartedActivity() != null);
		assertEquals("11", Backend.records("payments").get(0).get("category").getAsString());
		com.dalroro.healthy.view.user.order.MyOrderDetialsActivity detail = next(confirm);
		until("订单详情", () -> "待付款".contentEquals(((TextView) detail.findViewById(R.id.order_state)).getText()));
		assertEquals("张三", ((TextView) detail.findViewById(R.id.userName)).getText().toString());

		com.dalroro.healthy.utils.IntentHelper.openClass(main, "aijk://resident/order/mine");
		com.dalroro.healthy.view.user.order.MyOrderListActivity orders = next(main);
		until("订单列表", () -> orders.getListAdapter().getCount() == 1);
		View row = orders.getListAdapter().getView(0, null, list(orders));
		assertEquals("待付款", ((TextView) row.findViewById(R.id.pay_state_top)).getText().toString());
		TextView cancel = row.findViewById(R.id.order_btn1);
		assertEquals("取消订单", cancel.getText().toString());
		tap(cancel);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
		until("取消", () -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("12", Backend.records("trades").get(0).get("status").getAsString());
		row = orders.getListAdapter().getView(0, null, list(orders));
		assertEquals("已取消", ((TextView) row.findViewById(R.id.pay_state_top)).getText().toString());
	}

	@Test
	public void servicePackageShowsReviewsAndNeedsAContact() throws Exception {
		Flow.backend();
		Accounts.login();
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		com.dalroro.healthy.utils.IntentHelper.openClass(home, "aijk://resident/service/list");
		ProductListActivity products = next(home);
		until("服务套餐", () -> products.getListAdapter().getCount() == 2);
		tap(products.getListAdapter().getView(0, null, list(products)));
		ProductDetailsActivity details = next(products);
		until("详情", () -> "高血压随访服务包".contentEquals(((TextView) details.findViewById(R.id.name)).getText()));
		tap(details.findViewById(R.id.tabComments));
		ListView comments = details.findViewById(R.id.commentsList);
		until("评价", () -> comments.getAdapter().getCount() == 1);
		View comment = comments.getAdapter().getView(0, null, comments);
		assertEquals("医生很负责。", ((TextView) comment.findViewById(R.id.content)).getText().toString());

		tap(details.findViewById(R.id.buyNow));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm));
		ProductOrderConfirmActivity confirm = next(details);
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.contact_layout).getVisibility());
		assertEquals(Accounts.PHONE, ((TextView) confirm.findViewById(R.id.buy_mobile)).getText().toString());
		((TextView) confirm.findViewById(R.id.buy_contact)).setText("");
		tap(confirm.findViewById(R.id.buyNowTxt));
		assertEquals("请填写联系人", ShadowToast.getTextOfLatestToast());
		((TextView) confirm.findViewById(R.id.buy_contact)).setText("李四");
		tap(confirm.findViewById(R.id.pay_union_layout));
		while (shadowOf(confirm).getNextStartedActivityForResult() != null) {
			// 先取走详情页打开本页时留下的记录，下面只等银联控件
		}
		tap(confirm.findViewById(R.id.buyNowTxt));
		until("银联控件", () -> shadowOf(confirm).peekNextStartedActivityForResult() != null);
		Intent tn = shadowOf(confirm).getNextStartedActivityForResult().intent;
		assertEquals(com.unionpay.uppay.PayActivity.class.getName(), tn.getComponent().getClassName());
		shadowOf(confirm).receiveResult(tn, Activity.RESULT_OK, com.unionpay.UPPayAssistEx.takeResult());
		com.dalroro.healthy.view.user.order.MyOrderDetialsActivity detail = next(confirm);
		until("订单详情", () -> "待付款".contentEquals(((TextView) detail.findViewById(R.id.order_state)).getText()));
		assertEquals("李四", ((TextView) detail.findViewById(R.id.order_service_realname)).getText().toString());
		com.google.gson.JsonObject trade = Backend.records("trades").get(0);
		assertEquals("6006", trade.get("classification").getAsString());
		assertEquals("14", Backend.records("payments").get(0).get("category").getAsString());
	}

	@Test
	public void buyingADeviceNeedsLogin() throws Exception {
		Flow.backend();
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		com.dalroro.healthy.utils.IntentHelper.openClass(home, "aijk://resident/device/details?id=3");
		ProductDetailsActivity details = next(home);
		until("详情", () -> "电子血压计".contentEquals(((TextView) details.findViewById(R.id.name)).getText()));
		tap(details.findViewById(R.id.buyNow));
		assertNull(ShadowDialog.getLatestDialog());
		Intent login = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(com.dalroro.healthy.view.user.LoginActivity.class.getName(), login.getComponent().getClassName());
	}
}
