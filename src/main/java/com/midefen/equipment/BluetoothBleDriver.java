/*
 * Shared base for BLE instruments. start checks the adapter, registers a receiver for
 * BluetoothLeService broadcasts and binds that service. Once the service is bound, the driver
 * connects to a valid known address or scans by name for up to SCAN_TIMEOUT, and after service
 * discovery it enables indications or notifications on the configured characteristic. Each
 * received value goes through the subclass parse, and every status or result is wrapped in
 * BluetoothData, serialized with Gson and handed to deliver. The started, scanning, mConnected and
 * mDataBack flags keep start and stop from repeating work and let only the first parsed
 * measurement through.
 */
package com.midefen.equipment;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.midefen.model.BluetoothData;
import com.google.gson.Gson;

import java.util.UUID;

/**
 * 低功耗蓝牙(4.0)仪器：通过 BluetoothLeService 连接（不知道地址时先按名称搜索），打开测量特征的指示/通知，
 * 收到数据后以 JSON 回传。状态码：0 测量数据，-2 正在连接，-3 未连接或未找到设备，-4 已连接等待数据，-7 蓝牙不可用
 */
@TargetApi(21)
public abstract class BluetoothBleDriver {
	/** 按名称搜索的最长时间 */
	private static final long SCAN_TIMEOUT = 10000;

	protected final Context context;
	protected final String deviceName;
	private String deviceAddress;
	private final UUID serviceUuid;
	private final UUID characteristicUuid;
	/**
	 * Bound to the main looper, so the scan match handling and the scan timeout run on the same
	 * thread as the broadcast receiver.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BluetoothLeService mBluetoothLeService;
	private boolean started = false;
	private boolean hasBindService = false;
	private boolean mConnected = false;
	/**
	 * Set by the first parsed measurement and never cleared here; it blocks later results and
	 * silences the disconnect message that follows a result.
	 */
	private boolean mDataBack = false;
	private boolean scanning = false;

	protected BluetoothBleDriver(Context context, String name, String address, UUID service, UUID characteristic) {
		this.context = context;
		this.deviceName = name;
		this.deviceAddress = address;
		this.serviceUuid = service;
		this.characteristicUuid = characteristic;
	}

	/**
	 * 解析收到的特征值，不是测量结果时返回 null
	 */
	protected abstract Object parse(byte[] value);

	/**
	 * 把 JSON 交给调用方的回调
	 */
	protected abstract void deliver(String json);

