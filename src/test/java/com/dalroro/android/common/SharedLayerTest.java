/*
 * Checks the shared layer under Robolectric. JsonUtils must map JSON into nested beans and lists
 * and reject a mistyped field. DotMessageDao must insert, update, count and delete rows. The
 * screens' date formats are checked, and SessionData must read login state back when a new
 * instance is created. The DAO and session tests work against the Robolectric application context,
 * and the session test calls Flow.backend() before each getInstance.
 */
package com.dalroro.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.android.common.utils.JsonUtils;
import com.dalroro.android.common.utils.UnsupportedTypeException;
import com.dalroro.healthy.bean.CommentBean;
import com.dalroro.healthy.bean.DayRegistrationDeptAndDoctorBean;
import com.dalroro.healthy.bean.DotMessageBean;
import com.dalroro.healthy.storage.DotMessageDao;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Flow;

/** 共享层：JSON 到 bean、SQLite 的 BaseDao、界面用的日期格式 */
@RunWith(RobolectricTestRunner.class)
public class SharedLayerTest {

	@Test
	public void jsonMapsNestedBeansAndLists() throws Exception {
		JSONObject json = new JSONObject("{\"hosid\":\"7\",\"hosname\":\"第一医院\",\"todayDept\":[{\"deptid\":\"11\",\"deptname\":\"内科\","
				+ "\"doctors\":[{\"doctorid\":\"101\",\"doctorname\":\"张医生\"},{\"doctorid\":\"102\",\"doctorname\":\"李医生\"}]}]}");
		// Two levels of nesting are mapped: the todayDept array becomes a list of departments, and
		// each department's doctors array becomes its own list.
		DayRegistrationDeptAndDoctorBean bean = JsonUtils.toBean(json, DayRegistrationDeptAndDoctorBean.class);
		assertEquals("第一医院", bean.hosname);
		assertEquals(1, bean.getTodayDept().size());
		assertEquals("内科", bean.getTodayDept().get(0).deptname);
		assertEquals("李医生", bean.getTodayDept().get(0).getDoctors().get(1).doctorname);
	}

	@Test
	public void jsonRefusesAWrongType() throws Exception {
		try {
			// ref_type carries "abc", which cannot become the numeric field, so toBean must throw
			// UnsupportedTypeException before fail is reached.
			JsonUtils.toBean(new JSONObject("{\"ref_type\":\"abc\"}"), DotMessageBean.class);
			fail("a text where a number stands must not map");
		} catch (UnsupportedTypeException expected) {
		}
		// A numeric string is accepted where a number is expected: "3" becomes the int 3.
		DotMessageBean ok = JsonUtils.toBean(new JSONObject("{\"ref_type\":\"3\",\"id\":\"9\"}"), DotMessageBean.class);
		assertEquals(3, ok.ref_type);
	}

	@Test
	public void daoInsertsQueriesCountsAndDeletes() {
		DotMessageDao dao = new DotMessageDao(RuntimeEnvironment.getApplication());
		assertTrue(dao.saveDotMessage(dot("1", "11", "a")));
		assertTrue(dao.saveDotMessage(dot("2", "11", "b")));
		assertTrue(dao.saveDotMessage(dot("3", "52", "c")));
		// 同一 id 再存是更新，不是新增
		assertTrue(dao.saveDotMessage(dot("1", "11", "a2")));
		// Counting takes a set of categories: {"11"} gives 2 (ids 1 and 2), and {"11","52"} gives
		// 3.
		assertEquals(2, dao.countDotByCategorys(new String[] { "11" }));
		assertEquals(3, dao.countDotByCategorys(new String[] { "11", "52" }));
		// The delete is keyed by category and ref_id, so ("11","b") removes id 2 and leaves one
		// row in category 11.
		assertTrue(dao.deleteDotMessage("11", "b"));
		assertEquals(1, dao.countDotByCategorys(new String[] { "11" }));
		// A message with an empty id is refused, and saveDotMessage reports that by returning
		// false.
		assertFalse(dao.saveDotMessage(dot("", "11", "x")));
	}

	@Test
	public void datesShowInTheScreensFormats() {
		CommentBean comment = new CommentBean();
		comment.setCreated("2026-03-05 08:09:10");
		// The setter takes a full timestamp, while the getter returns only its date part.
		assertEquals("2026-03-05", comment.getCreated());
		assertEquals("2026-03-05 08:09", DateFormatUtils.formatDate(
				DateFormatUtils.parseDate("2026-03-05 08:09:10", "yyyy-MM-dd HH:mm:ss").getTime(), "yyyy-MM-dd HH:mm"));
	}

	@Test
	public void loginStateOutlivesTheSessionInstance() {
		Flow.backend();
		SessionData first = SessionData.getInstance(RuntimeEnvironment.getApplication());
		assertFalse(first.isLogin());
		first.setCustom("ecn", 42L);
		first.setUid("u42");
		// 单例被丢弃后（如进程重启）新实例从存储中读回登录状态
		Flow.backend();
		SessionData second = SessionData.getInstance(RuntimeEnvironment.getApplication());
		assertNotSame(first, second);
		assertTrue(second.isLogin());
		assertEquals(42L, second.getEcn());
		assertEquals("u42", second.getUid());
		// quitUser clears the uid to an empty string rather than null.
		second.quitUser();
		assertEquals("", second.getUid());
	}

	/**
	 * Builds a message bean whose body is derived from its id; for example, id "3" gives body
	 * "消息3".
	 */
	private static DotMessageBean dot(String id, String category, String ref) {
		DotMessageBean bean = new DotMessageBean();
		bean.id = id;
		bean.category = category;
		bean.ref_id = ref;
		bean.body = "消息" + id;
		return bean;
	}
}
