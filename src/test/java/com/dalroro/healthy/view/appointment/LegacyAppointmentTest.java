/*
 * Drives the older appointment screens with the helpers imported from BookingTest, after a login
 * in setUp. The main test walks hospital, department, doctor, schedule, time point and patient
 * choice, commits, and checks the stored appointment and how its cancellation shows on the history
 * pages. The other tests check that the history activity restores its two list fragments after
 * recreation, and that a newly added patient appears in the choice list and can be deleted from
 * the manager screen.
 */
package com.dalroro.healthy.view.appointment;

import static testsupport.Touch.tap;
import static com.dalroro.healthy.view.appointment.BookingTest.*;
import static testsupport.Flow.next;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.dalroro.android.healthy.R;
import com.google.gson.JsonObject;
import com.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import testsupport.Flow;
import testsupport.Touch;

/** 旧版预约：医院 → 科室 → 有号的医生 → 排班与时间点 → 选就诊人确认 → 预约历史；就诊人的添加与删除 */
@RunWith(RobolectricTestRunner.class)
public class LegacyAppointmentTest {

	@Before
	public void setUp() {
		Flow.backend();
		login();
	}

	@Test
	public void hospitalDepartmentDoctorSchedule() {
		// The resident logged in by setUp is the last user record.
		String uid = Backend.records("users").get(Backend.records("users").size() - 1).get("uid").getAsString();
		JsonObject p = new JsonObject();
		p.addProperty("uid", uid);
		p.addProperty("name", "王五");
		p.addProperty("idcard", "320102199001011232");
		p.addProperty("mobile", "13900000003");
		// One saved patient for this account gives the chooser exactly one row.
		Backend.save("appointmentusers", "id", p);
		// The activity is built directly rather than opened through a route.
		ChooseHospitalActivity hos = Robolectric.buildActivity(ChooseHospitalActivity.class).setup().get();
		ListView hl = list(hos, R.id.list);
		rows(hl, 2);
		click(hl, "市第一人民医院", R.id.hospital_relativeLayout);
		ChooseDepartmentActivity dep = next(ChooseDepartmentActivity.class);
		ListView dl = dep.findViewById(R.id.list);
		rows(dl, 3);
		// One seeded department must not be listed, even though three other rows are shown.
		assertNull(row(dl, "全科"));
		click(dl, "心内科", R.id.item_body);
		ChooseDoctorActivity doc = next(ChooseDoctorActivity.class);
		ListView docs = list(doc, R.id.list);
		rows(docs, 2);
		// part 0 taps the whole doctor row.
		click(docs, "赵医生", 0);
		ChooseAppointmentTimeActivity time = next(ChooseAppointmentTimeActivity.class);
		assertEquals("赵医生", ((TextView) time.findViewById(R.id.appointment_doctor_name)).getText().toString());
		// Exactly one schedule must load, and it is 5001.
		Flow.until("排班", () -> time.schedules != null && time.schedules.size() == 1);
		assertEquals("5001", time.schedules.valueAt(0).schId);
		GridView grid = time.findViewById(R.id.appointment_gridview);
		Flow.until("可预约", () -> row(grid, "预约") != null);
		// The tap goes to the text view inside the cell.
		tap(row(grid, "预约").findViewById(R.id.appointment_gridview_text));
		// 先弹出的是“加载中”的进度框，等时间点的对话框
		Flow.until("时间点", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.gridview) != null);
		// The time points are in a grid inside the dialog, not in the activity.
		GridView points = ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
		rows(points, 2);
		// "08:30-" picks the second time point, which is stored as pointId 2 below.
		click(points, "08:30-", R.id.materialLinearLayout);
		ConfirmAppointmentActivity confirm = next(ConfirmAppointmentActivity.class);
		tap(confirm.findViewById(R.id.appointment_user));
		// peek leaves the intent queued for next() while keeping it for receiveResult.
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		ChooseUserActivity users = next(ChooseUserActivity.class);
		ListView ul = list(users, R.id.list);
		rows(ul, 1);
		click(ul, "王五", R.id.appointment_choose_user);
		// Robolectric does not pass results back between activities, so the chooser's result is
		// delivered to the confirm page by hand, with the original request intent.
		shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, shadowOf(users).getResultIntent());
		// Moves the clock 1.1 s ahead, so any delayed work on the confirm page has run before the
		// commit tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		tap(confirm.findViewById(R.id.appointment_commit));
		Flow.until("预约", () -> Backend.records("appointments").size() == 1);
		JsonObject a = Backend.records("appointments").get(0);
		assertEquals("王五", a.get("name").getAsString());
		assertEquals("赵医生", a.get("doct_name").getAsString());
		assertEquals("2", a.get("pointId").getAsString());
		// 取消后，历史页上这条预约显示“已取消”
		AppointmentHistoryActivity history = next(AppointmentHistoryActivity.class);
		// leftFragment holds the current appointments; its list sits inside the fragment's own
		// view.
		ListView current = ((PullToRefreshListView) history.leftFragment.getView().findViewById(R.id.list)).getRefreshableView();
		rows(current, 1);
		click(current, "赵医生", R.id.history_cancle);
		confirmDialog();
		// Waits for any status other than 1, without fixing which value a cancel writes.
		Flow.until("取消", () -> Backend.records("appointments").get(0).get("status").getAsInt() != 1);
		// Switches to the right page, the past appointments.
		tap(history.findViewById(R.id.history_right));
		ListView past = ((PullToRefreshListView) history.rightFragment.getView().findViewById(R.id.list)).getRefreshableView();
		// 历史页先载入的是取消前的列表，取消后它会重新载入
		Flow.until("历史", () -> row(past, "赵医生") != null && "已取消".equals(
				((TextView) row(past, "赵医生").findViewById(R.id.appointment_state)).getText().toString()));
	}

	/** 系统重建预约历史页（如旋转屏幕）：恢复的两页仍是当前预约与历史预约 */
	@Test
	public void historyPagesSurviveRecreation() {
		// recreate() destroys and rebuilds the activity, so the fragments checked below are the
		// ones the fragment manager restored.
		AppointmentHistoryActivity history = Robolectric.buildActivity(AppointmentHistoryActivity.class).setup().recreate().get();
		Set<Integer> modes = new HashSet<>();
		for (Fragment f : history.getSupportFragmentManager().getFragments())
			modes.add(((AppointmentListFragment) f).mode);
		assertEquals(new HashSet<>(Arrays.asList(0, 1)), modes);
	}

	@Test
	public void addPatientShowsInChoice() {
		ChooseUserActivity choose = Robolectric.buildActivity(ChooseUserActivity.class).setup().get();
		tap(choose.findViewById(R.id.appointment_adduser));
		// The start intent is kept before next() consumes it, for receiveResult below.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		AddUserActivity add = next(AddUserActivity.class);
		Touch.type(add.findViewById(R.id.input_username), "李四");
		Touch.type(add.findViewById(R.id.input_idcard), "320102199001011232");
		Touch.type(add.findViewById(R.id.input_phone), "13900000002");
		tap(add.findViewById(R.id.appointment_adduser));
		// Saving finishes the page; after that the result code and the stored name are checked.
		Flow.until("保存", () -> add.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		assertEquals("李四", Backend.records("appointmentusers").get(0).get("name").getAsString());
		// The result carries no data, so the chooser must reload its list from the backend to show
		// the new patient.
		shadowOf(choose).receiveResult(started, Activity.RESULT_OK, null);
		ListView ul = list(choose, R.id.list);
		rows(ul, 1);
		assertNotNull(row(ul, "李四"));
		// Advances 1.1 s so that delayed work from the reload has run before the manager button is
		// tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		tap(choose.findViewById(R.id.title_btn_reight2));
		ManagerUserActivity manager = next(ManagerUserActivity.class);
		ListView ml = manager.findViewById(R.id.swiptelistview);
		Flow.until("就诊人", () -> ml.getAdapter() != null && row(ml, "李四") != null);
		// Tapping the row's right-hand action deletes the patient; the wait ends when the backend
		// list is empty.
		tap(row(ml, "李四").findViewById(R.id.item_right));
		Flow.until("删除", () -> Backend.records("appointmentusers").isEmpty());
	}
}
