/*
 * Describes a hospital on the payment channel: location ids and names, contact details, insurance
 * flags, grade and level codes, and record metadata. getGrade and getLevel turn the numeric codes
 * into display labels.
 */
package com.dalroro.healthy.bean;

import java.io.Serializable;

/**
 * @Description 支付通道医院对象
 */
public class PayHospitalBean  implements Serializable
{
	
	private static final long serialVersionUID = -1582734885036193303L;
	
	/**
	 * 医院id
	 */
	public long id;
	
	/**
	 * 省份id
	 */
	public long province_id;
	
	/**
	 * 省份
	 */
	public String province;
	
	/**
	 * 地市id
	 */
	public long city_id;
	
	/**
	 * 地市
	 */
	public String city;
	
	/**
	 * 区县id
	 */
	public long district_id;
	
	/**
	 * 区县
	 */
	public String district;
	
	/**
	 * 位置
	 */
	public String region;
	
	/**
	 * 医院区域编码
	 */
	public String regional_code;
	
	/**
	 * 医院图片
	 */
	public String img_url;
	
	/**
	 * header, fax, section and the metadata fields below carry no logic here and are only stored.
	 */
	public String header;
	
	/**
	 * 医院名称
	 */
	public String title;
	
	/**
	 * 是否医保
	 */
	public boolean into_verify;
	
	/**
	 * 是否新农合
	 */
	public boolean ncms_verify;
	
	/**
	 * 是否城镇居民
	 */
	public boolean out_verify;
	
	/**
	 * 医院介绍
	 */
	public String introduction;
	
	/**
	 * 介绍简要语
	 */
	public String synopsis;
	
	/**
	 * 拼音
	 */
	public String pinyin;
	
	/**
	 * 医院简称
	 */
	public String code;
	
	/**
	 * 等级
	 */
	public int grade;
	
	/**
	 * 级别
	 */
	public int level;
	
	/**
	 * 状态
	 */
	public String status;
	
	/**
	 * 地址
	 */
	public String address;
	
	/**
	 * 医生总数
	 */
	public int doctor_count;
	
	/**
	 * 科室数
	 */
	public int section_count;
	
	/**
	 * 热线电话
	 */
	public String tel;
	
	public String fax;
	
	/**
	 * 普通科室
	 */
	public String kinds;
	
	/**
	 * 医院类别
	 */
	public String rank;
	
	public String section;
	
	/**
	 * 纬度 
	 */
	public String latitude;
	
	/**
	 * 经度 
	 */
	public String longitude;
	
	/**
	 * 网址
	 */
	public String website;
	
	/**
	 * 转诊状态 
	 */
	public boolean referral_status;
	
	public long section_id;
	
	public String created;
	
	public String modified;
	
	public String modifier;
	
	public String creater;
	
	public String createuser;
	
	public String createdate;
	
	public String lastmodifydate;
	
	public String lastmodifyuser;
	
	public String country;
	
	public long country_id;
	
	public String town;
	
	public long town_id;
	
	/**
	 * Each ternary keeps the previous result unless the code matches, and the codes are distinct,
	 * so at most one label applies. For example, grade 22 gives 乙等, while an unlisted code such as
	 * 0 gives "".
	 */
	public String getGrade() 
	{
		String ret = "";
		
		ret = grade == 10 ? "特等" : ret;
		ret = grade == 21 ? "甲等" : ret;
		ret = grade == 22 ? "乙等" : ret;
		ret = grade == 23 ? "丙等" : ret;
		
		return ret;
	}
	
	/**
	 * Uses the same pattern as getGrade. For example, level 13 gives 三级, and any code outside 10
	 * to 13 gives "".
	 */
	public String getLevel() 
	{
		String ret = "";
		ret = level == 10 ? "特级" : ret;
		ret = level == 11 ? "一级" : ret;
		ret = level == 12 ? "二级" : ret;
		ret = level == 13 ? "三级" : ret;
		return ret;
	}
}
