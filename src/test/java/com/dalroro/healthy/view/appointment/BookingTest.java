/*
 * Tests outpatient booking against the Flow backend. setUp registers and logs in a verified
 * resident, then moves three schedules onto the next few days. The static helpers find a shown row
 * by its text, tap it, and confirm dialogs; LegacyAppointmentTest imports them, so changing their
 * signatures affects both classes. Each test walks the screens with next() and then checks the
 * records the backend stored: bookings, cancellations and payments.
 */
package com.dalroro.healthy.view.appointment;

import static testsupport.Touch.tap;
import static org.junit.Assert.*;
import static testsupport.Flow.next;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.dalroro.android.common.ResourceIds;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.google.gson.JsonObject;
import com.dalroro.basics.widget.SearchBarLayout;
import com.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import testsupport.Accounts;
import testsupport.Flow;
import testsupport.Touch;

/** 门诊预约：从路由进入，选医院、科室、医生、日期，提交后在预约记录中看到 */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	/**
	 * The activity returned by login; tests use it as the context that opens routes.
	 */
	private Activity home;

	@Before
	public void setUp() {
		Flow.backend();
		home = login();
		// 排班日期放在今后几天（预约表只显示 14 天）
		day("5001", 1);
		day("5003", 2);
		day("5004", 3);
	}

	/**
	 * Finds the schedule with the given schId, sets schDate to today plus the given number of
	 * days, and saves it back. get() throws if no schedule has that id.
	 */
	public static void day(String schId, int plus) {
		JsonObject s = Backend.records("schedules").stream().filter(r -> schId.equals(r.get("schId").getAsString())).findFirst().get();
		// 86400000L is one day in milliseconds, and the long literal keeps the product from
		// overflowing int. For plus 2, the date two days ahead is formatted as yyyy-MM-dd in the
		// default time zone.
		s.addProperty("schDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + plus * 86400000L)));
		Backend.save("schedules", "schId", s);
	}

	/** 已实名认证的居民登录 */
	public static Activity login() {
		// Registers the fixed test account, then edits its user record directly in the backend
		// before logging in, so the first profile the app fetches is already verified.
		String uid = Backend.register(Accounts.PHONE, Accounts.PASSWORD);
		JsonObject u = Backend.records("users").stream().filter(r -> uid.equals(r.get("uid").getAsString())).findFirst().get();
		u.addProperty("ecn", 9001);
		u.addProperty("real_name_verify", 3);
		u.addProperty("title", "张三");
		u.addProperty("idcard", "320102199001011234");
		Backend.save("users", "uid", u);
		Activity a = Accounts.login();
		// Login returns before the profile is cached, so the test waits until the cached verify
		// flag matches the value written above.
		Flow.until("用户资料", () -> CacheManager.getInstance().readCacheUserInfo(a).real_name_verify == 3);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
		return a;
	}

	public static ListView list(Activity a, int id) {
		// The pull-to-refresh widget wraps the ListView; rows live in its inner refreshable view.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** 等列表显示出 n 行 */
	public static void rows(AdapterView<?> list, int n) {
		// Waits for at least n shown rows, not exactly n. The adapter null check keeps the
		// condition false while the list is still unbound.
		Flow.until("列表 " + n + " 行", () -> list.getAdapter() != null && Touch.rows(list).size() >= n);
	}

	/** 列表显示着的、含 text 的行 */
	public static View row(AdapterView<?> list, String text) {
		// Returns the first shown row whose tree holds the text, or null, so the text should be
		// unique among the rows.
		for (View v : Touch.rows(list)) {
			if (has(v, text)) return v;
		}
		return null;
	}

	static boolean has(View v, String text) {
		// Matching is by substring. Only a TextView's own visibility is checked, so a visible
		// TextView inside a hidden ViewGroup still matches.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().toString().contains(text)) return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (has(((ViewGroup) v).getChildAt(i), text)) return true;
		return false;
	}

	/** 点击含 text 的行（part 为 0 时点整行） */
	public static void click(AdapterView<?> list, String text, int part) {
		View r = row(list, text);
		// Fails with the missing text in the message instead of a NullPointerException below.
		assertNotNull("没有 " + text, r);
		// part is a view id: 0 taps the whole row through tapRow, and any other value taps that
		// child of the row.
		if (part == 0) Touch.tapRow(list, r);
		else tap(r.findViewById(part));
	}

	/** 确认对话框点“确定”（按钮延时回调） */
	public static void confirmDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		tap(d.findViewById(ResourceIds.Ids.confirm));
		// Runs main-looper tasks due within the next 500 ms, so the delayed confirm callback has
		// run when this returns.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** 从路由到科室列表（第二家医院需就诊卡：无卡时进入就诊卡指引，再去预约） */
	private CommomDepartmentsActivity departments() {
		IntentHelper.openClass(home, IntentHelper.ACTION_REGISTERED_BESPEAK);
		HospitalActivity hos = next(HospitalActivity.class);
		ListView hl = list(hos, R.id.pulllist);
		rows(hl, 2);
		assertNotNull(row(hl, "玄武社区卫生服务中心"));
		// Choosing the second hospital starts a visiting-card lookup; the account has no card, so
		// the no-card guide must open next.
		click(hl, "市第一人民医院", R.id.item_body);
		// Waits for the card request to be sent, so that the guide activity has been started
		// before next() looks for it.
		Flow.until("就诊卡", () -> Backend.requests().stream().anyMatch(s -> s.operation.equals("lifesea.resident.visiting_card.list")));
		NOVisitCardActivity card = next(NOVisitCardActivity.class);
		tap(card.findViewById(R.id.toAppoint));
		CommomDepartmentsActivity dep = next(CommomDepartmentsActivity.class);
		rows(list(dep, R.id.listview), 3);
		return dep;
	}

	/**
	 * Goes from the hospital list through the department list to cardiology and the given doctor.
	 * It returns the schedule page after the schedule request was sent and pending main-thread
	 * work has run.
	 */
	private CommomReservationInformationActivity schedule(String doctor) {
		CommomDepartmentsActivity dep = departments();
		click(list(dep, R.id.listview), "心内科", R.id.item_body);
		CommomAttendingActivity att = next(CommomAttendingActivity.class);
		ListView al = list(att, R.id.pulllist);
		rows(al, 2);
		click(al, doctor, R.id.item_body);
		CommomReservationInformationActivity res = next(CommomReservationInformationActivity.class);
		Flow.until("排班", () -> Backend.requests().stream().anyMatch(s -> s.operation.equals("com.lifesea.guahao.sch.list")));
		// idle() runs the tasks already queued on the main thread, so the schedule reply is bound
		// before callers read the grid.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return res;
	}

	@Test
	public void bookingFromRouteShowsInRecords() {
		CommomReservationInformationActivity res = schedule("赵医生");
		assertEquals("男", ((TextView) res.findViewById(R.id.sex)).getText().toString());
		AdapterView<?> grid = res.findViewById(R.id.mygridview);
		// Price cells fill in after loading, so the test waits for a cell that shows the price.
		Flow.until("排班格", () -> row(grid, "￥10") != null);
		click(grid, "￥10", R.id.item_body);
		ReservationfrimGHWActivity ghw = next(ReservationfrimGHWActivity.class);
		Flow.until("号源", () -> ((TextView) ghw.findViewById(R.id.text2)).getText().toString().contains("08:00"));
		assertEquals("市第一人民医院", ((TextView) ghw.findViewById(R.id.hospital_name)).getText().toString());
		tap(ghw.findViewById(R.id.confirm));
		// Exactly one booking record is stored once the submit reaches the backend.
		Flow.until("预约", () -> Backend.records("bookings").size() == 1);
		SubscribeInfoActivity info = next(SubscribeInfoActivity.class);
		ListView il = list(info, R.id.pulllist);
		rows(il, 1);
		assertNotNull(row(il, "赵医生"));
		JsonObject b = Backend.records("bookings").get(0);
		// Schedule 5001 was moved to tomorrow in setUp. Time point 1 is booked because no other
		// time was picked.
		assertEquals("5001", b.get("schId").getAsString());
		assertEquals("1", b.get("pointId").getAsString());
	}

	/** 只收诊疗费的排班也标出价格 */
	@Test
	public void treatFeeOnlyScheduleShowsPrice() {
		JsonObject s = Backend.records("schedules").stream().filter(r -> "5001".equals(r.get("schId").getAsString())).findFirst().get();
		// Fees are in hundredths: treatFee 1000 with regFee 0 must render as ￥10, the same label
		// that bookingFromRouteShowsInRecords waits for.
		s.addProperty("regFee", 0);
		s.addProperty("treatFee", 1000);
		Backend.save("schedules", "schId", s);
		AdapterView<?> grid = schedule("赵医生").findViewById(R.id.mygridview);
		// The wait itself is the assertion; it times out if the price label never appears.
		Flow.until("排班格", () -> row(grid, "￥10") != null);
	}

	/** 医院列表载入前就在搜索框输入：按空列表筛选，不出错 */
	@Test
	public void searchBeforeHospitalsLoad() {
		IntentHelper.openClass(home, IntentHelper.ACTION_REGISTERED_BESPEAK);
		HospitalActivity hos = next(HospitalActivity.class);
		Touch.type(((SearchBarLayout) hos.findViewById(R.id.SearchBarLayout)).getEditText(), "玄武");
		// The list is empty right after typing, which shows the filter ran over an empty list
		// without throwing.
		assertTrue(Touch.rows(list(hos, R.id.pulllist)).isEmpty());
	}

	/** 预约记录：当前与已取消两页，取消一条预约，待支付的预约去支付（支付替身答未支付） */
	@Test
	public void recordsCancelAndPay() {
		// The resident registered in setUp is the last user record.
		String uid = Backend.records("users").get(Backend.records("users").size() - 1).get("uid").getAsString();
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 2 * 86400000L));
		// Statuses 1 and -1 are current bookings; status 3 is the value a cancellation writes, so
		// B3 belongs only on the canceled page.
		booking("B1", uid, 1, "赵医生", date, 1000);
		booking("B2", uid, -1, "孙医生", date, 1500);
		booking("B3", uid, 3, "钱医生", date, 800);
		IntentHelper.openClass(home, SubscribeInfoActivity.class);
		SubscribeInfoActivity info = next(SubscribeInfoActivity.class);
		ListView il = list(info, R.id.pulllist);
		// Only B1 and B2 show on the current page, which is why the status-3 booking is absent.
		rows(il, 2);
		assertNull(row(il, "钱医生"));
		click(il, "赵医生", R.id.r_del);
		confirmDialog();
		// Cancelling sets B1's bookStatus to 3, the same status as the seeded B3.
		Flow.until("取消", () -> Backend.records("bookings").stream().anyMatch(b -> b.get("bookId").getAsString().equals("B1") && b.get("bookStatus").getAsInt() == 3));
		// Lets the delayed work after the cancel finish before switching tabs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// Each poll taps away and back, so the canceled page reloads until it lists both B1 and
		// B3; a single tap could read the list before the reload.
		Flow.until("已取消页", () -> {
			tap(info.findViewById(R.id.radio_yyrecord));
			tap(info.findViewById(R.id.radio_canceled));
			return Touch.rows(il).size() == 2;
		});
		assertNotNull(row(il, "预约取消"));
		tap(info.findViewById(R.id.radio_yyrecord));
		// B2, whose status is -1, has the pay button.
		click(il, "孙医生", R.id.r_pay);
		ReservationPayActivity pay = next(ReservationPayActivity.class);
		tap(pay.findViewById(R.id.pay_confirm));
		Flow.until("支付请求", () -> Backend.records("payments").size() == 1);
		// The payment record refers to the booking by its id in tid.
		assertEquals("B2", Backend.records("payments").get(0).get("tid").getAsString());
	}

	/**
	 * Saves a booking with a fixed hospital, department, patient and 08:00-08:30 slot; the date,
	 * status, doctor and fee vary per call.
	 */
	private static void booking(String id, String uid, int status, String doctor, String date, int fee) {
		JsonObject b = new JsonObject();
		b.addProperty("bookId", id);
		b.addProperty("uid", uid);
		b.addProperty("bookStatus", status);
		b.addProperty("hosName", "市第一人民医院");
		b.addProperty("deptName", "心内科");
		b.addProperty("docName", doctor);
		b.addProperty("patName", "张三");
		b.addProperty("schDate", date);
		b.addProperty("schTime", "08:00-08:30");
		b.addProperty("regFee", fee);
		b.addProperty("surplusTime", 900000);
		Backend.save("bookings", "bookId", b);
	}

	/** 先付费的排班：填写初诊项后提交，进入支付页；满号的排班不可选 */
	@Test
	public void paidScheduleOpensPaymentAndFullSlotIsNotOffered() {
		CommomReservationInformationActivity res = schedule("孙医生");
		AdapterView<?> grid = res.findViewById(R.id.mygridview);
		Flow.until("排班格", () -> row(grid, "￥15") != null);
		// Schedule 5004 exists in the data, so a single priced cell means it was left out of the
		// grid rather than missing.
		assertEquals(1, Backend.records("schedules").stream().filter(s -> s.get("schId").getAsString().equals("5004")).count());
		int offered = 0;
		for (View cell : Touch.rows(grid))
			if (has(cell, "￥")) offered++;
		assertEquals(1, offered);
		click(grid, "￥15", R.id.item_body);
		ReservationfrimGHWActivity ghw = next(ReservationfrimGHWActivity.class);
		// The first-visit fields are ready once the card-number title is shown; only then are
		// text9 and text5 filled.
		Flow.until("初诊项", () -> ((TextView) ghw.findViewById(R.id.titleName)).getText().toString().equals("就诊卡号"));
		Touch.type(ghw.findViewById(R.id.text9), "A123");
		Touch.type(ghw.findViewById(R.id.text5), "胸闷两周");
		tap(ghw.findViewById(R.id.confirm));
		Flow.until("预约", () -> Backend.records("bookings").size() == 1);
		// The complaint typed into text5 is sent inside the booking's plugins field.
		assertTrue(Backend.records("bookings").get(0).get("plugins").toString().contains("胸闷两周"));
		// 没有另选时间：约的是页面上显示的第一个时间点
		assertEquals("4", Backend.records("bookings").get(0).get("pointId").getAsString());
		ReservationPayActivity pay = next(ReservationPayActivity.class);
		assertEquals("市第一人民医院", ((TextView) pay.findViewById(R.id.pay_hostipal)).getText().toString());
		// The stored booking keeps status -1 while the payment page is open, the same status that
		// shows a pay button in recordsCancelAndPay.
		assertEquals(-1, Backend.records("bookings").get(0).get("bookStatus").getAsInt());
	}
}
