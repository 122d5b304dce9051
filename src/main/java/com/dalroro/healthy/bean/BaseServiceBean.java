/*
 * Serializable description of a service package: code, title, current and default price strings,
 * package and pay type codes, target crowd and disease, a memo, and the items it contains. The
 * item list can be set from a ready list or parsed from a JSON array.
 */
package com.dalroro.healthy.bean;

import com.dalroro.android.common.utils.JsonUtils;
import com.dalroro.android.common.utils.UnsupportedTypeException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class BaseServiceBean implements Serializable {
	private static final long serialVersionUID = 4456252392305700721L;
	
	public int id;
	public String code;
	public String title;
	public String price;
	public String defaultPrice;
	public int packageType;
	public int payType;
	public String crowdTitle;
	public String diseaseTitle;
	public String memo;
	private List<BaseServiceItemBean> itemList;
	
	public List<BaseServiceItemBean> getItemList() {
		return itemList;
	}
	public void setItemList(List<BaseServiceItemBean> itemList) {
		this.itemList = itemList;
	}
	/**
	 * Parses each element into a BaseServiceItemBean. If UnsupportedTypeException is thrown, the
	 * trace is printed and itemList becomes null instead of keeping its old value.
	 */
	public void setItemList(JSONArray items) {
		ArrayList itemList = null;
		try {
			itemList = JsonUtils.parseList(items, BaseServiceItemBean.class);
		} catch (UnsupportedTypeException e) {
			e.printStackTrace();
		}
		this.itemList = itemList;
	}
}
