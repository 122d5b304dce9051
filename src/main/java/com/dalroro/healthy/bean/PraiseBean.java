/*
 * Holds the result of a like action: its status, the total like count and whether the current user
 * has liked.
 */
package com.dalroro.healthy.bean;

public class PraiseBean {
	/**
	 * 赞的状态
	 */
	public int status;
	
	/**
	 * 赞的总数
	 */
	public int praise_count;
	
	/**
	 * 是否已赞
	 */
	public boolean is_praise;
}
