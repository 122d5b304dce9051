/*
 * Tests family doctor teams against the Flow backend. It covers signing from the doctor route,
 * cancelling a pending sign, a signed team's details, members and reviews, signing on behalf of a
 * family member, and a staff card opened from chat. setUp logs in a verified resident. The seed
 * helpers write sign and member records straight into the backend, and setting a sign's status to
 * 11 stands for the team accepting. until wraps Flow.until and adds the latest requests and toast
 * to timeout messages.
 */
package com.dalroro.healthy.view.docteam;

import static testsupport.Touch.tap;
import static org.junit.Assert.*;
import static testsupport.Flow.next;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.PushBean;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.MainTabActivity;
import com.dalroro.healthy.view.index.ApplySignActivity;
import com.dalroro.healthy.view.index.doctor.DoctorDescriptionH5Activity;
import com.dalroro.healthy.view.index.member.MembersinformationActivity;
import com.dalroro.healthy.view.index.member.MyFamilyMembersActivity;
import com.dalroro.healthy.view.user.MyInformationActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testsupport.Accounts;
import testsupport.Flow;
import testsupport.Touch;

/** 家庭医生团队：签约状态、团队列表、详情、申请与取消签约、评价 */
@RunWith(RobolectricTestRunner.class)
public class DocTeamTest {

	/**
	 * The activity returned by login; tests open routes from it.
	 */
	private Activity home;

	@Before
	public void setUp() {
		home = loginVerified();
	}

	/** 已实名认证、资料完善的居民登录，返回登录页（作打开入口的页面） */
	public static Activity loginVerified() {
		Flow.backend();
		// 已实名认证的居民
		Backend.register(Accounts.PHONE, Accounts.PASSWORD);
		// Loops over every user record, which right after registration is the one account, and
		// gives it ecn 1; seedSign and seedMember rely on that ecn.
		for (JsonObject u : Backend.records("users")) {
			u.addProperty("ecn", 1);
			u.addProperty("nickname", "张三");
			u.addProperty("title", "张三");
			u.addProperty("real_name_verify", 3);
			u.addProperty("qrcode", "ECN0001");
			Backend.save("users", "uid", u);
		}
		Activity home = Accounts.login();
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
		return home;
	}

