/*
 * Shows a list of the device records passed in, each row labeled with its type and btcode and
 * given a randomly drawn icon. Views are bound in onCreate through findview, so the list and title
 * exist only once the dialog is shown. Tapping a row opens BluetoothConnectDialogWronWay for that
 * record. Data that comes back from that connect dialog is forwarded to OnBluetoothChooseBackWW,
 * and the connect dialog is then dismissed. Dismissing this dialog also dismisses any open connect
 * dialog and drops its reference.
 */
package com.midefen.operation.logic.ecard;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.resources.ResourceIds;
import com.midefen.model.BluetoothInformationHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 选择连接蓝牙设备对话框
 * 
 */
public class BluetoothChooseSurveryingDialogWronWay extends Dialog implements
		AdapterView.OnItemClickListener, BluetoothConnectDialogWronWay.OnBluetoothConnectBackWW {

	private int type;
	private ListView listview;
	private TextView device_name;
	/**
	 * Replaced by the constructor with the caller's list object itself, so the adapter and the
	 * click handler both read that same list by position.
	 */
	private List<BluetoothInformationHttp> bluetoothInformationHttplist = new ArrayList<BluetoothInformationHttp>(); // 可选择的设备列表

	private Context context;
	private BluetoothConnectDialogWronWay bluetoothConnectDialogww; // 蓝牙连接对话框
	/**
	 * Not used by this dialog's views; it is kept only to pass on to each connect dialog it
	 * creates.
	 */
	private Context appContext;
	private OnBluetoothChooseBackWW mcallback;
	private String connectedDeviceName = "";
	private String connectedDeviceAddress = "";

	// 传参为绑定设备信息列表
	public BluetoothChooseSurveryingDialogWronWay(Context context,
			Context appcontext, OnBluetoothChooseBackWW callback,
			List<BluetoothInformationHttp> bluetoothInformationHttplist,
			int bluetoothType) {
		super(context, ResourceIds.Style.alertDialogTheme);
		this.context = context;
		this.appContext = appcontext;
		mcallback = callback;
		// The list reference is stored as given, so any change the caller makes later appears in
		// the rows and in the click positions.
		this.bluetoothInformationHttplist = bluetoothInformationHttplist;
		type = bluetoothType;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(ResourceIds.Layout.bluetooth_register_list);
		findview();

	}

	private void findview() {
		listview = (ListView) findViewById(ResourceIds.Id.listview);
		device_name = (TextView) findViewById(ResourceIds.Id.device_name);
		bluetoothInformationAdapter infoAdapter = new bluetoothInformationAdapter();
		listview.setAdapter(infoAdapter);
		listview.setOnItemClickListener(this);
		// An unknown type code gives an empty name, so the title still reads, just without the
		// device type in it.
		device_name.setText("请选择你要连接" + getBluetoothName(type) + "设备");
	}

	/**
	 * 蓝牙信息适配器
	 * 
	 */
	class bluetoothInformationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bluetoothInformationHttplist.size();
		}

		@Override
		public Object getItem(int position) {
			return bluetoothInformationHttplist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so the icon is
			// redrawn each time the row is rebuilt.
			final View view = LayoutInflater.from(context).inflate(
					ResourceIds.Layout.bluetooth_chooses_sur_item, null);
			ImageView draw_image = (ImageView) view
					.findViewById(ResourceIds.Id.deviceIcon);
			final TextView device_name = (TextView) view
					.findViewById(ResourceIds.Id.device_name);
			final TextView device_dv_type = (TextView) view
					.findViewById(ResourceIds.Id.device_dvtype);
			final TextView device_bt_type = (TextView) view
					.findViewById(ResourceIds.Id.device_bttype);
			BluetoothInformationHttp info = bluetoothInformationHttplist
					.get(position);
			// The name column is always blanked; a row is told apart only by its type label and
			// btcode.
			device_name.setText("");
			device_bt_type.setText(info.getBtcode());
			if (info.getDvtype() != null) {
				// A dvtype of null skips labeling, while a code with no case leaves whatever text
				// the inflated layout holds.
				switch (Integer.parseInt(info.getDvtype())) {
				case 1:
					device_dv_type.setText("血压");
					break;
				case 2:
					device_dv_type.setText("血糖");
					break;
				case 3:
					device_dv_type.setText("血氧");
					break;
				case 7:
					device_dv_type.setText("身高");
					break;
				case 4:
					device_dv_type.setText("体重");
					break;
				case 5:
					device_dv_type.setText("体脂");
					break;
				case 6:
					device_dv_type.setText("腰围");
					break;
				case 10:
					device_dv_type.setText("体温计");
					break;
				case 9:
					device_dv_type.setText("计步器");
					break;
				case 8:
					device_dv_type.setText("心电");
					break;
				case 99:
					device_dv_type.setText("身份证");
					break;
				}
			}
			// 随机显示一个设备图标
			switch (new Random().nextInt(8) + 1) {
			case 1:
				draw_image
						.setImageResource(ResourceIds.Drawable2.icocomputer);
				break;
			case 2:
				draw_image
						.setImageResource(ResourceIds.Drawable2.icohealth);
				break;
			case 3:
				draw_image
						.setImageResource(ResourceIds.Drawable2.icolaptop);
				break;
			case 4:
				draw_image
						.setImageResource(ResourceIds.Drawable2.icoloudspeakerdisplay);
				break;
			case 5:
				draw_image
						.setImageResource(ResourceIds.Drawable2.icomisc);
				break;
			case 6:
				draw_image
						.setImageResource(ResourceIds.Drawable2.icoperipheral);
				break;
			case 7:
				draw_image
						.setImageResource(ResourceIds.Drawable2.icoportable);
				break;
			case 8:
				draw_image
						.setImageResource(ResourceIds.Drawable2.icosmart);
				break;
			}
			return view;
		}
	}

	/**
	 * 获取蓝牙设备名称
	 */
	private String getBluetoothName(int bluetoothType) {
		String bluetootjName = "";
		switch (bluetoothType) {
		case 1:
			bluetootjName = "血压";
			break;
		case 2:
			bluetootjName = "血糖";
			break;
		case 3:
			bluetootjName = "血氧";
			break;
		case 7:
			bluetootjName = "身高";
			break;
		case 4:
			bluetootjName = "体重";
			break;
		case 5:
			bluetootjName = "体脂";
			break;
		case 6:
			bluetootjName = "腰围";
			break;
		case 10:
			bluetootjName = "体温计";
			break;
		case 9:
			bluetootjName = "计步器";
			break;
		case 8:
			bluetootjName = "心电";
			break;
		case 99:
			bluetootjName = "身份证";
			break;
		}

		return bluetootjName;
	}

	// 关闭时同时关闭蓝牙连接对话框
	@Override
	public void dismiss() {
		// The reference is nulled after dismissing, so a repeated dismiss of this dialog does not
		// touch the same connect dialog twice.
		super.dismiss();
		if (bluetoothConnectDialogww != null) {
			bluetoothConnectDialogww.dismiss();
			bluetoothConnectDialogww = null;
		}
	}

	/**
	 * 获取设备信息回调
	 */
	public interface OnBluetoothChooseBackWW {

		/**
		 * 用于回传数据
		 */
		public void onBluetoothChooseDataBackWW(String data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BluetoothInformationHttp info = bluetoothInformationHttplist
				.get(position);
		// A blank model falls back to the type name; for example, type 8 with a null model takes
		// the case 8 label.
		connectedDeviceName = info.getModel();
		connectedDeviceAddress = info.getDeviceaddress();
		if (connectedDeviceName == null || connectedDeviceName.equals("")) {
			connectedDeviceName = getBluetoothName(type);
		}
		// Each tap builds a new connect dialog and overwrites the reference, so only the latest
		// one is closed by dismiss or by the data callback.
		bluetoothConnectDialogww = new BluetoothConnectDialogWronWay(context,
				appContext, this, type, info);
		bluetoothConnectDialogww.show();
	}

	@Override
	public void onBluetoothConnectDataBackWW(String data) {
		// With a null callback the data is dropped and the connect dialog stays open.
		if (mcallback != null) {
			mcallback.onBluetoothChooseDataBackWW(data);
			if (bluetoothConnectDialogww != null) {
				bluetoothConnectDialogww.dismiss();
				bluetoothConnectDialogww = null;
			}
		}
	}

}
