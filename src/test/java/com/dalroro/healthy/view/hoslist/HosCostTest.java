/*
 * Checks the hospital-stay list and its cost screen against the test backend. After login,
 * HospitalListActivity is built directly, and its list must hold the expected rows, including one
 * showing 2016. Clicking the 市第一人民医院 stay opens HosCostActivity, which is then checked for its
 * settled state and a total containing 5200.00.
 */
package com.dalroro.healthy.view.hoslist;

import static com.dalroro.healthy.view.appointment.BookingTest.*;
import static testsupport.Flow.next;
import static org.junit.Assert.*;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalroro.android.healthy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Flow;

/** 住院清单：按年分组的住院记录，点开看费用明细与报销 */
@RunWith(RobolectricTestRunner.class)
public class HosCostTest {

	@Test
	public void stayListOpensCostDetails() {
		Flow.backend();
		login();
		HospitalListActivity stays = Robolectric.buildActivity(HospitalListActivity.class).setup().get();
		ListView sl = list(stays, R.id.list);
		rows(sl, 2);
		assertNotNull(row(sl, "2016"));
		click(sl, "市第一人民医院", 0);
		HosCostActivity cost = next(HosCostActivity.class);
		LinearLayout items = cost.findViewById(R.id.ll_project_hos);
		// Cost items arrive as child views of ll_project_hos after an asynchronous load, so the
		// child count is polled until it reaches two instead of being read once.
		Flow.until("明细", () -> items.getChildCount() == 2);
		assertEquals("已结算", ((TextView) cost.findViewById(R.id.check_out)).getText().toString());
		assertTrue(((TextView) cost.findViewById(R.id.cost_all_count)).getText().toString().contains("5200.00"));
	}
}
