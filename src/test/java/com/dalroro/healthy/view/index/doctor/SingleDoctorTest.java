/*
 * Tests single-doctor screens that are opened directly: the doctor details with writing and
 * listing a review, the signed-doctor page's service and comment tabs, the doctor list leading to
 * the doctor's web page, and that page's bottom button. Every test starts logged in with a signed
 * record from setUp. The last two tests put a DoctorBean, and for the chat also a
 * TeamSignStateBean, into CacheManager before opening MyDoctorH5Activity. With a signed doctor
 * cached, the button opens the team chat; with a pending one, it cancels the application and
 * clears the doctor from the cache.
 */
package com.dalroro.healthy.view.index.doctor;

import static com.dalroro.healthy.view.docteam.DocTeamTest.*;
import static testsupport.Flow.next;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RatingBar;

import backend.Backend;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.DoctorBean;
import com.dalroro.healthy.bean.TeamSignStateBean;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.view.MainTabActivity;
import com.dalroro.healthy.view.docteam.DocTeamTest;
import com.dalroro.healthy.view.index.AppraiseActivity;
import com.dalroro.healthy.view.index.AppraiseListActivity;
import com.dalroro.healthy.view.index.DoctorInformationActivity;
import com.dalroro.healthy.view.index.DoctorListActivity;
import com.dalroro.healthy.view.im.ChatActivityV2;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import testsupport.Touch;

/** 单个医生的旧流程（这些页面没有入口，由宿主打开）：医生详情、写评价与评价列表、签约医生页的两个标签、医生列表 */
@RunWith(RobolectricTestRunner.class)
public class SingleDoctorTest {

	@Before
	public void setUp() {
		DocTeamTest.loginVerified();
		// Status 11 is a signed record here; individual tests may seed again afterwards.
		seedSign(11);
	}

	@Test
	public void signedDoctorInformationAndReview() {
		DoctorBean doctor = new DoctorBean();
		doctor.did = 1;
		Bundle b = new Bundle();
		// key1 carries a DoctorBean with only did set. The page fills in the rest, which the wait
		// on the name covers.
		b.putSerializable("key1", doctor);
		// key2 carries the sign status along with the doctor.
		b.putInt("key2", 11);
		DoctorInformationActivity info = Robolectric.buildActivity(DoctorInformationActivity.class, new Intent().putExtras(b)).setup().get();
		until("医生详情", () -> "王医生".equals(text(info, R.id.name)));
		assertEquals("玄武社区卫生服务中心", text(info, R.id.hospital));
		click(info.findViewById(R.id.certificate));
		// This doctor has no certificate, so tapping the certificate entry only shows a toast.
		assertEquals("该医生暂无资格证书", ShadowToast.getTextOfLatestToast());
		// 标题栏的“评价”：写下的文字显示在评价列表里
		click(info.findViewById(7));
		AppraiseActivity write = next(AppraiseActivity.class);
		((RatingBar) write.findViewById(R.id.ratingBar1)).setRating(5);
		Touch.type(write.findViewById(R.id.edit), "看病很仔细");
		click(write.findViewById(R.id.submit));
		// Submitting closes the review page.
		until("评价已提交", write::isFinishing);
		click(info.findViewById(R.id.appraise));
		ListView lv = list(next(AppraiseListActivity.class));
		until("评价列表", () -> rows(lv).size() == 1);
		// The review text written above must appear as the only row of the list.
		assertEquals("看病很仔细", text2(rows(lv).get(0), R.id.content));
	}

	@Test
	public void signedDoctorTabs() {
		JsonObject review = new JsonObject();
		review.addProperty("did", 1);
		review.addProperty("ecn", 1);
		review.addProperty("title", "张三");
		review.addProperty("score", 5);
		review.addProperty("body", "回复很及时");
		// The review is saved before the page opens, so the comments tab finds it for did 1.
		Backend.save("doctorevaluations", "id", review);
		SignDoctorInfoActivity page = Robolectric.buildActivity(SignDoctorInfoActivity.class).setup().get();
		until("签约医生", () -> "王医生".equals(text(page, R.id.name)));
		// 医生服务标签：服务入口
		assertEquals("医生服务", text(page, R.id.tab_support));
		Touch.reachable(page.findViewById(R.id.doc_reserve));
		assertEquals("预约家庭医生", text(page, R.id.doc_reserve));
		// 医生评价标签：评价列表
		click(page.findViewById(R.id.tab_comments));
		// The list view exists only after the comments tab is shown, so the wait checks for it
		// before counting rows.
		until("医生评价", () -> page.findViewById(R.id.list) != null && rows(list(page)).size() == 1);
		assertEquals("回复很及时", text2(rows(list(page)).get(0), R.id.content));
	}

