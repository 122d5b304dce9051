/*
 * Finds the registered Bluetooth devices of one requested type and sends the user to the matching
 * dialog. onCreate must be called first: it stores the context and type, reports failure code -2
 * when the adapter is off, and otherwise reads the cached device JSON from Preference.
 * interpretingData parses that JSON and filters it through booleanEquipmentMeny. Several matches
 * open the choose dialog, one match with an address opens the connect dialog directly, and any
 * other outcome reports -1 through OnBluetoothSurveyingBack. Data from either dialog is forwarded
 * to onBluetoothSurveyingDataBack, and onDestroy closes whatever dialogs remain.
 */
package com.midefen.operation.logic;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.midefen.abandon.ConnectivityBluetoothDialog2;
import com.midefen.equipment.BluetoothChooseSurveryingDialog;
import com.midefen.equipment.BluetoothConnectDialog;
import com.midefen.model.BluetoothInformationHttp;
import com.midefen.preference.Preference;
import com.midefen.utils.NamingRule;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class BluetoothSurveying implements BluetoothChooseSurveryingDialog.OnBluetoothChooseBack,
		BluetoothConnectDialog.OnBluetoothConnectBack {

	private Preference preference;

	/**
	 * Set by onCreate and read by both the filter and the fallback name lookup, so onCreate must
	 * run before interpretingData.
	 */
	private int bluetoothType; // 当前查询蓝牙设备的类型

	private List<BluetoothInformationHttp> bluetoothInformationHttplist = new ArrayList<BluetoothInformationHttp>(); // 缓存中的设备列表

	private List<BluetoothInformationHttp> bluetoothInformationHttpEquipmentlist = new ArrayList<BluetoothInformationHttp>();// 用于存放查找到相应类型设备的列表

	/**
	 * Set in onCreate; both dialogs are built with it, so it must be assigned before
	 * interpretingData runs.
	 */
	private Context context;

	/**
	 * May be null; every failure and data path checks it before calling, and then reports nothing.
	 */
	private OnBluetoothSurveyingBack mcallback;
	private String connectedDeviceName = "";
	private String connectedDeviceAddress = "";

	private BluetoothConnectDialog bluetoothConnectDialog; // 蓝牙连接对话框

	private BluetoothChooseSurveryingDialog bluetoothChooseSurveryingDialog; // 蓝牙设备选择对话框

	public BluetoothSurveying(OnBluetoothSurveyingBack callback) {
		mcallback = callback;
	}

	/**
	 * 从设备列表中选择所需设备类型数据
	 */
	private List<BluetoothInformationHttp> booleanEquipmentMeny(
			List<BluetoothInformationHttp> alldata) {
		// A fresh local list on each call, shadowing the field, so earlier results never leak into
		// a new search.
		List<BluetoothInformationHttp> bluetoothInformationHttpEquipmentlist = new ArrayList<BluetoothInformationHttp>();

		for (BluetoothInformationHttp info : alldata) {
			// The match compares strings, not numbers: with bluetoothType 4 the key is "4", so a
			// record whose dvtype is "4" is kept and one holding "04" is dropped.
			if (info.getDvtype().equals(String.valueOf(bluetoothType))) {
				bluetoothInformationHttpEquipmentlist.add(info);
			}
		}

		return bluetoothInformationHttpEquipmentlist;
	}

	/**
	 * 获取蓝牙设备名称
	 */
	private String getBluetoothName(int bluetoothType) {
		String bluetootjName = "";
		// Codes with no case, such as 11, return the empty string.
		switch (bluetoothType) {
		case 1:
			bluetootjName = "血压";
			break;
		case 2:
			bluetootjName = "血糖";
			break;
		case 3:
			bluetootjName = "血氧";
			break;
		case 7:
			bluetootjName = "身高";
			break;
		case 4:
			bluetootjName = "体重";
			break;
		case 5:
			bluetootjName = "体脂";
			break;
		case 6:
			bluetootjName = "腰围";
			break;
		case 10:
			bluetootjName = "体温计";
			break;
		case 9:
			bluetootjName = "计步器";
			break;
		case 8:
			bluetootjName = "心电";
			break;
		case 99:
			bluetootjName = "身份证";
			break;
		}

		return bluetootjName;
	}

	/**
	 * 解析缓存的设备数据
	 * 
	 */
	private void interpretingData(String Json) {
		Gson gson = new Gson();
		// The parsed list replaces the whole cached field, so each call reflects only the JSON
		// passed in.
		bluetoothInformationHttplist = gson.fromJson(Json,
				new TypeToken<List<BluetoothInformationHttp>>() {
				}.getType());
		// A list that is null or empty counts as no dictionary entry at all, which is a different
		// failure from having entries of the wrong type.
		if (bluetoothInformationHttplist != null
				&& bluetoothInformationHttplist.size() > 0) {
			bluetoothInformationHttpEquipmentlist = new ArrayList<BluetoothInformationHttp>();

			// 获取与设备类型对应的设备信息
			bluetoothInformationHttpEquipmentlist = booleanEquipmentMeny(bluetoothInformationHttplist);

			if (bluetoothInformationHttpEquipmentlist != null) {
				// The chooser appears only when two or more records match; with exactly one there
				// is nothing to choose, so the connect dialog opens at once.
				if (bluetoothInformationHttpEquipmentlist.size() > 1) {
					// 如果有多个设备,显示所有的设备列表
					bluetoothChooseSurveryingDialog = new BluetoothChooseSurveryingDialog(
							context, this, bluetoothInformationHttpEquipmentlist,bluetoothType);
					bluetoothChooseSurveryingDialog.show();
				} else if (bluetoothInformationHttpEquipmentlist.size() == 1) {
					// 如果有一个设备,直接显示连接对话框
					connectedDeviceAddress = bluetoothInformationHttpEquipmentlist
							.get(0).getDeviceaddress();
					connectedDeviceName = bluetoothInformationHttpEquipmentlist
							.get(0).getModel();
					// A blank model name falls back to the type name; for example, type 2 with an
					// empty model takes the case 2 label.
					if (connectedDeviceName == null
							|| "".equals(connectedDeviceName)) {
						connectedDeviceName = getBluetoothName(bluetoothType);
					}

					// A record without an address cannot be connected, so it is reported as a
					// failure rather than opening the dialog.
					if (connectedDeviceAddress != null
							&& !"".equals(connectedDeviceAddress)) {
						bluetoothConnectDialog = new BluetoothConnectDialog(
								context, this, bluetoothType,bluetoothInformationHttpEquipmentlist
								.get(0));
						bluetoothConnectDialog.show();
					} else {
						if (mcallback != null) {
							mcallback.onBluetoothSurveyingFailed(-1, "未找到蓝牙设备型号");
						}
					}
				} else {
					if (mcallback != null) {
						mcallback.onBluetoothSurveyingFailed(-1, "您的设备未在设备平台注册");
					}
				}
			} else {
				if (mcallback != null) {
					mcallback.onBluetoothSurveyingFailed(-1, "您的设备未在设备平台注册");
				}
			}

		} else {
			if (mcallback != null) {
				mcallback.onBluetoothSurveyingFailed(-1,
						"未在蓝牙字典中找到你所绑定的蓝牙信息,请下载最新蓝牙字典");
			}
		}

	}

	/**
	 * 获取设备信息回调
	 */
	public interface OnBluetoothSurveyingBack {
		/**
		 * 当获取设备信息失败时调用此函数
		 * 
		 * @param errcode
		 *            错误码
		 * @param errmsg
		 *            错误信息
		 */
		public void onBluetoothSurveyingFailed(int errcode, String errmsg);

		/**
		 * 用于回传数据
		 */
		public void onBluetoothSurveyingDataBack(String data);
	}

	@Override
	public void onBluetoothChooseDataBack(String data) {
		// The chooser is dismissed only when a callback exists, so with a null callback it stays
		// open after data arrives.
		if (mcallback != null) {
			mcallback.onBluetoothSurveyingDataBack(data);
			if (bluetoothChooseSurveryingDialog != null) {
				bluetoothChooseSurveryingDialog.dismiss();
			}
		}
	}

	@Override
	public void onBluetoothConnectDataBack(String data) {
		// Unlike the chooser path, the connect dialog is not dismissed here; it stays open until
		// it closes itself or onDestroy runs.
		if (mcallback != null) {
			mcallback.onBluetoothSurveyingDataBack(data);
		}

	}

	@SuppressWarnings("deprecation")
	public void onCreate(Context context, int type) {
		this.context = context;
		bluetoothType = type;
		// 确认已打开蓝牙设备,判断缓存中是否有蓝牙信息
		if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
			if (mcallback != null) {
				mcallback.onBluetoothSurveyingFailed(-2, "请开启蓝牙设备");
			}
		} else {
			preference = new Preference(context);
			String strContenetJson = preference
					.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
			// An empty cache reports -1 and stops before parsing, so Gson never sees an empty
			// string.
			if (strContenetJson == null || strContenetJson.equals("")) {
				if (mcallback != null) {
					mcallback.onBluetoothSurveyingFailed(-1, "未在平台找到你所绑定的设备");
				}
			} else {
				interpretingData(strContenetJson);
			}
		}
	}

	public void onDestroy() {
		if (connectivityBluetoothDialog != null) {
			connectivityBluetoothDialog.dismiss();
			connectivityBluetoothDialog = null;
		}
		// A dialog that already closed itself is not dismissed again, as a second dismiss of the
		// connect dialog would release its device twice.
		if (bluetoothChooseSurveryingDialog != null && bluetoothChooseSurveryingDialog.isShowing()) {
			bluetoothChooseSurveryingDialog.dismiss();
		}
		// The reference is cleared whether or not the dialog was showing, so a later onDestroy has
		// nothing left to act on.
		bluetoothChooseSurveryingDialog = null;
		if (bluetoothConnectDialog != null && bluetoothConnectDialog.isShowing()) {
			bluetoothConnectDialog.dismiss();
		}
		bluetoothConnectDialog = null;
	}

	private ConnectivityBluetoothDialog2 connectivityBluetoothDialog;

}
