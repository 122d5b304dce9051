/*
 * Plain data holder for one rating: text, score, creation time, title, avatar and ecn.
 */
package com.dalroro.healthy.bean;

public class AppraiseBean {
	public String body;
	public long ecn;
	public int score;
	public String created;
	public String title;
	public String avatar;
}
