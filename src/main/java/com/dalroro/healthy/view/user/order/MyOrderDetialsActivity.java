/*
 * Shows one order passed in under "key1" and lets the user delete, cancel, pay for, complain about
 * or review it. onCreate creates the presenter first, because initView hands the order to
 * presenter request 1 and loadOrderDetail then asks request 0 for the order by id and replaces the
 * shop field with the result. The two order buttons are told apart by their label text. Delete and
 * cancel go through a confirmation dialog, then network requests 7 and 8, whose replies arrive in
 * requestCallback. Outcomes go back to the caller through setResult: 100 after a delete, 101 after
 * a cancel, or the payment screen's own result.
 */
package com.dalroro.healthy.view.user.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.widget.DialogUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.widget.material.MaterialRelativeLayout;
import com.dalroro.healthy.bean.ShopBean;
import com.dalroro.healthy.net.ServiceIndexHttpClient;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;
import com.dalroro.healthy.view.index.AppraiseActivity;
import com.dalroro.healthy.view.index.ComplaintActivity;
import com.dalroro.healthy.view.service.ProductOrderConfirmActivity;

public class MyOrderDetialsActivity extends BaseActivity implements
		View.OnClickListener {
	private BasePresenter presenter;
	private ShopBean shop;
	private boolean fromUnpaid;
	/**
	 * Replies are routed by the request code given to getData, so the progress dialog shown at
	 * confirmation is dismissed before any branch, on success or failure.
	 */
	OnDataLoadedListener requestCallback = new OnDataLoadedListener() {
		@Override
		public void onDataLoaded(ALDBaseHttpClient sender,
				AldHttpRequest.ResponseMeta responseMeta, int resultCode, ALDResult result,
				String msg) {
			dismissProgressDialog();
			switch (responseMeta.getCode()) {

			case 7:
				if (resultCode == 1) {
					showToast("删除成功");
					// The deleted order is read back from the reply extras, not from the field.
					// Result 100 tells the list to drop it, and the screen closes.
					ShopBean shop = (ShopBean) responseMeta.getExtras().get(
							"shopBean");
					Intent intent = new Intent();
					intent.putExtra("key3", shop);
					setResult(100, intent);
					finish();
				} else {
					if (resultCode == -400
							|| resultCode == -100) {
						showToast(msg);
					} else {
						showToast(msg);
					}

				}
				break;
			case 8:
				if (resultCode == 1) {
					showToast("取消成功");
					ShopBean shop = (ShopBean) responseMeta.getExtras().get(
							"shopBean");
					// Status 12 is written before the order is packed, matching what the list sets
					// on result 101. The screen stays open and reloads the order.
					shop.status = 12;
					Intent intent = new Intent();
					intent.putExtra("key3", shop);
					setResult(101, intent);
					loadOrderDetail();
				} else {
					if (resultCode == -400
							|| resultCode == -100) {
						showToast(msg);
					} else {
						showToast(msg);
					}

				}
				break;
			}
		}
	};

	/**
	 * Needs shop to be non-null because it sends shop.id, so initView must have run first. The
	 * callback replaces the whole field with data[0].
	 */
	private void loadOrderDetail() {
		presenter.Execute(0, new ResultCallback() {
			@Override
			public void onResult(int reaultCode, Object... data) {
				shop = (ShopBean) data[0];
			}
		}, shop.id);
	}

	// 确认框
	private void confirmOrderAction(final ShopBean shop, final int action,
			String title) {

		DialogUtils.DialogCallback callback = new DialogUtils.DialogCallback() {
			@Override
			public void confirm() {
				showProgressDialog(R.string.load);
				// request 7 deletes the order, request 8 cancels it
				if (action == 0) {
					// Passes null where the list screen passes the row view, since there is no row
					// to animate here.
					getData(requestCallback,
							7,
							ServiceIndexHttpClient.class)
							.HttpGetProductOrderDelete(shop, null);
				} else {
					getData(requestCallback,
							8,
							ServiceIndexHttpClient.class)
							.HttpGetProductOrderCancel(shop);
				}
			}

			@Override
			public void cancel() {
			}
		};
		DialogUtils.showNoticeDialog(context, "是否" + title + "?", callback);
	}

	private void initView() {
		// This must come before the presenter call below and before loadOrderDetail, which both
		// read the field.
		shop = (ShopBean) getIntent().getExtras().getSerializable("key1");
		presenter.Execute(1, null, shop);

		onCreateBack();
		setTitleStr("订单详情");
		((MaterialRelativeLayout) $(R.id.shop_layout))
				.requestDisableTouchEvent();
		// "key2" set to true makes the screen open with an alert saying the payment did not
		// complete.
		fromUnpaid = getIntent().getBooleanExtra("key2", false);
		if (fromUnpaid)
			DialogUtils.showAlert(context,"未支付成功，可进入【我的订单】\n继续完成支付", null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detials);
		presenter = new OrderDetailPresenter(this);
		initView();
		loadOrderDetail();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled. It marks the order with status 21, forwards the same Intent
		// to the caller so the list can update its copy, and reloads the details.
		if (resultCode == Activity.RESULT_OK) {
			shop.status = 21;
			setResult(resultCode, data);
			loadOrderDetail();
		}
	}

	@Override
	public void onClick(View v) {
		// Both buttons share one handler, and the action depends only on the visible label. A
		// label that matches none of these literals does nothing.
		switch (v.getId()) {
		case R.id.order_btn1:
		case R.id.order_btn2:
			String value = ((TextView) v).getText().toString();
			if ("删除订单".equals(value)) {
				confirmOrderAction(shop, 0, value);
			} else if ("取消订单".equals(value)) {
				confirmOrderAction(shop, 1, value);
			} else if ("支付".equals(value)) {
				Bundle bundle2 = new Bundle();
				bundle2.putSerializable("key3", shop);
				// The payment screen is started for request 100, and its result comes back through
				// onActivityResult.
				bundle2.putInt("key4", 1);
				IntentHelper.openClassForResult(context,
						ProductOrderConfirmActivity.class, 100, bundle2);
			} else if ("投诉".equals(value)) {

				IntentHelper.openClass(context, ComplaintActivity.class, shop);
			} else if ("评价".equals(value)) {
				Bundle bundle = new Bundle();
				bundle.putInt("key1", 1);
				bundle.putSerializable("key2", shop);
				IntentHelper.openClass(context, AppraiseActivity.class, bundle);
			}
			break;
		}
	}
}
