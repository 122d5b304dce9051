/*
 * One summary row of the stay list; Serializable so HospitalListActivity can pass it to
 * HosCostActivity as the "bean" extra.
 */
package com.dalroro.healthy.view.hoslist;

import java.io.Serializable;

public class HosListBean implements Serializable {


	private static final long serialVersionUID = 1L;
	public String hospitalName;
	public String zyzfy;//住院总费用
	public String sjbcje;//实际报销金额
	public String xm;//姓名
	public String ks;//科室
	public String status;//状态
	public String year;
	public String startTime;//开始时间
	public String endTime;//结束时间
	public String referral_id;//id
	
}
