/*
 * A snapshot of a Bluetooth device's name, address, bond state, class, type and service UUID
 * strings, copied from the BluetoothDevice in updateData and kept alongside it. Until updateData
 * runs, the fields hold empty strings, BOND_NONE and zeros.
 */
package com.midefen;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import com.midefen.model.BindModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索到的蓝牙设备
 */
public class DeviceData {
	private String name = "";
	private String address = "";
	private int bondState = BluetoothDevice.BOND_NONE;
	private int deviceClass;
	private int majorDeviceClass;
	private int type;// 0 经典蓝牙，其余为 BluetoothDevice 的芯片类型（2 低功耗，3 双模）
	private List<String> uuids = new ArrayList<String>();// 设备已登记的服务
	private BluetoothDevice bDevice;

	public DeviceData() {
	}

	public DeviceData(BluetoothDevice device, int rssi, String unknownName, List<BindModel> bindlist) {
		updateData(device, rssi, unknownName, bindlist);
	}

	/**
	 * 以设备的最新状态更新；设备未报名称时用 unknownName。bindlist 中有同名型号时名称取型号的 btcode
	 */
	public void updateData(BluetoothDevice device, int rssi, String unknownName, List<BindModel> bindlist) {
		bDevice = device;
		address = device.getAddress();
		name = device.getName();
		// Null or empty device names fall back to unknownName.
		if (name == null || name.length() == 0) {
			name = unknownName;
		}
		if (bindlist != null) {
			for (BindModel model : bindlist) {
				// The match ignores case: a device named abc-01 and a btcode ABC-01 give ABC-01.
				// With several matches, the last one wins.
				if (model.getBtcode() != null && model.getBtcode().equalsIgnoreCase(name)) {
					name = model.getBtcode();
				}
			}
		}
		bondState = device.getBondState();
		BluetoothClass btClass = device.getBluetoothClass();
		// Without a Bluetooth class, the class fields keep their earlier values.
		if (btClass != null) {
			deviceClass = btClass.getDeviceClass();
			majorDeviceClass = btClass.getMajorDeviceClass();
		}
		// DEVICE_TYPE_CLASSIC becomes 0, which is also DEVICE_TYPE_UNKNOWN's value, so both read
		// as 0.
		type = device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC ? 0 : device.getType();
		// A new list is built each time, so lists returned by earlier getUuids calls stay as they
		// were.
		uuids = new ArrayList<String>();
		ParcelUuid[] parcelUuids = device.getUuids();
		if (parcelUuids != null) {
			for (ParcelUuid uuid : parcelUuids) {
				uuids.add(uuid.toString());
			}
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getBondState() {
		return bondState;
	}

	public int getDeviceClass() {
		return deviceClass;
	}

	public int getMajorDeviceClass() {
		return majorDeviceClass;
	}

	public int getType() {
		return type;
	}

	public List<String> getUuids() {
		return uuids;
	}

	public BluetoothDevice getbDevice() {
		return bDevice;
	}
}
