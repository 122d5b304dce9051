/*
 * Plain data holder for one current appointment: patient, identity and contact details, hospital,
 * section, doctor, date, status and a numeric service type code.
 */
package com.dalroro.healthy.bean;

public class AppointmentCurrentBean {
	public String name; // 就诊人姓名
	public String bookdate; // 预约日期，如：2014-11-11
	public String doct_name; // 专家姓名
	public String hospital; // 医院名称
	public String idcard;
	public int status;
	public String cardNo;
	public String mobile;
	public String section;
	public int id;
	public int appointment_type;   //预约服务类型，1挂号，2专家，3成人全体检，4成人基本体检，5国际部，6新生儿，7儿童，8特需
}
