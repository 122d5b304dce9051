/*
 * Keeps a short list of recently used accounts in SessionData as one JSON array string, and maps a
 * username to a per-user cache file. addToHistory reads the stored list through getHistiryList,
 * moves or appends the given entry to the end, drops the oldest entry at the front and writes the
 * whole array back under ACCOUNT_HISTORY_DATA. readCacheUserInfo gets the file path from
 * createUserInfoCachePath and loads a UsersBean from it through ObjectCacheUtils.
 */
package com.dalroro.healthy.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dalroro.android.common.utils.JsonUtils;
import com.dalroro.android.common.utils.ObjectCacheUtils;
import com.dalroro.android.common.utils.CryptoUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.bean.AccountHistoryBean;
import com.dalroro.healthy.bean.UsersBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AccountHistoryManager {

	public static AccountHistoryManager manager;

	/**
	 * Lazily creates the shared instance; synchronized so two threads making the first call at
	 * once do not each build one.
	 */
	public static synchronized AccountHistoryManager getInstance() {
		if (manager == null) {
			manager = new AccountHistoryManager();
		}
		return manager;
	}

	public static final String ACCOUNT_HISTORY_DATA = "account_history_data";
	public static final int MAX_COUNT = 3;

	public void addToHistory(AccountHistoryBean bean, Context context) {
		List<AccountHistoryBean> histiryList = getHistiryList(context);
		int tmpIndex = 0;
		boolean existed = false;
		for (int i = 0; i < histiryList.size(); i++) {
			if (histiryList.get(i).account.equals(bean.account)) {
				existed = true;
				tmpIndex = i;
				break;
			}
		}
		// The list is ordered oldest first: an existing account is moved to the end, and a new one
		// pushes out index 0 once MAX_COUNT entries exist. With [A, B, C], adding B gives [A, C,
		// B] and adding D gives [B, C, D].
		if (existed) {
			histiryList.remove(tmpIndex);
			histiryList.add(bean);
		} else {
			if (histiryList.size() >= MAX_COUNT) {
				histiryList.remove(0);
			}
			histiryList.add(bean);
		}
		// The full list is serialized again and replaces the stored string, so every call rewrites
		// the whole history.
		JSONArray jsonArray = new JSONArray();
		for (AccountHistoryBean beanTmp : histiryList)
			JsonUtils.add(jsonArray, beanTmp.toJSON());
		SessionData.getInstance(context).setCustom(ACCOUNT_HISTORY_DATA,
				jsonArray.toString());
	}
	
	/**
	 * Builds "dalroro/data" when no local data path is set, otherwise "<path>/<package name>/data".
	 * The directory is created here as a side effect.
	 */
	public String createUserInfoCachePath(Context context , String username){
		String path = SessionData.getInstance(context).getLocalDataPath();
		if (TextUtils.isEmpty(path)) {
			// 不是手动设置的临时文件路径，则由默认方式设置
			path = "dalroro";
		} else {
			path = path + File.separator + context.getPackageName();
		}
		path += File.separator + "data";
		File tagFilePath = new File(path);
		if (!tagFilePath.exists())
			tagFilePath.mkdirs();

		// The file is info_ plus CryptoUtils.digest(username) plus .data inside the data
		// directory, so each username maps to its own file.
		return path + File.separator + "info_"
				+ CryptoUtils.digest(username) + ".data";
	}
	
	public List<AccountHistoryBean> getHistiryList(Context context) {
		String history = (String) SessionData.getInstance(context).getCustom(
				ACCOUNT_HISTORY_DATA, "");
		List<AccountHistoryBean> hisList = null;
		// When nothing is stored yet, a new empty list is returned, so callers such as
		// addToHistory can add to it directly.
		if (TextUtils.isEmpty(history)) {
			hisList = new ArrayList<AccountHistoryBean>();
			return hisList;
		}
		try {
			hisList = JsonUtils.parseList(new JSONArray(history),
					AccountHistoryBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failed parse leaves hisList null; this falls back to a new ArrayList whenever
		// StringUtils.isEmpty reports the result as empty.
		if (StringUtils.isEmpty(hisList))
			hisList = new ArrayList<AccountHistoryBean>();
		return hisList;
	}
	
	
	
	/**
	 * Building the path also creates the data directory if it is absent; the cast assumes the file
	 * holds a UsersBean.
	 */
	public UsersBean readCacheUserInfo(Context context,String username){
		String userInfoCachePath = createUserInfoCachePath(context, username);
		return (UsersBean) ObjectCacheUtils.readObject(userInfoCachePath, false);
	}

}
