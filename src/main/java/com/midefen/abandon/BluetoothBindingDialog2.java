/*
 * Shows a dialog that lists Bluetooth devices, lets the user pick one and registers it with a
 * server. onCreate loads a stored bind list and builds the list view. If network and Bluetooth are
 * both on, it starts searching: bonded devices are added first, then a broadcast receiver adds
 * discovered devices and refreshes the filtered list. Picking an unbound device either sends the
 * register request at once or first connects through the PicAppData connector, whose connected
 * state starts the request. The reply opens a choice dialog or loads a dictionary whose code
 * reaches the caller's callback.
 */
package com.midefen.abandon;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.app.R;
import com.midefen.DeviceData;
import com.midefen.DevicesRowAdapter;
import com.midefen.PicAppData;
import com.midefen.equipment.BluetoothRegisterDialog;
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
import com.midefen.utils.NamingRule;
import com.midefen.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙绑定页面
 * 
 *
 */
public class BluetoothBindingDialog2 extends Dialog implements android.view.View.OnClickListener, android.widget.AdapterView.OnItemClickListener,BluetoothRegisterDialog.OnBluetoothRegisterBack,BluetoothDictionaryLoad.OnBlueToothReturnCode
{

	private ListView listview;// 蓝牙环境
	private TextView search;// 扫描
	private TextView isbooms;// 是否开启蓝牙
	DevicesRowAdapter adapter;
	private BroadcastReceiver broadcastReceiver;//蓝牙搜索接收器
	BluetoothDictionaryLoad load;
	private IntentFilter actionFoundFilter;//蓝牙搜索接收器
	private IntentFilter actionDiscoveryStartedFilter;// 蓝牙搜索开始接收器
	private IntentFilter actionDiscoveryFinishedFilter;// 蓝牙搜索结束接收器
	private IntentFilter actionServicesFoundFilter;// 蓝牙服务发现接收器

	private Preference preferences;//蓝牙信息
	private PicAppData picAppdata;
	private Context context;

	/**
	 * Device id taken from Utils.getSysDeviceId in the constructor and sent as devicesn in the
	 * register request.
	 */
	private String deviceid;

	private String searchFilter = "";
	private ProgressDialog loadingDialog;
	private boolean isReceiverRegistered = false;
	/**
	 * Name and address of the picked device, set in onItemClick and read by the register task and
	 * the connection toasts; a null address is sent as an empty string.
	 */
	private String connectedDeviceName = "";
	private String connectedDeviceAddress = null;
	/**
	 * Devices shown in the list, rebuilt on each fillDevicesView call; onItemClick indexes it by
	 * row position.
	 */
	private ArrayList<DeviceData> filtered;
	/**
	 * Addresses of every device that passes needAddToFiltered, including those hidden by the name
	 * filter.
	 */
	private List<String> blueloadlist = new ArrayList<String>();


	public interface OnBlueToothBindCode{
		public void onBlueToothBindCode(String bluetoothcode);
	}
	
	OnBlueToothBindCode mcallback;
	/**
	 * Bind records parsed from preferences in setData and passed to each DeviceData, so setData
	 * must run before any device is added.
	 */
	List<BindModel> bindlist = new ArrayList<BindModel>();
	private Thread thread;
	String json = "";

	public BluetoothBindingDialog2(Context context, OnBlueToothBindCode mcallback)
	{
		super(context, R.style.alertDialogTheme);
		this.context = context;
		deviceid = Utils.getSysDeviceId(context);
		this.mcallback = mcallback;
	}

	/**
	 * Handles connection state messages: what 1 carries the connector state in arg1.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler()//蓝牙反馈处理
	{
		@SuppressLint("NewApi")
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:// 连接状态变化
				switch (msg.arg1)
				{
				case PicAppData.BluetoothConnector.STATE_CONNECTING://在连接
					Toast.makeText(context, "正在尝试与" + connectedDeviceName
									+ "进行绑定", Toast.LENGTH_LONG).show();
					break;

					// Once connected, searchList is started and the register request is sent with
					// the address set in onItemClick.
					case PicAppData.BluetoothConnector.STATE_CONNECTED://连接成功后
						searchList();
						new bluetoothBindingTask().execute();
						break;

						case PicAppData.BluetoothConnector.STATE_NONE:// 已经断开
							Toast.makeText(context, "与" + connectedDeviceName
									+ "连接丢失", Toast.LENGTH_LONG).show();
							break;
						}
						break;
					}
				}
			};
	/**
	 * Volatile because it is written on the main thread and read by the ThreadShow loop.
	 */
	public volatile boolean flag = true;
			
