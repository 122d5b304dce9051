/*
 * Bound Android service around a single BluetoothGatt connection. BluetoothBleDriver binds through
 * LocalBinder and calls initialize and then connect. It learns about connection changes, service
 * discovery and characteristic values only through the broadcasts this service sends to its own
 * package. Service discovery starts automatically on connect, and enabling a characteristic both
 * sets the local notification flag and writes the client configuration descriptor. Unbinding
 * closes the GATT.
 */
package com.midefen.equipment;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 低功耗蓝牙(GATT)连接服务：连接状态、服务发现和收到的数据以广播发出
 */
@TargetApi(18)
public class BluetoothLeService extends Service {
	private static final String TAG = "BluetoothLeService";

	/**
	 * These action strings only need to match the IntentFilter in BluetoothBleDriver; delivery is
	 * limited to this package by setPackage.
	 */
	public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	public static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
	public static final String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

	/** 客户端特征配置描述符 */
	private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private String mBluetoothDeviceAddress;
	private BluetoothGatt mBluetoothGatt;

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcastUpdate(ACTION_GATT_CONNECTED);
				// Discovery starts as soon as the link is up, so SERVICES_DISCOVERED follows
				// CONNECTED without the client asking; status is not checked here.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				broadcastUpdate(ACTION_GATT_DISCONNECTED);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
			} else {
				// A failed discovery is only logged, so no SERVICES_DISCOVERED is sent and the
				// driver never enables the characteristic.
				Log.w(TAG, "onServicesDiscovered status " + status);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				// Read results take the same DATA_AVAILABLE path as notifications and indications.
				broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
		}
	};

	private void broadcastUpdate(String action) {
		Intent intent = new Intent(action);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	private void broadcastUpdate(String action, BluetoothGattCharacteristic characteristic) {
		Intent intent = new Intent(action);
		intent.setPackage(getPackageName());
		// The characteristic's current value is put into the intent as EXTRA_DATA, the key the
		// driver reads.
		intent.putExtra(EXTRA_DATA, characteristic.getValue());
		sendBroadcast(intent);
	}

	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Runs when the last client unbinds, releasing the GATT connection.
		close();
		return super.onUnbind(intent);
	}

	/**
	 * 取得蓝牙适配器，不可用时返回 false
	 */
	public boolean initialize() {
		// The manager is looked up once and kept; the adapter is fetched again on each call.
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				return false;
			}
		}
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		return mBluetoothAdapter != null;
	}

	/**
	 * 连接该地址的设备，结果以广播返回
	 */
	public boolean connect(String address) {
		// A null or malformed address fails without touching an existing connection.
		if (mBluetoothAdapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
			return false;
		}
		// For the same address with a GATT still held, the existing object reconnects instead of a
		// new one being created.
		if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
			return mBluetoothGatt.connect();
		}
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		// The previous GATT is closed first so only one connection object is held; autoConnect
		// false requests a direct connection.
		close();
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		// The address is recorded even when connectGatt returns null, but the null GATT keeps the
		// reconnect branch from being taken.
		mBluetoothDeviceAddress = address;
		return mBluetoothGatt != null;
	}

	public void disconnect() {
		// Keeps the GATT object, so connect with the same address can reconnect; only close
		// releases it.
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
		}
	}

	private void close() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
	}

	public List<BluetoothGattService> getSupportedGattServices() {
		// An empty list before any connection lets callers iterate without a null check.
		if (mBluetoothGatt == null) {
			return new ArrayList<BluetoothGattService>();
		}
		return mBluetoothGatt.getServices();
	}

	/**
	 * 打开特征的指示(indication)
	 */
	public void enableCharacteristicIndicate(BluetoothGattCharacteristic characteristic) {
		enable(characteristic, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
	}

	/**
	 * 打开特征的通知(notification)
	 */
	public void enableCharacteristicNotify(BluetoothGattCharacteristic characteristic) {
		enable(characteristic, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
	}

	private void enable(BluetoothGattCharacteristic characteristic, byte[] value) {
		if (mBluetoothGatt == null) {
			return;
		}
		// Setting the local flag routes changes to onCharacteristicChanged; writing the descriptor
		// asks the device to send them. Without the descriptor only the local flag is set.
		mBluetoothGatt.setCharacteristicNotification(characteristic, true);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
		if (descriptor != null) {
			descriptor.setValue(value);
			mBluetoothGatt.writeDescriptor(descriptor);
		}
	}
}
