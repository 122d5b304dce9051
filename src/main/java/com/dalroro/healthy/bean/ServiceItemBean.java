/*
 * Serializable service item with numeric id and ecn, category code and name, title, a double
 * price, and text for pay, crowd and introduction.
 */
package com.dalroro.healthy.bean;

import java.io.Serializable;

public class ServiceItemBean implements Serializable {

	private static final long serialVersionUID = -2242706832680058243L;

	public long id;
	public long ecn;
	public String category_code;
	public String category;
	public String title;
	/**
	 * price is a double here, unlike the string prices in ServiceItemBean2017.
	 */
	public double price;
	public String pay;
	public String crowd;
	public String introduce;

}
