/*
 * Connects to one BLE blood pressure device through a bound BluetoothLeService and reports status
 * and a reading to a listener as Gson JSON strings. The constructor binds the service and
 * registers a receiver for its GATT broadcasts. Once the service connects, it is initialized and
 * told to connect to the stored address. When services are discovered, command enables indications
 * on the target characteristic, and ACTION_DATA_AVAILABLE payloads become a BP object. Status goes
 * out through makeSignBack with negative codes and a reading with code 0; destory disconnects,
 * unbinds and unregisters the receiver.
 */
package com.midefen.equipment;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.midefen.model.BP;
import com.midefen.model.BluetoothData;
import com.google.gson.Gson;

import java.util.List;

@TargetApi(18)
public class BluetoothBloodLoopBle {
	
	/**
	 * Receives both the status JSON and the reading JSON; when null, nothing is reported.
	 */
	private OnBleBPDataBackListener dataBackListener;
	private Context mContext;
	private String deviceName;
	private String deviceAddress;
	private BluetoothLeService mBluetoothLeService;
	private boolean mConnected = false;
	/**
	 * Set when a reading is delivered and never cleared, so each instance reports at most one
	 * reading.
	 */
	private boolean mDataBack=false;
	/**
	 * Holds the result of bindService; destory unbinds only when this is true.
	 */
	private boolean hasBindService;
	/**
	 * Stays empty until services are discovered, and command does nothing while it is empty.
	 */
	String targetService = "";
	String target_comm_Charact = "";
	String target_data_Charact = "";
	public interface OnBleBPDataBackListener{
		public void onBleBPDataBack(String result);
	}
	
	public BluetoothBloodLoopBle(Context context,OnBleBPDataBackListener listener,String name,String device) {
		this.mContext=context;
		this.deviceName=name;
		this.deviceAddress=device;
		this.dataBackListener=listener;
		Intent gattServiceIntent = new Intent(mContext, BluetoothLeService.class);
		// bindService returns before the service connects, so mBluetoothLeService stays null until
		// onServiceConnected runs.
		hasBindService=mContext.bindService(gattServiceIntent,mServiceConnection,Context.BIND_AUTO_CREATE);
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
		filter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
		filter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
		filter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
		mContext.registerReceiver(mGattUpdateReceiver, filter);
	}
	
	// Code to manage Service lifecycle.
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
			// A failed initialize reports code -5 and skips connect; otherwise code -2 is reported
			// before connecting.
			if (!mBluetoothLeService.initialize()) {
				makeSignBack(5);
				return;
			}
			makeSignBack(2);
			mBluetoothLeService.connect(deviceAddress);
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
		}
	};
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action)) {
				// The flag keeps repeated connected broadcasts from sending code -1 more than once
				// per connection.
				if (!mConnected) {
					mConnected = true;
					makeSignBack(1);
				}
			} else if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action)) {
				if (mConnected) {
					mConnected = false;
				}
				// Code -3 is sent on every disconnect broadcast, even when no connection was
				// recorded.
				makeSignBack(3);
			} else if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
				targetService = "00001810-0000-1000-8000-00805f9b34fb";
				target_data_Charact= "00002a35-0000-1000-8000-00805f9b34fb";
				// Relies on mBluetoothLeService being set, which onServiceConnected does before it
				// calls connect.
				command(mBluetoothLeService.getSupportedGattServices());
			} else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
				final byte[] txValue = intent.getByteArrayExtra(BluetoothLeService.EXTRA_DATA);
				// Payloads shorter than 8 bytes are dropped, since index 7 is the lowest pulse
				// offset read below.
				if (txValue == null || txValue.length < 8) {
					return;
				}
				BP bp=new BP();
				// The reading bytes sit at offsets 1, 3 and 14, or 7 for the pulse when the 7-byte
				// timestamp is left out. Each byte is masked with 0xFF, so a value above 127 stays
				// positive.
				bp.setSbp((txValue[1]&0xFF)+"");
				bp.setDbp((txValue[3]&0xFF)+"");
				// A 19-byte payload reads the pulse from index 14, and an 8- to 14-byte payload
				// reads it from index 7; for example, byte 0x90 gives "144".
				bp.setPulse((txValue[txValue.length > 14 ? 14 : 7]&0xFF)+"");
				// Only the first reading is delivered; later readings are parsed and then
				// discarded.
				if(dataBackListener!=null&&!mDataBack){
					mDataBack=true;
					BluetoothData data=new BluetoothData<BP>();
					data.setData(bp);
					data.setCode(0);
					data.setMessage("success");
					dataBackListener.onBleBPDataBack(new Gson().toJson(data));
				}
			}
		}
	};
	
	/**
	 * Finds the first service whose UUID string equals targetService and enables indications on
	 * each of its characteristics that match target_data_Charact. The labelled break ends the scan
	 * after that service. UUID.toString gives lowercase text, which matches the lowercase targets.
	 */
	private void command(List<BluetoothGattService> gattServices) {
		outside: if (!TextUtils.isEmpty(targetService)) {
			for (BluetoothGattService gattService : gattServices) {
				String uuid = gattService.getUuid().toString();
				if (uuid.equals(targetService)) {
					List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
					for (BluetoothGattCharacteristic bluetoothGattCharacteristic : gattCharacteristics) {
						String characteristicuuid = bluetoothGattCharacteristic.getUuid().toString();
						if (!TextUtils.isEmpty(target_data_Charact)) {
							if (characteristicuuid.equals(target_data_Charact)) {
								mBluetoothLeService.enableCharacteristicIndicate(bluetoothGattCharacteristic);
							}
						}
					}
					break outside;
				}
			}
		}
	}
	/**
	 * Maps states 1 to 5 to codes -1 to -5, with messages that include deviceName; any other state
	 * still reports, but with no code or message set.
	 */
	private void makeSignBack(int state){
		BluetoothData data=new BluetoothData<String>();
		switch(state){
		case 1:
			data.setCode(-1);
			data.setMessage("成功连接到"+deviceName);
			break;
		case 2:
			data.setCode(-2);
			data.setMessage("尝试与"+deviceName+"连接");
			break;
		case 3:
			data.setCode(-3);
			data.setMessage("未连接到"+deviceName);
			break;
		case 4:
			data.setCode(-4);
			data.setMessage("与"+deviceName+"已建立连接响应");
			break;
		case 5:
			data.setCode(-5);
			data.setMessage("蓝牙不可用");
			break;
		}
		if(dataBackListener!=null)
		dataBackListener.onBleBPDataBack(new Gson().toJson(data));
	}
	/**
	 * Disconnects before unbinding and dropping the service reference. Call it only once per
	 * instance, because a second unregisterReceiver for the same receiver throws
	 * IllegalArgumentException.
	 */
	public void destory() {
		disconnect();
		if(hasBindService){
		mContext.unbindService(mServiceConnection);
		if(mBluetoothLeService!=null)
		mBluetoothLeService=null;
		}
		mContext.unregisterReceiver(mGattUpdateReceiver);
	}
	
	/**
	 * Does nothing until the service has connected.
	 */
	public void disconnect() {
		if(mBluetoothLeService!=null)
		mBluetoothLeService.disconnect();
	}
}
