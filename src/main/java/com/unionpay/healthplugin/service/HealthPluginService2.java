/*
 * Connects a health-card plugin API to asynchronous server requests and a local preference store,
 * and replies to the caller through an IUPHealthPluginCallback. Each public method stores the
 * caller's callback, then either answers at once from HealthCardPrefs or builds a param object and
 * passes it to HealthRequestSender tagged with a TypedValue2 type (1 init, 4 apply, 5 patient
 * info, 6 bank info). Server replies come back through responseListener, which turns them into a
 * Bundle holding "errorCode" and either "errorDesc" or "result". Every reply goes through the
 * Handler, which calls onResult for "10000" and onError otherwise. Apply, bank-info and
 * patient-info requests need the device UUID that a successful init saves in ConnectionChecker, so
 * init must succeed first.
 */
package com.unionpay.healthplugin.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.unionpay.healthplugin.IUPHealthPluginCallback;
import com.unionpay.healthplugin.data.io.result.UPGetBankInfoResult;
import com.unionpay.healthplugin.data.io.result.UPGetPatientInfoResult;
import com.unionpay.healthplugin.data.io.result.UPHealthCardApplyResult;
import com.unionpay.healthplugin.data.io.result.UPInitResult;
import com.unionpay.healthplugin.data.param.UPApplyHealthCardParam;
import com.unionpay.healthplugin.data.param.UPGetBankInfoParam;
import com.unionpay.healthplugin.data.param.UPGetPatientInfoParam;
import com.unionpay.healthplugin.data.param.UPHealthPluginInitParam;
import com.unionpay.healthplugin.request.ApplyHealthCardRequestParams;
import com.unionpay.healthplugin.request.GetBankInfoRequestParams;
import com.unionpay.healthplugin.request.GetPatientInfoRequestParams;
import com.unionpay.healthplugin.request.InitRequestParams;
import com.unionpay.healthplugin.request.SetDefaultHealthCardRequestParams;
import com.unionpay.healthplugin.result.ApplyHealthCardResult;
import com.unionpay.healthplugin.result.GetBankInfoResult;
import com.unionpay.healthplugin.result.GetDefaultHealthCardResult;
import com.unionpay.healthplugin.result.GetHealthCardListResult;
import com.unionpay.healthplugin.result.GetPatientInfoResult;
import com.unionpay.healthplugin.utils.ConnectionChecker;
import com.unionpay.healthplugin.utils.DeviceInfo;
import com.unionpay.healthplugin.utils.ErrorCodeMapper;
import com.unionpay.healthplugin.utils.HealthCardPrefs;
import com.unionpay.healthplugin.utils.IJniInterface;
import com.unionpay.healthplugin.utils.PreferenceEditor;
import com.unionpay.healthplugin.utils.UPLog;
import com.unionpay.healthplugin.utils.UPUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * One callback field serves all operations, so a reply reaches whichever callback the most recent
 * call stored, not necessarily the one of the call that caused it.
 */
public final class HealthPluginService2 {
	private Context context;
	private HealthRequestSender dispatcher;
	/**
	 * Holds the initialized flag and device UUID written by the init response and read by the
	 * other request methods.
	 */
	private ConnectionChecker pluginConfig;

	private IUPHealthPluginCallback callback;

	/**
	 * 处理返回结果
	 */
	private Handler.Callback handlerCallback = new Handler.Callback() {
		// Runs on the handler's thread for every reply; the message's what value is ignored, so it
		// only tags the message, and routing depends solely on the Bundle's errorCode.
		@Override
		public final boolean handleMessage(android.os.Message paramMessage) {
			if (callback != null) {
				Bundle localBundle = paramMessage.getData();
				String errorCode = localBundle.getString("errorCode");
				// Only the exact code "10000" counts as success; a composed code such as "10001"
				// plus a mapped suffix, or a null code, goes to onError with the Bundle's
				// errorDesc.
				if ("10000".equals(errorCode)) {
					UPLog.i("HealthPlugin_TEST", "result:" + localBundle);
					callback.onResult(localBundle);
				} else
					callback.onError(errorCode,
							localBundle.getString("errorDesc"));
			}
			return true;
		}
	};

	/**
	 * Built without an explicit Looper, so it binds to the constructing thread's Looper; the
	 * service must be created on a thread that has one, usually the main thread.
	 */
	private Handler handler = new Handler(handlerCallback);

