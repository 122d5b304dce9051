/*
 * Holds a disease's int ID, its title and its pinyin; it extends AbsObject.
 */
package com.dalroro.healthy.bean;

public class MedDiseaseBean extends AbsObject{
	private static final long serialVersionUID = 887570369201639924L;
	
	public int id;
	public String title;
	public String pinyin;
}
