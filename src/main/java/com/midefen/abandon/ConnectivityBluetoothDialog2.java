/*
 * A plain Dialog subclass that only passes its context to Dialog.
 */
package com.midefen.abandon;

import android.app.Dialog;
import android.content.Context;

/**
 * 蓝牙连接提示对话框（旧版，已由 BluetoothConnectDialog 取代）
 */
public class ConnectivityBluetoothDialog2 extends Dialog {

	public ConnectivityBluetoothDialog2(Context context) {
		super(context);
	}
}
