package com.dalroro.healthy.bean;

/**
 * id is a long; a category other than 0 or 1 has no listed meaning.
 */
public class AuthGovResultBean {
	// id": 15, "category": 0
	public long id;
	public int category; // 0同意，1拒绝
}
