/*
 * Serializable base for list entries that can be sorted by letter: NoName holds the displayed name
 * and sortLetters its pinyin initial, both public fields with plain getters and setters.
 */
package com.dalroro.healthy.bean;

import java.io.Serializable;

/**
 * 可被排序的对象
 */
public class AbsObject implements Serializable {

	/**
	 * 此处的字段为了方便、和通用性
	 *  1、当为用户数据时，此处为用户名
	 *  2、当为医院数据时，此处为科室名称
	 */
	public String NoName;

	public String getNoName() {
		return NoName;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public String sortLetters;  //显示数据拼音的首字母

	public void setNoName(String noName) {
		NoName = noName;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
