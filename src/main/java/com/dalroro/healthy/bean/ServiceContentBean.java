package com.dalroro.healthy.bean;

import java.io.Serializable;

public class ServiceContentBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable.
	 */
	private static final long serialVersionUID = 1835221211775353769L;

	public int id;

	public int pckId;

	public String pck_title;

	public String pck_memo;

}
