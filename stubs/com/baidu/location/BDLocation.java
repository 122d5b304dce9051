/*
 * 替身：代替百度定位 SDK（v3/v4 旧接口）的 BDLocation：一次定位结果。
 * 这里定不到位置：结果的类型为 62（无法获取有效定位依据），经纬度为 4.9E-324，地址各项为 null。
 */
package com.baidu.location;

public class BDLocation {

	/** 无法获取有效定位依据 */
	public static final int TypeCriteriaException = 62;

	private final int mLocType;

	/**
	 * Baidu's BDLocation has a public no-argument constructor and setLocType instead.
	 */
	BDLocation(int locType) {
		mLocType = locType;
	}

	/** 定位结果类型：61、161 等为成功，62、63、167 等为失败 */
	public int getLocType() {
		return mLocType;
	}

	public double getLatitude() {
		return Double.MIN_VALUE;
	}

	public double getLongitude() {
		return Double.MIN_VALUE;
	}

	public String getAddrStr() {
		return null;
	}

	public String getProvince() {
		return null;
	}

	public String getCity() {
		return null;
	}

	public String getDistrict() {
		return null;
	}

	public String getStreet() {
		return null;
	}
}
