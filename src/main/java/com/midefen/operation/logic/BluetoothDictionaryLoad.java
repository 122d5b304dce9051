/*
 * Loads this device's bound Bluetooth list from the server and keeps only the entries that match a
 * local Bluetooth scan. The two onCreate overloads differ only in which callback they store. Each
 * checks the network and the adapter, then BluetoothAddressTask posts "ecard.sem.device.bind.list"
 * with the system device id as "devicesn" and parses the reply into httpList. A non-empty list
 * starts a BluetoothListReturns scan with this object as listener, and the scan result arrives at
 * onBlueToothListBack. That method filters httpList against the scanned addresses, saves the
 * result in Preference under NamingRule.BLUETOOTHDEVICE, and sends BluetoothDataList JSON to the
 * stored callback. context, preference and httpList are shared between the task and the scan
 * callback.
 */
package com.midefen.operation.logic;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.midefen.DeviceData;
import com.midefen.equipment.AppProgressDialog;
import com.midefen.equipment.BluetoothListReturns;
import com.midefen.http.BsoftNameValuePair;
import com.midefen.http.HttpApi;
import com.midefen.http.model.ErrorMessage;
import com.midefen.http.model.LoginUser;
import com.midefen.http.model.PageList;
import com.midefen.http.utils.SystemUtils;
import com.midefen.model.BluetoothDataList;
import com.midefen.model.BluetoothInformationHttp;
import com.midefen.preference.Preference;
import com.midefen.utils.NamingRule;
import com.midefen.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙数据加载
 */
public class BluetoothDictionaryLoad implements BluetoothListReturns.OnBlueToothListBack {
	private Context context;
	private BluetoothListReturns bluetoothListReturns;
	private AppProgressDialog progressDialog;
	/**
	 * Each onCreate overload sets only its own callback, so the other one keeps any value from an
	 * earlier call on this instance.
	 */
	OnBlueToothListReturn mcallback;
	OnBlueToothReturnCode mcallbackcode;
	/**
	 * Read in onCreate and sent as the "devicesn" request parameter.
	 */
	private String deviceid;
	/**
	 * Starts empty and is replaced by the parsed server list; onBlueToothListBack filters whatever
	 * it holds when the scan returns.
	 */
	private List<BluetoothInformationHttp> httpList = new ArrayList<BluetoothInformationHttp>();
	private List<String> bluetoothList;
	private Preference preference;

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

	public void onCreate(Context context, OnBlueToothListReturn bluetoothListReturn) {
		this.context = context;
		this.mcallback = bluetoothListReturn;
		// The device id is read before the network check, so it is set even when the request is
		// never sent.
		deviceid = Utils.getSysDeviceId(context);
		if (isNet()) {

			BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();
			if (!bta.isEnabled()) {

				Toast.makeText(context, "请开启蓝牙设备", Toast.LENGTH_LONG).show();
			} else {
				preference = new Preference(context);
				new BluetoothAddressTask().execute();

			}
		} else {
			Toast.makeText(context, "请开启网络连接", Toast.LENGTH_LONG).show();
		}
	}

	public void onCreate(Context context, OnBlueToothReturnCode blueToothReturnCode) {
		this.context = context;
		this.mcallbackcode = blueToothReturnCode;
		deviceid = Utils.getSysDeviceId(context);
		if (isNet()) {
			
			BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();
			if (!bta.isEnabled()) {
				
				Toast.makeText(context, "请开启蓝牙设备", Toast.LENGTH_LONG).show();
			} else {
				preference = new Preference(context);
				new BluetoothAddressTask().execute();
				
			}
		} else {
			Toast.makeText(context, "请开启网络连接", Toast.LENGTH_LONG).show();
		}
	}

