/*
 * Reads an ECG record from a bridge ECG info intent into fields exposed through getters. Each
 * parseData call overwrites every field, so one instance holds only the latest intent. Missing
 * string extras become null. Missing times and heart rates become -1, and a missing lead type
 * becomes the hand lead's value.
 */
package com.caltetro.bridge.parser;

import android.content.Intent;

import com.caltetro.map.ELeadType;

public class ECGMonitorBridgeDataParser extends AbsBridgeParser {
	private static final String BRIDGE_TID = "bridge_tid";
	private static final String BRIDGE_MEMO = "bridge_memo";
	private static final String BRIDGE_FILE_PATH = "bridge_path";
	private static final String BRIDGE_CREATE_TIME = "bridge_create_time";
	private static final String BRIDGE_TOTAL_TIME = "bridge_total_time";
	private static final String BRIDGE_LEAD_TYPE = "bridge_lead_type";
	private static final String BRIDGE_MAX_HEARTRATE = "max_hr";
	private static final String BRIDGE_MIN_HEARTRATE = "min_hr";
	private static final String BRIDGE_AVG_HEARTRATE = "avg_hr";
	private static final String INTENT_ACTION_BRIDGE_ECG_INFO = "com.caltetro.action.bridge_ecg_info";
	/**
	 * Public, unlike the other keys, so other classes can use the same product id key.
	 */
	public static final String BRIDGE_PRODUCT_ID = "product_id";
	
	protected String TID;
	protected String Memo;
	protected String HKDFilePath;
	protected long CreateTime;
	protected long TotalTime;
	/**
	 * Kept as the raw int from the intent rather than converted to ELeadType.
	 */
	protected int LeadType;
	/**
	 * The initial -1 matches the parse fallback, so the heart-rate getters return -1 both before
	 * parsing and when the key is absent. The two times start at 0 instead.
	 */
	protected int MaxHeartRate = -1;
	protected int MinHeartRate = -1;
	protected int AvgHeartRate = -1;
	protected String ProductID;
	
	public int getAvgHeartRate() {
		return AvgHeartRate;
	}
	public long getCreateTime() {
		return CreateTime;
	}
	public String getHKDFilePath() {
		return HKDFilePath;
	}
	public int getLeadType() {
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
	public String getProductID() {
		return ProductID;
	}
	public String getTID() {
		return TID;
	}
	@Override
	public String getTargetAction() {
		return INTENT_ACTION_BRIDGE_ECG_INFO;
	}
	public long getTotalTime() {
		return TotalTime;
	}
	@Override
	public void parseData(Intent intent) {
		TID = intent.getStringExtra(BRIDGE_TID);
		Memo = intent.getStringExtra(BRIDGE_MEMO);
		HKDFilePath = intent.getStringExtra(BRIDGE_FILE_PATH);
		// For example, an intent without a create time gives -1 here, while an unparsed instance
		// reports 0.
		CreateTime = intent.getLongExtra(BRIDGE_CREATE_TIME, -1);			
		TotalTime = intent.getLongExtra(BRIDGE_TOTAL_TIME, -1);
		// Falls back to the hand lead's int value, the same default ECGViewFunctionBridge sends.
		LeadType = intent.getIntExtra(BRIDGE_LEAD_TYPE, ELeadType.LEAD_TYPE_HAND.getVaule() );
		MinHeartRate = intent.getIntExtra(BRIDGE_MIN_HEARTRATE, -1);
		MaxHeartRate = intent.getIntExtra(BRIDGE_MAX_HEARTRATE, -1);
		AvgHeartRate = intent.getIntExtra(BRIDGE_AVG_HEARTRATE, -1);	
		ProductID = intent.getStringExtra(BRIDGE_PRODUCT_ID);
	}

}
