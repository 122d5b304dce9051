/*
 * Runs a product order confirmation screen in one of two modes: placing a new purchase (orderMode
 * 0) or paying an order that already exists (orderMode 1). It shows the item, total, invoice and
 * delivery or contact details, checks the user's input, creates the order on the server, then asks
 * the server for a payment request and passes it to Alipay, WeChat or UnionPay. Payment outcomes
 * come back three ways: onPostExecute of an AsyncTask, a "wx_pay_done" broadcast, or
 * onActivityResult. Each ends in finishWithResult or onPayFailed. The fields address, payType,
 * createdOrder and unionPayTn are filled by earlier steps and read later by callbacks.
 */
package com.dalroro.healthy.view.service;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.widget.DefaultDialogCallback;
import com.dalroro.android.common.widget.DialogUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.basics.widget.material.MaterialRelativeLayout;
import com.dalroro.healthy.bean.AddressBean;
import com.dalroro.healthy.bean.PayRequestBean;
import com.dalroro.healthy.bean.ShopBean;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.net.ServiceIndexHttpClient;
import com.dalroro.healthy.pay2.PayResult;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.user.order.MyOrderDetialsActivity;
import com.alipay.sdk.app.l;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.util.concurrent.Executors;

public class ProductOrderConfirmActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Only the value 1 selects the existing-order path; any other value is treated as a new
	 * purchase. It is read from extra "key4", defaulting to 0.
	 */
	private int orderMode;// 0:buy 1:detail pay
	private ShopBean shopOrder;
	private AddressBean address;
	private View invoiceHeaderLayout;
	private EditText invoiceHeaderInput;
	private EditText memoInput;
	private EditText contactInput;
	private EditText mobileInput;
	private ImageView alipayCheck;
	private ImageView wechatCheck;
	private ImageView unionCheck;

	private MaterialRelativeLayout aliPayLayout;

	/**
	 * Set only when order creation succeeds, so onPayFailed can open that order's details.
	 */
	private ShopBean createdOrder;
	/**
	 * Takes 11, 12 or 14 from taps on the Alipay, WeChat or UnionPay rows. It starts at 0 until
	 * the click on the Alipay row requested in initViews fires.
	 */
	private int payType;
	private IWXAPI wxApi;
	private BasePresenter orderHelper;
	private String payRequest;
	/**
	 * Kept after launching UnionPay so that queryUnionPayResult can send it back to the server
	 * with the result data.
	 */
	private String unionPayTn;

	/**
	 * getExtras() must be non-null and "key3" must hold a ShopBean, because showOrder dereferences
	 * it without a check.
	 */
	private void readIntentData() {
		orderMode = getIntent().getExtras().getInt("key4", 0);
		shopOrder = (ShopBean) getIntent().getExtras().getSerializable("key3");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_order_confirm);
		orderHelper = new OrderDepositPresenter(this);
		wxApi = WXAPIFactory.createWXAPI(context, null);
		// The same resource key is later used as the appId of each WeChat PayReq.
		wxApi.registerApp(getString(R.string.wxkey));
		// readIntentData must run before initViews, which sets the title by orderMode. initViews
		// must run before showOrder, which writes into the inputs initViews looks up.
		readIntentData();
		initViews();
		showOrder(shopOrder);
		HideEmptyView();
		// Paired with unregisterReceiver in onDestroy. Unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		registerReceiver(payResultReceiver, new IntentFilter("wx_pay_done"));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(payResultReceiver);
		super.onDestroy();
	}

	BroadcastReceiver payResultReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context c, Intent intent) {
			// 0 in "key1" means success. A missing extra defaults to -1 and takes the failure
			// path. Both paths report channel 12.
			int result = intent.getIntExtra("key1", -1);
			if (result == 0) {
				onPaySuccess(12);
			} else {
				onPayFailed(12);
			}
		}
	};

	/**
	 * Every success, whatever the channel, ends in the same confirmation dialog.
	 */
	private void onPaySuccess(int payType) {
		finishWithResult();
	}

	private void showOrder(ShopBean shopBean) {
		View shopView = $(R.id.shop_layout);
		shopView.setBackgroundColor(Color.WHITE);
		shopView.setEnabled(false);
		// In mode 1 the first entry of getOrder() is bound as the item row, and the total comes
		// from the stored total_fee.
		if (orderMode == 1) {
			if (!StringUtils.isEmpty(shopBean.getOrder())) {
				ShopBean subShop = (ShopBean) shopBean.getOrder().get(0);
				loadImage(shopBean.img_url, (ImageView) $(R.id.pic),
						false, R.drawable.pic, null);
				setText(R.id.total_price, shopBean.getPrice(shopBean.total_fee));
				subShop.bindData(context, shopView, subShop);
				orderHelper.Execute(2, null, subShop);
			}
			memoInput.setText(shopBean.buyer_memo);
		} else {
			ImageView pic = (ImageView) $(R.id.pic);
			if (!TextUtils.isEmpty(shopBean.img_url)) {
				// img_url may list several images separated by '|', and only the first is loaded.
				// For example, "a.jpg|b.jpg" loads a.jpg.
				String[] pics = shopBean.img_url.split("\\|");
				loadImage(pics[0], pic, false, R.drawable.pic, null);
			}
			shopBean.maxTags = 3;
			shopBean.bindData(context, $(R.id.shop_layout), shopBean);
			try {
				Double rentTotal = 0.0;
				// Rental items combine rent_price and deposit_price through add before applying
				// num; other items use price with num. A null or non-numeric price throws inside
				// the try. The catch then leaves both total_price and total_fee untouched.
				if (shopBean.isRent) {
					rentTotal = shopBean.x(shopBean.add(
							Double.valueOf(Double.parseDouble(shopBean.rent_price)),
							Double.valueOf(Double.parseDouble(shopBean.deposit_price))),
							shopBean.num);
				} else {
					rentTotal = shopBean.x(
							Double.valueOf(Double.parseDouble(shopBean.price)),
							shopBean.num);
				}
				setText(R.id.total_price, shopBean.getPrice(rentTotal));
				// Stored as the Double's text, e.g. 25.0 becomes "25.0". The buy click later
				// replaces it with the displayed total_price text.
				shopBean.total_fee = "" + rentTotal;
			} catch (Exception e) {
				e.printStackTrace();
			}
			memoInput.setText("");
			memoInput.setEnabled(true);
			memoInput.setFocusableInTouchMode(true);
			orderHelper.Execute(1, null, shopBean);
		}

		// Mode 1 shows a saved invoice title read-only, or hides it. Mode 0 offers the invoice
		// toggle only when is_invoice is set, and keeps the title input hidden until get_invoice
		// is tapped.
		if (orderMode == 1) {
			GONE($(R.id.invoice_layout));
			if (TextUtils.isEmpty(shopBean.invoice_title)) {
				GONE($(R.id.invoice_header_layout));
			} else {
				VISIBLE($(R.id.invoice_header_layout));
				setText(R.id.invoce_title_view, "" + shopBean.invoice_title);
			}
		} else {

			GONE($(R.id.invoice_header_layout));
			if (!shopBean.is_invoice) {
				GONE($(R.id.invoice_layout));
			} else {
				VISIBLE($(R.id.invoice_layout));
				GONE($(R.id.get_invoice_header_layout));
				GONE($(R.id.get_invoice_header_layout_divider));
				invoiceHeaderInput.setText("");
				invoiceHeaderInput.setEnabled(true);
				invoiceHeaderInput.setFocusableInTouchMode(true);
			}
		}

		// Classification 6006 collects a contact name and mobile instead of a delivery address. In
		// mode 0 these are prefilled from the cached user title and the session user name.
		if (shopBean.classification == 6006) {
			GONE($(R.id.selectAddress));
			GONE($(R.id.receiveAddress));
			if (orderMode == 1) {
				setText(R.id.order_contact_name, "" + shopBean.receiver_title);
				setText(R.id.order_contact_phone, "" + shopBean.receiver_mobile);
				VISIBLE(R.id.order_contact_layout);
				GONE($(R.id.contact_layout));
				GONE($(R.id.mobile_layout));
			} else {
				UsersBean user = CacheManager.getInstance().readCacheUserInfo(
						context,
						SessionData.getInstance(context).getUid());
				if (user != null) {
					contactInput.setText(user.title);
				}
				mobileInput.setText(SessionData.getInstance(context)
						.getUserName());
				// Places the cursor after the prefilled mobile text.
				mobileInput.setSelection(mobileInput.getText().toString()
						.length());
			}
		} else {
			GONE($(R.id.contact_layout));
			GONE($(R.id.mobile_layout));
			GONE($(R.id.receiveAddress));
			if (orderMode == 1) {
				// Builds an AddressBean from the order's receiver fields only to display it; the
				// address field stays null. Mode 1 never reads that field, because the buy click
				// goes straight to requestPay.
				AddressBean addressBean = new AddressBean();
				addressBean.id = 1;
				addressBean.title = shopBean.receiver_title;
				addressBean.mobile = shopBean.receiver_mobile;
				addressBean.address = shopBean.receiver_address;
				addressBean.province = shopBean.receiver_province;
				addressBean.city = shopBean.receiver_city;
				addressBean.district = shopBean.receiver_district;
				addressBean.town = shopBean.receiver_town;
				showAddress(addressBean);
			} else {
				// selectAddress stays visible here, so a new non-6006 order starts with the
				// address picker prompt.
				GONE($(R.id.invoice_header_layout));
			}

		}

	}

	/**
	 * Swaps the prompt for the address card. A null address still makes the swap but leaves the
	 * card's previous text.
	 */
	private void showAddress(AddressBean address) {
		GONE($(R.id.selectAddress));
		VISIBLE($(R.id.receiveAddress));
		if (address != null) {
			setText(R.id.userName, "" + address.title);
			setText(R.id.mobile, address.mobile);
			setText(R.id.detailsAddress, "" + address.getAddress());
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 100 is treated as the address picker's return whatever the request code. Any
		// other non-null result is read as the UnionPay result.
		if (resultCode == 100) { // 地址
			address = (AddressBean) data.getSerializableExtra("key1");
			showAddress(address);
		} else {
			if (data != null) {
				/*
				 * 支付控件返回字符串:success、fail、cancel.
				 * 分别代表收到交易成功、交易失败以及用户取消银联支付控件左上角返回键的支付结果通知。
				 */
				String str = data.getExtras().getString("pay_result");
				// A "success" result is confirmed with the server before success is shown. A null
				// or missing result_data is sent as "".
				if (str.equalsIgnoreCase("success")) {
					if (data.hasExtra("result_data")) {
						// 结果result_data为成功时，去商户后台查询一次再展示成功
						String result = data.getExtras().getString(
								"result_data");
						queryUnionPayResult(result == null ? "" : result);
					} else {
						// 没有result_data的情况下，商户需要验证签名
						queryUnionPayResult("");
					}

				} else if (str.equalsIgnoreCase("fail")) {
					// "fail" and "cancel" are handled alike.
					onPayFailed(14);
				} else if (str.equalsIgnoreCase("cancel")) {
					onPayFailed(14);
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 支付宝支付
		case R.id.pay_ali_layout:
			// Acts like a radio group: the tapped row gets the checked icon and the other two are
			// cleared.
			payType = 11;
			alipayCheck.setImageResource(R.drawable.oncheckcircle);
			wechatCheck.setImageResource(R.drawable.nonecheckcircle);
			unionCheck.setImageResource(R.drawable.nonecheckcircle);
			break;
		// 微信支付
		case R.id.pay_wechat_layout:
			payType = 12;
			alipayCheck.setImageResource(R.drawable.nonecheckcircle);
			wechatCheck.setImageResource(R.drawable.oncheckcircle);
			unionCheck.setImageResource(R.drawable.nonecheckcircle);
			break;
		// 银联支付
		case R.id.pay_union_layout:
			payType = 14;
			alipayCheck.setImageResource(R.drawable.nonecheckcircle);
			wechatCheck.setImageResource(R.drawable.nonecheckcircle);
			unionCheck.setImageResource(R.drawable.oncheckcircle);
			break;
		// 选择收货地址
		case R.id.selectAddress:
		case R.id.receiveAddress:
			Bundle bundle = new Bundle();
			// The current address (possibly null) is passed under "key1". The picker's return is
			// expected with result code 100.
			bundle.putSerializable("key1", address);
			IntentHelper.openClassForResult(context,
					SelectAddressActivity.class, 100, bundle);
			break;
		// 购买，提交订单。
		case R.id.buyNowTxt:
			// Nothing happens unless isClick(v) returns true.
			if (isClick(v)) {
				// Stops before any order is created when WeChat is chosen but the app is not
				// installed.
				if (payType == 12 && !wxApi.isWXAppInstalled()) {
					showToast("");
					break;
				} else {
					// An existing order needs no checks or creation; payment is requested with its
					// id.
					if (orderMode == 1) {
						requestPay(shopOrder.id, payType);
						break;
					}
					// Tapping receiveAddress programmatically routes through the same onClick
					// case, which opens the picker.
					if (address == null && shopOrder.classification != 6006) {
						showToast("请选择收货地址");
						((MaterialRelativeLayout) $(R.id.receiveAddress))
								.performClickAfterAnimation();
						break;
					}
					String contact = contactInput.getText().toString();
					String mobile = mobileInput.getText().toString();
					String invoiceTitle = invoiceHeaderInput.getText()
							.toString();

					if (shopOrder.classification == 6006) {
						if (TextUtils.isEmpty(contact)) {
							showToast("请填写联系人");
							contactInput.requestFocus();
							break;
						}
						if (TextUtils.isEmpty(mobile)) {
							showToast("");
							mobileInput.requestFocus();
							break;
						}
					}
					// An invoice title is required only while its input is visible, that is, after
					// get_invoice was ticked.
					if (invoiceHeaderLayout.isShown()
							&& TextUtils.isEmpty(invoiceTitle)) {
						showToast("请填写发票抬头");
						invoiceHeaderInput.requestFocus();
						break;
					}
					String memo = memoInput.getText().toString();

					// Copies the receiver details into the order. For non-6006 orders, address is
					// non-null because of the check above.
					if (shopOrder.classification == 6006) {
						shopOrder.receiver_title = contact;
						shopOrder.receiver_mobile = mobile;
					} else {
						shopOrder.receiver_title = address.title;
						shopOrder.receiver_mobile = address.mobile;
						shopOrder.receiver_province = address.province;
						shopOrder.receiver_city = address.city;
						shopOrder.receiver_district = address.district;
						shopOrder.receiver_town = address.town;
						shopOrder.receiver_address = address.address;
					}

					if (invoiceHeaderLayout.isShown()) {
						shopOrder.invoice_title = invoiceTitle;
					}
					// The server receives the total exactly as displayed, in whatever format
					// getPrice produced.
					shopOrder.total_fee = ((TextView) $(R.id.total_price))
							.getText().toString();

					showProgressDialog("正在创建订单...");
					// Disabled while the request runs so repeated taps cannot create duplicate
					// orders. It is re-enabled in the callback on every outcome.
					v.setEnabled(false);
					getData(
							new OnDataLoadedListener() {

								@Override
								public void onDataLoaded(
										ALDBaseHttpClient sender,
										AldHttpRequest.ResponseMeta meta, int state,
										ALDResult result, String msg) {
									dismissProgressDialog();
									v.setEnabled(true);
									ShopBean orderResult = (ShopBean) result
											.getObj();
									// The created order is remembered before requesting payment,
									// so a later failure can open its details.
									if (state == 1 && orderResult != null) {
										createdOrder = orderResult;
										requestPay(orderResult.id, payType);
									} else {
										if (state == -400 || state == -100) {
											showToast(msg);
										} else {
											showToast(msg);
										}
									}
								}

							}, 14,
							ServiceIndexHttpClient.class)
							.HttpGetProductOrderCreate(shopOrder, memo);
				}
			}
			break;
		// 提交购物发票信息
		case R.id.get_invoice:
			// Toggles the invoice title input. When opening it with an empty title, the cached
			// user title is filled in; existing text is kept.
			if (invoiceHeaderLayout.isShown()) {
				GONE(invoiceHeaderLayout);
				GONE($(R.id.get_invoice_header_layout_divider));
				((ImageView) v).setImageResource(R.drawable.nonecheckcircle);
			} else {
				VISIBLE(invoiceHeaderLayout);
				VISIBLE($(R.id.get_invoice_header_layout_divider));
				((ImageView) v).setImageResource(R.drawable.oncheckcircle);
				UsersBean user = CacheManager.getInstance().readCacheUserInfo(
						context,
						SessionData.getInstance(context).getUid());
				String invoiceTitle = invoiceHeaderInput.getText().toString();
				if (user != null && (!TextUtils.isEmpty(user.title))
						&& (TextUtils.isEmpty(invoiceTitle))) {
					invoiceHeaderInput.setText(user.title);
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Fetches the payment request string for the order and channel, then dispatches on payType. An
	 * empty request shows a toast, and any payType other than 11, 12 or 14 starts nothing.
	 */
	private void requestPay(String orderId, final int payType) {
		payRequest = orderId;
		showProgressDialog("正在请求支付...");
		getData(new OnDataLoadedListener() {
			@Override
			public void onDataLoaded(ALDBaseHttpClient sender,
					AldHttpRequest.ResponseMeta meta, int state, ALDResult result, String msg) {
				dismissProgressDialog();
				PayRequestBean r = (PayRequestBean) result.getObj();
				if (state == 1 && r != null) {
					if (TextUtils.isEmpty(r.request)) {
						showToast("抱歉,请求支付生成失败");
					} else {
						if (payType == 11) {
							startAliPay(r.request);
						} else if (payType == 12) {
							startWechatPay(r.request);
						} else if (payType == 14) {
							startUnionPay(r.request);
						}
					}
				} else {
					if (state == -400 || state == -100) {
						showToast(msg);
					} else {
						showToast(msg);
					}
				}

			}

		}, 3,
				ServiceIndexHttpClient.class)
				.HttpGetProductPay(orderId, payType);

	}

	/**
	 * The blocking call runs off the main thread. onPostExecute then parses its string into
	 * PayResult on the main thread.
	 */
	@TargetApi(11)
	private void startAliPay(final String payInfo) {
		final l alipay = new l(this);
		AsyncTask<Object, Object, String> task = new AsyncTask<Object, Object, String>() {

			@Override
			protected String doInBackground(Object... params) {
				return runInBackground(params);
			}

			protected String runInBackground(Object... params) {
				// 调用支付接口
				String result = alipay.a(payInfo);
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				PayResult payResult = new PayResult(result);
				// 支付结果处理
				if (payResult.success) {
					onPaySuccess(11);
				} else {
					onPayFailed(11);
				}
			}
		};
		// executeOnExecutor exists only from API 11. Each call makes a new cached thread pool.
		if (Build.VERSION.SDK_INT >= 11) {
			task.executeOnExecutor(Executors.newCachedThreadPool());
		} else {
			task.execute();
		}
	}

	/**
	 * Mode 1 simply closes the screen. Mode 0 keeps it open and opens the created order's details
	 * with "key2" set to true.
	 */
	private void onPayFailed(int payType) {
		if (orderMode == 1) { // 详情页面
			finish();
		} else {
			Bundle bundle = new Bundle();
			bundle.putSerializable("key1", createdOrder);
			bundle.putBoolean("key2", true);
			IntentHelper.openClassForResult(context,
					MyOrderDetialsActivity.class, 100, bundle);
		}
	}

	/**
	 * RESULT_OK, with the launching intent, is returned only after the user confirms the dialog.
	 */
	private void finishWithResult() {
		DialogUtils.showAlert(context, "", new DefaultDialogCallback() {
			@Override
			public void confirm() {
				setResult(RESULT_OK, getIntent());
				finish();
			}
		});

	}

	private void startWechatPay(String data) {
		// Expects key=value pairs joined by '&'. Each pair is matched by substring in the order
		// shown, so "prepayid=p1&sign=s1" fills prepayId "p1" and sign "s1".
		String[] wechatParams = data.split("&");
		PayReq payReq = new PayReq();
		payReq.appId = getString(R.string.wxkey);
		for (String s : wechatParams) {
			if (s.contains("partnerid")) {
				payReq.partnerId = parseValue(s);
			} else if (s.contains("prepayid")) {
				payReq.prepayId = parseValue(s);
			} else if (s.contains("noncestr")) {
				payReq.nonceStr = parseValue(s);
			} else if (s.contains("timestamp")) {
				payReq.timeStamp = parseValue(s);
			} else if (s.contains("sign")) {
				payReq.sign = parseValue(s);
			}
		}
		// sendReq returning false means the request was not handed to WeChat. The outcome
		// otherwise arrives later through the "wx_pay_done" broadcast.
		payReq.packageValue = "Sign=WXPay";
		boolean sendReq = wxApi.sendReq(payReq);
		if (!sendReq) {
			showToast("抱歉,暂时无法使用微信支付");
		}
	}

	private void startUnionPay(String data) {
		// The transaction number is stored first, because queryUnionPayResult needs it after the
		// UnionPay screen returns.
		unionPayTn = data;
		UPPayAssistEx.startPay(ProductOrderConfirmActivity.this, null, null,
				unionPayTn, "00");
	}

	private void queryUnionPayResult(String data) {
		showProgressDialog("正在查询支付结果...");
		// The server's verdict alone decides the result: isSuccess leads to the confirmation
		// dialog, and anything else to the failure path.
		getData(new OnDataLoadedListener() {

			@Override
			public void onDataLoaded(ALDBaseHttpClient sender,
					AldHttpRequest.ResponseMeta meta, int state, ALDResult result, String msg) {
				dismissProgressDialog();
				if (result.isSuccess()) {
					finishWithResult();
				} else {
					onPayFailed(14);
				}
			}
		}, 16,
				ServiceIndexHttpClient.class).HttpUnionPayVarifySign(data,
				unionPayTn);
	}

	// 将微信支付参数解析
	public String parseValue(String s) {
		String value = null;
		try {
			// Returns everything after the first '=', so "timestamp=123" gives "123". Without an
			// '=', indexOf returns -1 and the whole string is returned. Any exception yields "".
			value = s.substring(s.indexOf("=") + 1);
		} catch (Exception e) {
			e.printStackTrace();
			value = "";
		}
		return value;
	}

	private void initViews() {
		onCreateBack();
		// Both modes currently set an empty title.
		if (orderMode == 1) {
			setTitleStr("");
		} else {
			setTitleStr("");
		}

		memoInput = (EditText) $(R.id.buy_validity);
		contactInput = (EditText) $(R.id.buy_contact);
		mobileInput = (EditText) $(R.id.buy_mobile);
		alipayCheck = (ImageView) $(R.id.alipay_check);
		wechatCheck = (ImageView) $(R.id.wechat_check);
		unionCheck = (ImageView) $(R.id.union_check);

		invoiceHeaderLayout = $(R.id.get_invoice_header_layout);
		invoiceHeaderInput = (EditText) $(R.id.invoice_header_name);
		$(R.id.buyNowTxt).setOnClickListener(this);
		// The Alipay row gets this listener through the two-argument lookup. A click is then
		// requested on it after its animation, which makes Alipay the default choice.
		aliPayLayout = (MaterialRelativeLayout) $(R.id.pay_ali_layout, this);
		aliPayLayout.performClickAfterAnimation();
		$(R.id.pay_wechat_layout).setOnClickListener(this);
		$(R.id.pay_union_layout).setOnClickListener(this);
		$(R.id.selectAddress).setOnClickListener(this);
		$(R.id.receiveAddress).setOnClickListener(this);
		$(R.id.get_invoice).setOnClickListener(this);

	}

}
