/*
 * Tests for the QR card page and the invite code. For the user's own card, key1 is 0 and key2 is
 * the cached user. For a family member, key1 is 2 and key2 is a FamilyMembersBean. The own card
 * fetches its code from the backend and waits for the image. The member card shows its image at
 * once, built from the bean's qrcode field. The invite test reaches the code pages from the mine
 * tab: the user's own code is refused locally, an unknown code is refused by the server, and
 * another user's code is accepted.
 */
package com.dalroro.healthy.view.user;

import static com.dalroro.healthy.view.docteam.DocTeamTest.*;
import static testsupport.Touch.tap;
import static testsupport.Touch.type;
import static testsupport.Flow.next;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import backend.Backend;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.FamilyMembersBean;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.MainTabActivity;
import com.dalroro.healthy.view.docteam.DocTeamTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Accounts;
import testsupport.Flow;

/** 二维码名片（自己、家庭成员）与邀请码 */
@RunWith(RobolectricTestRunner.class)
public class QrInviteTest {

	@Test
	public void ownAndMemberQrCard() {
		Activity home = DocTeamTest.loginVerified();
		// “我的”页的二维码一行
		Bundle b = new Bundle();
		b.putInt("key1", 0);
		b.putSerializable("key2", CacheManager.getInstance().readCacheUserInfo(home));
		IntentHelper.openClass(home, QRCodeActivity.class, b);
		QRCodeActivity own = next(QRCodeActivity.class);
		// The image can only appear after the qrcode request, so the test waits for the request
		// and then for the drawable.
		until("二维码", () -> Backend.requests().stream().anyMatch(r -> r.operation.equals("lifesea.resident.qrcode.get")));
		until("二维码图", () -> ((ImageView) own.findViewById(R.id.qrcode)).getDrawable() != null);
		assertEquals("张三", text(own, R.id.name));

		// 成员详情里的二维码
		FamilyMembersBean member = new FamilyMembersBean();
		member.title = "李四";
		member.qrcode = "ECN0002";
		Bundle m = new Bundle();
		m.putInt("key1", 2);
		m.putSerializable("key2", member);
		IntentHelper.openClass(home, QRCodeActivity.class, m);
		QRCodeActivity card = next(QRCodeActivity.class);
		assertEquals("李四", text(card, R.id.name));
		// No wait is needed: the member card's image is present right after the page is built.
		assertNotNull(((ImageView) card.findViewById(R.id.qrcode)).getDrawable());
	}

	/** 新账号有邀请码：从“我的”页进入，填别人的码被接受；自己的码和没人持有的码被拒绝 */
	@Test
	public void enterSomeonesInviteCode() {
		Flow.backend();
		// The value register returns is compared with the stored invite_uid at the end.
		String friend = Backend.register("13900000005", "pass1234");
		Accounts.login();
		String own = inviteCode(Accounts.PHONE);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		tap(main.findViewById(R.id.tab_mine));
		AccountJourneyTest.pass(500);
		tap(main.findViewById(R.id.mine_invite));
		MyInviteActivity invite = AccountJourneyTest.next(main, MyInviteActivity.class);
		// The own code must be non-empty for the self-entry check below to mean anything.
		assertFalse(own.isEmpty());
		assertEquals(own, text(invite, R.id.invite_code));
		tap(invite.findViewById(R.id.invite_enter_go));
		MyInviteEnterActivity enter = AccountJourneyTest.next(invite, MyInviteEnterActivity.class);
		type(enter.findViewById(R.id.invite_enter), own);
		tap(enter.findViewById(R.id.confirm));
		// Entering the user's own code is refused at once, before any request.
		assertEquals("请不要输入自己的邀请码～", ShadowToast.getTextOfLatestToast());
		type(enter.findViewById(R.id.invite_enter), "zz9999");
		tap(enter.findViewById(R.id.confirm));
		// An unknown code needs the server's answer, so the test waits for it and the page stays
		// open.
		AccountJourneyTest.until("拒绝", () -> "该邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(enter.isFinishing());
		type(enter.findViewById(R.id.invite_enter), inviteCode("13900000005"));
		tap(enter.findViewById(R.id.confirm));
		AccountJourneyTest.until("已填写邀请码", enter::isFinishing);
		assertEquals(friend, Backend.records("invites").get(0).get("invite_uid").getAsString());
		// Accepting a code finishes the page with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(enter).getResultCode());
	}

	private static String inviteCode(String phone) {
		// Finds the first user whose username is the phone. get() throws if none matches.
		return Backend.records("users").stream().filter(u -> phone.equals(u.get("username").getAsString()))
				.findFirst().get().get("invite_code").getAsString();
	}
}
