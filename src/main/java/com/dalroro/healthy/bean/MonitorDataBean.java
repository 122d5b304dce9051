/*
 * Holds one monitoring reading, which may be blood pressure (sbp, dbp, pulse), blood glucose (bg,
 * bg_type) or heart rate, along with its time parts and record metadata. toJSON serializes only a
 * few identifying fields, and toString prints a subset of the fields for logging.
 */
package com.dalroro.healthy.bean;

import com.dalroro.android.common.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class MonitorDataBean implements Serializable{
	private static final long serialVersionUID = 1046867980469709701L;
	public int hour;
	public int day;
	public int month;
	public int year;
	public String avgheartrate;
	public int status;
	public String creater;
	public String fat;
	public int minute; // 分钟
	public String id;
	public long ecn;
	public String title;
	public int category;
	public String meter_date;
	public String created;
	public String modified;
	public String modifier;
	public int second;
	
	public int meter_source;
	public int meter_type;
	public String sbp;
	public String dbp;
	public String pulse;
	public String bg;
	public int bg_type;

	/**
	 * ecn and category are always written. meter_source and bg_type are written only when
	 * positive, so 0 means absent. For example, meter_source 0 and bg_type 2 produce only ecn,
	 * category and bg_type.
	 */
	public JSONObject toJSON() {
		JSONObject obj = new JSONObject();		
		JsonUtils.put(obj, "ecn", ecn);
		JsonUtils.put(obj, "category", category);
		if(meter_source > 0){
			JsonUtils.put(obj, "meter_source", meter_source);
		}
		if(bg_type > 0){
			JsonUtils.put(obj, "bg_type", bg_type);
		}
		
		return obj;
	}
	
	
	

	@Override
	public String toString() {
		return "MonitorDataBean [hour=" + hour + ", day=" + day + ", month="
				+ month + ", minute=" + minute + ", id=" + id + ", ecn=" + ecn
				+ ", title=" + title + ", category=" + category
				+ ", meter_date=" + meter_date + ", created=" + created
				+ ", meter_source=" + meter_source + ", meter_type="
				+ meter_type + ", sbp=" + sbp + ", dbp=" + dbp + ", pulse="
				+ pulse + ", bg=" + bg + ", bg_type=" + bg_type + "]";
	}
}
