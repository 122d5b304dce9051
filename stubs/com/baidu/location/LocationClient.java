/*
 * 替身：代替百度定位 SDK（v3/v4 旧接口）的 LocationClient。
 * 这里定不到位置：start 或 requestLocation 后在主线程把一个失败类型的 BDLocation 交给各监听；
 * 设了不小于 1000 毫秒的 scanSpan 时按间隔重复，直到 stop。
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption;
	private boolean mStarted;

	private final Runnable mDeliver = new Runnable() {
		@Override
		public void run() {
			if (!mStarted) {
				return;
			}
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				// Every delivery carries TypeCriteriaException, whereas the Baidu SDK reports an
				// actual position fix or the real failure type.
				listener.onReceiveLocation(new BDLocation(BDLocation.TypeCriteriaException));
			}
			if (mStarted && mOption != null && mOption.getScanSpan() >= 1000) {
				mHandler.postDelayed(this, mOption.getScanSpan());
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setAK(String ak) {
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			mHandler.post(mDeliver);
		}
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mDeliver);
	}

	/** 请求一次定位：0 已发起，1 尚未 start */
	public int requestLocation() {
		if (!mStarted) {
			return 1;
		}
		mHandler.removeCallbacks(mDeliver);
		mHandler.post(mDeliver);
		return 0;
	}
}