	/**
	 * 异步发送信息 获取返回数据
	 */
	private HealthRequestSender.ResultListener responseListener = new HealthRequestSender.ResultListener() {
		@Override
		public final void onResult(TypedValue2 data, Bundle bundle) {
			// The type is the TypedValue2 tag given to dispatcher.send, and it selects which
			// response class is read from "msg" and which error prefix is used.
			switch (data.getType()) {
			/**
			 * 初始化
			 */
			case 1:
				try {
					Bundle localBundle = new Bundle();
					String resp = bundle.getString("resp");
					// Server code "0000" is success; any other code is passed through
					// ErrorCodeMapper and appended to an operation prefix, for example "10001"
					// plus the mapped value for init.
					if ("0000".equals(resp)) {
						String deviceUuid = ((UPInitResult) bundle
								.getSerializable("msg")).getDeviceUuid();
						// A success without a device UUID is still reported as a failure, and the
						// service stays uninitialized, so the next init call goes to the server
						// again.
						if (!TextUtils.isEmpty(deviceUuid)) {
							pluginConfig.setInitialized(true);
							pluginConfig.setDeviceUuid(deviceUuid);
							// The user id stored is the one carried in the TypedValue2 tag, not
							// anything read from the response.
							HealthCardPrefs.putString(HealthPluginService2.this.context, "userid", (String)data.getValue());
							localBundle.putString("errorCode", "10000");
						} else {
							String errorCode = ErrorCodeMapper.map(resp);
							postError(0, "10001" + errorCode,
									"deviceUuid not response");
							return;
						}
					} else {
						String errorCode = ErrorCodeMapper.map(resp);
						localBundle.putString("errorCode", "10001" + errorCode);
						// A failed init clears the flag, so a later init call asks the server
						// again instead of returning the cached success.
						pluginConfig.setInitialized(false);
						String errorDesc = bundle.getString("msg");
						localBundle.putString("errorDesc", errorDesc);
					}
					postResult(0, localBundle);
				} catch (Exception exception) {
					exception.getStackTrace();
				}
				break;
			/**
			 * 办理
			 */
			case 4:
				try {
					String resp = bundle.getString("resp");
					Bundle localBundle = new Bundle();
					if ("0000".equals(resp)) {
						UPHealthCardApplyResult msg = (UPHealthCardApplyResult)bundle.getSerializable("msg");
						// Before creating new entries, every stored key ending in "00" is checked;
						// if the value it holds, passed through IJniInterface.dD, equals the
						// returned card number, that existing key is reported and nothing new is
						// written.
						Set<String> keys = HealthCardPrefs.getAllKeys(HealthPluginService2.this.context);
						if (keys.size() > 0) {
							for (String key : keys) {
								String healthCard = IJniInterface.dD(
										HealthCardPrefs.getString2(HealthPluginService2.this.context, key, ""));
								if (key.endsWith("00") &&	healthCard.equals(msg.getHealthCardNo())) {
									ApplyHealthCardResult result = new ApplyHealthCardResult();
									result.setmHealthCardSerialNo(key);
									localBundle.putString("errorCode", "10000");
									localBundle.putParcelable("result", result);
									postResult(2, localBundle);
									return;
								}
							}
						}
						// One serial produces three related keys: for serial S, the card number
						// goes under S00, the city code under S02 and the ats value under S01. The
						// "00" suffix is what the lookup loop above and getHealthCardList use to
						// find card entries.
						String serialNo = UPUtils.getSerialNo();
						String healthCardSerialNo = serialNo + "00";
						String cityCodeSerialNo = serialNo + "02";
						String atsSerialNo = serialNo + "01";
						// The first card applied becomes the default; later cards leave an
						// existing default unchanged.
						String default_card = HealthCardPrefs.getString2(HealthPluginService2.this.context,
								"default_card", "");
						if (TextUtils.isEmpty(default_card)) {
							HealthCardPrefs.putString(HealthPluginService2.this.context, "default_card",
									healthCardSerialNo);
						}
						// Values are stored only after passing through IJniInterface.eD, which is
						// why the readers in this class pass them through IJniInterface.dD.
						HealthCardPrefs.putString(HealthPluginService2.this.context, healthCardSerialNo,
								IJniInterface.eD(msg.getHealthCardNo()));
						HealthCardPrefs.putString(HealthPluginService2.this.context, cityCodeSerialNo,
								IJniInterface.eD(msg.getCityCode()));
						HealthCardPrefs.putString(HealthPluginService2.this.context, atsSerialNo,
								IJniInterface.eD(msg.getAts()));
						ApplyHealthCardResult result = new ApplyHealthCardResult();
						result.setmHealthCardSerialNo(healthCardSerialNo);
						localBundle.putString("errorCode", "10000");
						localBundle.putParcelable("result", result);
					} else {
						// Apply failures use the "10002" prefix, patient info uses "10006" and
						// bank info uses "10007", each followed by the mapped server code.
						String errorCode = ErrorCodeMapper.map(resp);
						localBundle.putString("errorCode", "10002" + errorCode);
						String errorDesc = bundle.getString("msg");
						localBundle.putString("errorDesc", errorDesc);
					}
					postResult(2, localBundle);
				} catch (Exception exception) {
					exception.getStackTrace();
				}
				break;
			/**
			 * 获取用户信息
			 */
			case 5:
				try {
					String resp = bundle.getString("resp");
					Bundle localBundle = new Bundle();
					// Only the certificate id, name and gender are copied from the server result
					// into the parcelable returned to the caller.
					if ("0000".equals(resp)) {
						UPGetPatientInfoResult msg = (UPGetPatientInfoResult) bundle
								.getSerializable("msg");
						GetPatientInfoResult localGetPatientInfoResult = new GetPatientInfoResult();
						localGetPatientInfoResult.setmCertId(msg.getCertId());
						localGetPatientInfoResult.setmName(msg.getName());
						localGetPatientInfoResult.setmGender(msg.getGender());
						localBundle.putString("errorCode", "10000");
						localBundle.putParcelable("result", localGetPatientInfoResult);
					} else {
						String errorCode = ErrorCodeMapper.map(resp);
						localBundle.putString("errorCode", "10006" + errorCode);
						String errorDesc = bundle.getString("msg");
						localBundle.putString("errorDesc", errorDesc);
					}
					postResult(3, localBundle);
				} catch (Exception exception) {
					exception.getStackTrace();
				}
				break;

			/**
			 * 获取银行卡信息
			 */
			case 6:
				try {
					String resp = bundle.getString("resp");
					Bundle localBundle = new Bundle();
					if ("0000".equals(resp)) {
						UPGetBankInfoResult msg = (UPGetBankInfoResult) bundle.getSerializable("msg");
						GetBankInfoResult getBankInfoResult = new GetBankInfoResult();
						// The PAN list is handed on as returned, with no filtering or checks.
						getBankInfoResult.setmPanList(msg.getPanList());
						localBundle.putString("errorCode", "10000");
						localBundle.putParcelable("result", getBankInfoResult);
					} else {
						String errorCode = ErrorCodeMapper.map(resp);
						localBundle.putString("errorCode", "10007" + errorCode);
						String errorDesc = bundle.getString("msg");
						localBundle.putString("errorDesc", errorDesc);
					}
					postResult(4, localBundle);
				} catch (Exception exception) {
					exception.getStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The listener is registered with the sender here, so server replies reach responseListener
	 * from the first request onward.
	 */
	public HealthPluginService2(Context paramContext) {
		this.context = paramContext;
		this.dispatcher = new HealthRequestSender(paramContext);
		this.pluginConfig = ConnectionChecker.getInstance(paramContext);
		this.dispatcher.setHealthService(this.responseListener);
	}

	/**
	 * Sends a prepared Bundle to the handler so that all replies, whether immediate or from the
	 * server, reach the callback the same way.
	 */
	private void postResult(int what, Bundle bundle) {
		Message localMessage = handler.obtainMessage(what);
		localMessage.setData(bundle);
		handler.sendMessage(localMessage);
	}

	/**
	 * Builds a failure Bundle with the given code and description; it never adds a "result" entry.
	 */
	private void postError(int what, String errorCode, String errorDesc) {
		Message localMessage = handler.obtainMessage(what);
		Bundle localBundle = new Bundle();
		localBundle.putString("errorCode", errorCode);
		localBundle.putString("errorDesc", errorDesc);
		localMessage.setData(localBundle);
		handler.sendMessage(localMessage);
	}

	/**
	 * Answered locally from the stored "default_card" key without contacting the server; an empty
	 * or missing value gives "1000510007".
	 */
	public final void getDefaultHealthCard(
			IUPHealthPluginCallback paramHealthPluginCallback) {
		this.callback = paramHealthPluginCallback;
		Bundle localBundle = new Bundle();
		String str = HealthCardPrefs.getString2(this.context,
	    		"default_card", "");
		if (!TextUtils.isEmpty(str)) {
			GetDefaultHealthCardResult result = new GetDefaultHealthCardResult();
			result.setmDefaultHealthCardSerialNo(str);
			localBundle.putString("errorCode", "10000");
			localBundle.putParcelable("result", result);
		} else {
			localBundle.putString("errorCode", "1000510007");
			localBundle.putString("errorDesc", "not found");
		}
		postResult(6, localBundle);
	}

	/**
	 * 办理健康卡
	 */
	public final synchronized void applyHealthCard(ApplyHealthCardRequestParams applyHealthCardRequestParams, IUPHealthPluginCallback callback) {
		this.callback = callback;
		UPApplyHealthCardParam param = new UPApplyHealthCardParam();
		param.setmPan(applyHealthCardRequestParams.getmPan());
		param.setmPicLife(applyHealthCardRequestParams.getmPicLife());
		param.setmMinorFlag(applyHealthCardRequestParams.getmMinorFlag());
		param.setmMinorCertId(applyHealthCardRequestParams.getmMinorCertId());
		param.setmMinorName(applyHealthCardRequestParams.getmMinorName());
		param.setmCertId(applyHealthCardRequestParams.getmCertId());
		param.setmName(applyHealthCardRequestParams.getmName());
		param.setmGender(applyHealthCardRequestParams.getmGender());
		param.setmAuthFlag(applyHealthCardRequestParams.getmAuthFlag());
		param.setmMobile(applyHealthCardRequestParams.getmMobile());
		param.setmUserId(applyHealthCardRequestParams.getmUsername());
		param.setmIp(applyHealthCardRequestParams.getmIp());

		// The device UUID exists only after a successful init; without it, or without a package
		// name, the request fails locally with "1000210008" and nothing is sent.
		String deviceUuid = this.pluginConfig.getDeviceUuid();
		String packageName = this.context.getPackageName();
		if (((TextUtils.isEmpty(deviceUuid)))
				|| (TextUtils.isEmpty(packageName))) {
			postError(2, "1000210008", "param invalid");
		} else {
			param.setmDeviceUuid(this.pluginConfig.getDeviceUuid());
			param.setmClientPackageName(this.context.getPackageName());
			this.dispatcher.send(new TypedValue2(4), param);
		}
	}

	/**
	 * 获取绑定银联卡信息
	 */
	public final synchronized void getBankInfo(
			GetBankInfoRequestParams paramGetBankInfoRequestParams,
			IUPHealthPluginCallback paramHealthPluginCallback) {
		this.callback = paramHealthPluginCallback;
		UPGetBankInfoParam param = new UPGetBankInfoParam();
		// The serial number is used as a preference key, and the stored value is passed through
		// IJniInterface.dD; an unknown serial reads "" and is reported as "1000710007".
		String healthCard = IJniInterface.dD(HealthCardPrefs.getString2(
				this.context, paramGetBankInfoRequestParams.getmHealthCardSerialNo(), ""));
		if (TextUtils.isEmpty(healthCard)) {
			postError(4, "1000710007", "healthcard not found");
		} else {
			String deviceUuid = this.pluginConfig.getDeviceUuid();
			// This failure is posted with what 2, but because the handler ignores what, it only
			// affects the codes the caller receives.
			if (TextUtils.isEmpty(deviceUuid))
				postError(2, "1000710008", "param invalid");
			else {
				param.setmHealthCardNo(healthCard);
				param.setmDeviceUuid(deviceUuid);
				this.dispatcher.send(new TypedValue2(6), param);
			}
		}
	}

	/**
	 * 获取健康卡用户信息
	 */
	public final synchronized void getPatientInfo(
			GetPatientInfoRequestParams paramGetPatientInfoRequestParams,
			IUPHealthPluginCallback paramHealthPluginCallback) {
		this.callback = paramHealthPluginCallback;
		UPGetPatientInfoParam param = new UPGetPatientInfoParam();
		// Reads the card entry the same way as getBankInfo; an unknown serial gives "1000610007"
		// and a missing device UUID gives "1000610008".
		String healthCard = IJniInterface.dD(
				HealthCardPrefs.getString2(this.context,
						paramGetPatientInfoRequestParams.getmHealthCardSerialNo(), ""));
		if (TextUtils.isEmpty(healthCard)) {
			postError(3, "1000610007", "healthcard not found");
		} else {
			String deviceUuid = this.pluginConfig.getDeviceUuid();
			if (TextUtils.isEmpty(deviceUuid))
				postError(2, "1000610008", "param invalid");
			else {
				param.setmHealthCardNo(healthCard);
				param.setmDeviceUuid(deviceUuid);
				this.dispatcher.send(new TypedValue2(5), param);
			}
		}
	}

	/**
	 * 初始化
	 */
	public final synchronized void init(InitRequestParams paramInitRequestParams,
			IUPHealthPluginCallback paramHealthPluginCallback) {
		this.callback = paramHealthPluginCallback;
		UPHealthPluginInitParam param = new UPHealthPluginInitParam();
		// The package name and its hash, device id and Wi-Fi MAC address must all be non-empty; if
		// any is missing the call fails locally with code "1000110008" and description "2008".
		String packageName = this.context.getPackageName();
		String hashString = UPUtils.getHashString
				(UPUtils.getPackageInfo(this.context, packageName));
		if (!TextUtils.isEmpty(packageName)
				&& !TextUtils.isEmpty(hashString)) {
			param.setmClientHash(hashString);
			param.setmClientPackageName(packageName);
			String imei = DeviceInfo.getDeviceId2();
			String macAddress = DeviceInfo.getWifiMacAddress();
			if (!TextUtils.isEmpty(imei)
					&& !TextUtils.isEmpty(macAddress)) {
				param.setmSdkVersion(this.pluginConfig.getSdkVersion());
				param.setmIMEI(imei);
				param.setmMacAddress(macAddress);
				param.setmUserId(paramInitRequestParams.getmUserId());
				// Once an earlier init has succeeded, success is returned at once and nothing is
				// sent, even for a different user id.
				if (this.pluginConfig.isInitialized()) {
					try {
						Bundle localBundle = new Bundle();
						localBundle.putString("errorCode", "10000");
						postResult(0, localBundle);
					} catch (Exception localException) {
						localException.getStackTrace();
					}
				} else {
					this.dispatcher.send(new TypedValue2(1), param);
				}
			} else {
				postError(0, "1000110008", "2008");
			}
		} else {
			postError(0, "1000110008", "2008");
		}
	}

	/**
	 * 设置默认健康卡
	 */
	public final void setDefaultHealthCard(SetDefaultHealthCardRequestParams params,
			IUPHealthPluginCallback paramHealthPluginCallback) {
		this.callback = paramHealthPluginCallback;
		Bundle data = new Bundle();
		String healthCardSerialNo = params.getmHealthCardSerialNo();
		// Only checks that a value is stored under the serial; unlike the server-backed methods,
		// it does not pass the value through IJniInterface.dD. Any key with a value, including a
		// city-code key ending in "02", is accepted as the default.
		String healthCard = HealthCardPrefs.getString2(this.context, healthCardSerialNo, "");
		if (!TextUtils.isEmpty(healthCard)) {
			HealthCardPrefs.putString(this.context, "default_card",
					healthCardSerialNo);
			data.putString("errorCode", "10000");
		} else {
			data.putString("errorCode", "10004");
			data.putString("errorDesc", "healthcard no invalid");
		}
		// The failure code here is plain "10004" with no mapped suffix.
		postResult(5, data);
	}

	/**
	 * 获取健康卡列表
	 */
	public final void getHealthCardList(
			IUPHealthPluginCallback paramHealthPluginCallback) {
		this.callback = paramHealthPluginCallback;
		Bundle localBundle = new Bundle();
		// If the store has keys but none of them ends in "00", the reply is still "10000" with an
		// empty list; "1000310007" is returned only when the store is completely empty.
		Set<String> prefKeys = HealthCardPrefs.getAllKeys(this.context);
		if (prefKeys.size() > 0) {
			List<String> keys = new ArrayList<String>();
			for (String key : prefKeys)
				if (key.endsWith("00"))
					keys.add(key);
			GetHealthCardListResult getHealthCardListResult = new GetHealthCardListResult();
			getHealthCardListResult.setmHealthCardList(keys);
			localBundle.putString("errorCode", "10000");
			localBundle.putParcelable("result", getHealthCardListResult);
		} else {
			localBundle.putString("errorCode", "1000310007");
			localBundle.putString("errorDesc", "not found");
		}
		postResult(7, localBundle);
	}

	/**
	 * 清空本地健康卡数据
	 */
	public final void clearHealthCards(
			IUPHealthPluginCallback paramHealthPluginCallback) {
		this.callback = paramHealthPluginCallback;
		Bundle localBundle = new Bundle();
		// The whole "uppreference_healthcard" file is emptied, and the reply is always "10000".
		SharedPreferences.Editor localEditor = this.context.getSharedPreferences("uppreference_healthcard", Context.MODE_PRIVATE).edit();
		// This also removes "default_card" and every stored card entry, so getDefaultHealthCard
		// and getHealthCardList report "not found" afterwards, assuming HealthCardPrefs uses the
		// same preference file.
		localEditor.clear();
		PreferenceEditor.save(localEditor);
		localBundle.putString("errorCode", "10000");
		postResult(8, localBundle);
	}

}
