/*
 * Serializable index payload holding ad entries and two ShopBean lists, one for services and one
 * for devices. Each list has a List setter and a JSONArray overload that parses through
 * JsonUtils.parseList.
 */
package com.dalroro.healthy.bean;

import com.dalroro.android.common.utils.JsonUtils;
import com.dalroro.android.common.utils.UnsupportedTypeException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ServiceIndexBean implements Serializable {

	private static final long serialVersionUID = 298044110550073065L;

	/**
	 * All three lists start null and remain so until one of their setters runs.
	 */
	private List<AdBean> ad;
	private List<ShopBean> service;
	private List<ShopBean> device;

	public List<AdBean> getAd() {
		return ad;
	}

	public List<ShopBean> getDevice() {
		return device;
	}

	public List<ShopBean> getService() {
		return service;
	}

	public void setAd(List<AdBean> ad) {
		this.ad = ad;
	}

	public void setAd(JSONArray ad) {
		// A failed parse prints the trace and stores null, so getAd can return null even after
		// this call.
		ArrayList list = null;
		try {
			list = JsonUtils.parseList(ad, AdBean.class);
		} catch (UnsupportedTypeException e) {
			e.printStackTrace();
		}
		this.ad = list;
	}

	public void setDevice(List<ShopBean> device) {
		this.device = device;
	}

	public void setDevice(JSONArray device) {
		ArrayList list = null;
		try {
			// Devices and services both parse into ShopBean, so the same binding code in ShopBean
			// serves either list.
			list = JsonUtils.parseList(device, ShopBean.class);
		} catch (UnsupportedTypeException e) {
			e.printStackTrace();
		}
		this.device = list;
	}

	public void setService(List<ShopBean> service) {
		this.service = service;
	}

	public void setService(JSONArray service) {
		ArrayList list = null;
		try {
			list = JsonUtils.parseList(service, ShopBean.class);
		} catch (UnsupportedTypeException e) {
			e.printStackTrace();
		}
		this.service = list;
	}

}
