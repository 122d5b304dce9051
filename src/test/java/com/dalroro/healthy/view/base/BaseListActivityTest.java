/*
 * Checks paging in the list base class through the health education screen. 21 articles are saved
 * and the route opens the screen. The first page must hold 20 items with hasNext true. One pull-up
 * loads the rest and clears hasNext, and a further pull-up sends no request.
 */
package com.dalroro.healthy.view.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import backend.Backend;

import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.im.HealthyPreachActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Flow;

/** 分页列表：打开页面加载第一页，上拉加载下一页，没有下一页时不再请求 */
@RunWith(RobolectricTestRunner.class)
public class BaseListActivityTest {

	@Test
	public void firstAndNextPage() {
		Flow.backend();
		// 21 articles fill one page of 20 plus one more.
		for (int i = 1; i <= 21; i++) {
			JsonObject article = new JsonObject();
			article.addProperty("article_id", 1000 + i);
			article.addProperty("article_title", "宣教文章" + i);
			Backend.save("articles", "article_id", article);
		}
		// total is read back from the backend rather than fixed at 21, so any articles the backend
		// already had also count.
		final int total = Backend.records("articles").size();
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		IntentHelper.openClass(from, "aijk://resident/healthy/education");
		Intent opened = shadowOf(from).getNextStartedActivity();
		assertEquals(HealthyPreachActivity.class.getName(), opened.getComponent().getClassName());

		HealthyPreachActivity list = Robolectric.buildActivity(HealthyPreachActivity.class, opened).setup().get();
		Flow.until("第一页", () -> list.getListAdapter().getCount() == 20);
		assertEquals(true, list.hasNext);

		list.onPullUpToRefresh(list.getRefreshListView());
		// With 21 articles, the second page adds the one left over.
		Flow.until("第二页", () -> list.getListAdapter().getCount() == total);
		assertFalse(list.hasNext);

		// Counts requests before the extra pull-up; the count must not change, because hasNext is
		// false.
		int sent = Backend.requests().size();
		list.onPullUpToRefresh(list.getRefreshListView());
		// An always-true condition still goes through Flow.until, which advances the main looper,
		// so a request posted by the pull-up would be recorded before the count is compared.
		Flow.until("没有下一页", () -> true);
		assertEquals(sent, Backend.requests().size());
		assertEquals(total, list.getListAdapter().getCount());
	}
}
