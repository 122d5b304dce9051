/*
 * Shows a dialog that lists Bluetooth devices whose names occur in a stored binding JSON, lets the
 * user pick one and registers it with the server. onCreate loads that JSON, wires the views and
 * checks network and Bluetooth. It then merges bonded devices and registers a receiver that feeds
 * discovery results through addBluetoothDevice and redraws through fillDevicesView. A tap either
 * registers at once or bonds and connects first, and mHandler starts registration once the
 * connector reports connected. Registration leads to BluetoothRegisterDialog or
 * BluetoothDictionaryLoad, whose code reaches the caller's OnBlueToothBindCode; dismiss tears down
 * receiver, connector and polling thread.
 */
package com.midefen.equipment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.resources.ResourceIds;
import com.midefen.DeviceData;
import com.midefen.DevicesRowAdapter;
import com.midefen.PicAppData;
import com.midefen.http.BsoftNameValuePair;
import com.midefen.http.HttpApi;
import com.midefen.http.model.ErrorMessage;
import com.midefen.http.model.LoginUser;
import com.midefen.http.model.PageList;
import com.midefen.http.utils.SystemUtils;
import com.midefen.model.BindModel;
import com.midefen.model.BluetoothRegisterHttp;
import com.midefen.operation.logic.BluetoothDictionaryLoad;
import com.midefen.preference.Preference;
import com.midefen.utils.ClsUtils;
import com.midefen.utils.NamingRule;
import com.midefen.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 蓝牙绑定设备
 *
 */
public class BluetoothBindingDialog2 extends Dialog implements View.OnClickListener,AdapterView.OnItemClickListener,BluetoothRegisterDialog.OnBluetoothRegisterBack,BluetoothDictionaryLoad.OnBlueToothReturnCode{

	/** 搜索过虑 */
	private String searchFilter = "";

	/** 蓝牙设备 */
	private PicAppData picAppdata;
	/**
	 * Created in findView, so fillDevicesView, which hands it the filtered list, must not run
	 * before findView.
	 */
	DevicesRowAdapter adapter;

	/** 蓝牙数据广播 */
	private BroadcastReceiver broadcastReceiver;

	/**
	 * All four filters register the same broadcastReceiver object, so one unregisterReceiver call
	 * removes every one of them.
	 */
	private IntentFilter actionFoundFilter;
	private IntentFilter actionDiscoveryStartedFilter;
	private IntentFilter actionDiscoveryFinishedFilter;
	private IntentFilter actionServicesFoundFilter;

	/** 连接的设备名称 */
	private String connectedDeviceName = "";
	/** 蓝牙地址 */
	private String connectedDeviceAddress = null;

	/** 过虑列表 */
	private ArrayList<DeviceData> filtered;

	private boolean isReceiverRegistered = false;

	/** 设备id */
	private String deviceid;

