/*
 * Lists Bluetooth devices that are bonded to the phone and named in the stored binding JSON, and
 * lets the user unbind one. onCreate creates PicAppData and Preference. setData loads the stored
 * JSON into json, bindlist and infolist. findView wires the list, and findBluethoot checks the
 * network and Bluetooth state, reloads settings, merges bonded devices into the stored settings
 * and rebuilds the list. Tapping a row records device and connectedDeviceAddress and runs
 * BluetoothRemoveTask, which posts an unregister request. On success, removeBluetooth either drops
 * the record from the stored JSON (type 0) or removes the system bond, then rebuilds the list.
 * dismiss also cancels discovery and disconnects.
 */
package com.midefen.equipment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.midefen.model.BluetoothInformationHttp;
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
 * 蓝牙设备绑定
 */
@SuppressLint("DefaultLocale")
public class BluetoothRemoreBindingDialog extends Dialog implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView listview;
	private TextView isbooms, content;
	private Context context;
	View xian;
	LinearLayout layout1;
	RelativeLayout layout2;
	DevicesRowAdapter adapter;// 自定义蓝牙适配器；
	BluetoothRemoveTask removeTask;
	/**
	 * Set in onItemClick before the remove task starts; the task sends it as btaddr from its
	 * background thread.
	 */
	private String connectedDeviceAddress = null; // 选中蓝牙
	private PicAppData picAppdata;// 管理对象
	private ArrayList<DeviceData> filtered;
	/**
	 * Raw stored binding JSON. fillDevicesView keeps a device only if its name appears anywhere in
	 * this string, and removeData rewrites it after a local removal.
	 */
	String json = "";
	DeviceData device;
	private Preference preferences;// 存储
	/**
	 * Passed to DeviceData when a bonded device is created or updated in addBluetoothDevice.
	 */
	List<BindModel> bindlist = new ArrayList<BindModel>();
	List<BluetoothInformationHttp> infolist = new ArrayList<BluetoothInformationHttp>();
	private List<String> blueloadlist = new ArrayList<String>();
	private String deviceid;// 设备唯一id
	// 獲過濾文本
	private String searchFilter = "";

	public BluetoothRemoreBindingDialog(Context context) {

		super(context, ResourceIds.Style.alertDialogTheme2);
		this.context = context;
		deviceid=Utils.getSysDeviceId(context);
	}

	/**
	 * 添加到已配对蓝牙设备
	 * 
	 * @param dv
	 *            蓝牙设备
	 */
	@SuppressLint("NewApi")
	private void addBluetoothDevice(BluetoothDevice dv, int rssi) {
		// Entries are matched by address, so a device already in settings is updated in place
		// instead of being added twice. Paired devices arrive with rssi -1.
		String deviceAddress = null;
		try {
			deviceAddress = dv.getAddress();
		} catch (Exception e) {
			Toast.makeText(
					context,
					String.format(context.getResources().getString(
							ResourceIds.String.error_adding_device), e.getMessage()),
					Toast.LENGTH_SHORT).show();
		}
		// Without an address the device cannot be matched, so nothing is added. If getAddress
		// threw, a toast already reported the error.
		if (deviceAddress == null || deviceAddress.isEmpty()) {
			return;
		}

		DeviceData dd = null;
		String emptyName = context.getResources().getString(
				ResourceIds.String.empty_device_name);

		// 判断是否存在
		for (DeviceData currentdd : picAppdata.getSettings().getDevices()) {
			// The "" + prefix turns a stored null address into the text "null", so the comparison
			// cannot throw.
			if (("" + currentdd.getAddress()).equals(deviceAddress)) {
				dd = currentdd;
				break;
			}
		}
		// 若不存在则新建
		if (dd == null) {
			// New devices are appended to the settings list and serialized at once only when
			// collectDevicesStat is set. saveSettings in fillDevicesView persists them later
			// either way.
			dd = new DeviceData(dv, rssi, emptyName, bindlist);
			picAppdata.getSettings().getDevices().add(dd);
			if (picAppdata.collectDevicesStat)
				picAppdata.serializeDevices();
		} else {
			dd.updateData(dv, rssi, emptyName, bindlist);
		}
	}

	/**
	 * Scans every infolist entry and keeps the last one whose bind is "0". For entries with bind
	 * "1","0","0", the third is used. It then appends a DeviceData carrying only that entry's
	 * btcode as name and deviceaddress as address.
	 */
	private void addData() {
		boolean falg = false;
		BluetoothInformationHttp infoHt = new BluetoothInformationHttp();
		for (BluetoothInformationHttp in : infolist) {
			if (in.getBind().equals("0")) {
				falg = true;
				infoHt = in;
			}

		}
		if (falg) {
			DeviceData data = new DeviceData();
			if (infoHt.getBtcode()!=null) {
				data.setName(infoHt.getBtcode());
			}
			if (infoHt.getDeviceaddress()!=null) {
				data.setAddress(infoHt.getDeviceaddress());
			}
			filtered.add(data);
		}
	}

	/**
	 * 顯示設備集合-適配器
	 */
	@SuppressLint({ "NewApi", "DefaultLocale" })
	private void fillDevicesView() {
		// 存儲已經配對的
		filtered = new ArrayList<DeviceData>();
		blueloadlist = new ArrayList<String>();
		for (DeviceData currentdev : picAppdata.getSettings().getDevices()) {
			String devname = "" + currentdev.getName();
			// An empty or null searchFilter matches every device; otherwise the match is a
			// case-insensitive substring test. This class only ever sets searchFilter to "".
			if (searchFilter == null
					|| searchFilter.isEmpty()
					|| devname.toLowerCase().contains(
							searchFilter.toLowerCase())) // 判断是否是过滤状态下搜索,其字段中包含searchFilter字段就添加
			{
				if (picAppdata.showNoServicesDevices) {
					// The match is a plain substring test on the JSON text. A device named "BP"
					// matches if "BP" occurs anywhere in json, even inside another value.
					if (json.contains(devname)) {
						filtered.add(currentdev);
					}
				} else {
					// When devices without services are hidden, a device also needs at least one
					// UUID.
					boolean hasService = currentdev.getUuids().size() >0 ? true
							: false;
					if (hasService &&json.contains(devname) )
						filtered.add(currentdev);
				}
			}
			blueloadlist.add(currentdev.getAddress());
		}
		// Runs after the loop, so the record-only entry is appended after the bonded matches.
		addData();
		if (filtered.size()==0) {
			content.setText("你的设备未绑定蓝牙..");
			content.setVisibility(View.VISIBLE);
		}else {
			content.setVisibility(View.GONE);
		}
		adapter.addData(filtered);
		// Persists any devices that addBluetoothDevice added or updated during this pass.
		picAppdata.saveSettings();
	}

	private void findBluethoot() {
		// Network is checked before Bluetooth. Either failure shows a message in isbooms and hides
		// layout1 and xian instead of filling the list.
		if (isNet()) {
			if (!picAppdata.getAdapter().isEnabled()) {
				isbooms.setText("您的设备未开启蓝牙...");
				isbooms.setVisibility(View.VISIBLE);
				layout1.setVisibility(View.GONE);
				xian.setVisibility(View.GONE);
			} else {
				layout1.setVisibility(View.VISIBLE);
				xian.setVisibility(View.VISIBLE);
				// Settings are reloaded before bonded devices are merged, so the merge and the
				// filter run against the stored device list.
				loadSettings();
				getPairedDevices();
			}
		} else {

			isbooms.setText("您的设备未开启网络...");// 手机网络未连接
			isbooms.setVisibility(View.VISIBLE);
			layout1.setVisibility(View.GONE);
			xian.setVisibility(View.GONE);
		}
	}

	private void findView() {
		listview = (ListView) this.findViewById(ResourceIds.Id.listview);
		isbooms = (TextView) this.findViewById(ResourceIds.Id.isbooms);
		content = (TextView) this.findViewById(ResourceIds.Id.content);
		xian = this.findViewById(ResourceIds.Id.xian);
		layout1 = (LinearLayout) this.findViewById(ResourceIds.Id.layout1);
		layout2 = (RelativeLayout) this.findViewById(ResourceIds.Id.layout2);
		layout2.setOnClickListener(this);
		layout1.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		adapter = new DevicesRowAdapter(context, picAppdata);
		listview.setAdapter(adapter);// 绑定
	}

	private void getPairedDevices() {
		Set<BluetoothDevice> pairedDevices = picAppdata.getBondedDevices();
		for (BluetoothDevice deviceinfo : pairedDevices) {
			// Bonded devices have no live signal reading here, so -1 is passed as rssi.
			addBluetoothDevice(deviceinfo, -1);
		}
		fillDevicesView();
	}

	/**
	 * 判斷是否有网络
	 */
	private boolean isNet() {
		// Either a general network or a Wi-Fi connection counts as online.
		if (SystemUtils.isNetworkAvailable(context)
				|| SystemUtils.isWifiNetWork(context)) {
			return true;
		} else
			return false;
	}

	private void loadSettings() {
		picAppdata.loadSettings();
	}

	private void removeBluetooth() {
		// Type 0 only removes the stored binding record. Other types also try to remove the system
		// pairing through ClsUtils.removeBond.
		if (device.getType()==0) {
			removeData();
		}else {
			try {
				// 解除配对
				boolean isremove = ClsUtils.removeBond(device.getbDevice().getClass(),
						device.getbDevice());
				if (isremove) {
					Toast.makeText(context, "解除成功", Toast.LENGTH_LONG).show();
					// The list is rebuilt after unpairing, and the dialog closes if no device is
					// left.
					findBluethoot();
					if (filtered.size() == 0) {
						dismiss();
					}
				} else {
					Toast.makeText(context, "解除失败", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				// 解除失败
				e.printStackTrace();
				Toast.makeText(context, "解除失败", Toast.LENGTH_LONG).show();
			}
		}
		
	}
	private void removeData() {
		// Keeps every record whose btcode differs from the selected device's name.
		// TextUtils.equals treats two nulls as equal, so a null name removes records with a null
		// btcode.
		List<BluetoothInformationHttp> haveBind=new ArrayList<BluetoothInformationHttp>();
		for (BluetoothInformationHttp in : infolist) {
			if (!TextUtils.equals(in.getBtcode(), device.getName())) {
				haveBind.add(in);
			}
		}
		infolist.clear();
		infolist.addAll(haveBind);
		// Rewriting json removes the device's name from the text that fillDevicesView searches, so
		// the device drops out of the rebuilt list.
		json=new Gson().toJson(infolist);
		try {
			preferences.setBluetoothInformation(
					NamingRule.BLUETOOTHDEVICE,
					json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		findBluethoot();
	}

	private void removeDismis() {
		// Hides layout1 and shows layout2 while the request runs; removeShow reverses this.
		layout1.setVisibility(View.GONE);
		layout2.setVisibility(View.VISIBLE);
	}

	private void removeShow() {
		layout1.setVisibility(View.VISIBLE);
		layout2.setVisibility(View.GONE);
	}

	private void setData() {
		json = preferences.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
		// With no stored JSON, json becomes "" so no bonded device passes the contains test.
		// infolist and bindlist stay empty lists.
		if(json==null|| json.equals("")){
			json = "";
			Toast.makeText(context, "未在平台找到你所绑定的设备", Toast.LENGTH_LONG).show();
		}else{
			// bindlist comes from a separate preference key from the one json is read from.
			bindlist=new Gson().fromJson(
					preferences
							.getBluetoothInformation(NamingRule.BLUETOOTHTYPE),
					new TypeToken<List<BindModel>>() {
					}.getType());
			infolist=new Gson().fromJson(json,  new TypeToken<List<BluetoothInformationHttp>>() {
			}.getType());
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Besides closing the dialog, stops any discovery and drops any connection held by
		// picAppdata.
		picAppdata.cancelDiscovery();
		picAppdata.disconnect();
	}

	@Override
	public void onClick(View v) {
		// Tapping layout1 closes the dialog; tapping layout2 restores the normal layout.
		if (v.getId() == ResourceIds.Id.layout1) {
			dismiss();
		} else if (v.getId() == ResourceIds.Id.layout2) {
			removeShow();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(ResourceIds.Layout.bluetooth_remove_binding_list);
		// picAppdata and preferences must exist before setData, findView and findBluethoot, which
		// all use them.
		picAppdata = new PicAppData(context);
		preferences = new Preference(context);
		setData();
		findView();
		findBluethoot();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
		removeDismis();
		// 先记录选中设备，后台任务会读取其地址
		device=filtered.get(index);
		connectedDeviceAddress=device.getAddress();
		removeTask=new BluetoothRemoveTask();
		removeTask.execute();
	}
	class BluetoothRemoveTask extends AsyncTask<String, Object, PageList<LoginUser>>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected PageList<LoginUser> doInBackground(String... param) {

			PageList<LoginUser> pageList = new PageList<LoginUser>();
			pageList.setData(new LoginUser());
			// Sends the selected address and this phone's device id to
			// "ecard.sem.device.unregister".
			return HttpApi
					.getInstance().returnJson(pageList,
							"ecard.sem.device.unregister",
							new BsoftNameValuePair("btaddr",
									connectedDeviceAddress),new BsoftNameValuePair("devicesn",(deviceid)));
		}

		@Override
		protected void onPostExecute(PageList<LoginUser> result) {
			// The layout is restored before the result is checked, so it comes back on every
			// outcome.
			removeShow();
		if (result != null) {
		if (result.statue == 1) {
		if (result.contentJson == null) {
		ErrorMessage model = new Gson().fromJson(
		result.errorJson,
		new TypeToken<ErrorMessage>() {}.getType());
		// Only an error code of "0" leads to removeBluetooth; any other code shows a toast
		// instead.
		if (model!=null && model.getCode().equals("0")) {
			removeBluetooth();
		} else {
				Toast.makeText(
				context,"", Toast.LENGTH_SHORT)
				.show();
				}
				} 
				} else {
					Toast.makeText(
					context,
							"网络请求错误", Toast.LENGTH_SHORT)
							.show();
			}
		} else {
				Toast.makeText(
				context,
				"网络请求错误", Toast.LENGTH_SHORT)
				.show();
			}
		}
	}
	
}
