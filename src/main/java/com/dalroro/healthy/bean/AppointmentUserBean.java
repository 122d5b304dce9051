/*
 * Serializable holder for a person who can be booked for, with id, name, ID card number and
 * mobile. The no-argument constructor leaves every field at its default.
 */
package com.dalroro.healthy.bean;

import java.io.Serializable;

public class AppointmentUserBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public long id;
	public String name;
	public String idcard;
	public String mobile;

	public AppointmentUserBean() {
		super();
	}

	public AppointmentUserBean(long id, String name, String idcard,
			String mobile) {
		super();
		this.id = id;
		this.name = name;
		this.idcard = idcard;
		this.mobile = mobile;
	}
}
