package com.dalroro.healthy.bean;

import java.io.Serializable;

public class AdBean implements Serializable {

	private static final long serialVersionUID = 4456252392305700721L;
	/**
	 * ref_type 等于1跳转到咨询文章 2挂号服务页 3体检项目包详情页 4告知书
	 */
	/**
	 * 分类，上门体检 5， HealthCheckUp _TypeHomeCheckup = 5 体检报告 6， HealthCheckUp
	 * _TypeCheckupReport = 6
	 */
	public int category;
	public String content;
	public String id;
	public String img_url;
	public String ref_desc;
	public String ref_id;
	/**
	 * The ref_type values are listed in the first comment above category, not beside this field.
	 */
	public int ref_type;
	public String title;
	public String url;
	/**
	 * 专题和挂号的筛选条件ID
	 */
	public int ref_classification;
}
