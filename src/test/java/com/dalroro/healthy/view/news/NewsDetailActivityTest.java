/*
 * Walks from a logged-in main tab into the 健康饮食 news channel, opens the 春季养生小常识 item and checks
 * its detail screen. The checks cover the signed H5 address loaded into the WebView, likes counted
 * from praise records, comments saved with the news id, and the WeChat share path. openNews builds
 * the whole route and returns the started intent, which each test turns into one or more
 * NewsDetailActivity instances. The second test builds two detail screens from the same intent to
 * show that a like already recorded elsewhere is refused on the older page.
 */
package com.dalroro.healthy.view.news;

import static testsupport.Touch.tap;
import static testsupport.Touch.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.view.FindFragment;
import com.dalroro.healthy.view.FindFragmentTest;
import com.dalroro.healthy.view.MainTabActivity;
import com.dalroro.healthy.view.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Accounts;
import testsupport.Flow;
import testsupport.Touch;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

	/** 登录后在发现页“健康饮食”频道点“春季养生小常识”，返回打开详情的 Intent */
	private static Intent openNews() {
		Flow.backend();
		Accounts.login();
		MainTabActivity main = Screens.main();
		FindFragmentTest.openChannel(main, "健康饮食");
		Screens.until("资讯列表", () -> Screens.texts(main).contains("春季养生小常识"));
		// Rows come from the refreshable list inside the channel fragment that FindFragment is
		// currently showing.
		ListView list = ((FindFragment) main.currentFragment).currentFragment.getRefreshListView().getRefreshableView();
		// Every visible row whose texts include the title is tapped. The returned intent is
		// whatever the main activity started next.
		for (View row : Touch.rows(list)) {
			if (Screens.texts(row).contains("春季养生小常识")) {
				Touch.tapRow(list, row);
			}
		}
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void newsItemOpensDetailWithLikesCommentAndShare() {
		Intent opened = openNews();
		// The item carries news id 2 in key2. That id then appears in the URL path and in the
		// saved comment's news_id.
		assertEquals("2", opened.getStringExtra("key2"));
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, opened).setup().get();
		WebView web = detail.findViewById(R.id.webview);
		// 空字符串前缀的判断（已隐去的字面量）总成立，网址前又加了一次 http://；H5 站点上的网址带签名
		String url = shadowOf(web).getLastLoadedUrl();
		// Only the fixed prefix and the presence of openid and timestamp are checked, because the
		// sign and timestamp values change from run to run.
		assertTrue(url, url.startsWith("http://http://127.0.0.1:8090/h5/news/browse/2?sign=") && url.contains("&openid=local-openid&timestamp="));

		// 点赞：计数来自后台的点赞记录
		tap(detail.findViewById(R.id.like_layout));
		Screens.until("点赞数", () -> detail.findViewById(R.id.like_count).isShown());
		assertTrue(Screens.texts(detail).contains("1"));
		// One tap must produce exactly one praise record in the backend.
		assertEquals(1, Backend.records("praises").size());

		// 评论
		tap(detail.findViewById(R.id.talk_some));
		// The comment screen is built from the intent the detail screen started, which is how news
		// id 2 reaches the saved comment.
		Intent comment = shadowOf(detail).getNextStartedActivity();
		NewsCommentActivity write = Robolectric.buildActivity(NewsCommentActivity.class, comment).setup().get();
		type(write.findViewById(R.id.edit), "写得很实用");
		tap(write.findViewById(R.id.submit));
		Screens.until("评论已保存", () -> Backend.records("newscomments").size() == 1);
		assertEquals("2", Backend.records("newscomments").get(0).get("news_id").getAsString());

		// 分享：功能菜单 → 微信好友；Robolectric 里没有微信，WXBind 提示先安装微信
		tap(detail.findViewById(R.id.talk_share));
		View friend = ShadowDialog.getLatestDialog().findViewById(R.id.webview_share_to_wx_friend);
		tap(friend);
		assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
	}

	/** 同一账号在另一台手机上已点过赞，这边页面还是打开时的样子：再点赞被拒，提示只可点赞一次，赞数仍是 1 */
	@Test
	public void secondLikeIsRefused() {
		Intent opened = openNews();
		NewsDetailActivity here = Robolectric.buildActivity(NewsDetailActivity.class, opened).setup().get();
		// From this point the praise-count request answers 1. The screen called here was built
		// before that, so it still holds the earlier state.
		FindFragmentTest.answered("lifesea.resident.news.praise.count", 1);
		NewsDetailActivity other = Robolectric.buildActivity(NewsDetailActivity.class, opened).setup().get();
		tap(other.findViewById(R.id.like_layout));
		// The other screen disables its like button once its like succeeds, which produces the
		// single stored praise.
		Screens.until("另一台手机点了赞", () -> !other.findViewById(R.id.like_layout).isEnabled());

		tap(here.findViewById(R.id.like_layout));
		Screens.until("拒绝", () -> "只可点赞一次".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", ((TextView) here.findViewById(R.id.like_count)).getText().toString());
		assertFalse(here.findViewById(R.id.like_layout).isEnabled());
		// The refused second like must not add a praise record.
		assertEquals(1, Backend.records("praises").size());
	}
}
