/*
 * Covers visiting cards for a verified resident: adding one through the bind route, listing and
 * editing it in the manager, the manager's add button that shows only while the list is empty, and
 * the refusal to bind a card number that is already bound. Added cards are read back from the
 * backend's visitcards collection, and the manager's list is awaited through its adapter count.
 */
package com.dalroro.healthy.view.user.visitingcard;

import static testsupport.Touch.rows;
import static testsupport.Touch.tap;
import static testsupport.Touch.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.google.gson.JsonObject;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.user.card.HealthCardTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Flow;

/** 就诊卡：路由 aijk://resident/patientcard/update 添加，就诊卡管理列表与编辑；同一卡号不能再绑 */
@RunWith(RobolectricTestRunner.class)
public class VisitingCardTest {

	/**
	 * The bind route starts the add screen for a result, so its intent comes from the for-result
	 * queue.
	 */
	private static AddVisitCardActivity add(Activity from) {
		IntentHelper.openClass(from, IntentHelper.ACTION_PATIENT_CARD_BIND);
		return Robolectric.buildActivity(AddVisitCardActivity.class, shadowOf(from).getNextStartedActivityForResult().intent).setup().get();
	}

	@Test
	public void addThenManageVisitingCard() {
		Activity login = HealthCardTest.verifiedLogin();
		AddVisitCardActivity add = add(login);
		assertEquals("张三", ((TextView) add.findViewById(R.id.user_name)).getText().toString());
		// The 18-digit ID number keeps its first 3 and last 4 digits, with 11 asterisks between.
		assertEquals("320***********1234", ((TextView) add.findViewById(R.id.id_card)).getText().toString());
		tap(add.findViewById(R.id.submit));
		// An empty card number is refused before anything is saved.
		assertEquals("请输入就诊卡号", ShadowToast.getTextOfLatestToast());
		type(add.findViewById(R.id.card_num), "A10001");
		tap(add.findViewById(R.id.submit));
		Flow.until("保存", add::isFinishing);
		// A saved card finishes the screen with result code 112, the same code the patient-card
		// bind screen sets.
		assertEquals(112, shadowOf(add).getResultCode());
		JsonObject card = Backend.records("visitcards").get(0);
		assertEquals("A10001", card.get("cardNo").getAsString());
		// The card is saved under 市第一人民医院 without the test choosing a hospital.
		assertEquals("市第一人民医院", card.get("hospName").getAsString());

		VisitingCardManagerActivity manager = Robolectric.buildActivity(VisitingCardManagerActivity.class).setup().get();
		// Waits on the adapter count because the manager loads its list asynchronously.
		Flow.until("列表", () -> manager.getListAdapter().getCount() == 1);
		ListView list = manager.getRefreshListView().getRefreshableView();
		View row = rows(list).get(0);
		assertEquals("A10001", ((TextView) row.findViewById(R.id.hos_card_num)).getText().toString());
		// Tapping the row's layout opens the same add screen for editing, filled with the card's
		// number and hospital.
		tap(row.findViewById(R.id.layout));
		Intent edit = shadowOf(manager).getNextStartedActivity();
		AddVisitCardActivity editor = Robolectric.buildActivity(AddVisitCardActivity.class, edit).setup().get();
		assertEquals("A10001", ((TextView) editor.findViewById(R.id.card_num)).getText().toString());
		assertEquals("市第一人民医院", ((TextView) editor.findViewById(R.id.hospital_name)).getText().toString());
	}

	/** 从管理页添加一张卡后按钮收起；这张卡在别处解绑、列表又空了时，添加按钮回来 */
	@Test
	public void addButtonReturnsWhenTheListIsEmptyAgain() {
		HealthCardTest.verifiedLogin();
		VisitingCardManagerActivity manager = Robolectric.buildActivity(VisitingCardManagerActivity.class).setup().get();
		// The add button may not exist or be shown until the empty list has loaded, so both are
		// polled.
		Flow.until("添加按钮", () -> manager.findViewById(R.id.title_btn_reight1) != null && manager.findViewById(R.id.title_btn_reight1).isShown());
		tap(manager.findViewById(R.id.title_btn_reight1));
		AddVisitCardActivity add = Robolectric.buildActivity(AddVisitCardActivity.class, shadowOf(manager).getNextStartedActivity()).setup().get();
		type(add.findViewById(R.id.card_num), "A10001");
		tap(add.findViewById(R.id.submit));
		Flow.until("列表", () -> manager.getListAdapter().getCount() == 1);
		// With one card listed, the add button is hidden.
		assertFalse(manager.findViewById(R.id.title_btn_reight1).isShown());
		JsonObject card = Backend.records("visitcards").get(0);
		// Changing the card's ecn away from the resident's 1 takes it out of the manager's list,
		// standing for an unbind done elsewhere.
		card.addProperty("ecn", 999);
		Backend.save("visitcards", "id", card);
		// Triggers a reload, which finds the list empty and shows the add button again.
		manager.getRefreshListView().setRefreshing(true);
		Flow.until("添加按钮回来", () -> manager.findViewById(R.id.title_btn_reight1).isShown());
	}

	@Test
	public void boundCardNumberIsRefused() {
		Activity login = HealthCardTest.verifiedLogin();
		AddVisitCardActivity first = add(login);
		type(first.findViewById(R.id.card_num), "A10001");
		tap(first.findViewById(R.id.submit));
		Flow.until("绑定", first::isFinishing);
		AddVisitCardActivity again = add(login);
		type(again.findViewById(R.id.card_num), "A10001");
		tap(again.findViewById(R.id.submit));
		// The second bind with the same number A10001 is refused by toast.
		Flow.until("拒绝", () -> "卡号已被绑定".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
		// The screen stays open and the collection still holds only the first card.
		assertEquals(1, Backend.records("visitcards").size());
	}
}
