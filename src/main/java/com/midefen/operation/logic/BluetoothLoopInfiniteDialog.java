package com.midefen.operation.logic;

/**
 * 多台设备循环测量的结果回调
 */
public class BluetoothLoopInfiniteDialog {

	public interface OnBluetoothLoopInfiniteBack {
		/**
		 * @param json
		 *            设备返回的json数据
		 * @param type
		 *            设备类型
		 */
		public void onBluetoothLoopInfiniteDataBack(String json, int type);
	}
}
