/*
 * Holds a group comment, a group type and a list of PatientIdCard plugins in private fields with
 * plain getters and setters; it implements no interface.
 */
package com.dalroro.healthy.bean;

import java.util.List;

public class FirstSubsequentVisit {

	private String groupComment;
	private int groupType;
	private List<PatientIdCard> plugins;

	public String getGroupComment() {
		return groupComment;
	}

	public int getGroupType() {
		return groupType;
	}

	public List<PatientIdCard> getPlugins() {
		return plugins;
	}

	public void setGroupComment(String groupComment) {
		this.groupComment = groupComment;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public void setPlugins(List<PatientIdCard> plugins) {
		this.plugins = plugins;
	}
}
