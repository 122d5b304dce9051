package com.midefen.equipment;

/**
 * 单独读取身份证的结果回调
 */
public class BluetoothIdCardIndependent {

	public interface OnBluetoothIdCardIndependentBack {
		/**
		 * @param json
		 *            设备返回的json数据
		 * @param type
		 *            设备类型
		 */
		public void onBluetoothIdCardIndependentBack(String json, int type);
	}
}