	/** 等待条件；超时时带上最近的请求与提示 */
	public static void until(String what, java.util.function.BooleanSupplier cond) {
		try {
			Flow.until(what, cond);
		} catch (AssertionError e) {
			java.util.List<Backend.Sent> r = Backend.requests();
			// Adds the last three requests at most; Math.max keeps the start at 0 when fewer were
			// sent, so two requests give subList(0, 2).
			throw new AssertionError(what + " 请求: " + r.subList(Math.max(0, r.size() - 3), r.size()) + " 提示: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		}
	}

	public static ListView list(Activity a) {
		return ((com.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.list)).getRefreshableView();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void signWithTeamFromRoute() {
		// 未签约：家医服务介绍 → 核对资料（第 5 步的表单）
		IntentHelper.openClass(home, IntentHelper.ACTION_DOCTOR);
		DoctorDescriptionH5Activity desc = next(DoctorDescriptionH5Activity.class);
		click(desc.findViewById(R.id.btn_confirm));
		Intent form = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MyInformationActivity.class.getName(), form.getComponent().getClassName());
		assertEquals(6, form.getIntExtra("key1", 0));
		// 资料核对后表单打开的团队列表（key1 街道、key2 用户、key4 区）
		Bundle b = new Bundle();
		// The form is not driven in this test; the team list is started directly with the extras
		// the form would pass.
		b.putInt("key1", 0);
		b.putSerializable("key2", form.getSerializableExtra("key3"));
		DoctorTeamListActivity teams = Robolectric.buildActivity(DoctorTeamListActivity.class, new Intent().putExtras(b)).setup().get();
		ListView lv = list(teams);
		// Both seeded teams must be listed.
		until("团队列表", () -> rows(lv).size() == 2);
		View row = rows(lv).get(0);
		assertEquals("玄武家庭医生一队", text2(row, R.id.team_name));
		click(row.findViewById(R.id.layout));
		TeamDetailsActivity details = next(TeamDetailsActivity.class);
		until("团队详情", () -> "王医生".equals(text(details, R.id.doc_name)));
		click(details.findViewById(R.id.btn_confirm));
		ApplySignActivity apply = next(ApplySignActivity.class);
		// Sending stays disabled until the agreement box is ticked.
		assertFalse(apply.findViewById(R.id.sendApply).isEnabled());
		click(apply.findViewById(R.id.check));
		click(apply.findViewById(R.id.sendApply));
		until("签约申请", () -> "申请发送成功，等待医生回应".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		JsonObject sign = Backend.records("signs").get(0);
		assertEquals(1, sign.get("teamId").getAsInt());
		// 10 is the status that cancelPendingSign shows as pending; 11, set below, shows as
		// signed.
		assertEquals(10, sign.get("status").getAsInt());

		// 医生同意后，从同一入口看到已签约
		sign.addProperty("status", 11);
		Backend.save("signs", "id", sign);
		// The same route now opens the status page, because a signed record exists.
		IntentHelper.openClass(home, IntentHelper.ACTION_DOCTOR);
		SignStatusInfoActivity state = next(SignStatusInfoActivity.class);
		assertEquals("玄武家庭医生一队", text(state, R.id.sign_team));
		assertEquals("已签约", text(state, R.id.sign_status));
	}

	/** 后台的签约记录（医生一方的状态） */
	public static void seedSign(int status) {
		JsonObject sign = new JsonObject();
		sign.addProperty("ecn", 1);
		sign.addProperty("teamId", 1);
		sign.addProperty("teamName", "玄武家庭医生一队");
		sign.addProperty("status", status);
		sign.addProperty("createTime", "2026-12-01 10:00:00");
		sign.addProperty("signTime", "2026-12-02 10:00:00");
		sign.addProperty("teamLeaderDid", 1);
		sign.addProperty("did", 1);
		sign.addProperty("title", "王医生");
		sign.addProperty("hospital", "玄武社区卫生服务中心");
		Backend.save("signs", "id", sign);
	}

	/** 后台里本人的家庭成员李四（未激活、未签约） */
	public static void seedMember() {
		JsonObject member = new JsonObject();
		member.addProperty("uid", "5");
		member.addProperty("id", 5);
		member.addProperty("owner", "1");
		member.addProperty("title", "李四");
		member.addProperty("ecn", 2);
		member.addProperty("idcard", "11010519491231002X");
		member.addProperty("mobile", "13900000002");
		member.addProperty("city", "南京市");
		member.addProperty("district", "玄武区");
		member.addProperty("town", "梅园新村街道");
		member.addProperty("address", "长江路 1 号");
		member.addProperty("activated", false);
		Backend.save("users", "uid", member);
	}

	/** 点对话框的确定按钮 */
	public static void confirmDialog() {
		// Uses the app's R.id.confirm, then runs 300 ms of main-looper tasks so the dialog's
		// action has taken effect.
		click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
	}

	@Test
	public void cancelPendingSign() {
		seedSign(10);
		IntentHelper.openClass(home, IntentHelper.ACTION_DOCTOR);
		SignStatusInfoActivity state = next(SignStatusInfoActivity.class);
		assertEquals("申请中", text(state, R.id.sign_status));
		click(state.findViewById(R.id.statusBtn));
		confirmDialog();
		until("取消签约", () -> state.isFinishing());
		assertEquals("已取消签约", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// Cancelling a pending sign removes the record from the backend rather than changing its
		// status.
		assertTrue(Backend.records("signs").isEmpty());
	}

	@Test
	public void signedTeamMembersAndReviews() {
		seedSign(11);
		IntentHelper.openClass(home, IntentHelper.ACTION_DOCTOR);
		SignStatusInfoActivity state = next(SignStatusInfoActivity.class);
		// 已签约团队的详情：不再显示签约按钮；成员列表
		click(state.findViewById(R.id.sign_team));
		TeamDetailsActivity details = next(TeamDetailsActivity.class);
		// A team the resident has already signed with hides the sign button.
		assertEquals(View.GONE, details.findViewById(R.id.btn_confirm).getVisibility());
		until("团队成员", () -> "王医生".equals(text(details, R.id.doc_name)));
		// 基础服务标签：团队的服务包
		assertEquals("基础服务", text(details, R.id.base_service));
		android.view.ViewGroup packs = (android.view.ViewGroup) details.findViewById(R.id.value_list);
		until("基础服务包", () -> packs.getChildCount() == 1);
		Touch.reachable(packs.getChildAt(0).findViewById(R.id.base_layout));
		assertEquals("基础签约服务包", text2(packs.getChildAt(0), R.id.entry_name));
		click(details.findViewById(R.id.title_btn_reight1));
		TeamMemberListActivity people = next(TeamMemberListActivity.class);
		// Row 1 is the second member shown in the list.
		assertEquals("李护士", text2(rows(list(people)).get(1), R.id.name));

		// 评价列表与写评价
		IntentHelper.openClass(home, IntentHelper.ACTION_DOCTOR_COMMENTS);
		TeamAppraiseListActivity reviews = next(TeamAppraiseListActivity.class);
		until("评价列表", () -> rows(list(reviews)).size() == 1);
		click(reviews.findViewById(R.id.appraise));
		TeamSetAppraiseActivity write = next(TeamSetAppraiseActivity.class);
		// Submitting without a rating only shows a toast; the page stays open.
		click(write.findViewById(R.id.submit));
		assertEquals("您还没有评分哦～", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		((android.widget.RatingBar) write.findViewById(R.id.ratingBar1)).setRating(4);
		Touch.type(write.findViewById(R.id.edit), "医生很耐心");
		click(write.findViewById(R.id.submit));
		until("评价已提交", () -> write.isFinishing());
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(write).getResultCode());
		// The stored evaluation carries the text typed above and team 1.
		assertTrue(Backend.records("evaluations").stream().anyMatch(e -> "医生很耐心".equals(e.get("content").getAsString()) && e.get("teamId").getAsInt() == 1));
	}

	@Test
	public void signForFamilyMember() {
		// 本人的签约还在申请中；成员李四还没有签约
		seedSign(10);
		seedMember();
		// 首页取来签约状态和签约医生；家庭成员 → 李四 → 代为签约：本人还没签约，不能代签
		ActivityController<MainTabActivity> app = Robolectric.buildActivity(MainTabActivity.class).setup();
		MainTabActivity main = app.get();
		// The main screen caches the sign doctor from its requests; the wait shows that caching
		// has happened.
		until("签约医生", () -> "王医生".equals(CacheManager.getInstance().readCacheDoctorBean(main).title));
		MembersinformationActivity detail = openMember(main);
		assertEquals("代为签约", text(detail, R.id.replace));
		click(detail.findViewById(R.id.replace));
		// Signing for a member is refused while the resident's own sign still has status 10.
		assertEquals("你还没有签约哦，不可代家人签约", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// 团队同意：推送 106 从主界面进来，不必重开 App 就能代签
		accept(0);
		PushBean push = new PushBean();
		push.category = 106;
		// A push of category 106 delivered through onNewIntent makes the main screen refresh the
		// cached doctor without a restart, as the wait on status 11 shows.
		app.newIntent(new Intent().putExtra("push", push));
		until("签约医生已同意", () -> CacheManager.getInstance().readCacheDoctorBean(main).status == 11);
		// The member detail page opened earlier is still in use; the same button now goes on to
		// the form.
		click(detail.findViewById(R.id.replace));
		// 核对成员资料后选团队
		MyInformationActivity form = next(MyInformationActivity.class);
		assertEquals("李四", text(form, R.id.nameInputId));
		click(form.findViewById(R.id.done));
		DoctorTeamListActivity teams = next(DoctorTeamListActivity.class);
		until("团队列表", () -> rows(list(teams)).size() == 2);
		// Picking the second team is why the request below carries teamId 2.
		click(rows(list(teams)).get(1).findViewById(R.id.layout));
		TeamDetailsActivity details = next(TeamDetailsActivity.class);
		click(details.findViewById(R.id.btn_confirm));
		ApplySignActivity apply = next(ApplySignActivity.class);
		assertEquals("李四", text(apply, R.id.infactName));
		assertEquals("张三", text(apply, R.id.dutyPeople));
		click(apply.findViewById(R.id.check));
		click(apply.findViewById(R.id.sendApply));
		// Two sign records: the resident's own and the new one for the member.
		until("代签申请", () -> Backend.records("signs").size() == 2);
		Backend.Sent sent = Backend.requests().stream().filter(r -> r.operation.equals("lifesea.resident.sign.apply")).findFirst().get();
		// The request is made for the member's ecn, 2.
		assertEquals(2, sent.params.get("ecn").getAsInt());
		assertEquals(2, sent.params.get("teamId").getAsInt());
		// 成员的资料与签约不动本人的：本人的资料和已签约的团队照旧
		JsonObject me = Backend.records("users").stream().filter(u -> "1".equals(u.get("uid").getAsString())).findFirst().get();
		assertEquals("张三", me.get("title").getAsString());
		// loginVerified never set an idcard, so its absence shows the member's form data was not
		// written onto the resident.
		assertFalse(me.has("idcard"));
		assertEquals(Accounts.PHONE, me.get("mobile").getAsString());
		JsonObject mySign = Backend.records("signs").get(0);
		assertEquals(1, mySign.get("ecn").getAsInt());
		assertEquals(11, mySign.get("status").getAsInt());
		// 团队同意李四的签约后，他的详情是已签约：底栏收起，签约医生一栏是团队
		accept(1);
		MembersinformationActivity signed = openMember(main);
		// Once the member's sign is accepted, the doctor field shows the second team's name.
		until("成员的签约团队", () -> "鼓楼家庭医生一队".equals(text(signed, R.id.doctor)));
		assertEquals(View.GONE, signed.findViewById(R.id.bottom_layout).getVisibility());
	}

	/** 家庭成员 → 唯一的成员李四的详情 */
	public static MembersinformationActivity openMember(Activity from) {
		IntentHelper.openClass(from, IntentHelper.ACTION_FAMILY);
		ListView lv = (ListView) next(MyFamilyMembersActivity.class).findViewById(R.id.listView);
		until("成员列表", () -> rows(lv).size() == 1);
		Touch.tapRow(lv, rows(lv).get(0));
		return next(MembersinformationActivity.class);
	}

	/** 团队同意后台第 i 条签约 */
	private static void accept(int i) {
		JsonObject sign = Backend.records("signs").get(i);
		sign.addProperty("status", 11);
		Backend.save("signs", "id", sign);
	}

	@Test
	public void servantCardFromChat() {
		// 聊天消息里的医护人员头像（ChatPresenter 带 key1 servantId）
		ServantInfoActivity servant = Robolectric.buildActivity(ServantInfoActivity.class, new Intent().putExtra("key1", 2L)).setup().get();
		until("医护人员", () -> "李护士".equals(text(servant, R.id.dt_doctor_name)));
		assertEquals("护师 护理", text(servant, R.id.dt_text1));
	}

	/** 列表显示着的数据行（不含头尾） */
	public static java.util.List<View> rows(ListView lv) {
		return testsupport.Touch.rows(lv);
	}

	/** 像用户一样过一会儿再点（页面有 1 秒的防连点） */
	public static void click(View v) {
		tap(v);
	}

	/**
	 * Unlike text, this reads a TextView inside any given view, such as a list row or an inflated
	 * package entry.
	 */
	public static String text2(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
