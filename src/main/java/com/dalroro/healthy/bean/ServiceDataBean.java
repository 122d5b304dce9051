/*
 * Serializable container for three ServiceBean2017 lists: basic, all and increment. basicList and
 * incrementList accept either a ready List or a JSONArray parsed through JsonUtils.parseList,
 * while allList accepts only a List.
 */
package com.dalroro.healthy.bean;

import com.dalroro.android.common.utils.JsonUtils;
import com.dalroro.android.common.utils.UnsupportedTypeException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ServiceDataBean implements Serializable {

	private static final long serialVersionUID = -3220967099422803189L;

	private List<ServiceBean2017> basicList;
	private List<ServiceBean2017> allList;
	private List<ServiceBean2017> incrementList;

	/**
	 * allList has no JSONArray setter, so it stays null unless a List is passed in.
	 */
	public List<ServiceBean2017> getAllList() {
		return allList;
	}

	public List<ServiceBean2017> getBasicList() {
		return basicList;
	}

	public List<ServiceBean2017> getIncrementList() {
		return incrementList;
	}

	public void setAllList(List<ServiceBean2017> allList) {
		this.allList = allList;
	}

	public void setBasicList(JSONArray basicList) {
		ArrayList list = null;
		try {
			// If UnsupportedTypeException is thrown, the trace is printed and basicList becomes
			// null, overwriting any previous value.
			list = JsonUtils.parseList(basicList, ServiceBean2017.class);
		} catch (UnsupportedTypeException e) {
			e.printStackTrace();
		}
		this.basicList = list;
	}
	public void setBasicList(List<ServiceBean2017> basicList) {
		this.basicList = basicList;
	}

	public void setIncrementList(JSONArray incrementList) {
		ArrayList list = null;
		try {
			// The same failure handling applies: a failed parse stores null in incrementList.
			list = JsonUtils.parseList(incrementList, ServiceBean2017.class);
		} catch (UnsupportedTypeException e) {
			e.printStackTrace();
		}
		this.incrementList = list;
	}
	public void setIncrementList(List<ServiceBean2017> incrementList) {
		this.incrementList = incrementList;
	}

}
