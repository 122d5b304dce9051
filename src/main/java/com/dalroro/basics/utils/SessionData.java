/*
 * Keeps the signed-in user's session and profile in one process-wide instance, backed by a
 * SharedPreferences file named after the projectZone string resource. Each setter updates its
 * field and writes through immediately with commit. Most getters reload from preferences when
 * their field is null or empty, so values written elsewhere are picked up lazily. Reads and writes
 * depend on init, which needs the static CONTEXT, and every getInstance call replaces that
 * CONTEXT. quitUser removes the login keys and resets the fields. userIsLogined and isLogin judge
 * login from different stored values.
 */
package com.dalroro.basics.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalroro.android.common.utils.CryptoUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.GestureLockBean;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.user.LoginActivity;

import java.io.File;

/**
 * 缓存数据辅助类
 *
 */
public class SessionData {
	/**
	 * Replaced on every getInstance call, so it holds whichever Context was passed last and keeps
	 * that object referenced until the next call.
	 */
	private static Context CONTEXT;
	private static SessionData sessionData;
	private SharedPreferences sp;
	private String appid;
	private String sessionId;
	private String uid;
	private String userName;
	private String userPwd;
	private String name;
	private String email;
	private String mobile;
	private String avator;//头像
	private String company;
	private String department;
	private String position;
	private int loginType;
	private String getuiClientId;
	/**
	 * Boxed so that null means not yet read; the matching getters load from preferences only while
	 * the field is null.
	 */
	private Boolean hasSendedClientid;
	private Boolean perfectStatus;//是否完善信息
	private String userType;//用户类型,根据项目不同不尽相同
	private String lastTime;
	private String alarmTime;
	/**
	 * init builds this as projectZone/digest-of-package-name/data/, but getLocalDataPath returns
	 * only the zone name and never this field.
	 */
	public String LOCALDATAPATH;
	public String projectZone;
	/**
	 * -1 means not loaded, and getStatus reloads while it is -1. loadData stores 0 when the key is
	 * absent, so a reload always leaves a non-negative default.
	 */
	private int status = -1;
	
	/**
	 * Double-checked creation of the single instance. CONTEXT is reassigned on every call,
	 * including calls made after creation.
	 */
	public static SessionData getInstance(Context context){
		if(null==sessionData){
			synchronized (SessionData.class) {
				if(null==sessionData){
					sessionData= new SessionData(context);
				}
			}
		}
		CONTEXT=context;
		return sessionData;
	}
	private SessionData(Context context){
		CONTEXT = context;
		loadData();
	}
	/**
	 * Opens the preferences and computes projectZone and LOCALDATAPATH only once, while sp is
	 * null. It returns false only when no Context is set, and callers then skip the read or write.
	 * An empty projectZone resource falls back to basics.
	 */
	private boolean init(){
		if (sp == null) {
			if(null==CONTEXT) return false;
			projectZone = CONTEXT.getResources().getString(R.string.projectZone);
			if(TextUtils.isEmpty(projectZone))
				projectZone= BasicsAppConstant.PROJECTNAME ;
			sp = CONTEXT.getSharedPreferences(
					projectZone,
					Context.MODE_PRIVATE);
			LOCALDATAPATH = projectZone + File.separator + CryptoUtils.digest(CONTEXT.getPackageName()) + File.separator + "data/";
		}
		return true;
	}
	
	 static boolean isEmpty(final String str) {
		if (str == null || str.length() == 0)
			return true;
		else
			return false;
	}

