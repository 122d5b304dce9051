/*
 * Shows a dialog that finds nearby Bluetooth devices, lists only those whose names appear in the
 * locally stored bound-device JSON, and registers the chosen device with the server. onCreate
 * reads that JSON and checks for a network connection and an enabled adapter. It then starts a
 * search: bonded devices are added first, and a broadcast receiver feeds discovery and bond-state
 * events into a device list held in PicAppData settings. A row tap either bonds and connects over
 * a connector or starts bluetoothBindingTask. The server reply either opens
 * BluetoothRegisterDialog or loads the dictionary. The caller learns the outcome through
 * OnBlueToothBindCode: 0 carries the dictionary-load code and 1 means the device is already bound.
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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.resources.R;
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
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class BluetoothBindingDialog extends Dialog implements View.OnClickListener,AdapterView.OnItemClickListener,BluetoothRegisterDialog.OnBluetoothRegisterBack,BluetoothDictionaryLoad.OnBlueToothReturnCode{
	
	private Preference preferences;
	private Context context;
	OnBlueToothBindCode mcallback;
	DevicesRowAdapter adapter;
	/**
	 * An empty filter lets every name through in fillDevicesView.
	 */
	private String searchFilter = "";
	private PicAppData picAppdata;
	private IntentFilter actionFoundFilter;
	private boolean isReceiverRegistered = false;
	private ListView listview;
	private TextView isbooms;
	private TextView textview1;
	private TextView textview2;
	/**
	 * Rows shown by the adapter; onItemClick indexes into this list, so it must stay in the same
	 * order as the adapter's data.
	 */
	private ArrayList<DeviceData> filtered;
	BluetoothDevice connectedDevice;
	private String connectedDeviceName = "";
	/**
	 * Sent as btaddr; null is sent as an empty string.
	 */
	private String connectedDeviceAddress = null;
	private BroadcastReceiver broadcastReceiver;
	private String deviceid;
	BluetoothDictionaryLoad load;
	private Preference preference;
	private TextView content;
	/**
	 * Rebuilt on each fillDevicesView with the address of every device that passed the class gate,
	 * whether or not it was listed.
	 */
	private List<String> blueloadlist = new ArrayList<String>();
	View xian;
	LinearLayout layout1;
	RelativeLayout layout2;
	List<BindModel> bindlist =new ArrayList<BindModel>();
	/**
	 * Raw JSON text from preferences; device names are matched against it by substring, not by
	 * parsing.
	 */
	String json = "";
	boolean isScan = false;
	/**
	 * Set when discovery finishes so the next empty list says nothing was found; fillDevicesView
	 * clears it after one use.
	 */
	boolean isContent = false;
	boolean isFirst = false;//第一次搜索状态
	/**
	 * True from onCreate until dismiss; the receiver acts on BOND_BONDED only while it is set.
	 */
	private boolean isflase = false;
	/**
	 * Handler fields initialised with the object bind to the looper of the thread constructing the
	 * dialog, so it should be built on the UI thread.
	 */
	public BluetoothBindingDialog(Context context, OnBlueToothBindCode mcallback) {
		super(context,R.style.alertDialogTheme2);
		this.context=context;
		deviceid = Utils.getSysDeviceId(context);
		this.mcallback=mcallback;
		preference = new Preference(context);
	}
	
	/**
	 * Messages arrive from the connector created in bingdingCallback: arg1 STATE_CONNECTING shows a
	 * toast, STATE_CONNECTED restarts the polling search.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				switch (msg.arg1) {
				case PicAppData.BluetoothConnector.STATE_CONNECTING:
					Toast.makeText(context, "正在与"+connectedDeviceName+"进行绑定", Toast.LENGTH_LONG).show();
					break;
				case PicAppData.BluetoothConnector.STATE_CONNECTED:
					searchList();
					break;
				}
				break;
			
			}
		}
	};
	/**
	 * Sets PIN 1234 and requests bonding; any failure is only printed, and the BOND_STATE_CHANGED
	 * broadcast reports the outcome.
	 */
	public void Bingding(BluetoothDevice  btDev) {
				try {
					ClsUtils.setPin(btDev.getClass(), btDev, "1234"); // 手机和蓝牙采集器配对
					ClsUtils.createBond(btDev.getClass(), btDev);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
	
	/**
	 * Tears down everything onCreate and the search set up. It reads picAppdata, so it relies on
	 * onCreate having run first.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		isflase = false;
		picAppdata.cancelDiscovery();
		// safely unregister BroadcastReceiver, if it's needed
		if (broadcastReceiver != null) {
			context.unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
		// Detaches mHandler so connector state messages stop reaching this dialog before the
		// connection is dropped.
		picAppdata.removeHandler(mHandler);
		picAppdata.disconnect();
		flag = false;
		// The interrupt wakes ThreadShow from its sleep; since flag is already false, its loop
		// then exits.
		if (thread != null && thread.isAlive()) {
			thread.interrupt();
			thread = null;
		}
	}

	public interface OnBlueToothBindCode {
		public void onBlueToothBindCode(int code,String des);
	}
	
	/**
	 * Merges one device into the persisted settings list keyed by address. Known addresses get
	 * updated RSSI and data, and unknown ones are added only if they match the stored JSON.
	 */
	@SuppressLint("NewApi")
	private void addBluetoothDevice(BluetoothDevice device, int rssi) {
		String address = null;
		try {
			address = device.getAddress();
		} catch (Exception e) {
			Toast.makeText(context, String.format(context.getResources().getString(R.string.error_adding_device), e.getMessage()), Toast.LENGTH_SHORT).show();
		}

		// An address lookup failure shows a toast and leaves address null, so such a device is
		// skipped.
		if (address == null || address.isEmpty()) {
			return;
		}
		boolean add = true;
		String unknown = context.getResources().getString(R.string.empty_device_name);
		List<DeviceData> curDevices = picAppdata.getSettings().getDevices();
		for (DeviceData bd : curDevices) {
			String bdAddr = "" + bd.getAddress();
			if (bdAddr.equals(address)) {
				add = false;
				bd.updateData(device, rssi, unknown,bindlist);
				break;
			}
		}
		// A device found in the bonded set and again in discovery is added once and then only
		// updated.
		if (add) {
			if(device.getName()!=null&& json.contains(device.getName())){
				DeviceData data = new DeviceData(device, rssi, unknown,bindlist);
				picAppdata.getSettings().getDevices().add(data);
			}else if (unknown != null&& json.contains(unknown)) {
				DeviceData data = new DeviceData(device, rssi, unknown,bindlist);
				picAppdata.getSettings().getDevices().add(data);
			}

			// Runs whenever the address was new, even if neither match added the device.
			if (picAppdata.collectDevicesStat) {
				picAppdata.serializeDevices();
			}
		}
	}
	
	private void bingdingCallback(BluetoothDevice  btDev){
		picAppdata.createConnector(btDev.getAddress());
	    picAppdata.getConnector().getHandlers().add(mHandler);
		picAppdata.getConnector().connect();
		
	}
	
	/**
	 * Rebuilds the visible list from all stored devices and picks the empty-list message.
	 */
	@SuppressLint("NewApi")
	private void fillDevicesView() {
		ArrayList<DeviceData> all;
		all = new ArrayList<DeviceData>();
		blueloadlist= new ArrayList<String>();
		// generate list of devices that satisfy filtering criteria
		for (DeviceData dev : picAppdata.getSettings().getDevices()) {
			if (!needAddToFiltered(dev)) {
				continue;
			}
			// A null name becomes the text "null" here, so it can still substring-match the JSON.
			String name = "" + dev.getName();
			// Devices that pass the name filter are listed when the JSON contains their name;
			// unless showNoServicesDevices is set, they must also report at least one service
			// UUID.
			if (searchFilter == null || searchFilter.isEmpty() || name.toLowerCase().contains(searchFilter.toLowerCase())) {
				if (picAppdata.showNoServicesDevices) {
					// Add without services filtering
					if(json.contains(name)){
				      all.add(dev);
					}
				} else {
					// Check that list of services of this device is not empty
					if (dev.getUuids().size() > 0 ? true : false){
						if(json.contains(name)){
					        all.add(dev);
						}
					}
				}
			}
			blueloadlist.add(dev.getAddress());
		}
		filtered = all;
		adapter.addData(filtered);
		// Message priority: a finished discovery first, then a scan the user started (isFirst),
		// otherwise a prompt to bind.
		if(filtered.size()==0){
			content.setVisibility(View.VISIBLE);
			if(isContent){
				isContent =false;
				content.setText("未找到附近开启的蓝牙设备...");
			}else if(isFirst){
				content.setText("正在搜索附近的蓝牙设备...");
			}else{
				content.setText("你的设备未绑定蓝牙,请绑定..");
			}
		}else{
			content.setVisibility(View.GONE);
		}
		picAppdata.saveSettings();
	}
	
	/**
	 * Checks network, then the adapter, showing a single message panel for the first check that
	 * fails; only when both pass are the list and the search shown.
	 */
	private void findBluethoot() {
		if(isNet()){//是否连接网络
			if(!picAppdata.getAdapter().isEnabled()){//蓝牙是否可用
				isbooms.setText("您的设备未开启蓝牙...");
				isbooms.setVisibility(View.VISIBLE);
				layout1.setVisibility(View.GONE);
				layout2.setVisibility(View.GONE);
				xian.setVisibility(View.GONE);
			}else{
				layout1.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.GONE);
				xian.setVisibility(View.VISIBLE);
				// Settings are loaded before searchDevices, which reads and extends
				// getSettings().getDevices().
				loadSettings();
				searchDevices();
			}
			
		}else{
			isbooms.setText("您的设备未开启网络...");
			isbooms.setVisibility(View.VISIBLE);
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.GONE);
			xian.setVisibility(View.GONE);
		}
	
	}
	
	private void findView() {
		listview = (ListView) this.findViewById(R.id.listview);
		isbooms = (TextView) this.findViewById(R.id.isbooms);
		textview1=(TextView) this.findViewById(R.id.textview1);
		textview2=(TextView) this.findViewById(R.id.textview2);
		content=(TextView) this.findViewById(R.id.content);
		xian=this.findViewById(R.id.xian);
		layout1=(LinearLayout) this.findViewById(R.id.layout1);
		layout2=(RelativeLayout) this.findViewById(R.id.layout2);
		layout2.setOnClickListener(this);
		textview2.setOnClickListener(this);
		textview1.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		// The adapter needs picAppdata, so findView must run after onCreate creates it.
		adapter = new DevicesRowAdapter(context, picAppdata);
		listview.setAdapter(adapter);
	}

	/**
	 * Bonded devices have no fresh signal, so they are added with RSSI -1 before discovery results
	 * arrive.
	 */
	private void getPairedDevices() {
		Set<BluetoothDevice> pairedDevices = picAppdata.getBondedDevices();
		for (BluetoothDevice device : pairedDevices) {
			addBluetoothDevice(device, -1);
		}
		fillDevicesView();
	}
	
	/**
	 * Either check passing counts as online.
	 */
	private boolean isNet() {
		boolean Tag = false;
		if (SystemUtils.isNetworkAvailable(context)||SystemUtils.isWifiNetWork(context)) {
			Tag = true;
		}

		return Tag;
	}
	private void loadSettings() {
		picAppdata.loadSettings();
	}
	
	/**
	 * Example: a PHONE device with showPhone off returns false even if showOther is set, because
	 * the last branch only accepts classes outside the listed ten.
	 */
	private boolean needAddToFiltered(DeviceData dev) {
		boolean add = false;

		// Each major class is gated by its own show flag. Any other class passes only when showOther
		// is set.
		if ((dev.getMajorDeviceClass() == BluetoothClass.Device.Major.AUDIO_VIDEO) && picAppdata.showAudioVideo)
			add = true;
		else if ((dev.getMajorDeviceClass() == BluetoothClass.Device.Major.COMPUTER) && picAppdata.showComputer)
			add = true;
		else if ((dev.getMajorDeviceClass() == BluetoothClass.Device.Major.HEALTH) && picAppdata.showHealth)
			add = true;
		else if ((dev.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING) && picAppdata.showImaging)
			add = true;
		else if ((dev.getMajorDeviceClass() == BluetoothClass.Device.Major.MISC) && picAppdata.showMisc)
			add = true;
		else if ((dev.getMajorDeviceClass() == BluetoothClass.Device.Major.NETWORKING) && picAppdata.showNetworking)
			add = true;
		else if ((dev.getMajorDeviceClass() == BluetoothClass.Device.Major.PERIPHERAL) && picAppdata.showPeripheral)
			add = true;
		else if ((dev.getMajorDeviceClass() == BluetoothClass.Device.Major.PHONE) && picAppdata.showPhone)
			add = true;
		else if ((dev.getMajorDeviceClass() == BluetoothClass.Device.Major.TOY) && picAppdata.showToy)
			add = true;
		else if ((dev.getMajorDeviceClass() == BluetoothClass.Device.Major.UNCATEGORIZED) && picAppdata.showUncategorized)
			add = true;
		else if (picAppdata.showOther && !Arrays.asList(BluetoothClass.Device.Major.AUDIO_VIDEO, BluetoothClass.Device.Major.COMPUTER, BluetoothClass.Device.Major.HEALTH, BluetoothClass.Device.Major.IMAGING, BluetoothClass.Device.Major.MISC, BluetoothClass.Device.Major.NETWORKING, BluetoothClass.Device.Major.PERIPHERAL, BluetoothClass.Device.Major.PHONE, BluetoothClass.Device.Major.TOY, BluetoothClass.Device.Major.UNCATEGORIZED).contains(dev.getMajorDeviceClass()))
			add = true;
		return add;
	}

	/**
	 * Toggles discovery: while it runs, a tap cancels it, and otherwise the scanning panel
	 * (layout2) replaces the button row (layout1).
	 */
	private void scanForDevices() {
		if (picAppdata.getAdapter().isDiscovering()) {
			// Stop scanning
			picAppdata.getAdapter().cancelDiscovery();
			stopScan();
			
		} else {
			// Start scanning
			picAppdata.getAdapter().startDiscovery();
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each call reloads bonded devices and replaces the receiver, so repeated polls from
	 * handlertime never leave two receivers registered.
	 */
	private void searchDevices() {
		getPairedDevices();
		if (broadcastReceiver != null) {
			context.unregisterReceiver(broadcastReceiver);
		}
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					BluetoothDevice dev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					// Short.MIN_VALUE marks a result that had no RSSI extra.
					int rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
					if (dev != null) {
						addBluetoothDevice(dev, rssi);
						fillDevicesView();
					}
				} else if (BluetoothDevice.ACTION_UUID.equals(action)) {
				} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
				} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
					// Restores the button row and shows the "not found" text if nothing matched.
					stopScan();
					isContent = true;
					fillDevicesView();
				}else if(BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)){
				}else if(BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)){
					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);  
					switch (device.getBondState()) {  
					case BluetoothDevice.BOND_NONE:  
						Log.d("BlueToothTestActivity", "取消配对");  
						break;  
					case BluetoothDevice.BOND_BONDING:  
						Log.d("BlueToothTestActivity", "正在配对......");  
						break;  
					case BluetoothDevice.BOND_BONDED:  
						Log.d("BlueToothTestActivity", "完成配对");
						// After a bond from Bingding completes, a device whose name is in the
						// stored JSON triggers a refresh and the server registration.
						if(isflase){
							connectedDeviceName = device.getName();
							connectedDeviceAddress = device.getAddress();
							if(connectedDeviceName != null && preference.getBluetoothInformation(NamingRule.BLUETOOTHTYPE).contains(connectedDeviceName)){
								searchList();
								new bluetoothBindingTask().execute();
							}
						}
						break; 
					}
				}
			}

		};
		actionFoundFilter = new IntentFilter();
		actionFoundFilter.addAction(BluetoothDevice.ACTION_FOUND);
		actionFoundFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		actionFoundFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		actionFoundFilter.addAction(BluetoothDevice.ACTION_UUID);
		actionFoundFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
		actionFoundFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		// Highest priority, so this receiver is early among ordered broadcasts such as the pairing
		// request.
		actionFoundFilter.setPriority(Integer.MAX_VALUE);
		context.registerReceiver(broadcastReceiver, actionFoundFilter);
		isReceiverRegistered = true;
	}
	
	/**
	 * Parses the stored bind list into bindlist, which is passed to every DeviceData built in
	 * addBluetoothDevice.
	 */
	private void setData() {
		json = preferences.getBluetoothInformation(NamingRule.BLUETOOTHTYPE);
		if(json!=null && !json.equals("")){
			Gson gson = new Gson();
			bindlist = gson.fromJson(json, new TypeToken<List<BindModel>>(){}.getType());
		}else{
			Toast.makeText(context, "未在平台找到你所绑定的设备", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Written on the UI thread and read by ThreadShow, hence volatile.
	 */
	public volatile boolean flag = true;
	/**
	 * Runs on the UI thread: the first poll message clears flag and reruns the search, so one
	 * searchList call yields one refresh unless searchList sets flag again.
	 */
	Handler handlertime = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				flag = false;
				searchDevices();
				break;
			}
		};
	};

	
	/**
	 * While a thread from an earlier searchList is still running, just flag is set again,
	 * and no second thread is started.
	 */
	public void searchList() {
		if (thread != null && thread.isAlive()) {
			flag = true;
		} else {
			flag = true;
			thread = new Thread(new ThreadShow());
			thread.start();
		}
	}
	
	private Thread thread;

	/**
	 * Posts a poll message, then sleeps six seconds before checking flag again.
	 */
	class ThreadShow implements Runnable {
		@Override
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
	/**
	 * Non-null data from the register dialog means the device was accepted; the dialog closes and
	 * dictionary loading reports back through onBlueToothReturnCode.
	 */
	@Override
	public void onBluetoothRegisterDataBack(String data) {
		if(data!=null){
			dismiss();
			load = new BluetoothDictionaryLoad();
			load.onCreate(context, this);
		}
	}
	/**
	 * layout2 stops a scan, textview2 closes the dialog, and textview1 starts or stops discovery.
	 */
	@Override
	public void onClick(View arg0) {
		if(arg0.getId() == R.id.layout2){
			stopScan();
		}else if (arg0.getId() == R.id.textview2) {
			dismiss();
		} else if (arg0.getId() == R.id.textview1) {
			// isFirst makes an empty list read "searching" instead of the bind prompt.
			isScan =true;
			isFirst = true;
			scanForDevices();
		}
	}

	/**
	 * Order matters: setData must fill json before the search filters on it, and picAppdata must
	 * exist before findView builds the adapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bluetooth_binding_list);
		isflase = true;
		picAppdata = new PicAppData(context);
		preferences = new Preference(context);
		setData();
		findView();
		findBluethoot();
	}
	
	
	/**
	 * Any running scan is stopped before acting on the chosen row.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		DeviceData data = filtered.get(position); 
		connectedDeviceName = data.getName();
		if(isScan){
			stopScan();
		}
			
		// A device with service UUIDs is treated as already bound.
		if (data.getUuids().size() == 0) {
			if (data.getType() == 0) {//经典便准蓝牙
				// A type 0 device whose address is already in the stored device string is
				// rejected; otherwise it goes straight to server registration without local
				// pairing.
				if (preferences.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE).contains(data.getAddress())) {
					if (mcallback != null) {
						mcallback.onBlueToothBindCode(1, "该设备已经绑定过无法再次绑定...");
					}
				} else {
					connectedDeviceAddress = data.getAddress();
					new bluetoothBindingTask().execute();
				}
			}else{
				// Other types are paired and connected first; registration follows from the
				// BOND_BONDED broadcast, and the connector's messages reach mHandler.
				try {
					connectedDevice = picAppdata.getAdapter().getRemoteDevice(data.getAddress());
					connectedDeviceAddress = connectedDevice.getAddress();
					Bingding(connectedDevice);
					bingdingCallback(connectedDevice);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else{
			// Clearing the address keeps a later registration from sending this device's address.
			connectedDeviceAddress = null;
			if (mcallback != null) {
				mcallback.onBlueToothBindCode(1, "该设备已经绑定过无法再次绑定...");
			}
		}
	}
	
	/*自己的服务器验证设备绑定*/
	class bluetoothBindingTask extends AsyncTask<Void, Object, PageList<LoginUser>> {
		@Override
		protected void onPreExecute() {
		}

		/**
		 * Sends the phone's device id with the selected device's name and address to
		 * ecard.sem.device.register; the PageList wrapping a LoginUser is handed to returnJson
		 * with the request.
		 */
		@SuppressLint("NewApi")
		@Override
		protected PageList<LoginUser> doInBackground(Void... params) {
			LoginUser user = new LoginUser();
			PageList<LoginUser> list = new PageList<LoginUser>();
			list.setData(user);
			return HttpApi.getInstance().returnJson(list, "ecard.sem.device.register", new BsoftNameValuePair("devicesn",deviceid),new BsoftNameValuePair("btname",connectedDeviceName),new BsoftNameValuePair("btaddr",connectedDeviceAddress==null?"":connectedDeviceAddress));
		}

		/**
		 * A null result or a statue other than 1 shows a network-error toast. On success,
		 * contentJson holds candidate devices and errorJson holds the outcome code.
		 */
		@Override
		protected void onPostExecute(PageList<LoginUser> result) {
			if (result != null) {
				if (result.statue == 1) {
					if(result.contentJson!=null){
						Gson gson = new Gson();
						List<BluetoothRegisterHttp>  list = gson.fromJson(result.contentJson, new TypeToken<List<BluetoothRegisterHttp>>(){}.getType());
						// An empty list shows nothing, and a null parse shows "unknown device".
						if (list != null) {
							// A single match also opens the register dialog, where the user
							// confirms the device by choosing it.
							if (list.size() >= 1) {//单个或多个设备
								BluetoothRegisterDialog dialog = new BluetoothRegisterDialog(context,list,connectedDeviceName,connectedDeviceAddress,BluetoothBindingDialog.this);
								dialog.show();
							}
						} else {
							Toast.makeText(context, "未知设备", Toast.LENGTH_SHORT).show();
						}	
					}else{
						// With no content, the error code decides: "0" means a first-time bind
						// succeeded, any code containing "403" means unregistered, and other codes
						// show the server's message.
						Gson gson = new Gson();
						ErrorMessage errmessage = gson.fromJson(result.errorJson, new TypeToken<ErrorMessage>(){}.getType());
						if(errmessage!=null){
							if(errmessage.getCode().equals("0")){//当设备第一绑定成功
								dismiss();
								load = new BluetoothDictionaryLoad();
								load.onCreate(context, BluetoothBindingDialog.this);
							}else if(errmessage.getCode().contains("403")){
								Toast.makeText(context, "该设备未在平台注册,请先前往平台注册后再次绑定", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(context, errmessage.getMsg(), Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
						}
					}
				}else{
					Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
			}
			
		}

	}
	
	/**
	 * Returns the view to the button row; the discovery-finished broadcast also calls it.
	 */
	void stopScan() {
		isScan = false;
		layout2.setVisibility(View.GONE);
		layout1.setVisibility(View.VISIBLE);
		picAppdata.cancelDiscovery();
		
	}

	/**
	 * Forwards the dictionary-load result to the caller as code 0.
	 */
	@Override
	public void onBlueToothReturnCode(String code) {
		if(mcallback!=null){
			mcallback.onBlueToothBindCode(0, code);
		}
	}

}
