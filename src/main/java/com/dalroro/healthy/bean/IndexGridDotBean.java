/*
 * Holds dot data for index entries as a list of categories and a list of messages, each filled
 * from a JSON array by its setter.
 */
package com.dalroro.healthy.bean;

import com.dalroro.android.common.utils.JsonUtils;
import com.dalroro.android.common.utils.LogUtils;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;

public class IndexGridDotBean implements Serializable {
	private static final long serialVersionUID = -2769149064732574449L;

	public List<DotCategoryBean> cgy;
	public List<DotMessageBean> message;
	
	/**
	 * Clears cgy first, so a null or empty array, or a failed parse, leaves it null instead of
	 * holding an earlier list.
	 */
	public void setCgy(JSONArray cgy){
		this.cgy = null;
		if(cgy != null && cgy.length() > 0){
			try {
				this.cgy = JsonUtils.parseList(cgy, DotCategoryBean.class);
			} catch (Exception e) {
				LogUtils.error("IndexGridDotBean", "setCgy", e);
			}
		}
	}
	
	/**
	 * Follows the same pattern as setCgy: message ends up null unless the array is non-empty and
	 * parses.
	 */
	public void setMessage(JSONArray msg){
		this.message = null;
		if(msg != null && msg.length() > 0){
			try {
				this.message = JsonUtils.parseList(msg, DotMessageBean.class);
			} catch (Exception e) {
				LogUtils.error("IndexGridDotBean", "setMessage", e);
			}
		}
	}
}