	/**
	 * Built with the no-argument Handler, so it runs on the looper of the thread that creates the
	 * dialog; each what==1 message from ThreadShow clears flag, which ends the polling loop after
	 * its current sleep, and refreshes the list through searchDevices.
	 */
	Handler handlertime = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				flag = false;
				searchDevices();
			}
		};
	};
	/**
	 * Shared between the UI thread and ThreadShow, hence volatile; searchList sets it, while
	 * handlertime and dismiss clear it.
	 */
	public volatile boolean flag = true;

	/**
	 * Polling thread started by searchList; dismiss interrupts it and sets it back to null.
	 */
	private Thread thread;

	private Context context;


	private ListView listview;

	/** 回调函数 */
	public interface OnBlueToothBindCode {

		/**
		 * Receives the code that BluetoothDictionaryLoad reports back after a successful bind.
		 */
		void onBlueToothBindCode(String blueToothBindCode);
	}

	/** 回调方法 */
	OnBlueToothBindCode mcallback;

	/** 可以使用的蓝牙 */
	private List<String> blueloadlist = new ArrayList<String>();

	private TextView content, textview1, textview2, isbooms;
	View xian;
	LinearLayout layout1;
	RelativeLayout layout2;
	/**
	 * 字典加载
	 */
	BluetoothDictionaryLoad load;
	/**
	 * Parsed from json in setData and handed to every DeviceData that addBluetoothDevice creates
	 * or updates.
	 */
	List<BindModel> bindlist = new ArrayList<BindModel>();
	/**
	 * Raw binding JSON from preferences; membership tests against it are plain substring searches,
	 * so a name that is only part of a longer stored value also matches.
	 */
	String json = "";
	private Preference preferences;




	/**
	 * @param context
	 *            上下文方法
	 * @param call
	 *            回调方法
	 */
	public BluetoothBindingDialog2(final Context context,OnBlueToothBindCode call) {

		super(context,  ResourceIds.Style.alertDialogTheme2);

		this.context = context;
		// Sent as devicesn in bluetoothBindingTask.
		this.deviceid = Utils.getSysDeviceId(context);

		this.mcallback = call;


	}

	@SuppressLint("NewApi")
	private void addBluetoothDevice(BluetoothDevice device, int rssi) {
		// If getAddress throws, the error is shown as a toast and the address stays null, so the
		// early return below drops the device.
		String deviceAddress = null;
		try {
			deviceAddress = device.getAddress();
		} catch (Exception ex) {
			Toast.makeText(
					context,
					String.format(context.getResources().getString(
							ResourceIds.String.error_adding_device), ex
							.getMessage()), Toast.LENGTH_SHORT).show();
		}
		if (deviceAddress == null || deviceAddress.isEmpty())
			return;
		// The placeholder name is used only for a device that reports no name of its own.
		String deviceName = device.getName() != null ? device.getName() : context.getResources().getString(
				ResourceIds.String.empty_device_name);

		// Known devices are matched by address and refreshed in place with the new rssi and name;
		// the +"" turns a null stored address into the text "null" instead of throwing.
		for (DeviceData deviceData : picAppdata.getSettings().getDevices()) {
			if ((deviceData.getAddress() + "").equals(deviceAddress)) {
				deviceData.updateData(device, rssi, deviceName, bindlist);
				return;
			}
		}

		// A new device is kept only if its reported name, or the placeholder when it reports none,
		// occurs as a substring of the stored binding JSON.
		if (device.getName() == null
				|| !json.contains(device.getName())) {
			if(deviceName!=null && json.contains(deviceName)){
				DeviceData newDevice = new DeviceData(device, rssi,
						deviceName, bindlist);
				picAppdata.getSettings().getDevices().add(newDevice);
			}
		} else {
			DeviceData newDevice = new DeviceData(device, rssi,
					deviceName, bindlist);
			picAppdata.getSettings().getDevices().add(newDevice);
		}
		if (picAppdata.collectDevicesStat) {
			picAppdata.serializeDevices();
		}
	}

	@SuppressLint("NewApi")
	private void fillDevicesView() {
		// Both lists are rebuilt on every call, so a row vanishes once its device no longer passes
		// the tests below.
		filtered = new ArrayList<DeviceData>();
		blueloadlist = new ArrayList<String>();
		for (DeviceData deviceData : picAppdata.getSettings().getDevices()) {
			if (!needAddToFiltered(deviceData))
				continue;
			// The +"" keeps a null name from throwing in toLowerCase and contains.
			String deviceName = deviceData.getName() + "";

			// Search is a case-insensitive substring test: filter "bp" matches "XYZ BP-7"; a null
			// or empty filter lets every name through.
			if (searchFilter == null
					|| searchFilter.isEmpty()
					|| deviceName.toLowerCase().contains(
							searchFilter.toLowerCase())) {

				// With showNoServicesDevices off, a device also needs at least one UUID; in both
				// cases its name must occur in json.
				if (picAppdata.showNoServicesDevices) {
					if (json.contains(deviceData.getName() + "")) {
						filtered.add(deviceData);

					}
				} else if (deviceData.getUuids().size() > 0 && json.contains(deviceData.getName() + "")) {
					filtered.add(deviceData);

				}
			}

			// Each device that passes needAddToFiltered is recorded here, even when the search
			// filter or the json test kept it out of filtered.
			blueloadlist.add(deviceData.getAddress());

		}
		adapter.addData(filtered);

		// For an empty list, isContent (set when discovery finishes) shows the "not found" text
		// once and is then cleared, isFirst (set by the scan button) shows "searching", and
		// otherwise the "not bound" hint appears.
		if (filtered.size() == 0) {
			content.setVisibility(View.VISIBLE);
			if (isContent) {
				isContent = false;
				content.setText("未找到附近开启的蓝牙设备...");
			}else if (isFirst) {
				content.setText("正在搜索附近的蓝牙设备...");
			} else {

				content.setText("你的设备未绑定蓝牙,请绑定..");

			}

		}else {
			content.setVisibility(View.GONE);
		}
		// Settings are saved on every redraw, which includes every ACTION_FOUND broadcast.
		picAppdata.saveSettings();
	}

	private void findBluethoot() {
		// 有无网络
		if (isNet()) {
			// 蓝牙是否是开启状态
			if (picAppdata.getAdapter().isEnabled()) {
				layout1.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.GONE);
				xian.setVisibility(View.VISIBLE);
				loadSettings();
				searchDevices();
			} else {
				isbooms.setText("您的设备未开启蓝牙...");
				isbooms.setVisibility(View.VISIBLE);
				layout1.setVisibility(View.GONE);
				layout2.setVisibility(View.GONE);
				xian.setVisibility(View.GONE);

			}
		} else {
			isbooms.setText("您的设备未开启网络...");
			isbooms.setVisibility(View.VISIBLE);
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.GONE);
			xian.setVisibility(View.GONE);

		}
	}

	private void findView() {
		listview = (ListView) findViewById(ResourceIds.Id.listview);

		isbooms = (TextView) findViewById(ResourceIds.Id.isbooms);

		textview1 = (TextView) findViewById(ResourceIds.Id.textview1);

		textview2 = (TextView) findViewById(ResourceIds.Id.textview2);
		content = (TextView) findViewById(ResourceIds.Id.content);
		xian = findViewById(ResourceIds.Id.xian);
		layout1 = (LinearLayout) findViewById(ResourceIds.Id.layout1);
		layout2 = (RelativeLayout) findViewById(ResourceIds.Id.layout2);
		// 设置点击事件
		layout2.setOnClickListener(this);
		textview2.setOnClickListener(this);
		textview1.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		// 手动写的适配器
		adapter = new DevicesRowAdapter(context, picAppdata);
		listview.setAdapter(adapter);
	}

	private void getPairedDevices() {
		Set<BluetoothDevice> pairedDevices = picAppdata.getBondedDevices();

		for (BluetoothDevice device : pairedDevices) {
			// Bonded devices come from no scan result, so they enter with rssi -1.
			addBluetoothDevice(device, -1);
		}
		fillDevicesView();
	}

	/** 判断网络状态 */
	private boolean isNet() {
		// Passing either check counts as being online.
		if (SystemUtils.isNetworkAvailable(context)
				|| SystemUtils.isWifiNetWork(context)) {
			return true;
		}
		return false;
	}

	private void loadSettings() {
		picAppdata.loadSettings();
	}

	/**
	 * && binds tighter than ||, so a device passes when its major class matches one whose show
	 * flag is set, or whenever showOther is set; a HEALTH device with showHealth true passes, a
	 * PHONE device with showPhone false passes only if showOther is true.
	 */
	private boolean needAddToFiltered(DeviceData deviceData) {
		return deviceData.getMajorDeviceClass() == BluetoothClass.Device.Major.AUDIO_VIDEO
				&& picAppdata.showAudioVideo
				|| deviceData.getMajorDeviceClass() == BluetoothClass.Device.Major.COMPUTER
				&& picAppdata.showComputer
				|| deviceData.getMajorDeviceClass() == BluetoothClass.Device.Major.HEALTH
				&& picAppdata.showHealth
				|| deviceData.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING
				&& picAppdata.showImaging
				|| deviceData.getMajorDeviceClass() == BluetoothClass.Device.Major.MISC
				&& picAppdata.showMisc
				|| deviceData.getMajorDeviceClass() == BluetoothClass.Device.Major.NETWORKING
				&& picAppdata.showNetworking
				|| deviceData.getMajorDeviceClass() == BluetoothClass.Device.Major.PERIPHERAL
				&& picAppdata.showPeripheral
				|| deviceData.getMajorDeviceClass() == BluetoothClass.Device.Major.PHONE
				&& picAppdata.showPhone
				|| deviceData.getMajorDeviceClass() == BluetoothClass.Device.Major.TOY
				&& picAppdata.showToy
				|| deviceData.getMajorDeviceClass() == BluetoothClass.Device.Major.UNCATEGORIZED
				&& picAppdata.showUncategorized || picAppdata.showOther;
	}

	/** 开始或停止搜索设备 */
	private void scanForDevices() {
		// Acts as a toggle: a running discovery is cancelled and the scan button layout restored,
		// otherwise discovery starts and layout2, whose click calls stopScan, is shown.
		if (picAppdata.getAdapter().isDiscovering()) {
			picAppdata.getAdapter().cancelDiscovery();
			stopScan();
		} else {
			picAppdata.getAdapter().startDiscovery();

			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.VISIBLE);
		}
	}

	private void searchDevices() {
		// Bonded devices are listed first so the list fills before any discovery result arrives.
		getPairedDevices();

		// 重新注册前注销旧的广播接收器
		if (broadcastReceiver != null) {
			context.unregisterReceiver(broadcastReceiver);
		}

		broadcastReceiver = new BroadcastReceiver() {

			@SuppressLint("NewApi")
			@Override
			public void onReceive(Context context, Intent intent) {

				String action = intent.getAction();

				if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					BluetoothDevice foundDevice = intent
							.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					// Short.MIN_VALUE is used when the broadcast carries no RSSI.
					short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI,
							Short.MIN_VALUE);

					if (foundDevice != null) {
						addBluetoothDevice(foundDevice, rssi);
						fillDevicesView();
					}
				} else if (BluetoothDevice.ACTION_UUID.equals(action)) {
				} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED
						.equals(action)) {
				} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
						.equals(action)) {
					stopScan();
					// Lets the following fillDevicesView show the "not found" text when nothing
					// matched.
					isContent = true;
					fillDevicesView();
				}
			}
		};

		actionFoundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		context.registerReceiver(broadcastReceiver, actionFoundFilter);

		actionDiscoveryStartedFilter = new IntentFilter(
				BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		context.registerReceiver(broadcastReceiver,
				actionDiscoveryStartedFilter);

		actionDiscoveryFinishedFilter = new IntentFilter(
				BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		context.registerReceiver(broadcastReceiver,
				actionDiscoveryFinishedFilter);

		actionServicesFoundFilter = new IntentFilter(BluetoothDevice.ACTION_UUID);
		context.registerReceiver(broadcastReceiver, actionServicesFoundFilter);

		isReceiverRegistered = true;
	}

	/** 加载已绑定的蓝牙设备列表 */
	private void setData() {
		// 是否绑定过
		json = preferences
				.getBluetoothInformation(NamingRule.BLUETOOTHTYPE);
		// Without stored JSON, bindlist keeps its empty list and the user is told no bound device
		// was found on the platform.
		if (json != null && !json.equals("")) {
			bindlist = new Gson().fromJson(json,
							new TypeToken<List<BindModel>>() {
							}.getType());
		} else {
			Toast.makeText(context, "未在平台找到你所绑定的设备", Toast.LENGTH_LONG).show();
		}
	}

	private void unregisterBroadcastReceiver() {

	}

	@Override
	public void dismiss() {
		// Teardown cancels discovery, unregisters the receiver and nulls it so a second dismiss
		// does not unregister again, detaches mHandler, disconnects, then stops the polling
		// thread.
		super.dismiss();

		picAppdata.cancelDiscovery();
		unregisterBroadcastReceiver();

		if (broadcastReceiver != null) {
			context.unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}

		picAppdata.removeHandler(mHandler);
		picAppdata.disconnect();
		flag = false;
		// interrupt wakes ThreadShow from its sleep; the exception is caught there, and since flag
		// is already false the loop ends.
		if (thread != null && thread.isAlive()) {
			thread.interrupt();
			thread = null;
		}

	}


	@Override
	public void onBlueToothReturnCode(String blueToothBindCode) {

		// A null callback simply drops the code.
		if (mcallback != null) {
			mcallback.onBlueToothBindCode(blueToothBindCode);
		}
	}

	@Override
	public void onBluetoothRegisterDataBack(String bluetoothInfo) {
		// A non-null chooser result closes this dialog and starts the dictionary load with this
		// dialog as listener, so its code arrives in onBlueToothReturnCode.
		if (bluetoothInfo != null) {
			dismiss();
			load = new BluetoothDictionaryLoad();
			load.onCreate(context, this);
		}

	}

	@Override
	public void onClick(View v) {
		// layout2 stops the scan, textview2 closes the dialog, and textview1 toggles scanning
		// after marking isScan and isFirst.
		if (v.getId() == ResourceIds.Id.layout2) {
			stopScan();
		} else if (v.getId() == ResourceIds.Id.textview2) {
			dismiss();
		} else if (v.getId() == ResourceIds.Id.textview1) {
			isScan = true;
			isFirst = true;
			scanForDevices();

		}

	}

	/** 第一次进入界面为false */
	boolean isScan = false;
	/**
	 * Set when discovery finishes and cleared by the fillDevicesView that uses it.
	 */
	boolean isContent = false;
	/**
	 * Set by the scan button; picks the "searching" text for an empty list.
	 */
	boolean isFirst = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.Layout.bluetooth_binding_list);

		// picAppdata and preferences must exist before setData and findView use them;
		// findBluethoot comes last because it needs the views and json.
		picAppdata = new PicAppData(context);
		preferences = new Preference(context);
		setData();
		findView();

		findBluethoot();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

		// position indexes filtered, the list last handed to the adapter in fillDevicesView.
		DeviceData deviceData = filtered.get(position);
		connectedDeviceName = deviceData.getName();
		// 暂停搜索
		if (isScan) {
			stopScan();
		}
		// 是否已经绑定过
		if (deviceData.getUuids().size() == 0) {
			// 通过判断蓝牙chip
			if (deviceData.getType() == 0) {
				String boundDevicesJson = preferences
						.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);

				if (boundDevicesJson.contains(deviceData.getAddress())) {
					Toast.makeText(context, deviceData.getName() + "该设备已经绑定过无法再次绑定...", Toast.LENGTH_LONG).show();
					return;
				}
				connectedDeviceAddress = deviceData.getAddress();
				new bluetoothBindingTask().execute();

			} else {
				// Other types are bonded through ClsUtils, with failures only logged, then a
				// connector to the address is created, mHandler attached and connect called;
				// registration waits for STATE_CONNECTED in mHandler.
				try {
					ClsUtils.createBond(deviceData.getbDevice().getClass(),
							deviceData.getbDevice());
				} catch (Exception e) {
					e.printStackTrace();
				}
				BluetoothDevice device = picAppdata.getAdapter().getRemoteDevice(deviceData.getAddress());
				picAppdata.createConnector(device.getAddress());
				picAppdata.getConnector().getHandlers().add(mHandler);
				picAppdata.getConnector().connect();
				connectedDeviceAddress = deviceData.getAddress();
			}
		} else {
			connectedDeviceAddress =null;

			Toast.makeText(context,
					deviceData.getName() + "该设备已经绑定过无法再次绑定...", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Attached to the connector in onItemClick and removed in dismiss; only what==1 messages are
	 * handled.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {

			// what 1 is a connection state change, and arg1 holds the connector state.
			switch (msg.what) {
				// 连接状态变化
				case 1:

					switch (msg.arg1) {
						// 已连接
						case PicAppData.BluetoothConnector.STATE_CONNECTED:
							// On connect, polling for a list refresh starts and the registration
							// request is sent.
							searchList();
							new bluetoothBindingTask().execute();
							break;

						// 正在连接
						case PicAppData.BluetoothConnector.STATE_CONNECTING:
							Toast.makeText(context,
									"正在尝试与" + connectedDeviceName + "进行绑定", Toast.LENGTH_LONG)
									.show();
							break;
						// 未连接
						case PicAppData.BluetoothConnector.STATE_NONE:
							Toast.makeText(context,
									"请再次点击" + connectedDeviceName + "进行绑定!", Toast.LENGTH_LONG).show();
							break;
					}
					break;

			}

		};
	};
	public void searchList() {
		// A running thread only gets its flag set again; otherwise a new thread is started.
		if (thread != null && thread.isAlive()) {
			flag = true;
		} else {

			flag = true;
			thread = new Thread(new ThreadShow());
			thread.start();
		}

	}

	/**
	 * Posts what=1 to handlertime, then sleeps 6000 ms, while flag is true; handlertime clears
	 * flag on receipt, so unless searchList sets it again the loop ends after the first sleep.
	 */
	class ThreadShow implements Runnable {
		public void run() {

			while (flag) {
				try {
					Message msg = new Message();
					msg.what = 1;
					handlertime.sendMessage(msg);
					Thread.sleep(6000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	/** 停止蓝牙搜索 */
	void stopScan() {
		// Resets isScan, swaps back to the scan button layout and cancels discovery.
		isScan = false;
		layout2.setVisibility(View.GONE);
		layout1.setVisibility(View.VISIBLE);

		picAppdata.cancelDiscovery();
	}

	/**
	 * Posts the phone's device id with the chosen name and address to "ecard.sem.device.register";
	 * onPostExecute runs on the UI thread and decides what follows.
	 */
	class bluetoothBindingTask extends AsyncTask<Void, Object, PageList<LoginUser>> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected PageList<LoginUser> doInBackground(Void... params) {

			PageList<LoginUser> model = new PageList<LoginUser>();
			model.setData(new LoginUser());
			return HttpApi.getInstance().returnJson(
					model,
					"ecard.sem.device.register",
					new BsoftNameValuePair("devicesn", deviceid),
					new BsoftNameValuePair("btname", connectedDeviceName),
					new BsoftNameValuePair("btaddr",
							connectedDeviceAddress == null ? ""
									: connectedDeviceAddress));
		}

		@Override
		protected void onPostExecute(PageList<LoginUser> result) {
			if (result != null) {
				// statue 1 with contentJson gives a candidate list, statue 1 with only errorJson
				// is read as ErrorMessage, and any other statue or a null result shows a network
				// error.
				if (result.statue == 1) {

					if (result.contentJson != null) {
						List<BluetoothRegisterHttp> list = new Gson()
								.fromJson(
										result.contentJson,
										new TypeToken<List<BluetoothRegisterHttp>>() {}
												.getType());

						if (list != null) {
							// One match or more opens a chooser whose result returns through
							// onBluetoothRegisterDataBack.
							if (list.size() > 0) {
								BluetoothRegisterDialog dialog = new BluetoothRegisterDialog(
										context, list,
										connectedDeviceName,
										connectedDeviceAddress,
										BluetoothBindingDialog2.this);
								dialog.show();
							}

						} else {
							// A list that parses to null shows "unknown device", while an empty
							// list shows nothing at all.
							Toast.makeText(context, "未知设备", Toast.LENGTH_SHORT)
									.show();
						}

					} else {
						ErrorMessage error = new Gson().fromJson( result.errorJson,
								new TypeToken<ErrorMessage>() {}.getType());
						if (error != null) {
							// Code "0" is handled like a successful chooser result: the dialog
							// closes and the dictionary load starts, as in
							// onBluetoothRegisterDataBack.
							if (error.getCode().equals("0")) {
								dismiss();
								load = new BluetoothDictionaryLoad();
								load.onCreate(context,BluetoothBindingDialog2.this);
								return;
							}else if(error.getCode().contains("403")){
								Toast.makeText(context,
										"该设备未在平台注册,请先前往平台注册后再次绑定", Toast.LENGTH_SHORT).show();
								return;
							}
							Toast.makeText(context,
									error.getMsg(), Toast.LENGTH_SHORT)
									.show();

						} else {
							Toast.makeText(context,
									"网络请求错误", Toast.LENGTH_SHORT)
									.show();
						}

					}

				}else{
					Toast.makeText(context,
							"网络请求错误", Toast.LENGTH_SHORT)
							.show();
				}

			}else{
				Toast.makeText(context,
						"网络请求错误", Toast.LENGTH_SHORT)
						.show();
			}

		}

	}

}
