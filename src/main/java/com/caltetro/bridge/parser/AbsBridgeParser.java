/*
 * Pairs a check on the intent's action with reading its extras. Callers test isTargetAction before
 * calling parseData.
 */
package com.caltetro.bridge.parser;

import android.content.Intent;

abstract public class AbsBridgeParser {
	abstract public void parseData( Intent intent );
	abstract public String getTargetAction();
	/**
	 * This is assigned during base construction, before subclass fields exist, so getTargetAction
	 * must return a constant, as the subclasses shown do.
	 */
	protected String TargetAction = getTargetAction();
	
	public Boolean isTargetAction( String action ){
		if ( action == null ) return false;
		return action.equals(TargetAction);
	}
}