	/**
	 * Refreshes most fields in one pass. avator, company, department, position, userType,
	 * getuiClientId and the two Boolean flags are left alone and keep their own lazy loading. When
	 * a key is absent, uid, userName, userPwd, mobile, email and alarmTime become "", while appid,
	 * sessionId, name and lastTime become null.
	 */
	private  void loadData(){
		if(!init())return;
		appid = sp.getString(BasicsAppConstant.APPIDKEY, null);
		if (appid == null || appid.equals(""))
			;
		uid = sp.getString(BasicsAppConstant.UIDKEY, "");
		sessionId = sp.getString(BasicsAppConstant.SESSIONIDKEY, null);
		name= sp.getString("title",null);
		userName = sp.getString(BasicsAppConstant.USERNAME_KEY, "");
		userPwd = sp.getString(BasicsAppConstant.USERPWD_KEY, "");
		mobile = sp.getString(BasicsAppConstant.MOBILE_KEY, "");
		email = sp.getString(BasicsAppConstant.EMAIL_KEY, "");
		status  = sp.getInt(BasicsAppConstant.STATUSKEY, 0);
		alarmTime = sp.getString("alarmTime", "");

		loginType= sp.getInt("loginType",0);
		lastTime = sp.getString("lastUpdateTime",null);
	}
	public void reLoad(){
		loadData();
	}

