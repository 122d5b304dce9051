/*
 * A single test for service records. A verified resident with a seeded sign opens the
 * family-doctor entry so the sign status is cached. Then two records are listed, the rated one
 * shows its rating on the detail page, and the pending one is rated through AppraiseActivity. That
 * rating is checked in the backend and on the detail page once the result is handed back. Helpers
 * come from DocTeamTest.
 */
package com.dalroro.healthy.view.user;

import static com.dalroro.healthy.view.docteam.DocTeamTest.*;
import static testsupport.Flow.next;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import backend.Backend;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.docteam.SignStatusInfoActivity;
import com.dalroro.healthy.view.index.AppraiseActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** 服务记录：已签约居民的记录列表与详情 */
@RunWith(RobolectricTestRunner.class)
public class ServiceRecordTest {

	@Test
	public void signedResidentSeesRecordsAndDetail() {
		Activity home = loginVerified();
		seedSign(11);
		// 家医入口读取并缓存签约状态（团队 id）
		IntentHelper.openClass(home, IntentHelper.ACTION_DOCTOR);
		next(SignStatusInfoActivity.class);
		// The record list is built directly and relies on the status the doctor entry cached.
		ServiceRecordActivity records = Robolectric.buildActivity(ServiceRecordActivity.class).setup().get();
		ListView lv = list(records);
		// Rows load asynchronously, so the test waits until both are laid out.
		until("服务记录列表", () -> rows(lv).size() == 2);
		View row = rows(lv).get(0);
		assertEquals("血压随访", text2(row, R.id.item_title));
		assertEquals("服务时间：2026-12-03", text2(row, R.id.create_time));
		assertEquals("待评价", text2(row, R.id.item_comment));
		// The rated record's comment button is disabled in the list.
		assertFalse(rows(lv).get(1).findViewById(R.id.item_comment).isEnabled());
		// 已评价的记录：详情显示评价
		click(rows(lv).get(1).findViewById(R.id.item_detial));
		ServiceRecordDetialAct detail = next(ServiceRecordDetialAct.class);
		assertEquals("服  务  人：李护士", text(detail, R.id.servant_name));
		assertEquals("很耐心", text(detail, R.id.comment_content));
		assertEquals(View.GONE, detail.findViewById(R.id.item_comment).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.comment_layout).getVisibility());
		// 待评价的记录：详情里评价，后台记下，详情显示评价
		click(rows(lv).get(0).findViewById(R.id.item_detial));
		ServiceRecordDetialAct pending = next(ServiceRecordDetialAct.class);
		// A pending record shows no comment block until it is rated.
		assertEquals(View.GONE, pending.findViewById(R.id.comment_layout).getVisibility());
		click(pending.findViewById(R.id.item_comment));
		AppraiseActivity appraise = next(AppraiseActivity.class);
		((RatingBar) appraise.findViewById(R.id.ratingBar1)).setRating(5);
		testsupport.Touch.type(appraise.findViewById(R.id.edit), "服务周到");
		click(appraise.findViewById(R.id.submit));
		until("评价提交", () -> appraise.isFinishing());
		// The saved rating is checked in the backend store itself, with evaluationState 1 and the
		// typed content.
		JsonObject saved = Backend.records("servicerecords").get(2);
		assertEquals(1, saved.get("evaluationState").getAsInt());
		assertEquals("服务周到", saved.get("content").getAsString());
		ShadowActivity.IntentForResult asked = shadowOf(pending).getNextStartedActivityForResult();
		// The appraise result and its intent are passed back by hand. The detail page then shows
		// the comment and hides its rate button.
		shadowOf(pending).receiveResult(asked.intent, shadowOf(appraise).getResultCode(), shadowOf(appraise).getResultIntent());
		assertEquals("服务周到", text(pending, R.id.comment_content));
		assertEquals(View.GONE, pending.findViewById(R.id.item_comment).getVisibility());
	}
}
