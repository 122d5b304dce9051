/*
 * 替身：代替百度定位 SDK（v3/v4 旧接口）的 BDLocationListener：定位结果回调。
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