	public void setAppid(final String appid) {
		this.appid = appid;
		setStringProperty(BasicsAppConstant.APPIDKEY,appid);
	}
	/**
	 * Also copies the id into a JVM System property, using "" for null because System.setProperty
	 * rejects a null value.
	 */
	public void setSessionId(final String sessionId) {
		this.sessionId = sessionId;
		System.setProperty(BasicsAppConstant.SESSIONIDKEY, sessionId == null ? "" : sessionId);
		setStringProperty(BasicsAppConstant.SESSIONIDKEY,sessionId);
	}
	public void setUid(final String uid) {
		this.uid = uid;
		System.setProperty(BasicsAppConstant.UIDKEY, uid == null ? "" : uid);
		setStringProperty(BasicsAppConstant.UIDKEY,uid);
	}
	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
		setStringProperty(BasicsAppConstant.USERPWD_KEY,userPwd);
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
		setStringProperty(BasicsAppConstant.MOBILE_KEY,mobile);
	}
	public void setEmail(String email) {
		this.email = email;
		setStringProperty(BasicsAppConstant.EMAIL_KEY,email);
	}
	public void setAlarmTime(String alarmTime){
		this.alarmTime = alarmTime;
		setStringProperty("alarmTime",alarmTime);
	}
	public void setAvator(String avator) {
		this.avator = avator;
		setStringProperty("avator",avator);
	}
	public void setCompany(String company) {
		this.company = company;
		setStringProperty("company",company);
	}
	public void setDepartment(String department) {
		this.department = department;
		setStringProperty("department",department);
	}
	public void setPosition(String position) {
		this.position = position;
		setStringProperty("position",position);
	}
	public void setGetuiClientId(String getuiClientId) {
		this.getuiClientId = getuiClientId;
		setStringProperty("getuiClientId",getuiClientId);
	}
	/**
	 * Stored as a boolean through putProperty, so isHasSendedClientid must read it back with
	 * Boolean.class.
	 */
	public void setHasSendedClientid(boolean hasSendedClientid) {
		this.hasSendedClientid = hasSendedClientid;
		putProperty("hasSendedClientid",hasSendedClientid);
	}
	public void setPerfectStatus(boolean perfectStatus) {
		this.perfectStatus = perfectStatus;

		putProperty("perfectStatus",perfectStatus);
	}
	public void setLastTime(String lastTime) {
		this.lastTime =lastTime;
		setStringProperty("lastUpdateTime",lastTime);
	}

	public void setUserName(String nickName) {
		this.userName =nickName;
		setStringProperty(BasicsAppConstant.USERNAME_KEY,nickName);

	}
	public void setUserType(String userType) {
		this.userType = userType;
		setStringProperty("userType",userType);
	}
	public void setName(String name) {
		this.name = name;
		setStringProperty("title",name);
	}
	public void setStatus(final int status) {
		this.status = status;
		putProperty(BasicsAppConstant.STATUSKEY, status);
	}
	public void setLoginTyoe(int loginType) {
		this.loginType = loginType;
		putProperty("loginType",loginType);
	}
	
	/**
	 * A null or empty hash is ignored, so this cannot remove a lock; clearGestureLock does that.
	 * The saved bean is tagged with the current uid.
	 */
	public void setGestureLock(String shaL) {
		if(!StringUtils.isEmpty(shaL)) {
			GestureLockBean bean = new GestureLockBean();
			bean.uid = getUid();
			bean.lockSHAL = shaL;
			CacheManager.getInstance().saveGestureLockInfo(CONTEXT, bean);
		}
	}
	
	

	/**
	 * A null or empty appid reloads every field that loadData covers, not just appid. If appid was
	 * never stored, each call reloads again.
	 */
	public String getAppid() {
		if (appid == null || appid.equals(""))
			loadData();
		return appid;
	}
	/**
	 * Reads only its own key, and only while the field is null; an empty string is kept as it is.
	 */
	public String getName() {
		if(name==null)
			name = getStringProperty("title",null);
		return name;
	}
	
	public String getAlarmTime() {
		if (TextUtils.isEmpty(alarmTime))
			loadData();
		return alarmTime;
	}
	
	public String getSessionId() {
		if (sessionId == null || sessionId.length()==0)
			loadData();
		return sessionId;
	}
	public String getUid() {
		if (uid == null || uid.length()==0)
			loadData();
		return uid;
	}
	/**
	 * quitUser neither removes STATUSKEY nor resets this field, so the last status survives a
	 * logout.
	 */
	public int getStatus() {
		if (status == -1)
			loadData();
		return status;
	}
	public String getUserName() {
		if (TextUtils.isEmpty(userName))
			loadData();
		return userName;
	}
	public String getUserPwd() {
		if (TextUtils.isEmpty(userPwd))
			loadData();
		return userPwd;
	}
	public String getEmail() {
		if (TextUtils.isEmpty(email))
			loadData();
		return email;
	}
	public String getMobile() {
		if (TextUtils.isEmpty(mobile))
			loadData();
		return mobile;
	}
	public String getAvator() {
		if (avator == null)
			avator = getStringProperty("avator",null);
		return avator;
	}
	public String getCompany() {
		if (company == null)
			company = getStringProperty("company",null);
		return company;
	}
	public String getDepartment() {
		if (department == null)
			department = getStringProperty("department",null);
		return department;
	}
	public String getPosition() {
		if(position==null)
			position = getStringProperty("position",null);
		return position;
	}
	/**
	 * Always reads preferences and overwrites the field, unlike the caching getters around it.
	 */
	public int getLoginTyoe() {
		loginType=getProperty("loginType",0,Integer.class);
		return loginType;
	}

	public String getUserType() {
		if(userType==null) {
			userType = getStringProperty("userType", null);
		}
		return userType;
	}

	public String getLastTime() {
		if (lastTime==null)
			lastTime=getStringProperty("lastUpdateTime",null);
		return lastTime;
	}

	public String getGetuiClientId() {
		if (TextUtils.isEmpty(getuiClientId))
		{
			getuiClientId=getStringProperty("getuiClientId",null);
		}
		return getuiClientId;
	}

	public boolean isHasSendedClientid() {
		if (hasSendedClientid==null)
		{
			hasSendedClientid=getProperty("hasSendedClientid",false,Boolean.class);
		}
		return hasSendedClientid;
	}


	/**
	 * 用户是否登录后完善
	 */
	public boolean hasPerfect() {
		if (perfectStatus==null)
		{
			perfectStatus=getProperty("perfectStatus",false,Boolean.class);
		}
		return perfectStatus==null?false:perfectStatus;
	}

	/**
	 * * 判读该项目是否需要登录后完善资料
	 */
	public boolean needPerfect(){
		return CONTEXT.getResources().getBoolean(R.bool.needPerfect);
	}

	/**
	 * 判断该项目是否可以跳过
	 */
	public boolean canSkip(){
		return CONTEXT.getResources().getBoolean(R.bool.canSkip);
	}

    /**
     * Returns just the zone name (the projectZone resource, or basics when it is empty), which
     * DiskCacheManager appends to the external storage root. Returns null when no Context has been
     * set.
     */
    public String getLocalDataPath(){
        if(CONTEXT==null) return null;
        String zone = CONTEXT.getString(R.string.projectZone);
        return TextUtils.isEmpty(zone) ? BasicsAppConstant.PROJECTNAME : zone;
    }

	/**
	 * Chooses the editor call by runtime type: Integer, Long, Boolean, Float or String. Any other
	 * value, including null, writes nothing, but the commit still runs.
	 */
	public void putProperty(String name, Object value){
		if (sp == null) {
			if(null==CONTEXT) return;
			sp = CONTEXT.getSharedPreferences(projectZone, Context.MODE_PRIVATE);
		}

		SharedPreferences.Editor editor = sp.edit();
		if(value instanceof Integer){
			editor.putInt(name, (Integer)value);
		}else if(value instanceof Long){
			editor.putLong(name, (Long)value);
		}else if(value instanceof Boolean){
			editor.putBoolean(name, (Boolean)value);
		}else if(value instanceof Float){
			editor.putFloat(name, (Float)value);
		}else if(value instanceof String){
			editor.putString(name, (String)value);
		}
		editor.commit();
	}
	 /**
	  * Returns null when no Context is set or when type is none of the handled classes. The
	  * default is cast to the requested type, so it must match it. For example,
	  * getProperty("loginType", 0, Integer.class) returns 0 when the key is absent.
	  */
	 public <T> T getProperty(String propName,T defaut,Class<T> type){
		 T instance =null;
		if (sp == null) {
			if(null==CONTEXT) return instance;
			sp = CONTEXT.getSharedPreferences(projectZone, Context.MODE_PRIVATE);
		}


		if(type == Integer.class){
			instance = (T) Integer.valueOf(sp.getInt(propName, (Integer) defaut));
		}else if(type == Long.class){
			instance = (T) Long.valueOf(sp.getLong(propName, (Long) defaut));
		}else if(type == Boolean.class){
			instance = (T) Boolean.valueOf(sp.getBoolean(propName, (Boolean) defaut));
		}else if(type == Float.class){
			instance = (T) Float.valueOf(sp.getFloat(propName, (Float) defaut));
		}else if(type == String.class){
			instance = (T) sp.getString(propName, (String) defaut);
		}else if(type == Long.class){
			instance = (T) Boolean.valueOf(sp.getBoolean(propName, (Boolean) defaut));
		}
		return instance;
	}
	public String getStringProperty(final String propName,final String defaut){
		if(!init())
			return defaut;
		return sp.getString(propName, defaut);
	}

	public void setStringProperty(final String propName,final String value){
		if(!init())
			return;
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(propName, value);
		editor.commit();
	}
	/**
	 * Removes the login and profile keys in a single commit, then resets the matching fields.
	 * setLoginTyoe(0) writes a key that the same pass then removes again.
	 */
	public void quitUser(){
		if (sp == null) {
			if(null==CONTEXT) return;
			sp = CONTEXT.getSharedPreferences(projectZone, Context.MODE_PRIVATE);
		}
		setLoginTyoe(0);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(BasicsAppConstant.UIDKEY);
		editor.remove(BasicsAppConstant.SESSIONIDKEY);
		editor.remove(BasicsAppConstant.USERNAME_KEY);
		editor.remove(BasicsAppConstant.USERPWD_KEY);
		editor.remove(BasicsAppConstant.MOBILE_KEY);
		editor.remove(BasicsAppConstant.EMAIL_KEY);
		editor.remove("userType");
		editor.remove("title");
		editor.remove("company");
		editor.remove("department");
		editor.remove("position");
		// Built from the uid still held in the field, so this removal must happen before uid is
		// cleared below.
		editor.remove("chat_lastTime_"+uid);
		editor.remove("loginType");
		editor.remove("perfectStatus");
		editor.commit();
		this.uid = "";
		this.sessionId = null;
		this.name = null;
		this.userName = "";
		this.userPwd = "";
		this.userType = null;
		company = null;
		department = null;
		position = null;
		loginType = 0;
		perfectStatus=null;
		// Writes uid back as "" and clears its System property copy. The sessionId System property
		// is left with its old value.
		setUid("");
		// 删除global环信xisd值
		SharedPreferences sp = CONTEXT.getSharedPreferences("global_sp", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor2 = sp.edit();
		editor2.remove("global_xisd");
		editor2.commit();
	}

	/**
	 * Logged in means a non-empty uid, a status other than FREEZE_ACCOUNT (2), and a completed
	 * profile when the needPerfect resource requires one. For example, uid "42", status 0 and
	 * needPerfect false give true.
	 */
	public boolean userIsLogined(){
		String uid = this.getUid();
		return this.getStatus() != BasicsAppConstant.FREEZE_ACCOUNT
				&& !TextUtils.isEmpty(uid)
				&& (!needPerfect() || hasPerfect());
	}
	
	/**
	 * Unlike putProperty, this uses sp directly without calling init, so it depends on an earlier
	 * successful load. Value types other than the four listed are ignored.
	 */
	public void setCustom(String key ,Object value){
		if (value instanceof String) {
			sp.edit().putString(key, (String) value).commit();
		} else if (value instanceof Integer) {
			sp.edit().putInt(key, (Integer) value).commit();
		} else if (value instanceof Boolean) {
			sp.edit().putBoolean(key, (Boolean) value).commit();
		} else if (value instanceof Long) {
			sp.edit().putLong(key, (Long) value).commit();
		}
	}
	
	/**
	 * defaultValue only selects the type. When the key is absent the result is "", 0, false or 0L,
	 * never defaultValue itself; for example, getCustom("x", "abc") returns "". A null or
	 * unhandled default is returned unchanged.
	 */
	public Object getCustom(String key ,Object defaultValue){
		Object value=defaultValue;
		if (value instanceof String) {
			value= sp.getString(key, "");
		} else if (defaultValue instanceof Integer) {
			value= sp.getInt(key, 0);
		} else if (defaultValue instanceof Boolean) {
			value= sp.getBoolean(key, false);
		} else if (defaultValue instanceof Long) {
			value= sp.getLong(key, 0);
		}
		return value;
	}
	
	public long  getEcn(){
		return (Long) getCustom("ecn",0L);
	}
	
	public boolean isLogin() {
		return isLogin(false,BasicsAppConstant.requestCode);
	}
	
	/**
	 * Login here means the stored ecn value is positive, whatever the uid. For example, an ecn of
	 * 0 or no ecn returns false and, when openLoginActivity is set, first starts LoginActivity for
	 * a result with forRequestCode.
	 */
	public boolean isLogin(boolean openLoginActivity,int forRequestCode) {
		boolean isLogin;
		if ((Long) getCustom("ecn" ,0L)<=0) {
			if (openLoginActivity) {
				IntentHelper.openClassForResult(CONTEXT, LoginActivity.class,
						forRequestCode);
			}
			isLogin = false;
		}else{
			isLogin=true;
		}
		return isLogin;
	}
	
	/**
	 * 是否设置了手势密码
	 */
	public boolean isGestureLockSet() {
		// True only when a cached bean exists and has a non-empty hash; the bean's uid is not
		// compared with the current user.
		GestureLockBean bean = CacheManager.getInstance().readCacheGestureLockInfo(CONTEXT);
				
		if(bean != null && !StringUtils.isEmpty(bean.lockSHAL)) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 清除手势密码
	 */
	public void clearGestureLock() {
		
		CacheManager.getInstance().removeGestureLockInfo(CONTEXT);
		
	}
}
