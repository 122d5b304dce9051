/*
 * Walks day-of registration for a resident through the screens opened by the registered route,
 * using BookingTest's helpers to log in, take the next started screen by class, wait for a list's
 * row count and tap a row by its text. An unsigned resident picks a hospital and a department; a
 * department row's registered button goes straight to confirmation, while tapping a row with
 * doctors opens the doctor list. A resident with a team sign state cached is routed to
 * DocOrDeptActivity instead. Each registration must be confirmed by ticking the checkbox, then
 * appears as one backend record and one history row.
 */
package com.dalroro.healthy.view.user.registered;

import static testsupport.Touch.tap;
import static com.dalroro.healthy.view.appointment.BookingTest.*;
import static testsupport.Flow.next;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ListView;

import backend.Backend;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.TeamSignStateBean;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import testsupport.Flow;

/** 当日挂号：未签约居民从路由选医院、科室（无医生的科室直接挂号，有医生的先选医生），提交后进入挂号历史 */
@RunWith(RobolectricTestRunner.class)
public class DayRegistrationTest {

	/**
	 * Logged-in screen that routes are opened from.
	 */
	private Activity home;

	@Before
	public void setUp() {
		Flow.backend();
		home = login();
	}

	/**
	 * Goes from the route to the hospital list (two rows), picks 玄武社区卫生服务中心, and returns its
	 * department list, which has three rows and no 心内科.
	 */
	private ListView departments() {
		IntentHelper.openClass(home, IntentHelper.ACTION_REGISTERED);
		SelectHospitalActivity hos = next(SelectHospitalActivity.class);
		ListView hl = list(hos, R.id.list);
		rows(hl, 2);
		// The third argument is the view tapped inside the row; 0 here, while department rows use
		// R.id.registered to hit the register button.
		click(hl, "玄武社区卫生服务中心", 0);
		SelectDepartmentActivity dep = next(SelectDepartmentActivity.class);
		ListView dl = list(dep, R.id.list);
		rows(dl, 3);
		assertNull(row(dl, "心内科"));
		return dl;
	}

	private void submit() {
		ConfirmActivity confirm = next(ConfirmActivity.class);
		// Submit starts disabled and is enabled only by ticking the checkbox.
		assertFalse(confirm.findViewById(R.id.submit).isEnabled());
		tap(confirm.findViewById(R.id.checkbox));
		tap(confirm.findViewById(R.id.submit));
		// Waits for the single registrations record; the history screen then lists exactly one
		// row.
		Flow.until("挂号", () -> Backend.records("registrations").size() == 1);
		HistoryRegistrationActivity history = next(HistoryRegistrationActivity.class);
		rows(list(history, R.id.list), 1);
	}

	@Test
	public void registerAtDepartmentShowsInHistory() {
		click(departments(), "全科", R.id.registered);
		submit();
		JsonObject r = Backend.records("registrations").get(0);
		// deptid 101 and organizcode H001 are the seeded department and hospital code for 全科.
		assertEquals("101", r.get("deptid").getAsString());
		assertEquals("H001", r.get("organizcode").getAsString());
	}

	@Test
	public void departmentWithDoctorsAsksForDoctor() {
		click(departments(), "口腔科", 0);
		SelectDoctorActivity doc = next(SelectDoctorActivity.class);
		ListView dl = list(doc, R.id.list);
		rows(dl, 1);
		click(dl, "周医生", 0);
		submit();
		assertEquals("周医生", Backend.records("registrations").get(0).get("doctorname").getAsString());
	}

	/** 已签约居民：家医无排班时列出其社区医院的当日科室，挂号带上医院的机构编码 */
	@Test
	public void signedResidentRegistersAtFamilyDoctorsHospital() {
		TeamSignStateBean sign = new TeamSignStateBean();
		// Status 11 with team leader 2, saved to the cache, is what sends the route to
		// DocOrDeptActivity rather than the hospital list.
		sign.status = 11;
		sign.teamLeaderDid = 2;
		CacheManager.getInstance().saveTeamSignState(home, sign);
		IntentHelper.openClass(home, IntentHelper.ACTION_REGISTERED);
		DocOrDeptActivity docOrDept = next(DocOrDeptActivity.class);
		ListView dl = list(docOrDept, R.id.list);
		rows(dl, 2);
		click(dl, "全科", R.id.registered);
		submit();
		assertEquals("H001", Backend.records("registrations").get(0).get("organizcode").getAsString());
	}

	/** 旧的分步挂号：就诊医院列表，点医院进入其科室页 */
	@Test
	public void stepFlowListsClinics() {
		StepAreaActivity area = Robolectric.buildActivity(StepAreaActivity.class).setup().get();
		// The list is read only after the main looper has advanced 600 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		ListView al = list(area, R.id.list);
		rows(al, 4);
		click(al, "第1人民医院", 0);
		StepDepartmentActivity dep = next(StepDepartmentActivity.class);
		// The department page's title shows 第1大街 for the clinic tapped.
		assertEquals("第1大街", ((TextView) dep.findViewById(R.id.title)).getText().toString());
	}
}
