/*
 * Serializable basic service item with title, memo, and integer frequency and price whose units
 * are not fixed here.
 */
package com.dalroro.healthy.bean;

import java.io.Serializable;

public class ServiceBasicsBean implements Serializable {

	private static final long serialVersionUID = 4071579327479075249L;

	public String item_title;

	public String item_memo;

	public int frequency;

	public int price;

}
