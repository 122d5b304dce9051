/*
 * Holds one blood pressure record: date, time, the heigh and low values, heart rate, source, num
 * and runner, with a full constructor and getters and setters. The fields are package-private, so
 * classes in this package can also read them directly. Their names differ from the keys in the
 * sample JSON above: heigh versus high_blood, low versus low_blood, and heartrate versus
 * heartbeat.
 */
package com.dalroro.healthy.bean;

public class BloodPressureDetailsBean {
	// {"record_id":26,"date":"2014-12-01","time":"10:20","high_blood":120,"low_blood":240,"heartbeat":78,"report":"health","".}
	String date;
	String time;
	int heigh;
	int low;
	int heartrate;
	String source;
	String num;
	String runner;
	
	
	/**
	 * The arguments are assigned in the order they are declared, so callers must pass heigh before
	 * low and heartrate before source.
	 */
	public BloodPressureDetailsBean(String date, String time, int heigh,
			int low, int heartrate, String source, String num, String runner) {
		super();
		this.date = date;
		this.time = time;
		this.heigh = heigh;
		this.low = low;
		this.heartrate = heartrate;
		this.source = source;
		this.num = num;
		this.runner = runner;
	}
	public BloodPressureDetailsBean() {
		super();
	}
	
	public String getDate() {
		return date;
	}
	public int getHeartrate() {
		return heartrate;
	}
	public int getHeigh() {
		return heigh;
	}
	public int getLow() {
		return low;
	}
	public String getNum() {
		return num;
	}
	public String getRunner() {
		return runner;
	}
	public String getSource() {
		return source;
	}
	public String getTime() {
		return time;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setHeartrate(int heartrate) {
		this.heartrate = heartrate;
	}
	public void setHeigh(int heigh) {
		this.heigh = heigh;
	}
	public void setLow(int low) {
		this.low = low;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public void setRunner(String runner) {
		this.runner = runner;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
	
	
}
