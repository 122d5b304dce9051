/*
 * Launches a function in another app: subclasses build the intent, and startFunction starts it as
 * an activity.
 */
package com.caltetro.bridge.function;

import android.content.Context;
import android.content.Intent;

abstract public class AbsFunctionBridge {
	public static final String IS_BRIDGE = "is_bridge";
	
	abstract protected Intent generateIntent();
	
	public void startFunction( Context context ){
		context.startActivity( generateIntent() );
	}
}
