/*
 * Holds one message with a reference ID and type, a category, a body and a creation time;
 * IndexGridDotBean.setMessage builds lists of these from JSON.
 */
package com.dalroro.healthy.bean;

import java.io.Serializable;

public class DotMessageBean implements Serializable {
	private static final long serialVersionUID = 6702328138116461428L;
	public String id;
	public String ref_id;
	public int ref_type;
	public String category;
	public String body;
	public String created;
}
