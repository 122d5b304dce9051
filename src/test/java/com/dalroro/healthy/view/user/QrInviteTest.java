package com.dalroro.healthy.view.user;

import static com.dalroro.healthy.view.docteam.DocTeamTest.*;
import static testsupport.Flow.next;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import backend.Backend;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.FamilyMembersBean;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.docteam.DocTeamTest;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 二维码名片（自己、家庭成员）与邀请码 */
@RunWith(RobolectricTestRunner.class)
public class QrInviteTest {

	private Activity home;

	@Before
	public void setUp() {
		home = DocTeamTest.loginVerified();
	}

	@Test
	public void ownAndMemberQrCard() {
		// “我的”页的二维码一行
		Bundle b = new Bundle();
		b.putInt("key1", 0);
		b.putSerializable("key2", CacheManager.getInstance().readCacheUserInfo(home));
		IntentHelper.openClass(home, QRCodeActivity.class, b);
		QRCodeActivity own = next(QRCodeActivity.class);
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
		assertNotNull(((ImageView) card.findViewById(R.id.qrcode)).getDrawable());
	}

	@Test
	public void enterSomeonesInviteCode() {
		JsonObject friend = new JsonObject();
		friend.addProperty("uid", "9");
		friend.addProperty("invite_code", "xyz789");
		Backend.save("users", "uid", friend);
		IntentHelper.openClass(home, MyInviteActivity.class);
		MyInviteActivity invite = next(MyInviteActivity.class);
		assertEquals("abc123", text(invite, R.id.invite_code));
		click(invite.findViewById(R.id.invite_enter_go));
		MyInviteEnterActivity enter = next(MyInviteEnterActivity.class);
		((EditText) enter.findViewById(R.id.invite_enter)).setText("abc123");
		click(enter.findViewById(R.id.confirm));
		assertEquals("请不要输入自己的邀请码～", ShadowToast.getTextOfLatestToast());
		((EditText) enter.findViewById(R.id.invite_enter)).setText("xyz789");
		click(enter.findViewById(R.id.confirm));
		until("已填写邀请码", () -> enter.isFinishing());
		assertEquals("9", Backend.records("invites").get(0).get("invite_uid").getAsString());
		assertEquals(Activity.RESULT_OK, shadowOf(enter).getResultCode());
	}
}
