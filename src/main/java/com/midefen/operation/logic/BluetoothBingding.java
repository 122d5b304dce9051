/*
 * Fetches the list of Bluetooth device models from the server, saves it, and opens a
 * BluetoothBindingDialog that reports its result back through onBlueToothBindCode. onCreate must
 * run first, because it sets the context used by isNet, the task and the dialog. It checks the
 * network and the Bluetooth adapter, then BluetoothListTask posts "ecard.sem.device.model.list".
 * On success the task stores the JSON in Preference under NamingRule.BLUETOOTHTYPE before showing
 * the dialog. A dialog code of 1 is counted as a failure: below three failures the bind list is
 * reloaded and onCreate runs again, and at three the message is shown. Results are forwarded to
 * the OnBlueToothBindMessage given to the constructor.
 */
package com.midefen.operation.logic;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.midefen.equipment.AppProgressDialog;
import com.midefen.equipment.BluetoothBindingDialog;
import com.midefen.http.HttpApi;
import com.midefen.http.model.ErrorMessage;
import com.midefen.http.model.LoginUser;
import com.midefen.http.model.PageList;
import com.midefen.http.utils.SystemUtils;
import com.midefen.model.BindModel;
import com.midefen.preference.Preference;
import com.midefen.utils.NamingRule;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙绑定
 */
public class BluetoothBingding implements BluetoothBindingDialog.OnBlueToothBindCode {
	/**
	 * Set only by onCreate; the dialog, the toasts and the reload all use it afterwards.
	 */
	private Context context;
	private BluetoothListTask bluetoothListTask;
	private AppProgressDialog progressDialog;
	/**
	 * Created only when the adapter is enabled, just before the task starts, so onPostExecute can
	 * write to it.
	 */
	private Preference preference;
	private List<BindModel> bindList = new ArrayList<BindModel>();
	BluetoothBindingDialog dialog;
	OnBlueToothBindMessage mcallback;
	/**
	 * Counts code 1 results for the whole life of this instance; the shown code never resets it.
	 */
	private int errorTimes = 0;

	public BluetoothBingding(OnBlueToothBindMessage mcallback) {
		super();
		this.mcallback = mcallback;
	}

	/**
	 * Returns true when either the general network check or the Wi-Fi check passes.
	 */
	private boolean isNet() {
		boolean isnet = false;
		if (SystemUtils.isNetworkAvailable(context)
				|| SystemUtils.isWifiNetWork(context)) {
			isnet = true;
		} else {
			isnet = false;
		}
		return isnet;
	}

	public void onCreate(Context context) {
		this.context = context;
		if (isNet()) {

			BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();
			if (!bta.isEnabled()) {

				Toast.makeText(context, "请开启蓝牙设备", Toast.LENGTH_LONG).show();
			} else {

				preference = new Preference(context);
				bluetoothListTask = new BluetoothListTask();
				bluetoothListTask.execute();

			}
		} else {
			Toast.makeText(context, "请开启网络连接", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 蓝牙信息
	 */
	class BluetoothListTask extends
			AsyncTask<String, Object, PageList<LoginUser>> {

		@Override
		protected PageList<LoginUser> doInBackground(String... arg0) {

			// The request carries an empty LoginUser as its data; only the method name selects the
			// query.
			PageList<LoginUser> pageList = new PageList<LoginUser>();
			LoginUser user = new LoginUser();
			pageList.setData(user);
			return HttpApi
					.getInstance().returnJson(pageList,
							"ecard.sem.device.model.list");
		}

		@Override
		protected void onPostExecute(PageList<LoginUser> result) {

			Gson gson = new Gson();
			// The spinner is stopped and cleared before any branch, so every outcome (success,
			// server error or null result) hides it.
			if (progressDialog != null) {
				progressDialog.stop();
				progressDialog = null;
			}
			if (result != null) {
				if (result.statue == 1) {

					if (result.contentJson != null) {
						try {
							preference.setBluetoothInformation(
									NamingRule.BLUETOOTHTYPE,
									result.contentJson);
							dialog = new BluetoothBindingDialog(context,
									BluetoothBingding.this);
							dialog.show();

						} catch (Exception e) {

							// If saving or showing fails, the dialog is not shown and only the
							// stack trace records it.
							e.printStackTrace();
						}
					} else {

						// Status 1 with no content means the server sent an error body; its
						// message is shown only when its code is "0", and any other case shows the
						// generic network error.
						ErrorMessage errorModel = gson.fromJson(
								result.errorJson,
								new TypeToken<ErrorMessage>() {
								}.getType());
						if (errorModel != null
								&& errorModel.getCode().equals("0")) {
							Toast.makeText(context, errorModel.getMsg(),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, "网络请求错误",
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// The existing dialog is reused if one is still set.
			if (progressDialog == null) {
				progressDialog = new AppProgressDialog(context, "请稍候");
			}
			progressDialog.start();
		}
	}

	public interface OnBlueToothBindMessage {

		public void onBlueToothBindMessage(int code, String message);
	}

	@Override
	public void onBlueToothBindCode(int code, String message) {
		// Example: the first and second failures make errorTimes 1 and 2, so the list is reloaded;
		// the third makes it 3, so the message is shown and the dialog is closed.
		if (code == 1) {
			errorTimes ++ ;
			if(errorTimes >= 3){
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				mcallback.onBlueToothBindMessage(code, message);
				dialog.dismiss();
				return;
			}else{
				// The reload result string is ignored; any completion simply runs onCreate again,
				// which fetches models and shows a new dialog.
				BluetoothDictionaryLoad bluetoothDictionaryLoad = new BluetoothDictionaryLoad();
				bluetoothDictionaryLoad.onCreate(context,  new BluetoothDictionaryLoad.OnBlueToothListReturn() {

					@Override
					public void onBlueToothListReturn(String result) {

						onCreate(context);
					}
				});
			}
		}

		// Every code except the third failure reaches this line, including the first and second
		// failures after their reload has started.
		if (mcallback != null) {
			mcallback.onBlueToothBindMessage(code, message);
			dialog.dismiss();
		}
	}

}
