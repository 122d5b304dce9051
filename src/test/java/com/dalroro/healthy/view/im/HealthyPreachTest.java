/*
 * Covers the health-education screens against the test backend. The ACTION_EDUCATION route, opened
 * from a bare Activity, lands on HealthyPreachActivity, and clicking the 如何正确测量血压 row must start a
 * screen for article 1. The detail activity, opened directly with "1" under key1, must load the
 * backend's article page and end with its loading layout hidden.
 */
package com.dalroro.healthy.view.im;

import static com.dalroro.healthy.view.appointment.BookingTest.*;
import static testsupport.Flow.next;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.utils.IntentHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Flow;

import static org.robolectric.Shadows.shadowOf;

/** 健康宣教：路由打开文章列表，点文章打开网页 */
@RunWith(RobolectricTestRunner.class)
public class HealthyPreachTest {

	@Test
	public void educationListOpensArticle() {
		Flow.backend();
		// A plain Activity is enough as the route's context; this class never logs in.
		IntentHelper.openClass(Robolectric.buildActivity(Activity.class).setup().get(), IntentHelper.ACTION_EDUCATION);
		HealthyPreachActivity preach = next(HealthyPreachActivity.class);
		ListView pl = list(preach, R.id.list);
		rows(pl, 2);
		click(pl, "如何正确测量血压", 0);
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(web);
		// The article id may travel inside the intent URI, where = is encoded as %3D, or in the
		// extras; either one passes.
		assertTrue(web.toUri(0).contains("article_id%3D1") || String.valueOf(web.getExtras()).contains("article_id=1"));
	}

	/** 文章详情页（没有入口，直接打开）：后台答文章的页面路径，页面打开，不显示错误 */
	@Test
	public void detailLoadsTheArticlePage() {
		Flow.backend();
		HealthyPreachDetailActivity detail = Robolectric.buildActivity(HealthyPreachDetailActivity.class,
				new Intent().putExtra("key1", "1")).setup().get();
		WebView page = detail.findViewById(R.id.webview);
		Flow.until("文章页", () -> shadowOf(page).getLastLoadedUrl() != null);
		String url = shadowOf(page).getLastLoadedUrl();
		// article_id=1 may be the first or a later query parameter, but it must be followed by &
		// or the end, so article_id=12 fails.
		assertTrue(url, url.matches("http://127\\.0\\.0\\.1:8090/h5/cms/article\\?(.*&)?article_id=1(&.*)?"));
		// A hidden loading layout means the page finished without leaving the loading or error
		// state showing.
		assertFalse(detail.findViewById(R.id.loadingLayout).isShown());
	}
}
