/*
 * Plain data holder for an app text entry: category, title, body, link, creation time and version.
 */
package com.dalroro.healthy.bean;

public class AppTextBean {

	public int category;
	public String body;
	public String title;
	public String url;
	public String created;
	public String version;
}
