/*
 * Shows one ShopBean, passed as the key1 extra: its image, validity period, title, voucher and
 * description, with fallback text for missing fields. onCreate sets the layout before bindShopInfo
 * looks up the views.
 */
package com.dalroro.healthy.view.user;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.ShopBean;
import com.dalroro.healthy.utils.ApiUtils;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;

public class MyServiceDetialsActivity extends BaseActivity {
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void bindShopInfo() {
		setTitle(R.string.service_detials);
		onCreateBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentHelper.finishCompat(MyServiceDetialsActivity.this);
			}
		});
		View view = $(R.id.my_service_layout);

		// On Lollipop and later, the layout gets a transition name so a shared-element transition
		// can match it.
		if (ApiUtils.isLolinpop()) {
			view.setTransitionName("my_service_layout");
		}
		view.setBackgroundColor(Color.WHITE);
		((View) view.getParent()).setPadding(0, 0, 0, 0);
		Bundle bundle = getIntent().getExtras();
		ShopBean shop = (ShopBean) bundle.getSerializable("key1");
		loadImage(shop.img_url, (ImageView) $(R.id.img), false, R.drawable.pic, null);
		// 暂无 appears only when both times are empty. If just one time is present, the null side
		// prints as blank around 至.
		if(TextUtils.isEmpty(shop.begin_time) && TextUtils.isEmpty(shop.end_time)){
			setText(R.id.date, "有效期：" + "暂无");
		}else{
			setText(R.id.date, "有效期：" + (shop.begin_time == null ? "" : shop.begin_time) + " 至 " + "\n" + (shop.end_time == null ? "" : shop.end_time));
		}
		TextView name = (TextView) $(R.id.name);
		name.setSingleLine(false);
		name.setText(shop.title);
		// An empty or null voucher shows 暂无支付凭证, and an empty description shows 暂无相关信息.
		setText(R.id.code, !TextUtils.isEmpty(shop.voucher) ? shop.voucher : "暂无支付凭证");
		setText(R.id.content, TextUtils.isEmpty(shop.descContent) ? "暂无相关信息" : shop.descContent);
		GONE($(R.id.right));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_service_detial);
		bindShopInfo();
	}

}
