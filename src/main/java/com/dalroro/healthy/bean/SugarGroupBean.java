/*
 * Carries two public fields: an openUid string and a haveTYQSpck flag.
 */
package com.dalroro.healthy.bean;

public class SugarGroupBean {

	public String openUid;
	public boolean haveTYQSpck;

}
