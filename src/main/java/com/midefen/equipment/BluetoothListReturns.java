/*
 * One-shot classic-Bluetooth device search. onCreate resets the list, seeds it with bonded
 * devices, registers a receiver for found, started and finished discovery broadcasts, and starts
 * discovery. The list is handed to the callback when discovery finishes, fails to start, the
 * timeout fires, or Bluetooth is off. finishScanQuietly is the shared cleanup: it cancels the
 * timeout, unregisters the receiver and stops discovery.
 */
package com.midefen.equipment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.midefen.DeviceData;
import com.midefen.model.BindModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索附近的蓝牙设备：已配对的设备加上本次搜索到的设备，搜索结束后一次回传
 */
public class BluetoothListReturns {
	/** 搜索结束广播未到时，最长等待的时间 */
	private static final long SCAN_TIMEOUT = 15000;

	private final Context context;
	private final OnBlueToothListBack mcallback;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Replaced rather than cleared on each onCreate, so a list given to an earlier callback is not
	 * changed by a new search.
	 */
	private List<DeviceData> list = new ArrayList<DeviceData>();
	private BroadcastReceiver receiver;

	public interface OnBlueToothListBack {
		public void onBlueToothListBack(List<DeviceData> list);
	}

	public BluetoothListReturns(Context context, OnBlueToothListBack callback) {
		this.context = context;
		this.mcallback = callback;
	}

	private final Runnable finish = new Runnable() {
		@Override
		public void run() {
			finishScan();
		}
	};

	/**
	 * 开始搜索
	 */
	public void onCreate() {
		// Ends a search still in progress without reporting it.
		finishScanQuietly();
		list = new ArrayList<DeviceData>();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !adapter.isEnabled()) {
			// With Bluetooth off or missing, the callback gets an empty list at once.
			finishScan();
			return;
		}
		for (BluetoothDevice device : adapter.getBondedDevices()) {
			add(device);
		}
		receiver = new BroadcastReceiver() {
			// Ignores a FINISHED broadcast that arrives before this receiver has seen STARTED,
			// such as the one caused by the cancelDiscovery call below.
			private boolean started;

			@Override
			public void onReceive(Context context, Intent intent) {
				if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					if (device != null) {
						add(device);
					}
				} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(intent.getAction())) {
					started = true;
				} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction()) && started) {
					finishScan();
				}
			}
		};
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		context.registerReceiver(receiver, filter);
		// Cancels any running discovery so startDiscovery begins a fresh one.
		if (adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}
		if (adapter.startDiscovery()) {
			// A fallback in case the FINISHED broadcast never arrives.
			handler.postDelayed(finish, SCAN_TIMEOUT);
		} else {
			finishScan();
		}
	}

	private void add(BluetoothDevice device) {
		for (DeviceData data : list) {
			// Duplicates are dropped by address, so a bonded device that is also found during
			// discovery appears once.
			if (device.getAddress().equals(data.getAddress())) {
				return;
			}
		}
		list.add(new DeviceData(device, -1, "", new ArrayList<BindModel>()));
	}

	private void finishScan() {
		finishScanQuietly();
		if (mcallback != null) {
			// The live list is passed, not a copy.
			mcallback.onBlueToothListBack(list);
		}
	}

	/**
	 * 结束搜索，不回传
	 */
	private void finishScanQuietly() {
		handler.removeCallbacks(finish);
		// A null receiver means cleanup already ran, so later calls only remove the timeout.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter != null && adapter.isDiscovering()) {
				adapter.cancelDiscovery();
			}
		}
	}
}
