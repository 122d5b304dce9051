/*
 * Shared constants for the basics module: cache file and directory names, integer result and error
 * codes, HTTP-style status values, activity request codes, text and date formats, and the
 * SharedPreferences key names that SessionData partly reads and writes.
 */
package com.dalroro.basics.utils;

/**
 * 基础模块AppConstant
 *
 */
public class BasicsAppConstant{

	/**
	 * 数据缓存文件名
	 */
	public static final String cacheFile = "cache.dat";
	/**
	 * 本地数据周添加文件，在cache.dat基础上添加
	 */
	public static final String LOCALDATAPATH = "basics/data/";
	/**
	 * 项目名称
	 */
	public static final String PROJECTNAME = "basics";
	/**
	 * 无操作
	 */
	public static final int NO_OPERATION = -5000;
	/**
	 * 无返回结果
	 */
	public static final int NO_RESULT = 0;
	/**
	 * 操作成功
	 */
	public static final int OK = 1;
	/**
	 * 循环次数
	 */
	public static final int LOOP = 999;
	/**
	 * sd卡不存在
	 */
	public static final int NO_SDCARD = -1001;
	/**
	 * 网络超时
	 */
	public static final int NET_TIMEOUT = -100;
	/**
	 * 网络异常
	 */
	public static final int NET_ERROR = -400;
	/**
	 * 主机异常
	 */
	public static final int HOST_ERROR = -3;
	/**
	 * 请求参数错误
	 */
	public static final int PARAM_ERROR = -2;
	/**
	 * 异常退出
	 */
	public static final int USER_EXIT = -200;
	/**
	 * 数据文件丢失
	 */
	public static final int DATA_ERROR = -500;
	/**
	 * 操作结果存储异常
	 */
	public static final int STORE_ERROR = -300;
	/**
	 * 请求url最大个数
	 */
	public static final int MAX_REQUEST_NUM = 20;
	/**
	 * 未授权
	 * 例如：其他人下线以后，当前app再拿以前的参数请求服务器返回401，reset
	 */
	public static final int NOT_AUTHORIZED = 401;
	/**
	 * AppId错误
	 */
	public static final int APPID_ERROR = -1;
	/**
	 * 请求成功
	 */
	public static final int HTTP_OK = 200;
	/**
	 * 304 and 400 follow their HTTP meanings. FREEZE_ACCOUNT is compared with
	 * SessionData.getStatus, and a stored status of 2 makes userIsLogined return false.
	 */
	public static final int NO_UPDATE = 304;
	public static final int ERROR_REQUEST = 400;
	public static final int FREEZE_ACCOUNT = 2;
	/**
	 * Non-standard codes kept next to the HTTP values above, so they must not clash with any
	 * status a request handler compares against.
	 */
	public static final int LOGGED_IN_ELSEWHERE = 509; //其他人在其他地方登录了
	
	public static final int LOGIN_EXPIRED = 508; //登录过期

	/**
	 * startActivityForResult 参数定义常量
	 */
	public static final boolean isForResult = true;
	/**
	 * 登陆favorites模块标示常量
	 */
	public static final int requestCode = 100;
	/**
	 * These continue the sequence from requestCode and must stay distinct so a result handler can
	 * tell the callers apart. requestCode (100) is the default that SessionData.isLogin passes
	 * when it opens the login screen.
	 */
	public static final int requestCode2 = 101;
	public static final int loginRequestCode = 102;
	public static final int alterUserInfoRequestCode = 103;
	/**
	 * html文件类型
	 */
	public static final String WEBTYPE = "text/html";
	/**
	 * 编码类型常量
	 */
	public static final String DEFENCODING="UTF-8";
	/**
	 * 日期格式常量
	 */
	public static final String DATEFORMATE="yyyy-MM-dd HH:mm:ss";
	/**
	 * 加密常量
	 */
	public static final String KEY="key1";
	public static final String KEY2="key2";
	public static final String KEY3="key3";
	public static final String KEY4="key4";
	public static final String KEY5="key5";
	public static final String KEY6="key6";
	/**
	 * 标识1-朋友圈
	 */
	public static final int FRIENDSCIRCLEMODULEID = 1;
	
	/**
	 * 标识2-朋友圈评论
	 */
	public static final int FRIENDSCIRCLECOMMENTMODULEID = 2;
	
	/**
	 * SessionData stores and removes values under UIDKEY, SESSIONIDKEY, APPIDKEY, USERNAME_KEY,
	 * USERPWD_KEY, MOBILE_KEY, EMAIL_KEY and STATUSKEY. setUid and setSessionId also copy their
	 * values into System properties under the same names. Renaming a key orphans data already
	 * saved under the old name.
	 */
	public static final String UIDKEY = "uid";
	public static final String APPIDKEY = "appid";
	public static final String SESSIONIDKEY = "sessionId";
	public static final String LASTTIMEKEY = "lastTime";
	public static final String USERNAME_KEY = "username";
	public static final String USERPWD_KEY = "password";
	public static final String MOBILE_KEY = "mobile";
	public static final String EMAIL_KEY = "email";
	public static final String HIS_USER = "his_user";
	public static final String TEMPDATA = "temp";
	public static final String CURRENTVERSIONKEY = "currentVersion";
	public static final String LASTCHECKAPPTIMEKEY = "lastCheckAppTime";
	public static final String HASNEWVERSIONKEY = "hasNewVersion";
	public static final String SOFTWARENAMEKEY = "software_name";
	public static final String SOFTWAREVERSIONKEY = "software_version";
	public static final String APPSNKEY = "appSn";
	/**
	 * loadData reads this key with a default of 0, so a user with nothing stored reports status 0
	 * rather than the -1 not-loaded marker.
	 */
	public static final String STATUSKEY = "status";
}