	@Test
	public void doctorListOpensTheDoctorPage() {
		DoctorListActivity doctors = Robolectric.buildActivity(DoctorListActivity.class).setup().get();
		// The list shows three doctors, with the seeded one first.
		until("医生列表", () -> rows(list(doctors)).size() == 3);
		assertEquals("王医生", text2(rows(list(doctors)).get(0), R.id.name));
		click(rows(list(doctors)).get(0).findViewById(R.id.layout));
		MyDoctorH5Activity page = next(MyDoctorH5Activity.class);
		// Only the end of the URL is checked: the page must open the doctor-details address for
		// ecn 1 and did 1.
		assertTrue(page.getIntent().getStringExtra("url").endsWith("doctordetails?ecn=1&did=1"));
	}

	/** 已签约的医生页：底部按钮进入家庭医生团队的群聊 */
	@Test
	public void signedDoctorButtonOpensTheTeamChat() {
		Context app = RuntimeEnvironment.getApplication();
		DoctorBean doctor = new DoctorBean();
		doctor.did = 1;
		doctor.status = DoctorBean.STATIC_SUCCESS;
		// A cached doctor with STATIC_SUCCESS, together with a successful team sign state carrying
		// a group id, makes the bottom button open the group chat.
		CacheManager.getInstance().saveDocotrInfo(app, doctor);
		TeamSignStateBean team = new TeamSignStateBean();
		team.status = TeamSignStateBean.STATIC_SUCCESS;
		team.groupId = "team-1";
		team.teamName = "玄武家庭医生一队";
		CacheManager.getInstance().saveTeamSignState(app, team);
		Intent intent = new Intent().putExtra("url", app.getString(R.string.doctorUrl) + "h5/spck/signinfo?ecn=1");
		MyDoctorH5Activity page = Robolectric.buildActivity(MyDoctorH5Activity.class, intent).setup().get();
		click(page.findViewById(R.id.btn_confirm));
		ChatActivityV2 chat = next(ChatActivityV2.class);
		assertFalse(chat.isFinishing());
		// The chat must stay open and take its title from the cached team name.
		assertEquals("玄武家庭医生一队", text(chat, R.id.title));
	}

	@Test
	public void cancellingAPendingApplicationClearsTheDoctor() {
		// Seeds status 10 after the 11 from setUp.
		seedSign(10);
		// 首页取回本人资料（居民编码）后关掉
		ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
		// Waits until the main tab has requested the user info, then gives it one more second of
		// looper time before it is destroyed.
		until("本人资料", () -> Backend.requests().stream().anyMatch(r -> r.operation.equals("app/user/userInfo")));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		main.pause().stop().destroy();
		Context app = RuntimeEnvironment.getApplication();
		DoctorBean doctor = new DoctorBean();
		doctor.did = 1;
		doctor.status = DoctorBean.STATIC_APPLY;
		// With a pending doctor (STATIC_APPLY), the same bottom button asks to cancel the
		// application.
		CacheManager.getInstance().saveDocotrInfo(app, doctor);
		Intent intent = new Intent().putExtra("url", app.getString(R.string.doctorUrl) + "h5/spck/doctordetails?ecn=1&did=1");
		ActivityController<MyDoctorH5Activity> page = Robolectric.buildActivity(MyDoctorH5Activity.class, intent).setup();
		click(page.get().findViewById(R.id.btn_confirm));
		// confirmDialog accepts the cancel prompt, after which the page finishes.
		confirmDialog();
		until("取消申请", page.get()::isFinishing);
		page.pause().stop().destroy();
		// 缓存里不再有这位医生
		DoctorBean cached = CacheManager.getInstance().readCacheDoctorBean(app);
		// Cancelling leaves the cache with STATIC_NONE and did 0.
		assertEquals(DoctorBean.STATIC_NONE, cached.status);
		assertEquals(0, cached.did);
	}
}
