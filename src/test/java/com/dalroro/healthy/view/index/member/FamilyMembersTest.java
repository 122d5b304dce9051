/*
 * Drives the family-member screens end to end against the in-process Backend after a verified
 * login. The tests cover creating a member through the personal-information form, accepting and
 * rejecting pending requests seeded straight into the backend, inviting by phone number, and
 * opening a member's detail screen, QR card and unlink action. Each test starts from the home
 * activity built in setUp, opens the family list through IntentHelper.openClass, and then follows
 * each started screen with next. Assertions check both what the screens show and the records
 * Backend holds.
 */
package com.dalroro.healthy.view.index.member;

import static testsupport.Touch.type;
import static com.dalroro.healthy.view.docteam.DocTeamTest.*;
import static testsupport.Flow.next;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import backend.Backend;
import testsupport.Accounts;
import com.google.gson.JsonObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.AddressBean;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.docteam.DocTeamTest;
import com.dalroro.healthy.view.user.MyInformationActivity;
import com.dalroro.healthy.view.user.QRCodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 家庭成员：列表、添加（创建成员）、新申请的接受与拒绝、成员详情 */
@RunWith(RobolectricTestRunner.class)
public class FamilyMembersTest {

	/**
	 * Activity returned by DocTeamTest.loginVerified. Every test launches from it, so each one
	 * begins with a logged-in, verified account.
	 */
	private Activity home;

	@Before
	public void setUp() {
		home = DocTeamTest.loginVerified();
	}

	@Test
	public void addMemberAndSeeItListed() {
		IntentHelper.openClass(home, IntentHelper.ACTION_FAMILY);
		MyFamilyMembersActivity members = next(MyFamilyMembersActivity.class);
		ListView lv = (ListView) members.findViewById(R.id.listView);
		// The list is only required to be empty after the family-list request has gone out, so the
		// zero-row check below runs after loading has been attempted.
		until("成员列表", () -> Backend.requests().stream().anyMatch(r -> r.operation.equals("lifesea.resident.family.list")));
		assertEquals(0, rows(lv).size());
		click(members.findViewById(7));
		AddMemberActivity add = next(AddMemberActivity.class);
		click(add.findViewById(7));
		MyInformationActivity form = next(MyInformationActivity.class);
		type(form.findViewById(R.id.nameInputId), "李四");
		type(form.findViewById(R.id.inputNumbers), "11010519491231002X");
		// 地区选择页选好后发出的广播
		AddressBean address = new AddressBean();
		address.district_id = 320102;
		address.district = "玄武区";
		// The address reaches the form as the broadcast the region picker sends, with the display
		// text in key1 and the AddressBean in key2, instead of driving the picker screens.
		form.sendBroadcast(new Intent("addressBroadcast").putExtra("key1", "江苏省南京市玄武区").putExtra("key2", address));
		type(form.findViewById(R.id.informationAddress), "中山路 1 号");
		type(form.findViewById(R.id.connectionPhone), "13900000002");
		click(form.findViewById(R.id.done));
		until("成员出现在列表中", () -> rows(lv).size() == 1);
		assertEquals("李四", text2(rows(lv).get(0), R.id.names));
		// The created member is stored as its own user record, and it is the only one that has an
		// owner property.
		assertEquals(1, Backend.records("users").stream().filter(u -> u.has("owner")).count());
	}

	/**
	 * Stores a pending member request in memberpushes, addressed to the logged-in account's phone,
	 * with the requester's name in title. Its status is 10, which acceptAndRejectRequests expects
	 * to become 11 on accept or 12 on reject.
	 */
	static void seedPush(int id, String from) {
		JsonObject push = new JsonObject();
		push.addProperty("id", id);
		push.addProperty("mobile", Accounts.PHONE);
		push.addProperty("username", Accounts.PHONE);
		push.addProperty("title", from);
		push.addProperty("status", 10);
		Backend.save("memberpushes", "id", push);
	}

	/**
	 * Reads the current status of the push with this id. findFirst().get() throws
	 * NoSuchElementException when no push has that id.
	 */
	static int pushStatus(int id) {
		return Backend.records("memberpushes").stream().filter(p -> p.get("id").getAsInt() == id).findFirst().get().get("status").getAsInt();
	}

