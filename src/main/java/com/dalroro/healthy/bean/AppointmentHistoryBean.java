package com.dalroro.healthy.bean;

/**
 * section stores display text such as 上午, not a numeric code.
 */
public class AppointmentHistoryBean {

	public String name; // 就诊人姓名
	public String idcard; // 身份证号
	public String mobile; // 手机号
	public String bookdate; // 预约日期，如：2014-11-11
	public String section; // 分时，如：上午
	public String doct_name; // 专家姓名
	public String hospital; // 医院名称
	public int status;
	public int id; // 专家预约记录Id，提交时用
}
