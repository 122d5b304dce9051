package com.dalroro.healthy.view.index.doctor;

import static com.dalroro.healthy.view.docteam.DocTeamTest.*;
import static testsupport.Flow.next;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import backend.Backend;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.docteam.DocTeamTest;
import com.dalroro.healthy.view.docteam.SignStatusInfoActivity;
import com.dalroro.healthy.view.index.TransferServerActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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
		IntentHelper.openClass(home, IntentHelper.ACTION_RESERVE_DOCTOR);
		assertEquals("请先签约家庭医生", ShadowToast.getTextOfLatestToast());
		seedSign(10);
		IntentHelper.openClass(home, IntentHelper.ACTION_DOCTOR);
		next(SignStatusInfoActivity.class);
		IntentHelper.openClass(home, IntentHelper.ACTION_RESERVE_BED);
		assertEquals("家庭医生审核信息中，请耐心等待", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bookingsAndFamilyBed() {
		seedSign(11);
		IntentHelper.openClass(home, IntentHelper.ACTION_DOCTOR);
		next(SignStatusInfoActivity.class);
		// 单个医生的入口：查询签约医生并缓存，打开医生页
		IntentHelper.openMyDoctor(home, null, CacheManager.getInstance().readCacheUserInfo(home));
		next(MyDoctorH5Activity.class);
		assertEquals("王医生", CacheManager.getInstance().readCacheDoctorBean(home).title);

		JsonObject book = new JsonObject();
		book.addProperty("uid", "1");
		book.addProperty("category", 11);
		book.addProperty("doctor", "王医生");
		book.addProperty("bookdate", "2026-12-20");
		book.addProperty("address", "玄武社区卫生服务中心");
		book.addProperty("body", "复诊");
		book.addProperty("status", 10);
		Backend.save("books", "id", book);
		IntentHelper.openClass(home, IntentHelper.ACTION_RESERVE_DOCTOR);
		FamilyDoctorActivity books = next(FamilyDoctorActivity.class);
		ListView lv = list(books);
		until("预约列表", () -> rows(lv).size() == 1);
		click(rows(lv).get(0));
		BookInformationActivity info = next(BookInformationActivity.class);
		assertEquals("王医生", text(info, R.id.name));
		assertEquals("复诊", text(info, R.id.explain));

		// 家庭病床：新增申请
		IntentHelper.openClass(home, IntentHelper.ACTION_RESERVE_BED);
		FamilyDoctorActivity beds = next(FamilyDoctorActivity.class);
		until("病床列表", () -> Backend.requests().stream().anyMatch(r -> r.operation.equals("lifesea.resident.book.list") && "21".equals(r.params.get("category").getAsString())));
		click(beds.findViewById(7));
		NewlyRequestActivity apply = next(NewlyRequestActivity.class);
		assertEquals("王医生", text(apply, R.id.name));
		((EditText) apply.findViewById(R.id.address)).setText("中山路 1 号");
		((EditText) apply.findViewById(R.id.explain)).setText("术后护理");
		click(apply.findViewById(R.id.sure));
		until("病床申请", () -> Backend.records("books").size() == 2);
		JsonObject bed = Backend.records("books").get(1);
		assertEquals(21, bed.get("category").getAsInt());
		assertEquals(1, bed.get("did").getAsInt());
		assertEquals("中山路 1 号", bed.get("address").getAsString());
		until("返回列表", () -> apply.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
	}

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
		assertEquals("省人民医院", text2(done, R.id.sucess_hospital_show));
		assertEquals(android.view.View.GONE, done.findViewById(R.id.transfer_feedback_linearlayout).getVisibility());
		assertEquals("等待安排", text2(feedback, R.id.feedback_docter_show));
		assertEquals(android.view.View.GONE, lv.getAdapter().getView(1, done, lv).findViewById(R.id.transfer_success_linearlayout).getVisibility());
	}
}
