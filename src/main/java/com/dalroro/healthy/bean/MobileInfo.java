/*
 * Collects device, SIM, network and app details for display or reporting. The constructor fetches
 * a TelephonyManager once, and each telephony getter reads from that shared instance. Build and
 * package details come from android.os.Build and the PackageManager, and resource strings fall
 * back to a default when they are empty. print calls the getters in a fixed order and joins their
 * results into CRLF-separated key=value lines. The constructor dereferences its context, so a
 * non-null context is needed before anything else works.
 */
package com.dalroro.healthy.bean;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.dalroro.android.healthy.R;

public  class MobileInfo {
	
	protected Context context;
	private TelephonyManager teleManager;
	public MobileInfo(Context context){
		this.context = context;
		// Fetched once here and shared by every telephony getter below, so a null context fails at
		// construction rather than in a getter.
		this.teleManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	/**
	 * Static, so it needs no context; it returns the same Build.MODEL value as getMobileModel.
	 */
	public static String getDeviceName() {
		return android.os.Build.MODEL; 
	}
	
	/**
	 * Returns the resource text, or sDefault when the context is null or the text is empty. For
	 * example, an empty app_name makes getApplicationName return "".
	 */
	private String getResourceString(int resourceId, String sDefault) {
		String sValue = null;
        if(context != null)
        	sValue = context.getResources().getString(resourceId);
		if (sValue != null && !sValue.equals("")) {
			return sValue;
		} else {
			return sDefault;
		}
	}
	
	public String getAndroidVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	public String getApplicationName() {
		 return getResourceString(R.string.app_name, "");
	}
	
	public  int getDataActivity(){
		return teleManager.getDataActivity();
	}
	
	public  int getDataState(){
		return teleManager.getDataState();
	}
	
	
	public String getDeviceId() {
     return teleManager.getDeviceId();
	}
	
	public String getLine1Number() {
		
     return teleManager.getLine1Number();
     
	}
	
	public String getMobileBrand() {
		return  android.os.Build.BRAND;
	}

	public String getMobileModel() {
		return  android.os.Build.MODEL;
	}
	/**
	 * The context must be an Activity, because it is cast to one to reach the window's display.
	 * Width comes first: a display 1080 pixels wide and 1920 high gives "1080*1920".
	 */
	public String getMobileResolution() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)this.context).getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int h = dm.heightPixels;
		int w = dm.widthPixels;
		return  w + "*" + h;
	}
	
	public  String getNetworkCountryIso(){
		String s="";
		// Any exception from the lookup is printed and swallowed, and the empty string set above
		// is returned instead.
		try{
			s = teleManager.getNetworkCountryIso();
		}catch(Exception e){
			e.printStackTrace();
		}
		return s;
	}
	
	public  String getNetworkOperator(){
		return teleManager.getNetworkOperator();
	}
	public  String getNetworkOperatorName(){
		return teleManager.getNetworkOperatorName();
	}
	
	public  int getNetworkType(){
		return teleManager.getNetworkType();
	}
	
	public String getPackageName() {
		
		String sPackageName = "";
		// Asks PackageManager for this app's own package info. If that lookup throws, the catch
		// falls back to the context's package name, so a name is still returned.
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			sPackageName = packageInfo.packageName;
		} catch (Exception e) {
			sPackageName = context.getPackageName();
		}
		return sPackageName;
	}
	
	/**
	 * Maps the phone type code to a label. GSM, CDMA and SIP keep their names, PHONE_TYPE_NONE
	 * gets the unknown label, and any other code gets the "other" label.
	 */
	public  String getPhoneType(){

		int phoneType=teleManager.getPhoneType();
		String phoneType_str = "";
		switch(phoneType){
		case TelephonyManager.PHONE_TYPE_NONE:
			phoneType_str = "未知";
			break;
		case TelephonyManager.PHONE_TYPE_GSM:
			phoneType_str = "GSM";
			break;
		case TelephonyManager.PHONE_TYPE_CDMA:
			phoneType_str = "CDMA";
			break;
		case TelephonyManager.PHONE_TYPE_SIP:
			phoneType_str = "SIP";
			break;
		default:
			phoneType_str = "其他";
			break;
		}
		return phoneType_str;
	}

	public String getPublishChannel() {
		// Uses the fixed channel string whenever the publishChannel resource resolves to empty
		// text.
		return getResourceString(R.string.publishChannel, "www.channel.example");
	}

	public  String getSimCountryIso(){
		return teleManager.getSimCountryIso();
	}
	
	public  String getSimOperator(){
		return teleManager.getSimOperator();
	}

	public  String getSimOperatorName(){
		return teleManager.getSimOperatorName();
	}
	
	public  String getSimSerialNumber(){
		return teleManager.getSimSerialNumber();
	}
	
	public  int getSimState(){
		return teleManager.getSimState();
	}
	
	public  String getSubscriberId(){
		return teleManager.getSubscriberId();
	}

	public int getVersionCode() {
		// Defaults to 1 when the package lookup throws, because the exception is swallowed.
		int iVersionCode = 1;
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			iVersionCode = packageInfo.versionCode;
		} catch (Exception e) {
		}
		return iVersionCode;
	}
	
	
	public String getVersionName() {
		// Defaults to "1.0" when the package lookup throws, as getVersionCode does.
		String sVersionName = "1.0";
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			sVersionName = packageInfo.versionName;
		} catch (Exception e) {
		}
		return sVersionName;
	}

	public  boolean isNetworkRoaming(){
		return teleManager.isNetworkRoaming();
	}
	
	public String print(){
		// Entries are appended in a fixed order: data activity, data state, network type, phone
		// type, SIM state, country codes, operators, subscriber and device identifiers, SIM
		// serial, line number and roaming flag. Only the first entry has no leading "\r\n", so the
		// lines come out CRLF-separated with no trailing break.
		StringBuilder s = new StringBuilder();
		
		
		
		switch(getDataActivity()){
		case TelephonyManager.DATA_ACTIVITY_NONE://数据连接状态：活动，但无数据发送和接受
			s.append("DataActivity=数据连接状态：活动，但无数据发送和接受");
			break;
		case TelephonyManager.DATA_ACTIVITY_IN://数据连接状态：活动，正在接受数据
			s.append("DataActivity=数据连接状态：活动，正在接受数据");
			break;
		case TelephonyManager.DATA_ACTIVITY_OUT://数据连接状态：活动，正在发送数据
			s.append("DataActivity=数据连接状态：活动，正在发送数据");
			break;
		case TelephonyManager.DATA_ACTIVITY_INOUT://数据连接状态：活动，正在接受和发送数据
			s.append("DataActivity=数据连接状态：活动，正在接受和发送数据");
			break;
		default://数据连接状态：未知
			s.append("DataActivity=数据连接状态：未知");
			break;
		
		}

        switch(getDataState()){
        case TelephonyManager.DATA_CONNECTING://数据连接状态：正在连接
        	s.append("\r\nDataState=数据连接状态：正在连接");
        	break;
        case TelephonyManager.DATA_DISCONNECTED://数据连接状态：断开
        	s.append("\r\nDataState=数据连接状态：断开");
        	break;
        case TelephonyManager.DATA_SUSPENDED://数据连接状态：暂停
        	s.append("\r\nDataState=数据连接状态：暂停");
        	break;
		default://数据连接状态：未知
        	s.append("\r\nDataState=数据连接状态：未知");
			break;
        }
		// Any network type outside the nine listed cases is written as "NetworkType=" followed by
		// the unknown text.
		final int datetype =getNetworkType();
		//网络类型
		switch (datetype) {
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			s.append("\r\nNetworkType=网络类型为HSDPA");
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			s.append("\r\nNetworkType=网络类型为HSPA");
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			s.append("\r\nNetworkType=网络类型为HSUPA");
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			s.append("\r\nNetworkType=网络类型为UMTS");
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			s.append("\r\nNetworkType=网络类型为EDGE");
			break;

		case TelephonyManager.NETWORK_TYPE_GPRS:
			s.append("\r\nNetworkType=网络类型为GPRS");
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			s.append("\r\nNetworkType=网络类型为CDMA");
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			s.append("\r\nNetworkType=网络类型为EVDO0");
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			s.append("\r\nNetworkType=网络类型为EVDOA");
			break;

		default:
			s.append("\r\nNetworkType=未知");
			break;
		}
		
    	// Uses getPhoneType's label rather than the raw code.
    	s.append("\r\nPhoneType="+getPhoneType());
    	
		switch(getSimState()){
        case TelephonyManager.SIM_STATE_UNKNOWN://SIM卡未知
        	s.append("\r\nSimState=SIM卡未知");
			break;
        case TelephonyManager.SIM_STATE_ABSENT://SIM卡未找到
        	s.append("\r\nSimState=SIM卡未找到");
			break;
        case TelephonyManager.SIM_STATE_NETWORK_LOCKED://SIM卡网络被锁定，需要Network PIN解锁
        	s.append("\r\nSimState=SIM卡网络被锁定，需要Network PIN解锁");
			break;
        case TelephonyManager.SIM_STATE_PIN_REQUIRED://SIM卡PIN被锁定，需要User PIN解锁
        	s.append("\r\nSimState=SIM卡PIN被锁定，需要User PIN解锁");
			break;
        case TelephonyManager.SIM_STATE_PUK_REQUIRED://SIM卡PUK被锁定，需要User PUK解锁
        	s.append("\r\nSimState=SIM卡PUK被锁定，需要User PUK解锁");
			break;
        case TelephonyManager.SIM_STATE_READY://SIM卡可用
        	s.append("\r\nSimState=SIM卡可用");
			break;
        default://SIM卡状态未知
        	s.append("\r\nSimState=SIM卡状态未知");
        	break;
        }
        
        s.append("\r\nSimCountryIso=" + getSimCountryIso());
        // Goes through getNetworkCountryIso, so a failing lookup writes an empty value here
        // instead of aborting the whole report.
        s.append("\r\nNetworkCountryIso=" + getNetworkCountryIso());
        
        s.append("\r\nSimOperator=" + getSimOperator()+",SimOperatorName="+getSimOperatorName());
        s.append("\r\nNetworkOperator=" + getNetworkOperator()+",NetworkOperatorName="+getNetworkOperatorName());
        
        s.append("\r\nSubscriberId="+getSubscriberId());
        s.append("\r\nDeviceId="+getDeviceId());
        s.append("\r\nSimSerialNumber=" + getSimSerialNumber());
        s.append("\r\nLine1Number="+getLine1Number());
		// Written as the literal text true or false.
		s.append("\r\nIsNetworkRoaming="+ (isNetworkRoaming()?"true":"false"));
		
        
        return s.toString();
	}
	
}
