/*
 * Holds one row of a blood pressure list: a source code, the pressure and heart rate as display
 * strings, and the time. The sample shows xueya as a slash-separated string such as "120/80", so
 * no numeric parsing happens here.
 */
package com.dalroro.healthy.bean;

public class BloodPressureListBean {
	
	//{"laiyuan":0,"xueya":"120/80","xinlv":"62","time":"2014-12-01"}
	/**
	 * 来源（0本地、1蓝牙、2系统）
	 */
	private int laiyuan;
	
	private String xueya;
	
	private String xinlv;
	
	private String time;

	/**
	 * The argument order is source code, xueya, xinlv, then time.
	 */
	public BloodPressureListBean(int laiyuan, String xueya, String xinlv,
			String time) {
		super();
		this.laiyuan = laiyuan;
		this.xueya = xueya;
		this.xinlv = xinlv;
		this.time = time;
	}

	public BloodPressureListBean() {
		super();
	}

	public int getLaiyuan() {
		return laiyuan;
	}

	public String getTime() {
		return time;
	}

	public String getXinlv() {
		return xinlv;
	}

	public String getXueya() {
		return xueya;
	}

	public void setLaiyuan(int laiyuan) {
		this.laiyuan = laiyuan;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setXinlv(String xinlv) {
		this.xinlv = xinlv;
	}

	public void setXueya(String xueya) {
		this.xueya = xueya;
	}

	
	
	
}
