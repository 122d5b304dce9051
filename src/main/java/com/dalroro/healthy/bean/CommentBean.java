/*
 * A rating comment whose fields share names with AppraiseBean's and so hide them. ecn becomes a
 * String here, and code holding an AppraiseBean reference sees the parent's copies of these
 * fields.
 */
package com.dalroro.healthy.bean;

import com.dalroro.android.common.utils.DateFormatUtils;

public class CommentBean extends AppraiseBean {

	private String created;
	public String ecn;
	public String title;
	public String avatar;
	/**
	 * 健康专家回复
	 */
	public String body;
	/**
	 * 系统回复
	 */
	public String content;
	/**
	 * Only a value exactly as long as "yyyy-MM-dd HH:mm:ss" (19 characters) is reformatted to
	 * yyyy-MM-dd. Null, empty or any other length comes back unchanged.
	 */
	public String getCreated() {
		if(created==null||created.equals("")||created.length()!="yyyy-MM-dd HH:mm:ss".length()){
			return created;
		}
		return DateFormatUtils.formatDate(created, "yyyy-MM-dd HH:mm:ss","yyyy-MM-dd");
	}
	public void setCreated(String created) {
		this.created = created;
	}
	public int score;
}
