/*
 * Records one previously used account with its avatar, and toJSON turns it into a JSON object for
 * storage or transfer.
 */
package com.dalroro.healthy.bean;

import com.dalroro.android.common.utils.JsonUtils;

import org.json.JSONObject;

public class AccountHistoryBean {
	public String account;
	public String avator;

	/**
	 * The keys repeat the field names, so readers must use the spelling "avator".
	 */
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		JsonUtils.put(json, "account", account);
		JsonUtils.put(json, "avator", avator);
		return json;
	}

	@Override
	public String toString() {
		return "AccountHistoryBean [account=" + account + ", avator=" + avator
				+ "]";
	}

}