			//延时处理
			Handler handlertime = new Handler()
			{

				public void handleMessage(Message msg)
				{
					// Runs on the thread that created the handler, so searchDevices touches the
					// views and receivers from there rather than from ThreadShow; clearing flag
					// lets that loop end after its current sleep.
					if (msg.what == 1)
					{
							flag = false;
							searchDevices();
					}
				}
			};

			@SuppressLint("NewApi")
			private void addBluetoothDevice(BluetoothDevice device, int rssi)//添加或更新蓝牙设备
			{
				// If getAddress throws, a toast shows the message and address stays null, so the
				// check below returns without adding anything.
				String address = null;
				try
				{
					address = device.getAddress();
				}
				catch (Exception e)
				{
					Toast.makeText(
							this.context,
							String.format(
									context.getResources().getString(R.string.error_adding_device),
									e.getMessage()), Toast.LENGTH_SHORT).show();
				}
				if (address == null || address.isEmpty())
				{
					return;// device has no address
				}
		
				String settingsDeviceName = this.context.getResources().getString(R.string.empty_device_name);
				boolean isInDevices = false;
				// Matching uses getAddress() + "", so a stored null address becomes the string
				// "null" instead of throwing; the first match is updated in place and the loop
				// stops there.
				for(DeviceData settingsDevice : picAppdata.getSettings().getDevices())
				{
					if( !(settingsDevice.getAddress() + "").equals(address) )
						continue;
					isInDevices = true;
					settingsDevice.updateData(device, rssi, settingsDeviceName,bindlist);
					break;
				}
				if( ! isInDevices )
				{
					// An unknown address is appended as a new entry; the device list is serialized
					// only when collectDevicesStat is set.
					DeviceData newDevice = new DeviceData(device, rssi, settingsDeviceName,bindlist);
					this.picAppdata.getSettings().getDevices().add(newDevice);
						if (picAppdata.collectDevicesStat)
							this.picAppdata.serializeDevices();
				}
			}

