/*
 * Holds one message with an image URL, a title, a body and a creation-time string.
 */
package com.dalroro.healthy.bean;

import java.io.Serializable;

public class MessageBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String imageUrl;
	public String title;
	public String body;
	public String created;
}
