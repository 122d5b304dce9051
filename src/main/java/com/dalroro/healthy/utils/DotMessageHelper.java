package com.dalroro.healthy.utils;

import android.content.Context;
import android.content.Intent;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.healthy.bean.DotMessageBean;
import com.dalroro.healthy.bean.IndexGridBean;
import com.dalroro.healthy.bean.PushBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.storage.DotCategoryDao;
import com.dalroro.healthy.storage.DotMessageDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DotMessageHelper {
	/**
	 * Maps a lowercase URL to its category code; it stays null until the first lookup fills it, so
	 * read it only after createCategoryMap has run.
	 */
	private static HashMap<String, String> urlConvertCategoryMap = null;

	/**
	 * 构造urlConvertCategoryMap对象
	 */
	private static void createCategoryMap() {
		// Fills the table once, and later calls find it non-null and return; keys must be
		// lowercase because callers lowercase the URL before the lookup.
		if (urlConvertCategoryMap == null) {
			urlConvertCategoryMap = new HashMap<String, String>();
			urlConvertCategoryMap.put("aijk://resident/family/doctor", "11"); // 我的家庭医生

			urlConvertCategoryMap.put("aijk://resident/family/care", "08"); // 家庭护理

			urlConvertCategoryMap.put("aijk://resident/healthy/archives", "01"); // 我的健康档案

			urlConvertCategoryMap.put("aijk://resident/healthy/report", "13"); // 体检报告

			urlConvertCategoryMap.put("aijk://resident/referral/service", "04"); // 我的转诊服务

			urlConvertCategoryMap.put("aijk://resident/healthy/monitor", "02"); // 我的个人监测

			urlConvertCategoryMap.put("aijk://resident/familydoctor/reserve", "0301"); // 家庭医生预约

			urlConvertCategoryMap.put("aijk://resident/familybed/reserve", "0302"); // 家庭床位预约

			urlConvertCategoryMap.put("aijk://resident/healthy/education", "07"); // 健康教育

			urlConvertCategoryMap.put("aijk://resident/health_card/apply", "12"); // 健康卡申请

			urlConvertCategoryMap.put("aijk://resident/health_card/paylist", "10"); // 我的缴费

      urlConvertCategoryMap.put("aijk://resident/app/messages", "09"); // APP动态

			urlConvertCategoryMap.put("h5/resident/prescript/list", "14"); // 我的处方

			urlConvertCategoryMap.put("aijk://my/service", "14"); // 我的服务
		}
	}

	/**
	 * A null grid item gives null; otherwise its features_url is decoded.
	 */
	public static String decodeCategory(IndexGridBean ig) {
		return ig == null ? null : decodeCategory(ig.features_url);
	}

	public static String decodeCategory(String url) {
		String result = null;
		if (url != null) {
			createCategoryMap();
			String urlLower = url.toLowerCase();
			if (urlLower.startsWith("aijk://")) {
				result = urlConvertCategoryMap.get(urlLower);
			}
		}
		return result;
	}

	/**
	 * Null or empty input returns null, while a non-empty array returns an array, possibly empty,
	 * that holds only the URLs that mapped, in input order.
	 */
	public static String[] decodeCategory(String[] urls) {
		String[] categorys = null;
		if (urls != null && urls.length >= 1) {
			List<String> list = new ArrayList<String>();
			for (String url : urls) {
				String category = decodeCategory(url);
				if (category != null) {
					list.add(category);
				}
			}
			categorys = list.toArray(new String[list.size()]);
		}
		return categorys;
	}

	/**
	 * @param mapReserveTo03
	 *            是否把预约映射到03
	 * */
	public static String[] decodeCategorys(List<IndexGridBean> indexGridList,
			boolean mapReserveTo03) {
		// Repeats the decodeCategory(String) lookup inline, with one extra step: when
		// mapReserveTo03 is true, both booking codes collapse to "03", and otherwise they stay
		// "0301" and "0302". A null or empty list gives null.
		String[] categorys = null;
		if (indexGridList != null && indexGridList.size() >= 1) {
			createCategoryMap();
			List<String> list = new ArrayList<String>();

			// Elements must be non-null, since features_url is read from each one.
			for (IndexGridBean ig : indexGridList) {
				String url = ig.features_url;
				if (url != null) {
					String urlLower = url.toLowerCase();
					if (urlLower.startsWith("aijk://")) {
						String category = urlConvertCategoryMap.get(urlLower);
						if (category != null) {
							if (mapReserveTo03
									&& (urlLower
											.equals("aijk://resident/familydoctor/reserve") || urlLower
											.equals("aijk://resident/familybed/reserve"))) {
								category = "03";
							}
							list.add(category);
						}
					}
				}
			}
			categorys = list.toArray(new String[list.size()]);
		}
		return categorys;
	}

	/** 删除某个点提醒*/
	public static void removeDotMessage(Context context, String category, String id) {
		
		// A null category, as from an unmapped URL, turns the whole removal into a no-op,
		// including the broadcast and the server call.
		if (category != null) {

			DotMessageDao dotDao = new DotMessageDao(context);
			DotCategoryDao dotCategoryDao = new DotCategoryDao(context);

			// Codes longer than two characters are subcategories such as "0301". Their stored dot
			// count is read before deleteDotMessage runs, so the rows about to go are still
			// counted, and that count is then subtracted from the counter.
			if (category.length() > 2) {
				long count = dotDao.countDotByCategorys(new String[] { category });
				dotCategoryDao.subtractDotCategoryCount(category, (int) count);
			} else {
				// 大类（编码不超过两位）直接删除该分类记录
				dotCategoryDao.deleteDotCategory(category);
			}
			dotDao.deleteDotMessage(category, id);

			// Sent after the database changes, so receivers that read the DAOs see the new state.
			Intent intent = new Intent("action_refresh_dot_message");
			intent.putExtra("category", category);
			context.sendBroadcast(intent);
			
			// The listener ignores every callback, so the server update runs without waiting, and
			// its outcome leaves local state untouched.
			IndexHttpClient client = new IndexHttpClient(context, new ALDBaseHttpClient.DataLoadStateListener() {

				@Override
				public boolean dataStartLoad(ALDBaseHttpClient aldHttpClientHelper, AldHttpRequest.ResponseMeta meta) {
					return false;
				}

				@Override
				public void dataLoadDone(ALDBaseHttpClient aldHttpClientHelper, AldHttpRequest.ResponseMeta meta, int errorCode,
						ALDResult object) {

				}

				@Override
				public void requestNeedLogin(ALDBaseHttpClient aldHttpClientHelper, AldHttpRequest.ResponseMeta meta,
						int errorCode) {

				}
			});
			client.HttpSetDot(category, id);
		}
	}
	
	/**
	 * 推送到达时按它要打开的页面记下红点，该页面打开时清除（removeDotMessageWithUrl）
	 */
	public static void saveDotMessageWithUrl(Context context, String url, PushBean push) {
		// Unmapped URLs store nothing and send no broadcast; push is read only inside this branch,
		// so it must be non-null whenever the URL maps.
		String category = decodeCategory(url);
		if (category != null) {
			DotMessageBean dot = new DotMessageBean();
			// The current time in milliseconds is used as both the id and the created timestamp.
			dot.id = String.valueOf(System.currentTimeMillis());
			dot.category = category;
			dot.body = push.body;
			dot.ref_id = String.valueOf(push.ref_id);
			dot.ref_type = push.ref_type;
			dot.created = dot.id;
			// The counter moves only when the insert reports success, but the broadcast below goes
			// out either way.
			if (new DotMessageDao(context).saveDotMessage(dot)) {
				// 负数即分类计数加一
				new DotCategoryDao(context).subtractDotCategoryCount(category, -1);
			}
			Intent intent = new Intent("action_refresh_dot_message");
			intent.putExtra("category", category);
			context.sendBroadcast(intent);
		}
	}

	/**
	 * 根据url 删除点信息
	 */
	public static void removeDotMessageWithUrl(Context context, String url, String id) {

		// Uses the same URL mapping as saveDotMessageWithUrl, so the dot stored for a page is the
		// one cleared when that page opens.
		String category = decodeCategory(url);
		removeDotMessage(context, category, id);// 删除数据库中的点信息（如果有）
	}
	
}