		private void createLoadingDialog()
		{
			loadingDialog = new ProgressDialog(context);
			loadingDialog.setMessage(context.getResources().getString(R.string.searching));
			loadingDialog.setCancelable(false);
			// The Stop button dismisses the progress dialog and cancels discovery; the dialog
			// itself cannot be cancelled with the back key.
			loadingDialog.setButton(
					DialogInterface.BUTTON_NEGATIVE,
					context.getResources().getString(R.string.stop),
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							picAppdata.cancelDiscovery();
						}
					});
		}

		@SuppressLint("NewApi")
		private void fillDevicesView() 
		{
			filtered = new ArrayList<DeviceData>();
			blueloadlist = new ArrayList<String>();
			// A device must pass needAddToFiltered, then match the search filter by
			// case-insensitive substring, and then either have at least one UUID or
			// showNoServicesDevices must be on. For example, with filter "ab", a device named
			// "LAB-1" with no UUIDs is shown only if showNoServicesDevices is true.
			for(DeviceData device : picAppdata.getSettings().getDevices())
			{
				if( ! this.needAddToFiltered(device)) continue;

				// Prefixing "" turns a null name into "null", so the lowercase comparison cannot
				// throw.
				String deviceName = "" + device.getName();
				if( this.searchFilter==null || this.searchFilter.isEmpty() ||
					deviceName.toLowerCase().contains(this.searchFilter.toLowerCase()) )
				{
					if (picAppdata.showNoServicesDevices)
					{
						filtered.add(device);
					}
					else
					{
						boolean hasSomeService = (device.getUuids().size() > 0);
						if (hasSomeService)
							filtered.add(device);
					}
				}
				// Added for every device that passed the class check, whether or not it passed the
				// name and service checks.
				blueloadlist.add(device.getAddress());
			}
			
			adapter.addData(filtered);
				picAppdata.saveSettings();
		}
			//蓝牙初始化
		private void findBluethoot() {
			// The network is checked before Bluetooth; if either is off, a message replaces the
			// search button and no search starts.
			if (isNet()) {//判断网络
				if (!picAppdata.getAdapter().isEnabled()) {//判断蓝牙是否可用
					isbooms.setText("您的设备未开启蓝牙...");
					isbooms.setVisibility(View.VISIBLE);
					search.setVisibility(View.GONE);
				} else {
					loadSettings();
					searchDevices();
				}
			} else {
				isbooms.setText("您的设备未开启网络...");
				isbooms.setVisibility(View.VISIBLE);
				search.setVisibility(View.GONE);
				}
			}

		private void findView() 
		{
			listview = (ListView) findViewById(R.id.listview);
			search = (TextView) findViewById(R.id.search);// 搜索
			isbooms = (TextView) findViewById(R.id.isbooms);
			search.setOnClickListener(this);
			listview.setOnItemClickListener(this);
			adapter = new DevicesRowAdapter(context, picAppdata);
			listview.setAdapter(adapter);
		}

		private void getPairedDevices()
		{
			for (BluetoothDevice device : picAppdata.getBondedDevices())
			{
				addBluetoothDevice(device, -1);
			}
			fillDevicesView();
		}

		private boolean isNet() 
		{
			return SystemUtils.isNetworkAvailable(context) || SystemUtils.isWifiNetWork(context);
		}

		private void loadSettings()
		{
			picAppdata.loadSettings();
		}

		private boolean needAddToFiltered(DeviceData device)
		{
			// A device passes if its major class matches one of the listed classes whose show flag
			// is on; if showOther is true, every device passes whatever its class. For example, a
			// PHONE device with showPhone false passes only when showOther is true.
			if ( 
					device.getMajorDeviceClass() == BluetoothClass.Device.Major.AUDIO_VIDEO && picAppdata.showAudioVideo ||
					device.getMajorDeviceClass() == BluetoothClass.Device.Major.COMPUTER && picAppdata.showComputer ||
					device.getMajorDeviceClass() == BluetoothClass.Device.Major.HEALTH && picAppdata.showHealth ||
					device.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING && picAppdata.showImaging ||
					device.getMajorDeviceClass() == BluetoothClass.Device.Major.MISC && picAppdata.showMisc ||
					device.getMajorDeviceClass() == BluetoothClass.Device.Major.NETWORKING && picAppdata.showNetworking ||
					device.getMajorDeviceClass() == BluetoothClass.Device.Major.PERIPHERAL && picAppdata.showPeripheral ||
					device.getMajorDeviceClass() == BluetoothClass.Device.Major.PHONE && picAppdata.showPhone ||
					device.getMajorDeviceClass() == BluetoothClass.Device.Major.TOY && picAppdata.showToy ||
					device.getMajorDeviceClass() == BluetoothClass.Device.Major.UNCATEGORIZED && picAppdata.showUncategorized ||
					picAppdata.showOther
					)
			{
				return true;
			}
			else return false;
		}

		private void scanForDevices()
		{
			// Acts as a toggle: a running discovery is cancelled and the progress dialog is
			// closed, otherwise discovery starts and the dialog is shown.
			if(picAppdata.getAdapter().isDiscovering())
			{
				picAppdata.getAdapter().cancelDiscovery();
				loadingDialog.dismiss();
			}
			else
			{
				picAppdata.getAdapter().startDiscovery();
				loadingDialog.show();
			}
		}

		private void searchDevices()
		{

			// Unregistering first keeps at most one receiver registered when the search is
			// repeated, for example from the timer handler.
			unregisterBroadcastReceiver();
			// Bonded devices are listed right away with RSSI -1, before discovery reports any
			// device.
			getPairedDevices();
			broadcastReceiver = new BroadcastReceiver()
			{
				@Override
				public void onReceive(Context context, Intent intent)
				{
					String action = intent.getAction();
					if (BluetoothDevice.ACTION_FOUND.equals(action))
					{
						// When discovery finds a device
						BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
						// Short.MIN_VALUE is the default when the broadcast carries no RSSI.
						short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
						if (device != null)
						{
							addBluetoothDevice(device, rssi);
							fillDevicesView();
						}
					}
					
					else if (BluetoothDevice.ACTION_UUID.equals(action))
					{
					}
					else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action))
					{
					}
					else
					{
						boolean discovered = BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action);
						if (discovered)
						{
							// Discovery finishing closes the progress dialog opened by
							// scanForDevices and refreshes the list once more.
							loadingDialog.dismiss();
							fillDevicesView();
						}
					}
				}
			};
				// One receiver is registered under four filters; the single unregisterReceiver
				// call in unregisterBroadcastReceiver removes all of them.
				actionFoundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
				context.registerReceiver(broadcastReceiver,actionFoundFilter);
			
			actionDiscoveryStartedFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
			context.registerReceiver(broadcastReceiver, actionDiscoveryStartedFilter);
			actionDiscoveryFinishedFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			context.registerReceiver(broadcastReceiver, actionDiscoveryFinishedFilter);
			actionServicesFoundFilter = new IntentFilter(BluetoothDevice.ACTION_UUID);
			context.registerReceiver(broadcastReceiver, actionServicesFoundFilter);
			isReceiverRegistered = true;
		}
		private void setData() {
			json = preferences.getBluetoothInformation(NamingRule.BLUETOOTHTYPE);
			// With no stored JSON, a toast is shown and bindlist keeps its empty list.
			if(json != null && !json.equals("")){
				Gson gson = new Gson();
				bindlist = gson.fromJson(json, new TypeToken<List<BindModel>>(){}.getType());
			}else{
				Toast.makeText(context, "未在平台找到你所绑定的设备", Toast.LENGTH_LONG).show();
			}
		}
		
		private void unregisterBroadcastReceiver()
		{
			// The flag stops a second unregister call from reaching the context.
			if( this.isReceiverRegistered )
			{
				this.context.unregisterReceiver(this.broadcastReceiver);
				this.isReceiverRegistered = false;
			}
		}
				
		@Override
		public void dismiss() {
			super.dismiss();
			picAppdata.cancelDiscovery();
			unregisterBroadcastReceiver();
			picAppdata.removeHandler(mHandler);
			picAppdata.disconnect();
			flag = false;
			if(thread != null && thread.isAlive()){
				thread.interrupt();
				thread = null;
			}
		}
		@Override
		public void onBlueToothReturnCode(String bluetoothcode) {
			if(mcallback != null){
				mcallback.onBlueToothBindCode(bluetoothcode);
			}
		}

		@Override
		public void onBluetoothRegisterDataBack(String data) {
			//蓝牙选择Id
			if(data != null){
				
				dismiss();
				load = new BluetoothDictionaryLoad();
				load.onCreate(context,BluetoothBindingDialog2.this);
			}
		}
		
		@Override
		public void onClick(View v)
		{
			scanForDevices();
		}

		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			
			// The order matters: picAppdata must exist before findView builds the adapter, and the
			// loading dialog must exist before a search can dismiss it.
			setContentView(R.layout.bluetooth_binding_list_admon);
			
			this.picAppdata = new PicAppData(context);
			preferences = new Preference(context);
			setData();
			
			findView();//设置监听
			
			createLoadingDialog();
			
			findBluethoot();
			
		}
		@SuppressWarnings("static-access")
		@Override
		public void onItemClick(AdapterView<?> paret, View v, int position, long id)
		{
			// The position indexes filtered, the list last handed to the adapter in
			// fillDevicesView.
			DeviceData deviceData = filtered.get(position);
			connectedDeviceName = deviceData.getName();
			// A device with no UUIDs can be bound: type 0 is registered at once, and any other
			// type is connected first so that the STATE_CONNECTED message sends the request. A
			// device that has UUIDs is reported as already bound and its address is cleared.
			if (deviceData.getUuids().size() == 0) {
				if (deviceData.getType() == 0) {
					connectedDeviceAddress = deviceData.getAddress();
					new bluetoothBindingTask().execute();
				} else {
					BluetoothDevice device = picAppdata.getAdapter()
							.getRemoteDevice(deviceData.getAddress());
					picAppdata.createConnector(device.getAddress());
					this.picAppdata.getConnector().getHandlers().add(mHandler);
					this.picAppdata.getConnector().connect();
					connectedDeviceAddress = deviceData.getAddress();
				}
				
			} else {
				
				connectedDeviceAddress = null;
				Toast.makeText(context, deviceData.getName()+"该设备已经绑定过无法再次绑定...", Toast.LENGTH_LONG).show();
			}
		}
		 /**
		  * 蓝牙绑定
		  *
		 */
		class bluetoothBindingTask extends
				AsyncTask<Void, Object, PageList<LoginUser>> {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected PageList<LoginUser> doInBackground(Void... params) {
				PageList<LoginUser> page = new PageList<LoginUser>();
				page.setData(new LoginUser());
				// Calls the ecard.sem.device.register method with the device id and the picked
				// Bluetooth name and address.
				return HttpApi
						.getInstance()
						.returnJson(
								page,
								"ecard.sem.device.register",
								new BsoftNameValuePair("devicesn", deviceid),
								new BsoftNameValuePair("btname",
										connectedDeviceName),
								new BsoftNameValuePair(
										"btaddr",
										connectedDeviceAddress == null ? ""
												: connectedDeviceAddress));
			}

			@Override
			protected void onPostExecute(PageList<LoginUser> result) {
				if (result != null) {
					// statue 1 with content opens a choice dialog for a non-empty list, does
					// nothing for an empty list and shows an unknown-device toast for null. statue
					// 1 without content reads errorJson. Any other status, or a null result, shows
					// a network error toast.
					if (result.statue==1) {
						if (result.contentJson != null) {
							Gson gson = new Gson();
							List<BluetoothRegisterHttp> list = gson.fromJson(
									result.contentJson,
									new TypeToken<List<BluetoothRegisterHttp>>() {
									}.getType());
							if (list != null) {
								// 有注册项时让用户选择（一个也要确认）
								if (list.size() >= 1)
								{
									BluetoothRegisterDialog dialog = new BluetoothRegisterDialog(context, list,connectedDeviceName, connectedDeviceAddress,BluetoothBindingDialog2.this);
									dialog.show();
								}
							} else {
							
								Toast.makeText(context, "未知设备", Toast.LENGTH_SHORT).show();
							}
						}else{
							
							ErrorMessage models;
							Gson gson = new Gson();
							models = gson.fromJson(result.errorJson,
									new TypeToken<ErrorMessage>() {
									}.getType());
							if(models != null){
								// Code "0" closes this dialog and loads the dictionary as a
								// selection would; a code containing "403" means the device is not
								// registered on the platform; any other code shows the server's
								// message.
								if(models.getCode().equals("0")){
									dismiss();
									load = new BluetoothDictionaryLoad();
									load.onCreate(context,BluetoothBindingDialog2.this);
								}else if(models.getCode().contains("403")){
									Toast.makeText(context, "该设备未在平台注册,请先前往平台注册后再次绑定", Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(context, models.getMsg(), Toast.LENGTH_SHORT).show();
								}
							}else{
								Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
							}
						}

					}else{

						Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(context, "网络请求错误", Toast.LENGTH_SHORT).show();
				}
			}
		}
		 public void searchList() {
		    	// If a thread is still running, only flag is raised; the thread itself is not
		    	// started again.
		    	if(thread!=null && thread.isAlive()){
		    		flag = true;
		    	}else{
		    		flag = true;
		    		thread = new Thread(new ThreadShow());
		    		thread.start();
		    	}
		    }
		    class ThreadShow implements Runnable{

				@Override
				public void run() {
					
					// Each pass posts message 1 and then sleeps 6000 ms. Because handlertime
					// clears flag on that message, the loop normally posts once and ends after the
					// sleep, unless searchList raises flag again within that window.
					while(flag){
						try {
							Message msg = new Message();
				            msg.what = 1;
				            handlertime.sendMessage(msg);
							
							// An interrupt from dismiss during the sleep is caught here and
							// printed; the loop then exits only if flag is false, which dismiss
							// sets.
							Thread.sleep(6000);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
								
				}
		    	
		    }
	}
