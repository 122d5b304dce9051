/*
 * 替身：代替百度定位 SDK（v3/v4 旧接口）的 LocationClientOption：定位参数。
 * 只有定位间隔（scanSpan）影响替身的行为，其余参数在这里不起作用。
 */
package com.baidu.location;

public class LocationClientOption {

	private int mScanSpan;

	/**
	 * Ignored here, unlike the SDK option, which records it for the client.
	 */
	public void setOpenGps(boolean openGps) {
	}

	public void setAddrType(String addrType) {
	}

	public void setCoorType(String coorType) {
	}

	/** 定位间隔（毫秒），小于 1000 时只定位一次 */
	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	public void disableCache(boolean disable) {
	}

	public void setPoiNumber(int poiNumber) {
	}

	public void setPoiDistance(float poiDistance) {
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
	}

	int getScanSpan() {
		return mScanSpan;
	}
}
