/*
 * Reuses the shared zxing capture screen, supplying only a back button and the barcode title
 * through the setupTitle hook.
 */
package com.dalroro.healthy.view.index;

import com.dalroro.android.healthy.R;
import com.dalroro.basics.zxing.CaptureActivity;

// 继承zxing扩展二维码扫描
public class QRCodeCaptureActivity extends CaptureActivity {

	@Override
	public void setupTitle() {
		onCreateBack();
		setTitle(R.string.barcode);
	}

}
