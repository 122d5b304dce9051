/*
 * Opens the ECG view screen for one record by sending ECG_VIEW_ACTION with the record's fields as
 * extras. The constructor sets the TID and user name, and setters fill the rest before
 * startFunction. generateIntent copies whatever values the fields hold at that moment. The enum
 * fields travel as their getVaule() ints. Many of the key strings equal the ones
 * ECGMonitorBridgeDataParser reads, so a record can be sent in this format and parsed back by that
 * class.
 */
package com.caltetro.bridge.function;

import android.content.Intent;

import com.caltetro.map.EECGStatus;
import com.caltetro.map.ELeadType;

public class ECGViewFunctionBridge extends AbsFunctionBridge{
	
	static final String ECG_VIEW_ACTION = "com.caltetro.myHeart.ECGView";
	
	public static final String BRIDGE_MEMO = "bridge_memo";
	public static final String	BRIDGE_TID = "bridge_tid";
	public static final String	BRIDGE_STATUS = "bridge_status";
	public static final String	BRIDGE_DIAGNOSIS = "bridge_diagnosis";
	public static final String	BRIDGE_FILE_PATH = "bridge_path";
	/**
	 * Same string as ECGMonitorFunctionBridge.USER_NAME, so both screens read the user name under
	 * one key.
	 */
	public static final String	BRIDGE_USER_NAME = "user_name";
	public static final String	BRIDGE_CREATE_TIME = "bridge_create_time";
	public static final String	BRIDGE_TOTAL_TIME = "bridge_total_time";
	public static final String	BRIDGE_LEAD_TYPE = "bridge_lead_type";
	public static final String	BRIDGE_MAX_HEARTRATE = "max_hr";
	public static final String	BRIDGE_MIN_HEARTRATE = "min_hr";
	public static final String	BRIDGE_AVG_HEARTRATE = "avg_hr";
	

	
	protected String TID;
	protected String Memo;
	/**
	 * Sent as STATUS_DIAGNOSIS_WAITING's value unless setStatus is called.
	 */
	protected EECGStatus Status = EECGStatus.STATUS_DIAGNOSIS_WAITING;;
	protected String Diagnosis;
	protected String HKDFilePath;
	protected long CreateTime;
	protected long TotalTime;
	/**
	 * The hand lead is the default here, and it is also the parser's fallback when the lead extra
	 * is missing.
	 */
	protected ELeadType LeadType = ELeadType.LEAD_TYPE_HAND;
	/**
	 * -1 marks a heart rate that was never set and is sent as is. ECGMonitorBridgeDataParser uses
	 * the same -1 when a rate key is absent.
	 */
	protected int MaxHeartRate = -1;
	protected int MinHeartRate = -1;
	protected int AvgHeartRate = -1;
	protected String UserName;

	/**
	 * Only the TID and user name are required. Memo, diagnosis and file path stay null, and the
	 * times stay 0, until their setters are called.
	 */
	public ECGViewFunctionBridge(String tid, String userName) {
		super();
		TID = tid;
		UserName = userName;
	}

	@Override
	protected Intent generateIntent() {
		Intent intent = new Intent( ECG_VIEW_ACTION);
		intent.putExtra(IS_BRIDGE, true);
		intent.putExtra(BRIDGE_TID, TID);
		intent.putExtra(BRIDGE_MEMO, Memo);
		// Status is sent as its int value. Passing null to setStatus makes this call throw a
		// NullPointerException when the intent is built.
		intent.putExtra(BRIDGE_STATUS, Status.getVaule());
		intent.putExtra(BRIDGE_DIAGNOSIS, Diagnosis);
		intent.putExtra(BRIDGE_FILE_PATH, HKDFilePath);
		intent.putExtra(BRIDGE_USER_NAME, UserName);
		intent.putExtra(BRIDGE_CREATE_TIME, CreateTime);
		intent.putExtra(BRIDGE_TOTAL_TIME, TotalTime);
		// Lead type is likewise sent as an int, so a null set through setLeadType throws here.
		intent.putExtra(BRIDGE_LEAD_TYPE, LeadType.getVaule());
		intent.putExtra(BRIDGE_AVG_HEARTRATE, AvgHeartRate);
		intent.putExtra(BRIDGE_MAX_HEARTRATE, MaxHeartRate);
		intent.putExtra(BRIDGE_MIN_HEARTRATE, MinHeartRate);
		return intent;
	}

	public int getAvgHeartRate() {
		return AvgHeartRate;
	}

	public long getCreateTime() {
		return CreateTime;
	}

	public String getDiagnosis() {
		return Diagnosis;
	}

	public String getHKDFilePath() {
		return HKDFilePath;
	}

	public ELeadType getLeadType() {
		return LeadType;
	}

	public int getMaxHeartRate() {
		return MaxHeartRate;
	}

	public String getMemo() {
		return Memo;
	}

	public int getMinHeartRate() {
		return MinHeartRate;
	}

	public EECGStatus getStatus() {
		return Status;
	}

	public String getTID() {
		return TID;
	}

	public long getTotalTime() {
		return TotalTime;
	}

	public String getUserName() {
		return UserName;
	}

	public void setAvgHeartRate(int avgHeartRate) {
		AvgHeartRate = avgHeartRate;
	}

	public void setCreateTime(long createTime) {
		CreateTime = createTime;
	}

	public void setDiagnosis(String diagnosis) {
		Diagnosis = diagnosis;
	}

	public void setHKDFilePath(String hKDFilePath) {
		HKDFilePath = hKDFilePath;
	}

	public void setLeadType(ELeadType leadType) {
		LeadType = leadType;
	}

	public void setMaxHeartRate(int maxHeartRate) {
		MaxHeartRate = maxHeartRate;
	}

	public void setMemo(String memo) {
		Memo = memo;
	}

	public void setMinHeartRate(int minHeartRate) {
		MinHeartRate = minHeartRate;
	}

	public void setStatus(EECGStatus status) {
		Status = status;
	}

	public void setTID(String tID) {
		TID = tID;
	}

	public void setTotalTime(long totalTime) {
		TotalTime = totalTime;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}
}
