package com.dalroro.healthy.bean;

public class TransferServerBean {

	public int status;// 状态
	public String hospital;// 转入医院
	public String section;// 转入科室
	public String doctor;// 转入医生
	public String admission_time;// 入院时间
	public String tel;// 联系方式(手机号)
	public String message;// 备注

	/**
	 * hospital_id, section_id and did pair with hospital, section and doctor above.
	 */
	public String created;
	public int hospital_id;// 转入医院ID
	public int section_id;// 申请科室ID
	public int did;//转入医生ID
	
}
