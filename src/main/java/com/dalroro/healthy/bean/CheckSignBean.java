package com.dalroro.healthy.bean;

/**
 * Only statuses 0, 1 and 2 are described; content is free text.
 */
public class CheckSignBean {

	public String content;
	public int status;// 1 后台维护 2 版本升级 0 正常提供服务
}
