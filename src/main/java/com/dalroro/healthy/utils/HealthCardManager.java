/*
 * Wraps the health card plugin in a singleton that keeps the Bundle from the first successful
 * plugin init. Card list, clear and save requests call the plugin at once when that Bundle exists.
 * Otherwise they run init first and send the request from its success callback. isSupport reports
 * whether init has succeeded, while isSupportNFC checks the hardware separately. Clearing a card
 * also resets the local health card flags before the plugin is asked.
 */
package com.dalroro.healthy.utils;

import android.content.Context;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Bundle;

import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.basics.utils.SessionData;
import com.unionpay.healthplugin.IUPHealthPluginCallback;
import com.unionpay.healthplugin.UPHealthPlugin;
import com.unionpay.healthplugin.request.ClearHealthCardRequestParams;
import com.unionpay.healthplugin.request.GetHealthCardListReqeustParams;
import com.unionpay.healthplugin.request.InitRequestParams;
import com.unionpay.healthplugin.request.SetDefaultHealthCardRequestParams;

/**
 * 类说明 申领健康卡的管理类
 */
public class HealthCardManager {

	private HealthCardManager() {
	}

	/**
	 * Public and non-final, so code outside getInstance can read or replace it.
	 */
	public static HealthCardManager manager;

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized HealthCardManager getInstance() {
		if (manager == null) {
			manager = new HealthCardManager();
		}
		return manager;
	}

	/**
	 * Only logs. Code 0 leaves the message empty, and any other code starts with the init-failure
	 * text; -2 and -3 replace that with the parameter or no-NFC text. The callback is not called
	 * here.
	 */
	private void handleResult(int ret, IUPHealthPluginCallback callback) {

		String message = "";
		if (ret == 0) {

		} else {
			message = "抱歉,初始化失败";
		}

		if (ret == -2) {
			message = "抱歉,参数异常";
		}

		if (ret == -1) {
			message = "抱歉,初始化失败";
		}

		if (ret == -3) {
			message = "抱歉,该设备不支持NFC";
		}

		LogUtils.debug("HealthPlugin_TEST", "plugin ret = " + ret + "\n" + message);
	}

	/**
	 * 是否支持申请使用健康卡
	 */
	public boolean isSupport() {
		return mInitOkResult != null;
	}

	/**
	 * Non-null once plugin init has delivered a result; while it is set, later requests skip init.
	 */
	private Bundle mInitOkResult;

	/**
	 * 初始化，用于对health plugin插件进行初始化
	 */
	public void init(final Context context, final IUPHealthPluginCallback mCallback) {

		// A cached result is passed straight to the caller without touching the plugin.
		if (mInitOkResult != null) {
			mCallback.onResult(mInitOkResult);
			return;
		}

		IUPHealthPluginCallback callback = new IUPHealthPluginCallback() {

			@Override
			public void onResult(Bundle result) {
				// The wrapper caches the result before forwarding it, so later calls take the
				// direct path.
				mInitOkResult = result;
				LogUtils.debug("SDK init Done");
				mCallback.onResult(mInitOkResult);
			}

			@Override
			public void onError(String errCode, String errorDesc) {
				LogUtils.debug("SDK init Error");
				mCallback.onError(errCode, errorDesc);
			}
		};
		UPHealthPlugin mPlugin;
		try {
			// When getInstance throws here, the caller's onError receives "-1" and the exception
			// message.
			mPlugin = UPHealthPlugin.getInstance(context);
		} catch (RuntimeException e) {// 插件的应用校验不通过：未初始化
			handleResult(-1, mCallback);
			mCallback.onError("-1", e.getMessage());
			return;
		}
		InitRequestParams params = new InitRequestParams();
		SessionData sessionData = SessionData.getInstance(context);
		// The session user name serves as the plugin user id.
		params.setmUserId(sessionData.getUserName());
		// The code returned here is only logged through handleResult; the caller learns of success
		// or failure through the callback.
		int init = mPlugin.init(params, callback);
		handleResult(init, mCallback);

	}

	public void getAllCard(final Context mContext, IUPHealthPluginCallback callBack) {
		GetHealthCardListReqeustParams getHealthCardListReqeustParams = new GetHealthCardListReqeustParams();
		// 已经初始化过了
		if (mInitOkResult != null) {
			UPHealthPlugin.getInstance(mContext).getHealthCardList(getHealthCardListReqeustParams, callBack);
		} else {
			// 不是的话,就初始化一下,再执行
			init(mContext, new IUPHealthPluginCallback() {

				@Override
				public void onResult(Bundle result) {
					// Runs only after init succeeds; init errors reach callBack through onError
					// below.
					UPHealthPlugin.getInstance(mContext).getHealthCardList(getHealthCardListReqeustParams, callBack);
				}

				@Override
				public void onError(String errCode, String errorDesc) {
					System.out.println(errCode);
					System.out.println(errorDesc);
					callBack.onError(errCode, errorDesc);
				}
			});
		}

	}

