/*
 * Holds app-wide constants: numeric result codes, broadcast action strings, key strings, file and
 * directory names, request codes and IM message attribute names, plus four methods that read
 * server addresses from string resources. OK is 1 and NO_RESULT is 0, while the other local status
 * codes here are negative, apart from HTTP-style values such as HTTP_OK and NOT_AUTHORIZED.
 * Nothing prevents values from repeating across groups, for example 2 for ADVERT_MALL, SEX_GIRL
 * and FREEZE_ACCOUNT, so a value only has meaning within its own group.
 */
package com.dalroro.healthy.utils;

import android.content.Context;

import com.dalroro.android.healthy.R;

public class AppConstant {
	public static final int OK = 1;
	public static final int NO_RESULT = 0; // 无结果
	public static final int PARAM_ERROR = -2;
	public static final int NET_TIMEOUT = -100; // 连接超时
	/**
	 * The value is action_load_data, not the constant's name, so any receiver that registers with
	 * a literal string must use that value.
	 */
	public static final String ACTION_LOGIN = "action_load_data";
	public static final int USER_EXIT = -200;
	public static final int STORE_ERROR = -300;
	public static final int NET_ERROR = -400;
	public static final int DATA_ERROR = -500;
	public static final int NO_OPERATION = -5000;
	public static final int HOST_ERROR = -3;
	public static final String FILE_HOS = "med_hos";
	public static final String FILE_DIS = "med_dis";
	public static final String FILE_MED_EDIT = "med_file_edit";
	public static final String FILE_MED_UPLOAD = "med_file_upload";
	/** The manifest's signature permission that guards the app's own receivers below API 33. */
	public static final String RECEIVER_PERMISSION = "com.dalroro.android.healthy.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";

	public final static String PROJECTNAME = "com_dalroro_healthy";
	/**
	 * Resolves to com_dalroro_healthy/.temp/images.
	 */
	public final static String IMAGESDIRROOT = PROJECTNAME
			+ "/.temp/images";
	public static final int NO_SDCARD = -1001; // 无内部SD卡

	public static final boolean isForResult = true;
	public static final String cacheFile = "cache.dat";
	/**
	 * KEY to KEY6 are the distinct strings key1 to key6, so up to six values can be stored under
	 * them in one map or bundle without overwriting each other.
	 */
	public static final String KEY = "key1";
	public static final String KEY2 = "key2";
	public static final String KEY3 = "key3";
	public static final String KEY4 = "key4";
	public static final String KEY5 = "key5";
	public static final String KEY6 = "key6";
	/**
	 * requestCode, requestCode2, REQUEST_GRID and REQUEST_GESTRUELOCK are 100, 101, 102 and 103,
	 * so they stay distinct when compared in one result handler.
	 */
	public static final int requestCode = 100;
	public static final int requestCode2 = 101;
	public static final String USER_TOKEN = "userAuthToken";
	public static final int HTTP_OK = 200; // 请求成功
	public static final int ERROR_REQUEST = 400;
	public static final int APPID_ERROR = -1;
	public static final String DEFENCODING = "UTF-8";
	public static final String WEBTYPE = "text/html;charset=UTF-8";
	public static final String yyghclose = "com.dalroro.android.doctor.view.order.close";
	public static final int NOT_AUTHORIZED = 401;
	/**
	 * Writes out the PROJECTNAME prefix as a literal instead of building on that constant, so
	 * renaming PROJECTNAME does not change this path.
	 */
	public static final String LOCALDATAPATH = "com_dalroro_healthy/data/";
	public static final int REQUEST_GRID = 102;
	public static final String INDEX_GRID_MORE_NAME = "grid_more";
	public static final String USER_CHACHE = "cahe_user";
	public static final String ADVERT_CHACHE = "cahe_advert";
	public static final String News_LOGIN = "news_login";
	public static final String ADVERT_URL = "home_splash_advert_url";
	public static final String PUSH = "push";
	public static final String LOGIN_MESSAGE_VERIFY = "login_message_verify";
	public static final int LOGIN_FROM_MINE = 10;
	public static final int LOGIN_FROM_MALL = 11;
	public static final int LOGIN_FROM_SCAN = 12;
	public static final int LOGIN_OK = 3;
	public static final String ACTION_LOGOUT = "action_logout";
	public static final String ACTION_ACOUNT_LOGIN_OK = "action_acount_login_ok";
	public static final String ACTION_ACOUNT_LOGIN_OK2 = "action_acount_login_ok2";
	public static final String ACTION_REFRESH_DOT_MESSAGE = "action_refresh_dot_message";
	public static final String ACCOUNT_REMOVED = "account_removed";
	public static final int ADVERT_NEWS = 1;
	public static final int ADVERT_MALL = 2;
	public static final int ADVERT_INDEX = 3;

	public static final int LOGGED_IN_ELSEWHERE = 509;

	public static final int LOGIN_EXPIRED = 508;

	public static final int REQUEST_GESTRUELOCK = 103;

	public static final String GESTURE_LOCK_IS_OPEN = "gesture_lock_is_open";

	public static final int SEX_BOY = 1;

	public static final int SEX_GIRL = 2;

	/**
	 * The value is spelled appoitment, so code that matches this action must use the constant
	 * rather than retyping the string.
	 */
	public static final String ACTION_REFRESH_DOT_MESSAGE_APPOINTMENT = "action_refresh_dot_message_appoitment";

	public static final int NO_UPDATE = 304;

	public static final int FREEZE_ACCOUNT = 2;

	public static final String SAVE_VISIT_CARD = "save_visit_card";

	public static final int PAY_DONE = 111;

	public static final int PATIENT_CARD_BIND_DONE = 112;

	public static final int HOSPITAL_CHOOSE = 113;

	/**
	 * Returns true only when the serverUrl resource equals the fixed address exactly, character
	 * for character; any other value, even one missing the trailing slash, returns false.
	 */
	public static boolean isReleaseVersion(Context context) {
		String serverUrl = context.getResources().getString(R.string.serverUrl);
		return serverUrl.equals("http://api.clinic.example/rest/");
	}

	/**
	 * Each getter returns the raw resource string with no checks, so the value in the resources
	 * for the current configuration decides the address.
	 */
	public static String getOpenapiUrl(Context context) {
		String openApiServerUrl = context.getResources().getString(
				R.string.openApiServerUrl);
		return openApiServerUrl;
	}

	public static String getServerUrl(Context context) {
		String serverUrl = context.getResources().getString(R.string.serverUrl);
		return serverUrl;
	}

	public static String getDoctorUrl(Context context) {
		String doctorServerUrl = context.getResources().getString(
				R.string.doctorUrl);
		return doctorServerUrl;
	}

	/**
	 * These are kept as strings so the leading zero survives; comparing them with an int would
	 * never match.
	 */
	public static final String MSG_HEALTHY_PREACH = "0701";

	public static final String MSG_MESSAGE_TOOL = "0901";

	// IM 自定义属性
	public final static String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";

	public final static String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

	// 聊天机器人属性
	public final static String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

	public static final String CHAT_ROBOT = "item_robots";

	public static final String GROUP_USERNAME = "item_groups";

	// 聊天室
	public static final String CHAT_ROOM = "item_chatroom";
	
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
}