	@Test
	public void acceptAndRejectRequests() {
		seedPush(1, "王五");
		seedPush(2, "赵六");
		IntentHelper.openClass(home, IntentHelper.ACTION_FAMILY);
		MyFamilyMembersActivity members = next(MyFamilyMembersActivity.class);
		click(members.findViewById(R.id.layout));
		NewMemberActivity requests = next(NewMemberActivity.class);
		ListView lv = list(requests);
		// The two seeded pushes give two rows, and id 2 from 赵六 is expected in the first row.
		until("新的申请", () -> rows(lv).size() == 2);
		// 新的在前
		assertEquals("赵六", text2(rows(lv).get(0), R.id.name));
		click(rows(lv).get(0).findViewById(R.id.yes));
		// Accepting push 2 moves its status from 10 to 11. Its row should then leave the list, so
		// only push 1 remains.
		until("接受", () -> pushStatus(2) == 11);
		until("列表去掉已接受的", () -> rows(lv).size() == 1);
		assertEquals("接受成功", ShadowToast.getTextOfLatestToast());
		// Rejecting must pass through a confirmation dialog before push 1 moves from 10 to 12.
		click(rows(lv).get(0).findViewById(R.id.no));
		confirmDialog();
		until("拒绝", () -> pushStatus(1) == 12);
		until("列表已空", () -> rows(lv).isEmpty());
		assertEquals("已拒绝", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * True only while the latest dialog is still showing and its R.id.toast text contains the
	 * given text. A dismissed or absent dialog gives false, so a wait on it keeps polling.
	 */
	static boolean dialogSays(String text) {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		android.widget.TextView t = d == null || !d.isShowing() ? null : (android.widget.TextView) d.findViewById(R.id.toast);
		return t != null && t.getText().toString().contains(text);
	}

	@Test
	public void inviteAccountOrOfferToCreate() {
		Backend.register("13900000002", "abc12345");
		IntentHelper.openClass(home, IntentHelper.ACTION_FAMILY);
		MyFamilyMembersActivity members = next(MyFamilyMembersActivity.class);
		click(members.findViewById(7));
		AddMemberActivity add = next(AddMemberActivity.class);
		type(add.findViewById(R.id.usrInputId), Accounts.PHONE);
		type(add.findViewById(R.id.phone), "13900000002");
		click(add.findViewById(R.id.button));
		// The first attempt uses the account's own phone, so a toast refuses it.
		assertEquals("不可以添加自己哦~", ShadowToast.getTextOfLatestToast());
		type(add.findViewById(R.id.usrInputId), "13900000002");
		click(add.findViewById(R.id.button));
		until("邀请已发出", () -> dialogSays("发送成功"));
		// The invitation is stored as the first push and is addressed to the registered number,
		// not the inviter's.
		assertEquals("13900000002", Backend.records("memberpushes").get(0).get("mobile").getAsString());
		// 没有账号的手机号：提示可以自主创建成员
		type(add.findViewById(R.id.usrInputId), "13900000003");
		type(add.findViewById(R.id.phone), "13900000003");
		click(add.findViewById(R.id.button));
		until("账号不存在", () -> dialogSays("该账号不存在"));
		// A number with no account produces the not-found dialog and no new push, so the count
		// stays at the single invitation.
		assertEquals(1, Backend.records("memberpushes").size());
	}

	@Test
	public void memberDetailAndUnlink() {
		seedMember();
		MembersinformationActivity detail = openMember(home);
		// Waits for the member-detail request before reading the fields that depend on it.
		until("成员详情", () -> Backend.requests().stream().anyMatch(r -> r.operation.equals("lifesea.resident.family.get")));
		assertEquals("联系电话：13900000002", text(detail, R.id.phone));
		assertEquals("删除成员", text(detail, R.id.ravel));
		// 成员的二维码名片
		click(detail.findViewById(R.id.myQRCode));
		QRCodeActivity card = next(QRCodeActivity.class);
		assertEquals("李四", text(card, R.id.name));
		assertNotNull(((ImageView) card.findViewById(R.id.qrcode)).getDrawable());
		// Unlinking goes through a confirmation dialog. Afterwards the detail screen finishes, and
		// no user record with owner should remain.
		click(detail.findViewById(R.id.ravel));
		confirmDialog();
		until("已解除", () -> detail.isFinishing());
		assertEquals("已解除", ShadowToast.getTextOfLatestToast());
		assertFalse(Backend.records("users").stream().anyMatch(u -> u.has("owner")));
	}
}