	class BluetoothAddressTask extends
			AsyncTask<String, Object, PageList<LoginUser>> {

		@Override
		protected PageList<LoginUser> doInBackground(String... arg0) {

			PageList<LoginUser> pageList = new PageList<LoginUser>();
			LoginUser user = new LoginUser();
			pageList.setData(user);
			return HttpApi
					.getInstance().returnJson(pageList,
							"ecard.sem.device.bind.list",
							new BsoftNameValuePair("devicesn", deviceid));
		}

		@Override
		protected void onPostExecute(PageList<LoginUser> result) {

			Gson gson = new Gson();
			if (progressDialog != null) {
				progressDialog.stop();
				progressDialog = null;
			}
			if (result != null) {
				if (result.statue == 1) {

					if (result.contentJson != null) {
						try {
							// Gson yields null for a JSON null body, which the next check covers
							// along with an empty list.
							httpList = gson
									.fromJson(result.contentJson,
											new TypeToken<List<BluetoothInformationHttp>>() {
											}.getType());
							if (httpList != null && httpList.size() > 0) {
								// A scanner created by an earlier run of the task on this instance
								// is reused instead of being rebuilt.
								if (bluetoothListReturns != null) {
									bluetoothListReturns.onCreate();
								} else {
									bluetoothListReturns = new BluetoothListReturns(
											context, BluetoothDictionaryLoad.this);
									bluetoothListReturns.onCreate();
								}
							} else {
								// With no registered devices no scan starts, so neither callback
								// is called.
								Toast.makeText(context, "该设备未在平台注册蓝牙设备,请绑定蓝牙设备",
										Toast.LENGTH_SHORT).show();
							}

						} catch (Exception e) {

							e.printStackTrace();
						}
					} else {

						ErrorMessage errorModel = gson.fromJson(
								result.errorJson,
								new TypeToken<ErrorMessage>() {
								}.getType());
						// The server message is shown only for error code "0"; otherwise the same
						// "not registered" notice is shown as for an empty list.
						if (errorModel != null
								&& errorModel.getCode().equals("0")) {
							Toast.makeText(context, errorModel.getMsg(),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, "该设备未在平台注册蓝牙设备,请绑定蓝牙设备",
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
			if (progressDialog == null) {
				// The same spinner field is stopped and cleared in onPostExecute, so each run
				// starts a fresh one.
				progressDialog = new AppProgressDialog(context, "请稍候,正在下载...");
			}
			progressDialog.start();
		}
	}

	public interface OnBlueToothListReturn {

		public void onBlueToothListReturn(String obj);
	}
	public interface OnBlueToothReturnCode {
		
		public void onBlueToothReturnCode(String obj);
	}

	

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.midefen.equipment.BluetoothListReturns.OnBlueToothListBack#
	 * onBlueToothListBack(java.util.List)
	 */
	@Override
	public void onBlueToothListBack(List<DeviceData> list) {
		Gson gson = new Gson();
		BluetoothDataList<BluetoothInformationHttp> dataList = new BluetoothDataList<BluetoothInformationHttp>();
		// The list is rebuilt on every scan callback, holding only the address of each scanned
		// DeviceData.
		bluetoothList = new ArrayList<String>();
		for (DeviceData deviceData : list) {

			bluetoothList.add(deviceData.getAddress());
		}
		String scannedAddresses = "";
		if (bluetoothList.size() > 0) {
			// The membership test below is a substring search on this JSON text. Example: scanned
			// A1 and B2 give ["A1","B2"], which contains "A1".
			scannedAddresses = gson.toJson(bluetoothList);
		} else {

			scannedAddresses = "";
		}
		// Bound devices count only when currently visible; unbound ones are always kept
		List<BluetoothInformationHttp> informationHttps = new ArrayList<BluetoothInformationHttp>();
		for (BluetoothInformationHttp informationHttp : httpList) {
			// With an empty scan, bound entries go to the else branch and fail its "0" check, so
			// they are dropped; entries with a null bind value or other values are also dropped.
			// Example: bound A1, bound C3 and unbound D4 with scan [A1] keep A1 and D4.
			if (informationHttp.getBind() != null
					&& informationHttp.getBind().equals("1")
					&& !scannedAddresses.equals("")) {

				if (scannedAddresses.contains(informationHttp.getDeviceaddress())) {

					informationHttps.add(informationHttp);
				}

			} else {
				if ("0".equals(informationHttp.getBind())) {

					informationHttps.add(informationHttp);
				}
			}

		}
		try {
			// A non-empty result is saved as JSON with code 0; an empty one saves an empty string
			// and code -1, so stale devices are cleared.
			if (informationHttps != null && informationHttps.size() > 0) {
				String bluetoothString = gson.toJson(informationHttps);
				preference.setBluetoothInformation(
						NamingRule.BLUETOOTHDEVICE, bluetoothString);
				dataList.setCode(0);
				dataList.setMessage("成功");
				dataList.setData(informationHttps);
				if (mcallback != null) {
					mcallback.onBlueToothListReturn(gson.toJson(dataList));
				}
			} else {
				preference.setBluetoothInformation(
						NamingRule.BLUETOOTHDEVICE, "");
				dataList.setCode(-1);
				dataList.setMessage("您未绑定蓝牙设备");
				if (mcallback != null) {
					mcallback.onBlueToothListReturn(gson.toJson(dataList));
				}
			}
			
		} catch (Exception e) {


			// An exception here is only printed, and the code-callback block below still runs.
			e.printStackTrace();
		}
		// mcallbackcode gets code 0 and "绑定成功", or code -1 when the filtered list is empty.
		if (mcallbackcode != null) {
			// Built from the same filtered list regardless of whether the storage step above
			// succeeded.
			BluetoothDataList<BluetoothInformationHttp> listCode = new BluetoothDataList<BluetoothInformationHttp>();
			listCode.setData(informationHttps);
			listCode.setCode(informationHttps.size() > 0 ? 0 : -1);
			listCode.setMessage(informationHttps.size() > 0 ? "绑定成功" : "您未绑定蓝牙设备");
			mcallbackcode.onBlueToothReturnCode(gson.toJson(listCode));
		}
	}



}
