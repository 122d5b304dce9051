/*
 * Shows Bluetooth devices as rows of an Android list, one row per DeviceData. The constructor
 * reads the sort order from PicAppData and parses a stored JSON list of BindModel entries. addData
 * replaces and sorts the list, then tells the list view to redraw. getView builds each row from
 * the bond state, service list and Bluetooth class, then may override the description and bond
 * label from the stored preference data. Both the sorting and the row colours read PicAppData, and
 * the row description reads the parsed bind list.
 */
package com.midefen;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.resources.ResourceIds;
import com.midefen.model.BindModel;
import com.midefen.preference.Preference;
import com.midefen.utils.NamingRule;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DevicesRowAdapter extends BaseAdapter
{
	/**
	 * Rows shown by getCount, getItem and getView; after addData it is the caller's own list,
	 * sorted in place, or a new empty list.
	 */
	private ArrayList<DeviceData> devices = new ArrayList<DeviceData>();
	private final Context context;
	/**
	 * Read once in the constructor, so a later change to the settings only affects sorting in a
	 * newly built adapter.
	 */
	private final PicAppData.SortType sortType;
	private final PicAppData picAppdata;

	/**
	 * Replaced in the constructor by the parsed JSON; Gson returns null for a null or empty
	 * string, so this can be null afterwards, which setDeviceType checks.
	 */
	List<BindModel> bindlist = new ArrayList<BindModel>();
	private Preference preferences;
	private Preference preference;
	private String json;

	public DevicesRowAdapter(Context context, PicAppData pPicAppdata)
	{
		this.context = context;
		preferences = new Preference(context);
		sortType = pPicAppdata.getSettings().getSortType();
		picAppdata = pPicAppdata;
		preference = new Preference(context);
		json = preference.getBluetoothInformation(NamingRule.BLUETOOTHTYPE);
		Gson gson = new Gson();
		Type type = new TypeToken<List<BindModel>>() {
		}.getType();
		// Parses the stored string as a JSON array of BindModel; the TypeToken subclass keeps the
		// generic element type that a plain List.class would lose.
		this.bindlist = gson.fromJson(json, type);
	}

	/**
	 * Passing null or an empty list clears the rows instead of keeping the old ones; either way
	 * the view is told to refresh.
	 */
	public void addData(ArrayList<DeviceData> data)
	{
		if (data != null && data.size() > 0) {
			devices = data;

			// Sort data
			Collections.sort(devices, new Comparator<DeviceData>() {
				@Override
				public int compare(DeviceData object1, DeviceData object2) {
					// Name order uses String.compareTo, so it is case-sensitive: "Zed" sorts
					// before "abc".
					if (sortType == PicAppData.SortType.SORT_BY_NAME) {
						return object1.getName().compareTo(object2.getName());
					}
					else if (sortType == PicAppData.SortType.SORT_BY_BONDED_STATE) {
						// Multiplying by -1 reverses the order so higher bond states come first,
						// e.g. BOND_BONDED (12) before BOND_NONE (10).
						return Integer.valueOf(object1.getBondState()).compareTo(Integer.valueOf(object2.getBondState())) * -1;
					}
					else {// sort by device class
						// Any sort type other than the two above falls through to ascending device
						// class.
						return Integer.valueOf(object1.getDeviceClass()).compareTo(Integer.valueOf(object2.getDeviceClass()));
					}
				}

			});
		}
		else {
			devices = new ArrayList<DeviceData>();
		}

		// Without this call the list view would keep showing the previous rows and count.
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return devices.size();
	}

	@Override
	public Object getItem(int position)
	{
		return devices.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is just the position, so it changes whenever addData re-sorts the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call; convertView is not reused, so no state from an
		// earlier row carries over.
		View rowView = inflater.inflate(ResourceIds.Layout.bluetooth_binding_item, parent, false);

		TextView deviceNameView = (TextView)rowView.findViewById(ResourceIds.Id.deviceName);
		TextView deviceAddressView = (TextView)rowView.findViewById(ResourceIds.Id.deviceAddress);
		TextView deviceDescView = (TextView)rowView.findViewById(ResourceIds.Id.deviceDesc);
		TextView deviceStateView = (TextView)rowView.findViewById(ResourceIds.Id.deviceState);
		ImageView deviceIcon = (ImageView)rowView.findViewById(ResourceIds.Id.deviceIcon);
		TextView deviceServicesView = (TextView)rowView.findViewById(ResourceIds.Id.deviceServices);

		DeviceData data = devices.get(position);

		boolean isBonded = false;
		String bondState = "";

		// Only BOND_BONDED gets a label; BOND_BONDING and BOND_NONE leave bondState empty, which
		// hides the state field below.
		if (data.getBondState() == BluetoothDevice.BOND_BONDED) {
			bondState = context.getResources().getString(ResourceIds.String.bonded);
			isBonded = true;
		}

		// Set text fields
		if (isBonded) {
			rowView.setBackgroundColor(picAppdata.bondedBgColor);
		}
		deviceNameView.setText(data.getName());
		deviceAddressView.setText(String.format("- %s", data.getAddress()));

		// The visibility checks further down rely on this text being set first, since they test
		// its length.
		deviceStateView.setText(bondState);
		// A null service list and a non-empty one both end with an empty services text.
		if (data.getUuids() != null) {
			String text = "";
			if (data.getUuids().size() == 0) {
				text = context.getResources().getString(ResourceIds.String.no_services_string);
			}

			// A non-empty service list leaves the text blank, and the field is hidden below.
			deviceServicesView.setText(text);
		}
		else {
			deviceServicesView.setText("");
		}

		// Only the "no services" text is shown; a blank field is hidden
		if (data.getUuids() != null && data.getUuids().size() == 0) {
			deviceServicesView.setVisibility(View.VISIBLE);
		}
		else {
			deviceServicesView.setVisibility(View.GONE);
		}

		// If bond state isnt bonded hide text field
		if (deviceStateView.getText().length() == 0) {
			deviceStateView.setVisibility(View.INVISIBLE);
		}
		else {
			deviceStateView.setVisibility(View.VISIBLE);
		}

		// If the services field is shown change text color
		if (deviceServicesView.getVisibility() == View.VISIBLE) {
			// Applies only when the "no services" text is visible, i.e. the UUID list exists and
			// is empty.
			deviceNameView.setTextColor(0xFF666666);
			deviceDescView.setTextColor(0xFF666666);
		}

		// Set device desc and an icon
		int majDevClass = data.getMajorDeviceClass();
		int devClass = data.getDeviceClass();

		// The major classes listed here map straight to a label; any other major class goes to the
		// default branch.
		switch (majDevClass) {
			case BluetoothClass.Device.Major.HEALTH:
				deviceDescView.setText(context.getResources().getString(ResourceIds.String.health));
				deviceIcon.setImageResource(ResourceIds.Drawable2.icohealth);

				break;
			case BluetoothClass.Device.Major.MISC:
				deviceDescView.setText(context.getResources().getString(ResourceIds.String.misc));
				deviceIcon.setImageResource(ResourceIds.Drawable2.icomisc);
				break;
			case BluetoothClass.Device.Major.NETWORKING:
				deviceDescView.setText(context.getResources().getString(ResourceIds.String.networking));
				deviceIcon.setImageResource(ResourceIds.Drawable2.icomisc);
				break;
			case BluetoothClass.Device.Major.PERIPHERAL:
				deviceDescView.setText(context.getResources().getString(ResourceIds.String.peripheral));
				deviceIcon.setImageResource(ResourceIds.Drawable2.icoperipheral);
				break;
			case BluetoothClass.Device.Major.IMAGING:
				deviceDescView.setText(context.getResources().getString(ResourceIds.String.imaging));
				deviceIcon.setImageResource(ResourceIds.Drawable2.icomisc);
				break;
			case BluetoothClass.Device.Major.WEARABLE:
				deviceDescView.setText(context.getResources().getString(ResourceIds.String.wearable));
				deviceIcon.setImageResource(ResourceIds.Drawable2.icomisc);
				break;
			case BluetoothClass.Device.Major.TOY:
				deviceDescView.setText(context.getResources().getString(ResourceIds.String.toy));
				deviceIcon.setImageResource(ResourceIds.Drawable2.icomisc);
				break;
			case BluetoothClass.Device.Major.UNCATEGORIZED:
				deviceDescView.setText(context.getResources().getString(ResourceIds.String.uncategorized));
				deviceIcon.setImageResource(ResourceIds.Drawable2.icomisc);
				break;
			default:
				// Other major classes are resolved by the full device class
				switch (devClass) {
					// The full class value combines major and minor parts, so e.g. a laptop and a
					// desktop share a major class but get different labels and icons here.
					case BluetoothClass.Device.COMPUTER_DESKTOP:
						deviceDescView.setText(context.getResources().getString(ResourceIds.String.computer_desktop));
						deviceIcon.setImageResource(ResourceIds.Drawable2.icocomputer);
						break;
					case BluetoothClass.Device.COMPUTER_SERVER:
						deviceDescView.setText(context.getResources().getString(ResourceIds.String.computer_server));
						deviceIcon.setImageResource(ResourceIds.Drawable2.icocomputer);
						break;
					case BluetoothClass.Device.COMPUTER_LAPTOP:
						deviceDescView.setText(context.getResources().getString(ResourceIds.String.computer_laptop));
						deviceIcon.setImageResource(ResourceIds.Drawable2.icolaptop);
						break;
					case BluetoothClass.Device.COMPUTER_PALM_SIZE_PC_PDA:
						deviceDescView.setText(context.getResources().getString(ResourceIds.String.computer_palm_pda));
						deviceIcon.setImageResource(ResourceIds.Drawable2.icolaptop);
						break;
					case BluetoothClass.Device.PHONE_CELLULAR:
						deviceDescView.setText(context.getResources().getString(ResourceIds.String.phone_cellular));
						deviceIcon.setImageResource(ResourceIds.Drawable2.icomisc);
						break;
					case BluetoothClass.Device.PHONE_CORDLESS:
						deviceDescView.setText(context.getResources().getString(ResourceIds.String.phone_cordless));
						deviceIcon.setImageResource(ResourceIds.Drawable2.icomisc);
						break;
					case BluetoothClass.Device.PHONE_SMART:
						deviceDescView.setText(context.getResources().getString(ResourceIds.String.phone_smart));
						deviceIcon.setImageResource(ResourceIds.Drawable2.icosmart);
						break;
					case BluetoothClass.Device.AUDIO_VIDEO_UNCATEGORIZED:
						deviceDescView.setText(context.getResources().getString(ResourceIds.String.av_uncategorized));
						deviceIcon.setImageResource(ResourceIds.Drawable2.icomisc);
						break;
					case BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET:
						deviceDescView.setText(context.getResources().getString(ResourceIds.String.av_headset));
						deviceIcon.setImageResource(ResourceIds.Drawable2.icomisc);
						break;
					case BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE:
						deviceDescView.setText(context.getResources().getString(ResourceIds.String.av_handsfree));
						deviceIcon.setImageResource(ResourceIds.Drawable2.icomisc);
						break;
					case BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER:
						deviceDescView.setText(context.getResources().getString(ResourceIds.String.av_loudspeaker));
						deviceIcon.setImageResource(ResourceIds.Drawable2.icomisc);
						break;
					case BluetoothClass.Device.AUDIO_VIDEO_PORTABLE_AUDIO:
						deviceDescView.setText(context.getResources().getString(ResourceIds.String.av_portable));
						deviceIcon.setImageResource(ResourceIds.Drawable2.icoportable);
						break;
					case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_DISPLAY_AND_LOUDSPEAKER:
						deviceDescView.setText(context.getResources().getString(ResourceIds.String.av_display_loudspeaker));
						deviceIcon.setImageResource(ResourceIds.Drawable2.icoloudspeakerdisplay);
						break;
					default:
						deviceDescView.setText(context.getResources().getString(ResourceIds.String.unknown));
						deviceIcon.setImageResource(ResourceIds.Drawable2.icomisc);
						break;
				}// switch (devClass)
				break;
		}// switch (majDevClass)

		// The lookup matches the stored bind entries against the device name, not its address.
		String typeString = setDeviceType(data.getName());
		// Only a non-empty result replaces the class-based description; a name with no match, or
		// an unlisted type code, keeps it.
		if (!(typeString == null || "".equals(typeString))) {
			deviceDescView.setText(typeString);
		}
		// For type 0 devices the bonded look is also applied when the address appears in the
		// stored device string, even if the system bond state is not bonded.
		if (data.getType() == 0) {
			// contains is a plain substring test on the whole stored string, so the address only
			// has to appear somewhere in it.
			if (preferences.getBluetoothInformation(NamingRule.BLUETOOTHDEVICE).contains(data.getAddress())) {
				rowView.setBackgroundColor(picAppdata.bondedBgColor);
				// Overwrites the label set from the bond state, and the next line makes it visible
				// even if it was hidden as empty.
				deviceStateView.setText("已绑定");
				deviceStateView.setVisibility(View.VISIBLE);
				// Replaces the address text set earlier with the same address in a slightly
				// different format.
				deviceAddressView.setText(" - " + data.getAddress());
				deviceAddressView.setVisibility(View.VISIBLE);
			}
		}
		return rowView;
	}

	/**
	 * Returns the label for the device type stored under a bind entry whose code equals the given
	 * name, or "" if there is none.
	 */
	String setDeviceType(String code) {
		String devName = "";
		// A null list from the constructor's parse and an empty list both return "" without
		// looping.
		if (bindlist == null || bindlist.size() <= 0) {
			return devName;
		}
		// The last matching entry wins
		for (BindModel bindtype : bindlist) {
			// The loop does not stop at a match, so when two entries share a code, the one later
			// in the list decides the result.
			if (bindtype.getBtcode().equals(code)) {
				switch (bindtype.getDvtype()) {
					case 99:
						devName = "身份证";
						break;
					case 1:
						devName = "血压";
						break;
					case 2:
						devName = "血糖";
						break;
					case 3:
						devName = "血氧";
						break;
					case 4:
						devName = "体重";
						break;
					case 5:
						devName = "体脂";
						break;
					case 6:
						devName = "腰围";
						break;
					case 7:
						devName = "身高";
						break;
					case 8:
						devName = "心电";
						break;
					case 9:
						devName = "计步器 ";
						break;
					case 10:
						devName = "体温计";
						break;
					// An unlisted type code resets the result to "", which also clears a label set
					// by an earlier matching entry.
					default:
						devName = "";
						break;
				}
			}
		}
		return devName;
	}
}
