/*
 * Serializable data holder for one item of a service package: id, validity in days, allowed number
 * of uses, title, code, pay type, price and descriptions.
 */
package com.dalroro.healthy.bean;

import java.io.Serializable;

public class BaseServiceItemBean implements Serializable {

	private static final long serialVersionUID = 5487326631016396478L;
	
	public int id;
	/**
	 * 预期使用的天数，单位（天）
	 */
	public String expires;
	/**
	 * 可使用的次数
	 */
	public int frequency;
	public String title;
	public String code;
	public int payType;
	public String price;
	public String diseaseTitle;
	public String crowdTitle;
	public String memo;
}
