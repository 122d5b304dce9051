/*
 * Holds a person's ID card and health card fields plus health_card, a field of the same class, so
 * one instance can nest another.
 */
package com.dalroro.healthy.bean;

import java.io.Serializable;

public class HealthCardBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public long ecn;
	public String realname;
	public int sex;
	public int status;
	public String idcard;
	public String idcard_front_img;
	public String idcard_back_img;
	public String health_card_no;
	public String health_card_serial_no;
	public HealthCardBean health_card;

	public HealthCardBean() {
		super();
	}
}
