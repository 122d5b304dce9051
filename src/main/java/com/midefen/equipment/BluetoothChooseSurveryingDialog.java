/*
 * Shows a dialog that lists registered devices of one measurement type and hands the chosen one to
 * a BluetoothConnectDialog. The constructor keeps the caller's list and type. onCreate inflates
 * the layout, and findview then attaches the inner adapter and sets a title built from the type.
 * Tapping a row records its model and address and shows a connect dialog that uses this dialog as
 * its callback. Any result from that dialog is forwarded to the caller's OnBluetoothChooseBack,
 * and the connect dialog is then closed. Dismissing this dialog also dismisses any open connect
 * dialog.
 */
package com.midefen.equipment;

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

import com.app.resources.R;
import com.midefen.model.BluetoothInformationHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BluetoothChooseSurveryingDialog extends Dialog implements AdapterView.OnItemClickListener, BluetoothConnectDialog.OnBluetoothConnectBack{
	
	/**
	 * The constructor replaces this with the caller's list. The adapter and onItemClick read that
	 * list directly, so list indexes match row positions.
	 */
	private List<BluetoothInformationHttp> bluetoothInformationHttplist=new ArrayList<BluetoothInformationHttp>();
	private OnBluetoothChooseBack mcallback;
	private Context context;
	/**
	 * Type code shared with getBluetoothName. Codes 1 to 10 and 99 have names, and any other code
	 * gives an empty name.
	 */
	private int type;
	private ListView listview;
	private BluetoothConnectDialog bluetoothConnectDialog;
	private TextView device_name;
	/**
	 * Set on each tap. It falls back to the type name when the device model is null or empty.
	 */
	private String connectedDeviceName="";
	private String connectedDeviceAddress="";
 	public interface OnBluetoothChooseBack{
		public void onBluetoothChooseDataBack(String result);
	}
	/**
	 * The list is kept by reference, so later changes by the caller show through the adapter.
	 */
	public BluetoothChooseSurveryingDialog(Context context,OnBluetoothChooseBack callback,List<BluetoothInformationHttp> bluetoothInformationHttplist,int type) {
		super(context, R.style.alertDialogTheme);
		this.context=context;
		this.mcallback=callback;
		this.bluetoothInformationHttplist=bluetoothInformationHttplist;
		this.type=type;
	}
	/**
	 * Must run after setContentView, because findViewById searches the inflated layout; onCreate
	 * keeps that order.
	 */
	private void findview(){
		 listview=(ListView) findViewById(R.id.listview);
		device_name=(TextView)findViewById(R.id.device_name);//标题
		bluetoothInformationAdapter mAdapter=new bluetoothInformationAdapter();
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(this);
		device_name.setText("请选择你要连接"+getBluetoothName(type)+"设备");
	}
	/**
	 * For example, type 2 gives 血糖 and the title becomes 请选择你要连接血糖设备; an unknown type leaves the
	 * title with no device word.
	 */
	private  String getBluetoothName(int type){
		String name="";
		switch(type){
		case 1:
			name="血压";
			break;
		case 2:
			name="血糖";
			break;
		case 3:
			name="血氧";
			break;
		case 4:
			name="体重";
			break;
		case 5:
			name="体脂";
			break;
		case 6:
			name="腰围";
			break;
		case 7:
			name="身高";
			break;
		case 8:
			name="心电";
			break;
		case 9:
			name="计步器";
			break;
		case 10:
			name="体温计";
			break;
		case 99:
			name="身份证";
			break;
		}
		return name;
	}
	/**
	 * Row positions are list indexes, and getItemId returns the position itself.
	 */
	class bluetoothInformationAdapter extends BaseAdapter{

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
			// Each call inflates a new row without reusing convertView, so the random icon chosen
			// below can change whenever a row is redrawn.
			View contentView=LayoutInflater.from(context).inflate(R.layout.bluetooth_chooses_sur_item, null);
			ImageView deviceIcon=(ImageView)contentView.findViewById(R.id.deviceIcon);
			TextView device_name=(TextView)contentView.findViewById(R.id.device_name);
			TextView device_type=(TextView)contentView.findViewById(R.id.device_dvtype);
			TextView device_btcode=(TextView)contentView.findViewById(R.id.device_bttype);
			BluetoothInformationHttp bluetoothDevice=bluetoothInformationHttplist.get(position);
			
			// The name field is always blank; only the btcode and the type label are shown as
			// text.
			device_name.setText("");
			device_btcode.setText(bluetoothDevice.getBtcode());
			// A null dvtype leaves the label as inflated. Codes 1 to 10 and 99 get the same words
			// as getBluetoothName, and any other number leaves the label unchanged.
			if(bluetoothDevice.getDvtype()!=null){
			switch(Integer.parseInt(bluetoothDevice.getDvtype())){
			case 1:
				device_type.setText("血压");
				break;
			case 2:
				device_type.setText("血糖");
				break;
			case 3:
				device_type.setText("血氧");
				break;
			case 4:
				device_type.setText("体重");
				break;
			case 5:
				device_type.setText("体脂");
				break;
			case 6:
				device_type.setText("腰围");
				break;
			case 7:
				device_type.setText("身高");
				break;
			case 8:
				device_type.setText("心电");
				break;
			case 9:
				device_type.setText("计步器");
				break;
			case 10:
				device_type.setText("体温计");
				break;	
			case 99:
				device_type.setText("身份证");
				break;
			}
			}
			// pick a random device icon
			int icoValue=new Random().nextInt(8)+1;
			switch(icoValue){
			case 1:
				deviceIcon.setImageResource(R.drawable.icocomputer);
				break;
			case 2:
				deviceIcon.setImageResource(R.drawable.icohealth);
				break;
			case 3:
				deviceIcon.setImageResource(R.drawable.icolaptop);
				break;
			case 4:
				deviceIcon.setImageResource(R.drawable.icoloudspeakerdisplay);
				break;
			case 5:
				deviceIcon.setImageResource(R.drawable.icomisc);
				break;
			case 6:
				deviceIcon.setImageResource(R.drawable.icoperipheral);
				break;
			case 7:
				deviceIcon.setImageResource(R.drawable.icoportable);
				break;
			case 8:
				deviceIcon.setImageResource(R.drawable.icosmart);
				break;
			}
			return contentView;
		}
	}
	/**
	 * Any child connect dialog is closed and its reference dropped, so a later dismiss leaves it
	 * alone.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if(bluetoothConnectDialog!=null){
			bluetoothConnectDialog.dismiss();
			bluetoothConnectDialog=null;
		}
	}
	@Override
	public void onBluetoothConnectDataBack(String result) {
		if(mcallback!=null){
			mcallback.onBluetoothChooseDataBack(result);
			if(bluetoothConnectDialog!=null){
				bluetoothConnectDialog.dismiss();
				bluetoothConnectDialog=null;
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluetooth_register_list);
		findview();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BluetoothInformationHttp device=bluetoothInformationHttplist.get(position);
		connectedDeviceName=device.getModel();
		connectedDeviceAddress=device.getDeviceaddress();
		// For example, a device with an empty model and type 1 gets the name 血压.
		if(connectedDeviceName==null||connectedDeviceName.equals(""))connectedDeviceName=getBluetoothName(type);
		// Each tap creates a new connect dialog and overwrites the previous reference. The dialog
		// receives the whole device and this dialog as its result callback.
		bluetoothConnectDialog=new BluetoothConnectDialog(context,this,type,device);
		bluetoothConnectDialog.show();
	}

}
