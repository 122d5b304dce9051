/*
 * Holds a push notification's category, body text, reference id and type, and an optional URL.
 */
package com.dalroro.healthy.bean;

import java.io.Serializable;

public class PushBean implements Serializable {
	private static final long serialVersionUID = 7800398482967065365L;
	public int category;
	public String body;
	public long ref_id;
	public int ref_type;
	public long refId;
	public String url;

	public PushBean() {}
	
	/**
	 * Sets ref_id, not refId, so refId stays 0 when this constructor is used.
	 */
	public PushBean(int category, String body, long ref_id, int ref_type,
			String url) {
		super();
		this.category = category;
		this.body = body;
		this.ref_id = ref_id;
		this.ref_type = ref_type;
		this.url = url;
	}
	
	

}
