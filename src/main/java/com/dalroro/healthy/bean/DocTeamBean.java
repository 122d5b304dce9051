/*
 * Holds one team's details and its member list. The list can be set directly or parsed from a
 * JSONArray through JsonUtils.parseList into DocTeamMemberBean items. Unlike the registration
 * beans, its getter returns null rather than an empty list when the list is unset.
 */
package com.dalroro.healthy.bean;

import com.dalroro.android.common.utils.UnsupportedTypeException;
import com.dalroro.android.common.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 就诊团队实体Bean。
 */
public class DocTeamBean implements Serializable {
	private static final long serialVersionUID = 2082149127852590335L;
	public long hospitalId;
	public long teamId;
	public int signCount;
	public String introduction;
	public String evaluate;
	/** 团队名称 */
	public String teamName;
	
	/** 团队头像 */
	public String teamLogoUrl;
	/** 团队长科室 */
	public String teamLeaderDept;
	/** 团队长名字 */
	public String teamLeaderName;
	
	/** 医院名称 */
	public String hospitalName;
	
	private List<DocTeamMemberBean> teamMember;
	
	public List<DocTeamMemberBean> getTeamMember() {
		// Returns the field as is, so callers must check for null before iterating.
		return teamMember;
	}
	public void setTeamMember(List<DocTeamMemberBean> teamMember) {
		this.teamMember = teamMember;
	}
	public void setTeamMember(JSONArray jb){
		// If parseList throws UnsupportedTypeException, the trace is printed and teamMember is set
		// to null, replacing any earlier list.
		ArrayList list = null;
		try {
			list = JsonUtils.parseList(jb, DocTeamMemberBean.class);
		} catch (UnsupportedTypeException e) {
			e.printStackTrace();
		}
		this.teamMember = list;
	}
}
