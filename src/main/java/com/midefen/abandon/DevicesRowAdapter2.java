/*
 * Presents a list of DeviceData as rows for a Bluetooth device list. The constructor reads the
 * sort type from PicAppData's settings and sorts the caller's list in place; because the same list
 * backs the ArrayAdapter, that order is what the rows show. It also reads a stored JSON list of
 * BindModel from Preference. getView builds a fresh row per call. The row shows name, address, a
 * bonded label and a "no services" note, with a description and icon chosen first by major device
 * class. For the COMPUTER, PHONE and AUDIO_VIDEO major classes, the choice is made by the full
 * device class instead.
 */
package com.midefen.abandon;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.resources.ResourceIds;
import com.midefen.DeviceData;
import com.midefen.PicAppData;
import com.midefen.model.BindModel;
import com.midefen.preference.Preference;
import com.midefen.utils.NamingRule;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DevicesRowAdapter2 extends ArrayAdapter<DeviceData> {

    private final Context context;
    /**
     * The same list object passed to super, so sorting or changing it also changes what the
     * adapter displays.
     */
    private final ArrayList<DeviceData> devices;
    /**
     * Read once at construction; a later change to the sort setting does not re-sort an existing
     * adapter.
     */
    private final PicAppData.SortType sortType;
    private String json;
    /**
     * Kept for bondedBgColor, which colours bonded rows in getView.
     */
    private final PicAppData picAppdata;
    private Preference preference;
    List<BindModel> bindlist = new ArrayList<BindModel>();
    public DevicesRowAdapter2(Context context,
                              ArrayList<DeviceData> devices, PicAppData picAppdata) {
        super(context, ResourceIds.Layout.bluetooth_binding_item, devices);

        this.context = context;
        this.devices = devices;

        this.sortType = picAppdata.getSettings().getSortType();

        this.picAppdata = picAppdata;
        preference = new Preference(context);
        json = preference.getBluetoothInformation(NamingRule.BLUETOOTHTYPE);

        // Gson returns null for a null JSON string, so bindlist is null when nothing is stored
        // under BLUETOOTHTYPE.
        bindlist = new Gson().fromJson(json,new TypeToken<List<BindModel>>() {}.getType());


        // Collections.sort is stable, so devices with equal keys keep the order in which the
        // caller supplied them.
        Collections.sort(devices, new Comparator<DeviceData>() {
            @Override
            public int compare(DeviceData object1, DeviceData object2) {
                if (sortType == PicAppData.SortType.SORT_BY_NAME) {
                    // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha", because
                    // uppercase letters have lower char values.
                    return object1.getName().compareTo(object2.getName());
                } else if (sortType == PicAppData.SortType.SORT_BY_BONDED_STATE) {
                    // Negating reverses the order: BOND_BONDED (12) comes before BOND_BONDING
                    // (11), which comes before BOND_NONE (10).
                    return Integer.valueOf(object1.getBondState()).compareTo(
                            object2.getBondState())
                            * (-1); // we might want to show the bonded devices first
                } else {
                    // Any other sort type orders by the full device class value, ascending.
                    return Integer.valueOf(object1.getDeviceClass())
                            .compareTo(object2.getDeviceClass());
                }
            }

        });
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The position indexes the list as sorted in the constructor.
        DeviceData device = devices.get(position);



        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Because convertView is ignored and a row is inflated on every call, the gray text and
        // bonded background set below never carry over into another device's row.
        View rowView = inflater.inflate(ResourceIds.Layout.bluetooth_binding_item, parent,
                false);

        TextView deviceNameText = (TextView) rowView
                .findViewById(ResourceIds.Id.deviceName);

        TextView deviceAddressText = (TextView) rowView
                .findViewById(ResourceIds.Id.deviceAddress);

        TextView deviceDetailDesText = (TextView) rowView
                .findViewById(ResourceIds.Id.deviceDesc);
        TextView deviceStateText = (TextView) rowView
                .findViewById(ResourceIds.Id.deviceState);

        ImageView deviceIcon = (ImageView) rowView
                .findViewById(ResourceIds.Id.deviceIcon);

        TextView deviceService = (TextView) rowView
                .findViewById(ResourceIds.Id.deviceServices);


        int bondedState = device.getBondState();
        boolean deviceBonded = bondedState == BluetoothDevice.BOND_BONDED;

        // An empty label leaves the state view INVISIBLE below, so it keeps its space in the
        // layout without showing text.
        String bondingStatus = "";

        if (deviceBonded) {
            bondingStatus = context.getResources().getString(
                    ResourceIds.String.bonded);
        }

        // The major class drives the outer switch; the full device class is only consulted in its
        // default branch.
        int majorDeviceClass = device.getMajorDeviceClass();
        int deviceClass = device.getDeviceClass();

        if (deviceBonded) {
            // Non-bonded rows keep whatever background the layout defines.
            rowView.setBackgroundColor(picAppdata.bondedBgColor);
        }

        deviceNameText.setText(device.getName());
        // The address is shown prefixed with a dash and a space, after the name.
        deviceAddressText.setText(String.format("- %s", device.getAddress()));

        deviceStateText.setText(bondingStatus);


        String servicesDescription = "";
        // No UUIDs: the "no services" text is shown. With UUIDs, the empty view is GONE.
        if (device.getUuids().size() == 0) {
            servicesDescription = context.getResources().getString(
                    ResourceIds.String.no_services_string);
        }

        deviceService.setText(servicesDescription);
        if(device.getUuids().size()==0)
        {
           deviceService.setVisibility(View.VISIBLE);
        }
        else
        {
            deviceService.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the row's layout the same whether or not the device is
        // bonded.
        deviceStateText
                .setVisibility(deviceStateText.getText().length() == 0 ? View.INVISIBLE
                        : View.VISIBLE);

        // Gray text applies only to devices reporting no service UUID, since only then is
        // deviceService VISIBLE.
        if (deviceService.getVisibility() == View.VISIBLE) {
            deviceNameText.setTextColor(0xFF666666);
            deviceDetailDesText.setTextColor(0xFF666666);
        }

        // Each major class listed here gets a fixed description. Only PERIPHERAL and HEALTH get
        // their own icon; the other major classes use icomisc.
        switch (majorDeviceClass) {
            case BluetoothClass.Device.Major.MISC:
                deviceDetailDesText.setText(context.getResources().getString(
                        ResourceIds.String.misc));
                deviceIcon
                        .setImageResource(ResourceIds.Drawable2.icomisc);
                break;
            case BluetoothClass.Device.Major.NETWORKING:
                deviceDetailDesText.setText(context.getResources().getString(
                        ResourceIds.String.networking));
                deviceIcon
                        .setImageResource(ResourceIds.Drawable2.icomisc);
                break;
            case BluetoothClass.Device.Major.PERIPHERAL:
                deviceDetailDesText.setText(context.getResources().getString(
                        ResourceIds.String.peripheral));
                deviceIcon
                        .setImageResource(ResourceIds.Drawable2.icoperipheral);
                break;
            case BluetoothClass.Device.Major.IMAGING:
                deviceDetailDesText.setText(context.getResources().getString(
                        ResourceIds.String.imaging));
                deviceIcon
                        .setImageResource(ResourceIds.Drawable2.icomisc);
                break;
            case BluetoothClass.Device.Major.WEARABLE:
                deviceDetailDesText.setText(context.getResources().getString(
                        ResourceIds.String.wearable));
                deviceIcon
                        .setImageResource(ResourceIds.Drawable2.icomisc);
                break;
            case BluetoothClass.Device.Major.TOY:
                deviceDetailDesText.setText(context.getResources().getString(
                        ResourceIds.String.toy));
                deviceIcon
                        .setImageResource(ResourceIds.Drawable2.icomisc);
                break;
            case BluetoothClass.Device.Major.HEALTH:
                deviceDetailDesText.setText(context.getResources().getString(
                        ResourceIds.String.health));
                deviceIcon
                        .setImageResource(ResourceIds.Drawable2.icohealth);
                break;
            case BluetoothClass.Device.Major.UNCATEGORIZED:
                deviceDetailDesText.setText(context.getResources().getString(
                        ResourceIds.String.uncategorized));
                deviceIcon
                        .setImageResource(ResourceIds.Drawable2.icomisc);
                break;
            default:
                // 其余大类按具体设备类型区分
                switch (deviceClass) {
                    // Each Device constant already contains its major-class bits, so OR-ing in the
                    // Major constant leaves the value unchanged and the case compares directly
                    // against getDeviceClass().
                    case BluetoothClass.Device.Major.COMPUTER
                            | BluetoothClass.Device.COMPUTER_DESKTOP:
                        deviceDetailDesText.setText(context.getResources().getString(
                                ResourceIds.String.computer_desktop));
                        // Desktops and servers share icocomputer, while laptops and palm-size PCs
                        // share icolaptop.
                        deviceIcon
                                .setImageResource(ResourceIds.Drawable2.icocomputer);
                        break;
                    case BluetoothClass.Device.Major.COMPUTER
                            | BluetoothClass.Device.COMPUTER_SERVER:
                        deviceDetailDesText.setText(context.getResources().getString(
                                ResourceIds.String.computer_server));
                        deviceIcon
                                .setImageResource(ResourceIds.Drawable2.icocomputer);
                        break;
                    case BluetoothClass.Device.Major.COMPUTER
                            | BluetoothClass.Device.COMPUTER_LAPTOP:
                        deviceDetailDesText.setText(context.getResources().getString(
                                ResourceIds.String.computer_laptop));
                        deviceIcon
                                .setImageResource(ResourceIds.Drawable2.icolaptop);
                        break;
                    case BluetoothClass.Device.Major.COMPUTER
                            | BluetoothClass.Device.COMPUTER_PALM_SIZE_PC_PDA:
                        deviceDetailDesText.setText(context.getResources().getString(
                                ResourceIds.String.computer_palm_pda));
                        deviceIcon
                                .setImageResource(ResourceIds.Drawable2.icolaptop);
                        break;
                    // Of the phone classes, only smartphones get a distinct icon; cellular and
                    // cordless phones use icomisc.
                    case BluetoothClass.Device.Major.PHONE
                            | BluetoothClass.Device.PHONE_CELLULAR:
                        deviceDetailDesText.setText(context.getResources().getString(
                                ResourceIds.String.phone_cellular));
                        deviceIcon
                                .setImageResource(ResourceIds.Drawable2.icomisc);
                        break;
                    case BluetoothClass.Device.Major.PHONE
                            | BluetoothClass.Device.PHONE_CORDLESS:
                        deviceDetailDesText.setText(context.getResources().getString(
                                ResourceIds.String.phone_cordless));
                        deviceIcon
                                .setImageResource(ResourceIds.Drawable2.icomisc);
                        break;
                    case BluetoothClass.Device.Major.PHONE
                            | BluetoothClass.Device.PHONE_SMART:
                        deviceDetailDesText.setText(context.getResources().getString(
                                ResourceIds.String.phone_smart));
                        deviceIcon
                                .setImageResource(ResourceIds.Drawable2.icosmart);
                        break;
                    // Audio/video devices use icomisc except portable audio (icoportable) and
                    // display-with-loudspeaker devices (icoloudspeakerdisplay).
                    case BluetoothClass.Device.Major.AUDIO_VIDEO
                            | BluetoothClass.Device.AUDIO_VIDEO_UNCATEGORIZED:
                        deviceDetailDesText.setText(context.getResources().getString(
                                ResourceIds.String.av_uncategorized));
                        deviceIcon
                                .setImageResource(ResourceIds.Drawable2.icomisc);
                        break;
                    case BluetoothClass.Device.Major.AUDIO_VIDEO
                            | BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET:
                        deviceDetailDesText.setText(context.getResources().getString(
                                ResourceIds.String.av_headset));
                        deviceIcon
                                .setImageResource(ResourceIds.Drawable2.icomisc);
                        break;
                    case BluetoothClass.Device.Major.AUDIO_VIDEO
                            | BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE:
                        deviceDetailDesText.setText(context.getResources().getString(
                                ResourceIds.String.av_handsfree));
                        deviceIcon
                                .setImageResource(ResourceIds.Drawable2.icomisc);
                        break;
                    case BluetoothClass.Device.Major.AUDIO_VIDEO
                            | BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER:
                        deviceDetailDesText.setText(context.getResources().getString(
                                ResourceIds.String.av_loudspeaker));
                        deviceIcon
                                .setImageResource(ResourceIds.Drawable2.icomisc);
                        break;
                    case BluetoothClass.Device.Major.AUDIO_VIDEO
                            | BluetoothClass.Device.AUDIO_VIDEO_PORTABLE_AUDIO:
                        deviceDetailDesText.setText(context.getResources().getString(
                                ResourceIds.String.av_portable));
                        deviceIcon
                                .setImageResource(ResourceIds.Drawable2.icoportable);
                        break;
                    case BluetoothClass.Device.Major.AUDIO_VIDEO
                            | BluetoothClass.Device.AUDIO_VIDEO_VIDEO_DISPLAY_AND_LOUDSPEAKER:
                        deviceDetailDesText.setText(context.getResources().getString(
                                ResourceIds.String.av_display_loudspeaker));
                        deviceIcon
                                .setImageResource(ResourceIds.Drawable2.icoloudspeakerdisplay);
                        break;
                    // Catches any full class not listed for COMPUTER, PHONE or AUDIO_VIDEO; for
                    // example, a COMPUTER_HANDHELD_PC_PDA device is labelled unknown with icomisc.
                    default:
                        deviceDetailDesText.setText(context.getResources()
                                .getString(ResourceIds.String.unknown));
                        deviceIcon
                                .setImageResource(ResourceIds.Drawable2.icomisc);
                        break;
                }
                // Needed so the outer default branch does not fall out of the switch without an
                // explicit exit.
                break;
        }

        // The row is returned fully configured; nothing is cached, so the next call rebuilds it
        // from the DeviceData.
        return rowView;
    }

}
