/*
 * Holds one medical record: an int ID, a date string, a hospital name and string ID, a disease int
 * ID and name, text content and an images string.
 */
package com.dalroro.healthy.bean;

import java.io.Serializable;

public class MedRecordsBean implements Serializable{
	private static final long serialVersionUID = 1L;

	public int id;
	public String date;
	public String hospitalName;
	public String hospitalId;
	public int diseaseId;
	public String diseaseName;
	public String content;
	public String images;
}
