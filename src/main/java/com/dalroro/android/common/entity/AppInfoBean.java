/*
 * Gathers app and device details, reading most of them lazily on the first getter call and caching
 * the result in its field. Values come either from platform Build constants or from string
 * resources through getResource, and each resource lookup falls back to its own default when there
 * is no context or the resource text is empty. A setter overwrites the cached value, so a set
 * value wins over any lookup, and setting a string back to null makes the next getter look it up
 * again. The appid, lastCheckTime and lastTime fields have no lookup and hold only what callers
 * set.
 */
package com.dalroro.android.common.entity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.dalroro.android.common.ResourceIds;

public class AppInfoBean {
	private String androidVersion;
	private String appSn;
	
	private String appid;
	private String browserKernel;
	
	private String builderNumber;
	
	/**
	 * Used for resource lookups and, when it is an Activity, for the screen size; when it is null,
	 * the resource-backed getters return their defaults and the resolution stays null.
	 */
	private Context context;
	
	private String firmwareConfiguationVersion;
	private int isTouch;
	private String kernelVersion;
	private String lastCheckTime;
	private String lastTime;
	private String mobileBrandModel;
	private String mobileResolution;
	private String publishChannel;
	private String softwareName;
	private String softwareVersion;
	private String supportNetwork;
	public AppInfoBean(Context context) {
		this.context = context;
	}
	/**
	 * A null context or an empty resource string yields defaultValue, e.g. "0.5" for the software
	 * version or "1" for the serial; an ID with no matching resource makes Resources.getString
	 * throw rather than fall back.
	 */
	private String getResource(int resID,String defaultValue){
		String value=null;
		if(context != null){
			value = context.getResources().getString(resID);
		}
		return ((value == null || value.equals(""))?defaultValue:value);
	}
	public String getAndroidVersion() {
		if(androidVersion == null){
			androidVersion = android.os.Build.VERSION.RELEASE;
		}
		return androidVersion;
	}
	public String getAppSn() {
		if(appSn == null){
			appSn = getResource(ResourceIds.Strings.app_sn, "1");
		}
		return appSn;
	}
	public String getAppid() {
		return appid;
	}
	public String getBrowserKernel() {
		if(browserKernel == null){
			browserKernel = getResource(ResourceIds.Strings.browserKernel, "");
		}
		
		return browserKernel;
	}
	public String getBuilderNumber() {
		if(builderNumber == null){
			builderNumber = getResource(ResourceIds.Strings.builderNumber, "");
		}
		
		return builderNumber;
	}
	public String getFirmwareConfiguationVersion() {
		if(firmwareConfiguationVersion == null){
			firmwareConfiguationVersion = getResource(ResourceIds.Strings.firmwareConfiguationVersion, "");
		}
		
		return firmwareConfiguationVersion;
	}
	public int getIsTouch() {
		// Zero means unset and is replaced by 1, so after setIsTouch(0) the getter still returns
		// 1; any other value, negatives included, is returned unchanged.
		if(isTouch == 0){
			isTouch = 1;
		}
		return isTouch;
	}
	public String getKernelVersion() {
		if(kernelVersion == null){
			kernelVersion = getResource(ResourceIds.Strings.kernelVersion, "");
		}
		
		return kernelVersion;
	}
	public String getLastCheckTime() {
		return lastCheckTime;
	}
	public String getLastTime() {
		return lastTime;
	}
	public String getMobileBrandModel() {
		if(mobileBrandModel == null){
			mobileBrandModel = android.os.Build.MODEL;
		}
		return mobileBrandModel;
	}
	public String getMobileResolution() {
		// Computed once, and only when the context is an Activity; with any other context the
		// value stays null unless it is set. Height comes first, so a screen 1080 wide and 1920
		// tall gives "1920*1080".
		if(mobileResolution == null && context!=null && context instanceof Activity){
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
			mobileResolution = dm.heightPixels+"*"+dm.widthPixels;
		}
		return mobileResolution;
	}
	public String getPublishChannel() {
		if(publishChannel == null){
			publishChannel = getResource(ResourceIds.Strings.publishChannel, "www.publisher.example");
		}
		return publishChannel;
	}
	public String getSoftwareName() {
		if(softwareName == null){
			softwareName = getResource(ResourceIds.Strings.app_name, "");
		}
		
		return softwareName;
	}
	public String getSoftwareVersion() {
		if(softwareVersion == null){
			softwareVersion = getResource(ResourceIds.Strings.softwareVersion, "0.5");
		}
		return softwareVersion;
	}
	public String getSupportNetwork() {
		if(supportNetwork == null){
			supportNetwork = getResource(ResourceIds.Strings.supportNetwork, "");
		}
		
		return supportNetwork;
	}
	public void setAndroidVersion(String androidVersion) {
		this.androidVersion = androidVersion;
	}
	public void setAppSn(String appSn) {
		this.appSn = appSn;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}
	public void setBrowserKernel(String browserKernel) {
		this.browserKernel = browserKernel;
	}
	public void setBuilderNumber(String builderNumber) {
		this.builderNumber = builderNumber;
	}
	/**
	 * Swapping the context does not clear values already cached from the old one; only fields that
	 * are still null are read through the new context.
	 */
	public void setContext(Context context) {
		this.context = context;
	}
	public void setFirmwareConfiguationVersion(String firmwareConfiguationVersion) {
		this.firmwareConfiguationVersion = firmwareConfiguationVersion;
	}
	public void setIsTouch(int isTouch) {
		this.isTouch = isTouch;
	}
	public void setKernelVersion(String kernelVersion) {
		this.kernelVersion = kernelVersion;
	}
	public void setLastCheckTime(String lastCheckTime) {
		this.lastCheckTime = lastCheckTime;
	}
	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}
	public void setMobileBrandModel(String mobileBrandModel) {
		this.mobileBrandModel = mobileBrandModel;
	}
	public void setMobileResolution(String mobileResolution) {
		this.mobileResolution = mobileResolution;
	}
	public void setPublishChannel(String publishChannel) {
		this.publishChannel = publishChannel;
	}
	public void setSoftwareName(String softwareName) {
		this.softwareName = softwareName;
	}
	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}
	public void setSupportNetwork(String supportNetwork) {
		this.supportNetwork = supportNetwork;
	}
	
}
