/*
 * Tests for the profile page. Opened from the mine tab, it changes the nickname, picks a street
 * and a community on two SetDistrictActivity pages, takes a detailed address and saves them to the
 * backend user record. Opened without extras, it has no skip button and can submit a name alone.
 * pick retries until a cell with the given title is laid out, then taps it.
 */
package com.dalroro.healthy.view.user;

import static testsupport.Touch.reachable;
import static testsupport.Touch.rows;
import static testsupport.Touch.tap;
import static testsupport.Touch.type;
import static com.dalroro.healthy.view.user.AccountJourneyTest.next;
import static com.dalroro.healthy.view.user.AccountJourneyTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import backend.Backend;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.view.MainTabActivity;
import com.dalroro.healthy.view.index.SetDistrictActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Accounts;
import testsupport.Flow;

/** 个人资料（“我的”页进入的模式 2）：改昵称、选街道社区、填详细地址后保存 */
@RunWith(RobolectricTestRunner.class)
public class MyInformationActivityTest {

	@Before
	public void setUp() {
		Flow.backend();
		Accounts.login();
	}

	/** 点区县/街道网格里排在屏幕上、标题为 title 的一格 */
	private static void pick(SetDistrictActivity page, String title) {
		GridView grid = (GridView) page.findViewById(R.id.grid);
		// A one-element array lets the lambda store the found view. If several rows share the
		// title, the last one wins.
		View[] cell = new View[1];
		until("列出 " + title, () -> {
			// Only rows currently laid out are scanned, so the wait also covers the asynchronous
			// loading of the grid.
			for (View row : rows(grid))
				if (title.equals(((TextView) row.findViewById(R.id.text)).getText().toString()))
					cell[0] = row.findViewById(R.id.text);
			return cell[0] != null;
		});
		tap(cell[0]);
	}

	@Test
	public void ownProfileIsEditedWithTheStreetPicker() {
		JsonObject user = Backend.records("users").get(0);
		// Sex is set to 1 in advance, so the final assertion shows the save kept it.
		user.addProperty("sex", 1);
		Backend.save("users", "uid", user);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// The count is taken before the tab is opened, so the wait below ends only on a new crash
		// from this visit.
		int crashes = AccountJourneyTest.blankColourCrashes;
		tap(main.findViewById(R.id.tab_mine));
		// “我的”页的新农合状态回来时因抹掉的颜色 Color.parseColor("") 而抛出：等它过去
		until("新农合状态", () -> AccountJourneyTest.blankColourCrashes > crashes);
		tap(main.findViewById(R.id.mine_go_edit));
		MyInformationActivity info = next(main, MyInformationActivity.class);
		type(info.findViewById(R.id.nameInputId), "改名居民");
		AccountJourneyTest.pass(1100);
		tap(info.findViewById(R.id.currAddress));
		SetDistrictActivity streets = next(info, SetDistrictActivity.class);
		pick(streets, "梅园新村街道");
		SetDistrictActivity communities = next(streets, SetDistrictActivity.class);
		pick(communities, "长江路社区");
		// Both picker pages must finish. pass(100) then lets the chosen address reach the profile
		// page.
		until("回到资料页", () -> communities.isFinishing() && streets.isFinishing());
		AccountJourneyTest.pass(100);
		// The address label starts with a space, then holds the street and community separated by
		// a space.
		assertEquals(" 梅园新村街道 长江路社区", ((TextView) info.findViewById(R.id.address)).getText().toString());
		type(info.findViewById(R.id.informationAddress), "长江路1号");
		AccountJourneyTest.pass(1100);
		tap(info.findViewById(R.id.done));
		until("保存", info::isFinishing);
		assertEquals(info.getString(R.string.modifySuccess), ShadowToast.getTextOfLatestToast());
		// The saved values are read back from the backend record, not from the page.
		JsonObject me = Backend.records("users").get(0);
		assertEquals("改名居民", me.get("nickname").getAsString());
		assertEquals(404500, me.get("town_id").getAsInt());
		assertEquals("长江路1号", me.get("address").getAsString());
		// 没有身份证号：性别保留页面上显示的“男”
		assertEquals(1, me.get("sex").getAsInt());
	}

	@Test
	public void opensWithoutExtras() {
		// 不带参数打开时按模式 1（完善资料），没有“跳过”
		MyInformationActivity info = Robolectric.buildActivity(MyInformationActivity.class).setup().get();
		// In this mode the skip view is absent from the layout, so findViewById returns null.
		assertEquals(null, info.findViewById(R.id.title_skip));
		reachable(info.findViewById(R.id.done));
		// 填上名字提交：提交完，加载框关掉
		type(info.findViewById(R.id.nameInputId), "新居民");
		tap(info.findViewById(R.id.done));
		until("提交", () -> info.getString(R.string.registSuccess).equals(ShadowToast.getTextOfLatestToast()));
		// After the submit toast, the latest dialog, the loading box, must no longer be showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
