/*
 * 替身：代替 Netroid 库（com.duowan.mobile.netroid）的 image.NetworkImageView，精简后为 b.a_2。
 * 按地址显示网络图片的 ImageView。
 */
package com.duowan.mobile.netroid.b;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.duowan.mobile.netroid.e.d;

public class a_2 extends ImageView {

	public a_2(Context context) {
		super(context);
	}

	public a_2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 设图片地址并加载（原名 setImageUrl），按本视图大小缩小 */
	public void a(String url, d imageLoader) {
		if (TextUtils.isEmpty(url)) {
			setImageBitmap(null);
			return;
		}
		// Loads at once rather than on layout as Netroid does, so before layout the size is 0 and
		// nothing is downscaled.
		imageLoader.a(url, d.a(this, 0, 0), getWidth(), getHeight());
	}
}
