/*
 * Reads a record TID and its automatic diagnosis text from a bridge auto-diagnosis intent. Each
 * parseData call overwrites both fields and leaves null for any extra that is missing.
 */
package com.caltetro.bridge.parser;

import android.content.Intent;

public class AutoDiagnosisBridgeDataParser extends AbsBridgeParser {
	
	/**
	 * Private here, but it has the same value as ECGViewFunctionBridge.BRIDGE_TID, so both use one
	 * key for the record id.
	 */
	private static final String BRIDGE_TID = "bridge_tid";	
	public static final String BRIDGE_AUTO_DIAGNOSIS = "bridge_auto_diagnosis";
	private static final String INTENT_ACTION_BRIDGE_AUTO_DIAGNOSIS = "com.caltetro.action.bridge_auto_diagnosis";	
	
	String TID;
	String AutoDiagnosis;
	
	public String getAutoDiagnosis() {
		return AutoDiagnosis;
	}

	public String getTID() {
		return TID;
	}

	@Override
	public String getTargetAction() {
		return INTENT_ACTION_BRIDGE_AUTO_DIAGNOSIS;
	}

	@Override
	public void parseData(Intent intent) {
		TID = intent.getStringExtra(BRIDGE_TID);
		AutoDiagnosis = intent.getStringExtra(BRIDGE_AUTO_DIAGNOSIS);	
	}

}
