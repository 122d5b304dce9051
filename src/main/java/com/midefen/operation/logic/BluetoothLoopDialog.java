/*
 * Measures each bound device in turn. show() reads the JSON device list cached under
 * BLUETOOTHDEVICE, and next() opens one BluetoothConnectDialog per device. Data from the open
 * dialog is forwarded with that device's type. When that dialog is dismissed, the next device's
 * dialog follows until the list runs out. With nothing cached, one code -1 envelope with type 0 is
 * sent and no dialog opens.
 */
package com.midefen.operation.logic;

import android.content.Context;
import android.content.DialogInterface;

import com.midefen.equipment.BluetoothConnectDialog;
import com.midefen.model.BluetoothData;
import com.midefen.model.BluetoothInformationHttp;
import com.midefen.preference.Preference;
import com.midefen.utils.NamingRule;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 依次测量本机绑定的每台蓝牙设备：每台打开一个连接对话框，收到数据或对话框关闭后测下一台
 */
public class BluetoothLoopDialog implements BluetoothConnectDialog.OnBluetoothConnectBack, DialogInterface.OnDismissListener {
	private final Context context;
	private final OnBluetoothLoopBack mcallback;
	private List<BluetoothInformationHttp> devices = new ArrayList<BluetoothInformationHttp>();
	/**
	 * -1 means no device has started yet. next() increments before use, so the first device is
	 * index 0.
	 */
	private int index = -1;
	private BluetoothConnectDialog connectDialog;

	public interface OnBluetoothLoopBack {
		/**
		 * @param json
		 *            设备返回的json数据
		 * @param type
		 *            设备类型
		 */
		public void onBluetoothLoopDataBack(String json, int type);
	}

	public BluetoothLoopDialog(Context context, OnBluetoothLoopBack callback) {
		this.context = context;
		this.mcallback = callback;
	}

	public void show() {
		String json = new Preference(context).getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
		List<BluetoothInformationHttp> list = null;
		// Preference returns "" when nothing is stored, and that is treated as no list.
		if (json != null && !json.equals("")) {
			list = new Gson().fromJson(json, new TypeToken<List<BluetoothInformationHttp>>() {
			}.getType());
		}
		if (list == null || list.size() == 0) {
			BluetoothData<String> data = new BluetoothData<String>();
			data.setCode(-1);
			data.setMessage("您未绑定蓝牙设备");
			if (mcallback != null) {
				mcallback.onBluetoothLoopDataBack(new Gson().toJson(data), 0);
			}
			return;
		}
		devices = list;
		// Resetting the index lets a later show() call restart from the first device.
		index = -1;
		next();
	}

	/**
	 * 测量下一台设备
	 */
	private void next() {
		index++;
		// Past the end the chain stops. Clearing connectDialog makes later dismiss callbacks do
		// nothing.
		if (index >= devices.size()) {
			connectDialog = null;
			return;
		}
		BluetoothInformationHttp device = devices.get(index);
		connectDialog = new BluetoothConnectDialog(context, this, type(device), device);
		connectDialog.setOnDismissListener(this);
		connectDialog.show();
	}

	private static int type(BluetoothInformationHttp device) {
		try {
			// A null or non-numeric dvtype makes parseInt throw NumberFormatException, which gives
			// type 0.
			return Integer.parseInt(device.getDvtype());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public void onBluetoothConnectDataBack(String json) {
		if (mcallback != null && index >= 0 && index < devices.size()) {
			mcallback.onBluetoothLoopDataBack(json, type(devices.get(index)));
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Only the current dialog advances the sequence, so a stale dialog's dismissal cannot skip
		// a device.
		if (dialog == connectDialog) {
			next();
		}
	}
}
