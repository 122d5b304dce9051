/*
 * A single test opens the device list through IntentHelper's mine-device action. It adds a device
 * by its code, sees it listed and deletes it, checking both screens and the backend "devices"
 * table. Robolectric only records started activities, so each page is built from the recorded
 * intent, and the add page's result is handed back by hand.
 */
package com.dalroro.healthy.view.user;

import static testsupport.Touch.rows;
import static testsupport.Touch.tap;
import static testsupport.Touch.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import backend.Backend;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.utils.IntentHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import testsupport.Accounts;
import testsupport.Flow;

/** 我的设备：路由 aijk://resident/order/devices，手工添加、列表、删除 */
@RunWith(RobolectricTestRunner.class)
public class MyWearbleActivityTest {

	@Test
	public void addListAndDeleteDevice() {
		Flow.backend();
		Activity login = Accounts.login();
		IntentHelper.openClass(login, IntentHelper.ACTION_MINE_DEVICE);
		MyWearbleActivity devices = Robolectric.buildActivity(MyWearbleActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		// The wait for the list request makes the zero count reflect a loaded empty list, not a
		// list not yet fetched.
		Flow.until("空列表", () -> Backend.requests().stream().anyMatch(s -> s.operation.equals("lifesea.resident.device.list")));
		assertEquals(0, devices.getListAdapter().getCount());

		tap(devices.findViewById(R.id.title_btn_reight1));
		ShadowActivity.IntentForResult forResult = shadowOf(devices).getNextStartedActivityForResult();
		AddMyDeviceActivity add = Robolectric.buildActivity(AddMyDeviceActivity.class, forResult.intent).setup().get();
		tap(add.findViewById(R.id.title_btn_reight1));
		// An empty code is rejected locally with a toast, so no wait is needed.
		assertEquals("请输入设备编号~", ShadowToast.getTextOfLatestToast());
		type(add.findViewById(R.id.deviceCode), "860000000000001");
		tap(add.findViewById(R.id.title_btn_reight1));
		Flow.until("添加", add::isFinishing);
		// A successful add finishes with result code 101.
		assertEquals(101, shadowOf(add).getResultCode());
		assertEquals("860000000000001", Backend.records("devices").get(0).get("imei").getAsString());

		// Handing 101 back to the list page is what makes it reload and show the new device.
		shadowOf(devices).receiveResult(forResult.intent, 101, null);
		Flow.until("列表", () -> devices.getListAdapter().getCount() == 1);
		// rows reads the laid-out children of the list inside the pull-to-refresh view. The first
		// one is the single device.
		View row = rows(devices.getRefreshListView().getRefreshableView()).get(0);
		assertEquals("860000000000001", ((TextView) row.findViewById(R.id.code)).getText().toString());
		tap(row.findViewById(R.id.delete));
		Flow.until("删除", () -> devices.getListAdapter().getCount() == 0);
		assertEquals("已删除", ShadowToast.getTextOfLatestToast());
		assertTrue(Backend.records("devices").isEmpty());
	}
}
