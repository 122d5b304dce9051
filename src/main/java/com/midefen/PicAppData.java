/*
 * Holds the app-wide Bluetooth picker state: display filters as public flags, a SettingsData whose
 * sort order and device list are stored in one SharedPreferences file, the default adapter, and at
 * most one BluetoothConnector. createConnector disconnects any old connector before building one
 * for the new address. The caller then adds Handlers to the connector's list and calls connect,
 * and state changes arrive as messages on those Handlers. removeHandler and disconnect let a
 * screen detach from the link or tear it down.
 */
package com.midefen;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 蓝牙设备选择的公共数据：设置、本机蓝牙适配器和设备连接
 */
public class PicAppData {
	private static final String TAG = "PicAppData";
	private static final String PREFS = "midefen_devices";
	/**
	 * The standard Serial Port Profile UUID.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public enum SortType {
		SORT_BY_NAME, SORT_BY_BONDED_STATE, SORT_BY_DEVICE_CLASS
	}

	/** 已配对设备行的背景色 */
	public int bondedBgColor = 0xFFDFF0D8;
	/** 是否保存搜索到的设备 */
	public boolean collectDevicesStat = false;
	/** 是否列出没有服务记录的设备 */
	public boolean showNoServicesDevices = true;
	public boolean showAudioVideo = true;
	public boolean showComputer = true;
	public boolean showHealth = true;
	public boolean showImaging = true;
	public boolean showMisc = true;
	public boolean showNetworking = true;
	public boolean showPeripheral = true;
	public boolean showPhone = true;
	public boolean showToy = true;
	public boolean showUncategorized = true;
	public boolean showOther = true;

	private final Context context;
	private final SettingsData settings = new SettingsData();
	private final BluetoothAdapter adapter;
	private BluetoothConnector connector;

	public PicAppData(Context context) {
		this.context = context;
		// Null on devices without Bluetooth.
		adapter = BluetoothAdapter.getDefaultAdapter();
	}

	public SettingsData getSettings() {
		return settings;
	}

	public BluetoothAdapter getAdapter() {
		return adapter;
	}

	/**
	 * 已配对的设备，蓝牙不可用时为空
	 */
	public Set<BluetoothDevice> getBondedDevices() {
		Set<BluetoothDevice> devices = adapter == null ? null : adapter.getBondedDevices();
		// Never null: an empty set is returned when there is no adapter or no answer.
		return devices == null ? new HashSet<BluetoothDevice>() : devices;
	}

	public void cancelDiscovery() {
		if (adapter != null && adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}
	}

	public void loadSettings() {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		try {
			// An unknown stored name makes valueOf throw, and sorting falls back to name.
			settings.setSortType(SortType.valueOf(sp.getString("sortType", SortType.SORT_BY_NAME.name())));
		} catch (IllegalArgumentException e) {
			settings.setSortType(SortType.SORT_BY_NAME);
		}
	}

	public void saveSettings() {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("sortType", settings.getSortType().name()).commit();
	}

	/**
	 * 保存搜索到的设备名称和地址
	 */
	public void serializeDevices() {
		// Only name and address are written, as a JSON array of objects under the devices key.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (DeviceData data : settings.getDevices()) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("name", data.getName());
			item.put("address", data.getAddress());
			list.add(item);
		}
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("devices", new Gson().toJson(list)).commit();
	}

	/**
	 * 为该地址的设备建立连接器，替换之前的连接器
	 */
	public void createConnector(String address) {
		// Disconnecting first closes the old socket and interrupts its thread before the field is
		// replaced.
		disconnect();
		connector = new BluetoothConnector(adapter.getRemoteDevice(address));
	}

	public BluetoothConnector getConnector() {
		return connector;
	}

	public void removeHandler(Handler handler) {
		if (connector != null) {
			connector.getHandlers().remove(handler);
		}
	}

	public void disconnect() {
		if (connector != null) {
			connector.disconnect();
			connector = null;
		}
	}

	/**
	 * 串口(SPP)连接：状态变化以 what 1、arg1 为状态（0 未连接，1 正在连接，2 已连接）发给各 Handler
	 */
	public static class BluetoothConnector {
		public static final int STATE_NONE = 0;
		public static final int STATE_CONNECTING = 1;
		public static final int STATE_CONNECTED = 2;

		private final BluetoothDevice device;
		/**
		 * Copy-on-write lets the connect thread iterate the list while other threads add or remove
		 * Handlers.
		 */
		private final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();
		private BluetoothSocket socket;
		/**
		 * The current connect attempt. Each attempt compares itself with this field to learn
		 * whether disconnect or a newer attempt has replaced it.
		 */
		private Thread thread;

		BluetoothConnector(BluetoothDevice device) {
			this.device = device;
		}

		public List<Handler> getHandlers() {
			return handlers;
		}

		public synchronized void connect() {
			// A connect call while an attempt is still alive is ignored.
			if (thread != null && thread.isAlive()) {
				return;
			}
			thread = new Thread(new Runnable() {
				@Override
				public void run() {
					notifyState(STATE_CONNECTING);
					try {
						BluetoothSocket s = device.createRfcommSocketToServiceRecord(SPP_UUID);
						synchronized (BluetoothConnector.this) {
							// A disconnect between thread start and socket creation leaves this
							// attempt stale, so it closes its socket and reports STATE_NONE.
							if (thread != Thread.currentThread()) {
								s.close();
								notifyState(STATE_NONE);
								return;
							}
							// The socket is stored under the lock so disconnect can close it,
							// which aborts the blocking connect below with an IOException.
							socket = s;
						}
						// The blocking connect runs outside the lock so that disconnect can still
						// acquire it.
						s.connect();
						synchronized (BluetoothConnector.this) {
							if (thread == Thread.currentThread()) {
								notifyState(STATE_CONNECTED);
							}
						}
					} catch (IOException | SecurityException e) {
						Log.e(TAG, "connect " + device.getAddress() + ": " + e);
						synchronized (BluetoothConnector.this) {
							if (thread == Thread.currentThread()) {
								// Only the current attempt closes the shared socket; a stale
								// attempt would otherwise close a newer attempt's socket.
								close();
							}
						}
						// STATE_NONE is sent even by a stale attempt.
						notifyState(STATE_NONE);
					}
				}
			});
			thread.start();
		}

		public synchronized void disconnect() {
			close();
			if (thread != null) {
				// Clearing thread marks any running attempt as stale.
				thread.interrupt();
				thread = null;
			}
		}

		private void close() {
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					Log.e(TAG, "close: " + e);
				}
				socket = null;
			}
		}

		private void notifyState(int state) {
			for (Handler handler : handlers) {
				// what is 1, arg1 is the state, and arg2 is -1.
				Message msg = handler.obtainMessage(1, state, -1);
				handler.sendMessage(msg);
			}
		}
	}
}