	/**
	 * Changed only through setDafaultCardSuccess; setDefaultCard does not update it.
	 */
	private boolean isSetDefaultCard;

	public boolean isSetDefaultCardSuccess() {
		return isSetDefaultCard;
	}

	public void setDafaultCardSuccess(boolean isSetDefaultCard) {
		this.isSetDefaultCard = isSetDefaultCard;
	}

	/**
	 * 通过NFC 写入NFC 序列号
	 * 
	 * @param mContext
	 * @param serialNo
	 * @param mCallback
	 */
	public void setDefaultCard(final Context mContext, String serialNo, final IUPHealthPluginCallback mCallback) {
		SetDefaultHealthCardRequestParams setDefaultHealthCardRequestParams = new SetDefaultHealthCardRequestParams();
		setDefaultHealthCardRequestParams.setmHealthCardSerialNo(serialNo);
		// Calls the plugin directly with no init check, unlike saveNFC, which sends the same
		// request.
		UPHealthPlugin.getInstance(mContext).setDefaultHealthCard(setDefaultHealthCardRequestParams, mCallback);
	}

	/**
	 * 清除NFC健康卡
	 */
	public void clearHealthCard(final Context mContext) {
		// 将本地缓存清楚，去除（判断是否有申请用健康卡）
		SharedPreferencesUtils.setHasHealthCard(mContext, false);
		// Together with the preference reset above, this clears the local flags first, so they
		// stay cleared whatever the plugin call later returns.
		SessionData.getInstance(mContext).setCustom("showcard", false);
		// 清除申请使用健康卡成功
		final IUPHealthPluginCallback mClearCallback = new IUPHealthPluginCallback() {

			@Override
			public void onResult(Bundle result) {
				LogUtils.debug("清除NFC 健康卡序列号成功");
			}

			@Override
			public void onError(String errCode, String errorDesc) {
				LogUtils.debug("清除NFC 健康卡序列号失败");
			}
		};

		final ClearHealthCardRequestParams clearHealthCardRequestParams = new ClearHealthCardRequestParams();

		// 已经初始化过了
		if (mInitOkResult != null) {
			UPHealthPlugin.getInstance(mContext).clearHealthCard(clearHealthCardRequestParams, mClearCallback);
		} else {
			// 不是的话,就初始化一下,再执行
			init(mContext, new IUPHealthPluginCallback() {

				@Override
				public void onResult(Bundle result) {
					UPHealthPlugin.getInstance(mContext).clearHealthCard(clearHealthCardRequestParams, mClearCallback);
				}

				// Init errors stop here, and the caller of clearHealthCard gets no notice.
				@Override
				public void onError(String errCode, String errorDesc) {

				}
			});
		}

	}

	/**
	 * 保存识别到NFC 序列号
	 * 
	 * @param mContext
	 * @param serialNo
	 */
	public void saveNFC(final Context mContext, String serialNo) {
		final IUPHealthPluginCallback saveCallback = new IUPHealthPluginCallback() {

			@Override
			public void onResult(Bundle result) {
				LogUtils.debug("写入本地成功");
			}

			@Override
			public void onError(String errCode, String errorDesc) {
				LogUtils.debug("写入本地失败");
			}
		};

		// Sends the same request as setDefaultCard, but results are only logged and the caller
		// gets no callback.
		final SetDefaultHealthCardRequestParams setDefaultHealthCardRequestParams = new SetDefaultHealthCardRequestParams();
		setDefaultHealthCardRequestParams.setmHealthCardSerialNo(serialNo);

		// 已经初始化过了
		if (mInitOkResult != null) {
			UPHealthPlugin.getInstance(mContext).setDefaultHealthCard(setDefaultHealthCardRequestParams, saveCallback);
		} else {
			// 不是的话,就初始化一下,再执行
			init(mContext, new IUPHealthPluginCallback() {

				@Override
				public void onResult(Bundle result) {
					UPHealthPlugin.getInstance(mContext).setDefaultHealthCard(setDefaultHealthCardRequestParams,
							saveCallback);
				}

				@Override
				public void onError(String errCode, String errorDesc) {

				}
			});
		}
	}

	/**
	 * 设备是否支持NFC
	 * 
	 */
	public boolean isSupportNFC(Context context) {
		NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
		// A device with NFC hardware has a default adapter even when NFC is switched off, so this
		// reports hardware presence only.
		NfcAdapter adapter = manager.getDefaultAdapter();
		if (adapter != null) {
			return true;
		} else {
			return false;
		}
	}
}