	/**
	 * 开始连接；已开始时不重复
	 */
	protected void start() {
		if (started) {
			return;
		}
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Returns without setting started, so a later start call can try again.
		if (adapter == null || !adapter.isEnabled()) {
			back(-7, "蓝牙不可用", null);
			return;
		}
		// Set before registering, so stop unregisters the receiver whenever started is true, even
		// if binding then fails.
		started = true;
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
		filter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
		filter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
		filter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
		context.registerReceiver(mGattUpdateReceiver, filter);
		hasBindService = context.bindService(new Intent(context, BluetoothLeService.class), mServiceConnection,
				Context.BIND_AUTO_CREATE);
		if (!hasBindService) {
			back(-7, "蓝牙服务不可用", null);
		}
	}

	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
			if (!mBluetoothLeService.initialize()) {
				back(-7, "蓝牙不可用", null);
				return;
			}
			// The address is used only when it is well formed; a null or malformed address, as for
			// a driver created by name only, leads to a search by name.
			if (deviceAddress != null && BluetoothAdapter.checkBluetoothAddress(deviceAddress)) {
				connect();
			} else {
				scan();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
		}
	};

	private void connect() {
		back(-2, "尝试与" + deviceName + "连接", null);
		// A true return means only that the attempt began; success arrives later as an
		// ACTION_GATT_CONNECTED broadcast.
		if (!mBluetoothLeService.connect(deviceAddress)) {
			back(-3, "未连接到" + deviceName, null);
		}
	}

	private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			final String name = device.getName();
			// A match needs the advertised name to contain deviceName, so "VScale-01" matches
			// "VScale"; unnamed devices are skipped.
			if (name == null || deviceName == null || !name.contains(deviceName)) {
				return;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Checking scanning again on the main looper lets only the first match
					// connect; matches that arrive after stopScan or the timeout are dropped.
					if (scanning && mBluetoothLeService != null) {
						stopScan();
						deviceAddress = device.getAddress();
						connect();
					}
				}
			});
		}
	};

	private final Runnable scanTimeout = new Runnable() {
		@Override
		public void run() {
			// Reports only if no match has already stopped the search.
			if (scanning) {
				stopScan();
				back(-3, "未找到" + deviceName, null);
			}
		}
	};

	@SuppressWarnings("deprecation")
	private void scan() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		back(-2, "正在搜索" + deviceName, null);
		// scanning holds whether the scan really started, so stopScan only stops a scan that is
		// running, and the timeout is posted only in that case.
		scanning = adapter.startLeScan(scanCallback);
		if (scanning) {
			handler.postDelayed(scanTimeout, SCAN_TIMEOUT);
		} else {
			back(-3, "未找到" + deviceName, null);
		}
	}

	@SuppressWarnings("deprecation")
	private void stopScan() {
		// Calling this again does nothing; it also cancels the pending timeout so a found device
		// is not reported as missing.
		if (scanning) {
			scanning = false;
			handler.removeCallbacks(scanTimeout);
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter != null) {
				adapter.stopLeScan(scanCallback);
			}
		}
	}

	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action)) {
				// Repeated CONNECTED broadcasts produce the -4 status only once per connection.
				if (!mConnected) {
					mConnected = true;
					back(-4, "已连接" + deviceName + ",等待测量数据", null);
				}
			} else if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action)) {
				mConnected = false;
				if (!mDataBack) {
					back(-3, "未连接到" + deviceName, null);
				}
			} else if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
				// Services are known only after discovery, so the characteristic can be enabled
				// only at this point.
				enableMeasurement();
			} else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
				byte[] value = intent.getByteArrayExtra(BluetoothLeService.EXTRA_DATA);
				// A missing extra or a value that parse rejects is ignored; only the first
				// accepted value is reported, with code 0.
				Object data = value == null ? null : parse(value);
				if (data != null && !mDataBack) {
					mDataBack = true;
					back(0, "测量成功", data);
				}
			}
		}
	};

	private void enableMeasurement() {
		if (mBluetoothLeService == null) {
			return;
		}
		// The first service with the matching UUID that has the characteristic wins; indication is
		// preferred when the characteristic supports it, otherwise notification is used.
		for (BluetoothGattService service : mBluetoothLeService.getSupportedGattServices()) {
			if (!serviceUuid.equals(service.getUuid())) {
				continue;
			}
			BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUuid);
			if (characteristic == null) {
				continue;
			}
			if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
				mBluetoothLeService.enableCharacteristicIndicate(characteristic);
			} else {
				mBluetoothLeService.enableCharacteristicNotify(characteristic);
			}
			return;
		}
		// Reached when no service matches, including when the GATT list is empty.
		back(-3, deviceName + "不是可识别的测量设备", null);
	}

	/**
	 * Every status and result goes through here; data is null for pure status messages, and code
	 * follows the scheme in the class comment.
	 */
	private void back(int code, String message, Object data) {
		BluetoothData<Object> bluetoothData = new BluetoothData<Object>();
		bluetoothData.setCode(code);
		bluetoothData.setMessage(message);
		bluetoothData.setData(data);
		deliver(new Gson().toJson(bluetoothData));
	}

	/**
	 * 断开连接，解除服务绑定和广播注册
	 */
	protected void stop() {
		stopScan();
		if (!started) {
			return;
		}
		started = false;
		// Disconnecting first, then unbinding, lets the service's onUnbind close the GATT.
		if (mBluetoothLeService != null) {
			mBluetoothLeService.disconnect();
		}
		if (hasBindService) {
			context.unbindService(mServiceConnection);
			hasBindService = false;
		}
		// Cleared by hand because a normal unbind does not call onServiceDisconnected.
		mBluetoothLeService = null;
		context.unregisterReceiver(mGattUpdateReceiver);
	}

	/**
	 * 把 IEEE-11073 32 位 FLOAT 转为数值
	 */
	protected static double float32(byte[] b, int i) {
		// A 24-bit little-endian mantissa, sign-extended when its top bit is set (0xFFFFFF becomes
		// -1).
		int mantissa = (b[i] & 0xFF) | ((b[i + 1] & 0xFF) << 8) | ((b[i + 2] & 0xFF) << 16);
		if (mantissa >= 0x800000) {
			mantissa -= 0x1000000;
		}
		// The exponent is the signed fourth byte: 0x6F 0x01 0x00 0xFF gives 367 * 10^-1 = 36.7.
		return mantissa * Math.pow(10, b[i + 3]);
	}
}
