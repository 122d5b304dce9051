/*
 * Logs in, opens the member service-package screen, waits for its pull-to-refresh list to load and
 * checks the first package, then taps that row and builds the started detail screen to check the
 * package's first service item and its count.
 */
package com.dalroro.healthy.view.user.service;

import static testsupport.Touch.rows;
import static testsupport.Touch.tapRow;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.view.index.member.MemberServicePackageActivity;
import com.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Accounts;
import testsupport.Flow;

/** 居民的服务包（成员服务包页里的列表）与服务包的服务项目 */
@RunWith(RobolectricTestRunner.class)
public class UserServiceListFragmentTest {

	@Test
	public void packagesListThenItsItems() {
		Flow.backend();
		Accounts.login();
		MemberServicePackageActivity member = Robolectric.buildActivity(MemberServicePackageActivity.class).setup().get();
		PullToRefreshListView list = member.findViewById(R.id.list);
		// Rows appear only after the asynchronous load, so the test polls until the list is
		// non-empty.
		Flow.until("服务包", () -> !rows(list.getRefreshableView()).isEmpty());
		android.view.View row = rows(list.getRefreshableView()).get(0);
		assertEquals("基础签约服务包", ((TextView) row.findViewById(R.id.title)).getText().toString());
		tapRow(list.getRefreshableView(), row);
		// Tapping the row starts the detail screen with an ordinary start, so the intent is taken
		// from getNextStartedActivity.
		Intent intent = shadowOf(member).getNextStartedActivity();
		UserBaseServicePackageActivity items = Robolectric.buildActivity(UserBaseServicePackageActivity.class, intent).setup().get();
		PullToRefreshListView itemList = items.findViewById(R.id.list);
		Flow.until("服务项目", () -> !rows(itemList.getRefreshableView()).isEmpty());
		android.view.View item = rows(itemList.getRefreshableView()).get(0);
		assertEquals("健康咨询", ((TextView) item.findViewById(R.id.title)).getText().toString());
		// The count is shown with the 次 suffix, 12 becoming 12次.
		assertEquals("12次", ((TextView) item.findViewById(R.id.num)).getText().toString());
	}
}
