/*
 * Tests booking a home visit, applying for a family bed and listing referrals, all of which need a
 * signed family doctor. Each test starts from DocTeamTest.loginVerified and uses its static
 * helpers, and seedSign sets the sign status in the Backend before a screen reads it. Bookings go
 * from FamilyDoctorActivity to NewlyRequestActivity and are checked twice: in the request
 * parameters the Backend received and in the books records it kept. Referrals are seeded with
 * referral() and read back from TransferServerActivity.
 */
package com.dalroro.healthy.view.index.doctor;

import static com.dalroro.healthy.view.docteam.DocTeamTest.*;
import static testsupport.Flow.next;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import backend.Backend;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.MainTabActivity;
import com.dalroro.healthy.view.docteam.DocTeamTest;
import com.dalroro.healthy.view.docteam.SignStatusInfoActivity;
import com.dalroro.healthy.view.index.TransferServerActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Touch;

/** 预约家庭医生、家庭病床与转诊：需已签约 */
@RunWith(RobolectricTestRunner.class)
public class BookingsTest {

	private Activity home;

	@Before
	public void setUp() {
		home = DocTeamTest.loginVerified();
	}

	@Test
	public void needsSignedTeam() {
		// With no sign record, the route stops with a toast.
		IntentHelper.openClass(home, IntentHelper.ACTION_RESERVE_DOCTOR);
		assertEquals("请先签约家庭医生", ShadowToast.getTextOfLatestToast());
		// Status 10 is a sign under review, as the toast asserted below shows.
		seedSign(10);
		IntentHelper.openClass(home, IntentHelper.ACTION_DOCTOR);
		// The doctor route lands on the sign status page before the bed route is tried.
		next(SignStatusInfoActivity.class);
		IntentHelper.openClass(home, IntentHelper.ACTION_RESERVE_BED);
		assertEquals("家庭医生审核信息中，请耐心等待", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bookingsAndFamilyBed() {
		// 已签约的居民打开首页：首页取签约状态时也取来签约医生
		seedSign(11);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// The cached doctor bean is filled while the main tab loads the sign status. The wait ends
		// when its title is the seeded doctor's name.
		until("签约医生", () -> "王医生".equals(CacheManager.getInstance().readCacheDoctorBean(main).title));

		// 预约家庭医生：新增一次上门（时段列表是抹掉的空列表，不选）
		IntentHelper.openClass(main, IntentHelper.ACTION_RESERVE_DOCTOR);
		FamilyDoctorActivity books = next(FamilyDoctorActivity.class);
		// The view with id 7 on the booking page opens a new request form.
		click(books.findViewById(7));
		NewlyRequestActivity visit = next(NewlyRequestActivity.class);
		assertEquals("王医生", text(visit, R.id.name));
		assertEquals("玄武社区卫生服务中心", text(visit, R.id.address));
		click(visit.findViewById(R.id.dateLayout));
		// Accepts the date picker's default date.
		click(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		Touch.type(visit.findViewById(R.id.explain), "复诊");
		click(visit.findViewById(R.id.sure));
		until("预约申请", () -> Backend.records("books").size() == 1);
		// Takes the first book.create request that was sent. Its doctor id and name, the
		// resident's ecn and title, and the address are checked against the seeded sign.
		Backend.Sent sent = Backend.requests().stream().filter(r -> r.operation.equals("lifesea.resident.book.create")).findFirst().get();
		assertEquals(1, sent.params.get("did").getAsInt());
		assertEquals("王医生", sent.params.get("doctor").getAsString());
		assertEquals(1, sent.params.get("ecn").getAsInt());
		assertEquals("张三", sent.params.get("title").getAsString());
		assertEquals("玄武社区卫生服务中心", sent.params.get("address").getAsString());
		IntentHelper.openClass(main, IntentHelper.ACTION_RESERVE_DOCTOR);
		FamilyDoctorActivity again = next(FamilyDoctorActivity.class);
		ListView lv = list(again);
		// Opening the route again must list the booking just made, as a single row.
		until("预约列表", () -> rows(lv).size() == 1);
		assertEquals("预约医生：王医生", text2(rows(lv).get(0), R.id.doc_content1));
		click(rows(lv).get(0));
		BookInformationActivity info = next(BookInformationActivity.class);
		assertEquals("王医生", text(info, R.id.name));
		assertEquals("复诊", text(info, R.id.explain));

		// 家庭病床：新增申请
		IntentHelper.openClass(main, IntentHelper.ACTION_RESERVE_BED);
		FamilyDoctorActivity beds = next(FamilyDoctorActivity.class);
		// The bed route reuses FamilyDoctorActivity. The wait confirms that its list request was
		// sent with category 21.
		until("病床列表", () -> Backend.requests().stream().anyMatch(r -> r.operation.equals("lifesea.resident.book.list") && "21".equals(r.params.get("category").getAsString())));
		click(beds.findViewById(7));
		NewlyRequestActivity apply = next(NewlyRequestActivity.class);
		assertEquals("王医生", text(apply, R.id.name));
		Touch.type(apply.findViewById(R.id.address), "中山路 1 号");
		Touch.type(apply.findViewById(R.id.explain), "术后护理");
		click(apply.findViewById(R.id.sure));
		until("病床申请", () -> Backend.records("books").size() == 2);
		JsonObject bed = Backend.records("books").get(1);
		// The family-bed request is saved with category 21, the same doctor id and the typed
		// address.
		assertEquals(21, bed.get("category").getAsInt());
		assertEquals(1, bed.get("did").getAsInt());
		assertEquals("中山路 1 号", bed.get("address").getAsString());
		until("返回列表", () -> apply.isFinishing());
		// The form finishes with RESULT_OK for its caller.
		assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
	}

	/**
	 * Saves a referral for ecn 1 with the given status and hospital, and returns what Backend.save
	 * returned.
	 */
	static JsonObject referral(int status, String hospital) {
		JsonObject r = new JsonObject();
		r.addProperty("ecn", 1);
		r.addProperty("status", status);
		r.addProperty("hospital", hospital);
		r.addProperty("section", "心内科");
		r.addProperty("created", "2026-12-01 10:00:00");
		return Backend.save("referrals", "id", r);
	}

	@Test
	public void referrals() {
		seedSign(11);
		// Statuses 11 and 12 produce the two row layouts checked below.
		referral(11, "鼓楼医院");
		referral(12, "省人民医院");
		IntentHelper.openClass(home, IntentHelper.ACTION_DOCTOR);
		next(SignStatusInfoActivity.class);
		IntentHelper.openClass(home, IntentHelper.ACTION_SERVICE);
		TransferServerActivity transfers = next(TransferServerActivity.class);
		ListView lv = list(transfers);
		until("转诊列表", () -> rows(lv).size() == 2);
		// 新的在前：已转入的只显示转入医院；已反馈的显示反馈，未填的医生显示“等待安排”
		android.view.View done = rows(lv).get(0), feedback = rows(lv).get(1);
		// The status-12 referral, saved second, is row 0, and the status-11 referral is row 1.
		assertEquals("省人民医院", text2(done, R.id.sucess_hospital_show));
		assertEquals(android.view.View.GONE, done.findViewById(R.id.transfer_feedback_linearlayout).getVisibility());
		assertEquals("等待安排", text2(feedback, R.id.feedback_docter_show));
		assertEquals(android.view.View.GONE, feedback.findViewById(R.id.transfer_success_linearlayout).getVisibility());
	}
}
