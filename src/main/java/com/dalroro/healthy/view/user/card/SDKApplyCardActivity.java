/*
 * Applies for a health card in two steps driven by one callback. The presenter first sets up the
 * UPHealthPlugin and reports -100; the callback then starts the application with the phone and
 * bank card numbers. On success it broadcasts apply-done, which MyHeathyCardActivity listens for,
 * and finishes.
 */
package com.dalroro.healthy.view.user.card;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.ResultCallback;
import com.unionpay.healthplugin.UPHealthPlugin;

/**
 * 通过银联健康卡插件申领健康卡：key1 照片路径，key2 申领方式（1银行卡，2人脸），key3 扫描的身份证，
 * key4 手机号，key5 银行卡号；申领并上传成功后以结果码3返回
 */
public class SDKApplyCardActivity extends BaseActivity {

	private HealthCardApplier presenter;
	private UPHealthPlugin plugin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sdk_apply_card);
		onCreateBack();
		setTitleStr("申领健康卡");

		presenter = new HealthCardApplier(this);
		// 插件初始化完成后（-100）申领
		plugin = presenter.Execute(-100, callback);
	}

	/**
	 * Codes other than -100, 1 and -500 are ignored; on -500 the empty view stays up showing the
	 * server message or a default failure text.
	 */
	private ResultCallback callback = new ResultCallback() {
		@Override
		public void onResult(int code, Object... params) {
			if (code == -100) {
				ShowEmptyView("正在申领...");
				presenter.Execute(2, callback, plugin, getIntent().getStringExtra("key4"),
						getIntent().getStringExtra("key5"));
			} else if (code == 1) {
				HideEmptyView();
				showToast("健康卡申领成功");
				sendBroadcast(new Intent("action_apply_done"));
				setResult(3);
				finish();
			} else if (code == -500) {
				String msg = params.length > 0 ? (String) params[0] : null;
				ShowEmptyView(TextUtils.isEmpty(msg) ? "抱歉,健康卡申领失败" : msg);
			}
		}
	};
}
