package com.dalroro.healthy.view.user.service;

import static testsupport.Touch.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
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
		Flow.until("服务包", () -> list.getRefreshableView().getAdapter() != null && adapter(list).getCount() > 0);
		android.view.View row = adapter(list).getView(0, null, list.getRefreshableView());
		assertEquals("基础签约服务包", ((TextView) row.findViewById(R.id.title)).getText().toString());
		tap(row);
		Intent intent = shadowOf(member).getNextStartedActivity();
		UserBaseServicePackageActivity items = Robolectric.buildActivity(UserBaseServicePackageActivity.class, intent).setup().get();
		PullToRefreshListView itemList = items.findViewById(R.id.list);
		Flow.until("服务项目", () -> adapter(itemList).getCount() > 0);
		android.view.View item = adapter(itemList).getView(0, null, itemList.getRefreshableView());
		assertEquals("健康咨询", ((TextView) item.findViewById(R.id.title)).getText().toString());
		assertEquals("12次", ((TextView) item.findViewById(R.id.num)).getText().toString());
	}

	/** 列表自己的 adapter（下拉刷新列表在外面包了一层） */
	private static ListAdapter adapter(PullToRefreshListView list) {
		ListAdapter a = list.getRefreshableView().getAdapter();
		return a instanceof android.widget.WrapperListAdapter ? ((android.widget.WrapperListAdapter) a).getWrappedAdapter() : a;
	}
}
