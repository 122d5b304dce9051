/*
 * Wraps a single integer registration result.
 */
package com.dalroro.healthy.bean;

public class RegisteredResultBean {
	public int result;
}
