/*
 * Holds one doctor record in public fields, with status codes for a signing request and helpers
 * that turn raw fields into a category label, an ID and a signed flag. Both getDid and getid fall
 * back to id when did is 0, so either ID field can identify the doctor.
 */
package com.dalroro.healthy.bean;

import java.io.Serializable;

public class DoctorBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Values compared against status; of these only STATIC_SUCCESS (11) makes isSign return true.
	 */
	public static final int STATIC_NONE = 0;
	public static final int STATIC_APPLY = 10;
	public static final int STATIC_SUCCESS = 11;
	public static final int STATIC_FAILED = 12;

	public long did;
	public String tags;
	public String title;
	public String section;
	public String hospital;
	public String avatar;
	public String gender;
	public long team_id;
	public String synopsis;
	public String expert;
	public float rate;
	public int rate_num;
	public int sign_num;
	public int signed;
	public int team_num;
	public int status;
	public String created;
	public String tel;
	public String pinyin;
	public String jobtitle;
	public String qrcode;
	public String position;
	public String introduction;
	public long id;
	public String easemod_username;
	public String begin_time;
	public String end_time;
	public int category;
	public int unreadMsgCount;
	public boolean skipCheckNoneSign;
	public String section_id;
	public String hospital_id;
	public String img_url;
	public int chattype;
	public String groupName;
	public String groupPic;
	public String appraise;
	
	public DoctorBean(){
		super();
	}
	
	public DoctorBean(String easemod_username){
		super();
		this.easemod_username = easemod_username;
	}

	/**
	 * Maps category 11, 12 and 13 to their own labels; any other value, including the default 0,
	 * gets the same label as 11.
	 */
	public String getCategory(){
		return category == 11?"三级医生":category == 12?"二级医生":category == 13?"全科医生":"三级医生";
	}

	/**
	 * A did of 0, the default for an unset long, falls back to id; e.g. did=0, id=42 gives 42,
	 * while did=7 gives 7 whatever id holds.
	 */
	public long getDid() {
		return did == 0?id:did;
	}
	/**
	 * Same result as getDid under another name.
	 */
	public long getid(){
		return getDid();
	}
	
	public boolean isSign(){
		return status == STATIC_SUCCESS;
	}
}
