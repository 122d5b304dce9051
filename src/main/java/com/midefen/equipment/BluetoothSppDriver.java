/*
 * Base for serial-port Bluetooth instruments. connect() starts one worker thread that checks the
 * adapter and address, opens an insecure RFCOMM socket, writes the subclass command, then reads
 * into a 2048-byte buffer and calls parse() after every chunk. Each status and the final result
 * are wrapped in BluetoothData, serialized with Gson and posted to the main thread for deliver().
 * The volatile flags destroyed and dataBack are shared between caller and worker: after data
 * arrives no further connect runs, and after destroy() nothing more is delivered.
 */
package com.midefen.equipment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.midefen.model.BluetoothData;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 经典蓝牙串口(SPP)仪器：每次 connect() 尝试连接一次，连上后发送取数指令并读取，收到完整数据后以 JSON 回传。
 * 状态码：0 测量数据，-1 连接失败，-2 正在连接，-4 已连接等待数据，-5 蓝牙不可用，-7 读取数据异常
 */
public abstract class BluetoothSppDriver {
	private static final String TAG = "BluetoothSppDriver";
	/** 串口服务 */
	protected static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	protected final Context context;
	protected final String deviceName;
	protected final String deviceAddress;
	/**
	 * Bound to the main looper, so deliver() runs on the UI thread whichever thread calls back().
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Kept in a field so close(), called from destroy() on another thread, can abort a blocking
	 * connect or read.
	 */
	private volatile BluetoothSocket socket;
	private volatile Thread worker;
	private volatile boolean destroyed = false;
	/**
	 * Set on the first successful parse. From then on every connect() call on this object returns
	 * at once.
	 */
	private volatile boolean dataBack = false;

	protected BluetoothSppDriver(Context context, String name, String address) {
		this.context = context;
		this.deviceName = name;
		this.deviceAddress = address;
	}

	/**
	 * 连上后发送的指令，为 null 时不发送
	 */
	protected byte[] command() {
		return null;
	}

	/**
	 * 解析已收到的 length 个字节：数据完整时返回测量结果，否则返回 null 继续读取
	 */
	protected abstract Object parse(byte[] buffer, int length);

	/**
	 * 把 JSON 交给调用方的回调
	 */
	protected abstract void deliver(String json);

	/**
	 * 尝试连接一次；正在连接或已连接时不重复连接，已取得数据后不再连接
	 */
	protected void connect() {
		// A null or finished worker allows a new attempt, so after a -1 or -7 status the caller
		// may call connect() again.
		if (destroyed || dataBack || (worker != null && worker.isAlive())) {
			return;
		}
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				read();
			}
		});
		worker.start();
	}

	private void read() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !adapter.isEnabled() || deviceAddress == null
				|| !BluetoothAdapter.checkBluetoothAddress(deviceAddress)) {
			back(-5, "蓝牙不可用", null);
			return;
		}
		back(-2, "尝试与" + deviceName + "连接", null);
		BluetoothDevice device = adapter.getRemoteDevice(deviceAddress);
		BluetoothSocket s;
		try {
			// An active discovery scan slows a connection, so it is stopped first.
			if (adapter.isDiscovering()) {
				adapter.cancelDiscovery();
			}
			s = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
			// The socket is published before the blocking connect so that destroy() can close it
			// and make connect() throw.
			socket = s;
			s.connect();
		} catch (IOException | SecurityException e) {
			Log.e(TAG, "connect " + deviceAddress + ": " + e);
			close();
			// When destroy() caused the failure, no -1 status is sent.
			if (!destroyed) {
				back(-1, "连接" + deviceName + "失败", null);
			}
			return;
		}
		back(-4, "已连接" + deviceName + ",等待测量数据", null);
		byte[] buffer = new byte[2048];
		int length = 0;
		try {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			byte[] command = command();
			if (command != null) {
				out.write(command);
				out.flush();
			}
			while (!destroyed) {
				if (length == buffer.length) {
					length = 0;// 缓冲区满仍无完整数据时丢弃重读
				}
				// Each read appends after the bytes already held, so parse sees the whole stream
				// from the buffer start. For example, chunks of 5 and 3 bytes mean parse gets
				// length 8.
				int n = in.read(buffer, length, buffer.length - length);
				// End of stream is turned into an IOException so it takes the same -7 path.
				if (n < 0) {
					throw new IOException("stream closed");
				}
				length += n;
				Object data = parse(buffer, length);
				if (data != null) {
					// Set before posting, so a concurrent connect() and the catch below both see
					// it.
					dataBack = true;
					back(0, "测量成功", data);
					break;
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "read " + deviceAddress + ": " + e);
			// Closing the socket in destroy() makes the blocked read throw, and destroyed stops a
			// -7 for that case.
			if (!destroyed && !dataBack) {
				back(-7, "读取" + deviceName + "数据异常", null);
			}
		} finally {
			close();
		}
	}

	/**
	 * 在主线程回传
	 */
	protected void back(int code, String message, Object data) {
		// The JSON is built on the calling thread; only the delivery is posted.
		BluetoothData<Object> bluetoothData = new BluetoothData<Object>();
		bluetoothData.setCode(code);
		bluetoothData.setMessage(message);
		bluetoothData.setData(data);
		final String json = new Gson().toJson(bluetoothData);
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Checked again when the message runs, so messages queued before destroy() are
				// dropped.
				if (!destroyed) {
					deliver(json);
				}
			}
		});
	}

	private void close() {
		BluetoothSocket s = socket;
		// The field is cleared before closing, so later calls find null and do nothing.
		socket = null;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				Log.e(TAG, "close: " + e);
			}
		}
	}

	/**
	 * 断开并不再回传
	 */
	protected void destroy() {
		// Set before closing, so the worker's failure paths see it and report nothing.
		destroyed = true;
		close();
		if (worker != null) {
			worker.interrupt();
			// Dropping the reference does not allow a reconnect, because destroyed stays true.
			worker = null;
		}
	}
}
