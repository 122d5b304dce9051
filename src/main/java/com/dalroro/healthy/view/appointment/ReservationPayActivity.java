/*
 * Lets the user pay for one hospital booking. It reads a hospital name, a fee string and a booking
 * (id plus remaining time) from the launching intent, shows a countdown, and lets the user pick
 * pay type 11, 12 or 14. Confirming asks IndexHttpClient for a payment request string and hands it
 * to PayManager. The result comes back through onPayResult, or for type 14 through
 * onActivityResult and then queryUnionPayResult. On confirmed success it returns to
 * SubscribeInfoActivity with RESULT_OK so that screen reloads its list.
 */
package com.dalroro.healthy.view.appointment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.common.widget.DefaultDialogCallback;
import com.dalroro.android.common.widget.DialogUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.CommomPbHy;
import com.dalroro.healthy.bean.PayRequestBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.pay.PayManager;
import com.dalroro.healthy.pay.PayResultCallback;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;

/**医院选择支付类型
 *
 */
public class ReservationPayActivity extends BaseActivity implements View.OnClickListener, PayResultCallback {

    /**
     * Created in startCountDown and cancelled in onDestroy, so ticks and the expiry dialog stop
     * once the screen is gone.
     */
    private CountDownTimer countDownTimer;

    // 11：支付宝 12：微信 14：银联
    private int payType = 11;
    /**
     * Last non-empty request string returned by the server, handed to PayManager in the argument
     * slot that matches payType.
     */
    private String payRequest;
    /**
     * Receiver supplied by PayManager, kept so onDestroy can unregister it and set to null
     * afterwards.
     */
    private BroadcastReceiver payReceiver;
   /**
    * Booking passed in as extra key3: its surplusTime drives the countdown and its bookId is sent
    * with the pay request.
    */
   CommomPbHy reservation;

    private void initViews() {
        setTitle("");
        onCreateBack();

        // key1 is the hospital name and key2 a fee string that is divided by 100 below, both put
        // there by SubscribeInfoActivity.
        String arg1 = getIntent().getStringExtra("key1");
        String arg2 = getIntent().getStringExtra("key2");
        reservation = (CommomPbHy) getIntent().getSerializableExtra("key3");


        startCountDown(reservation.surplusTime);


        setText(R.id.pay_hostipal, arg1);//医院姓名

        // Example: key2 "1500" parses to 1500 and 15.0 is passed to getPrice; if parsing fails,
        // the raw key2 text is shown unchanged.
        try {
            int cost = Integer.parseInt(arg2);
            arg2 = reservation.getPrice(cost / 100d);//费用
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        setText(R.id.pay_money, arg2 + "");//总计
        setText(R.id.pay_price, arg2 + ")");//挂号费


        $(R.id.pay_ali_layout, this);
        $(R.id.pay_wechat_layout, this);
        $(R.id.pay_union_layout, this);
        $(R.id.pay_confirm, this);
        // The check mark starts on pay type 11, matching the initial value of payType.
        $(R.id.alipay_check).setSelected(true);
    }

    /**
     * The callback chooses the PayManager channel from the field payType, which equals the
     * argument because onClick passes the field.
     */
    private void requestPay(int payType, final int payFor, String extra) {
        showProgressDialog("");
        getData(new OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient httpClient, ResponseMeta rm, int code, ALDResult result,
                                     String msg) {

                dismissProgressDialog();
                PayRequestBean requestBean = (PayRequestBean) result.getObj();
                // A payment starts only when code is 1, a bean came back and its request string is
                // non-empty; otherwise a toast is shown.
                if (code == 1 && requestBean != null) {

                    if (TextUtils.isEmpty(requestBean.request)) {
                        showToast("抱歉,请求支付生成失败");
                    } else {
                        payRequest = requestBean.request;
                        // startPay takes three request strings; only the one for the chosen type
                        // is filled and the other two are empty.
                        if (ReservationPayActivity.this.payType == 11) {
                            PayManager.getInstance().startPay(ReservationPayActivity.this, 11, payRequest, "", "");
                        } else if (ReservationPayActivity.this.payType == 12) {
                            PayManager.getInstance().startPay(ReservationPayActivity.this, 12, "", payRequest, "");
                        } else if (ReservationPayActivity.this.payType == 14) {
                            PayManager.getInstance().startPay(ReservationPayActivity.this, 14, "", "", payRequest);
                        }
                    }
                } else {
                    showToast(msg);
                }

            }
        }, 5092, IndexHttpClient.class).HttpGetPayRequest(payType, payFor, extra);
    }


    /**
     * Counts down from the remaining pay time in one-second steps, showing mm:ss. On expiry it
     * shows an alert whose confirm leaves through onBackClicked.
     */
    private void startCountDown(long remainTime) {
        countDownTimer = new CountDownTimer(remainTime, 1000) {

            @Override
            public void onTick(long arg0) {
                // Example: 125000 ms left gives 125 s, that is 2 minutes and 5 seconds, shown as
                // 02:05; values under 10 get a leading zero.
                long s = arg0 / 1000;
                long minuts = s / 60;
                long seconds = s % 60;
                setText(R.id.pay_countdown, "支付剩余时间    " + (minuts >= 10 ? minuts : "0" + minuts) + ":" + (seconds >= 10 ? seconds : "0" + seconds));
            }

            @Override
            public void onFinish() {
                DialogUtils.showAlert(context, "", new DefaultDialogCallback() {
                    @Override
                    public void confirm() {
                        onBackClicked();
                    }
                });
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_pay);


        // initViews must run first because it reads the booking whose surplusTime startCountDown
        // needs.
        initViews();
        registerPayReceiver();

    }

    private void registerPayReceiver() {
        // Registers this activity as the PayResultCallback with PayManager before the receiver is
        // fetched from it.
        PayManager.getInstance().initHelpers(this, 11, this);

        // Only broadcasts with the "wx_pay_done" action reach the receiver PayManager supplies.
        IntentFilter filter = new IntentFilter("wx_pay_done");
        payReceiver = PayManager.getInstance().getPayReceiver();
        registerReceiver(payReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (payReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; catching it lets destruction continue.
            try {
                unregisterReceiver(payReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            payReceiver = null;
        }
    }


    private void showLeaveDialog() {

        DialogUtils.showAlertWithTitle(context, "", "", new DialogUtils.DialogCallback() {
            @Override
            public void confirm() {
                // When the list screen started this one for a result, RESULT_OK makes its
                // onActivityResult reload the list. Otherwise a new list screen is opened before
                // this one finishes.
                if (findPreActivity(ReservationPayActivity.this) instanceof SubscribeInfoActivity) {
                    setResult(RESULT_OK);

                } else {
                    IntentHelper.openClass(context, SubscribeInfoActivity.class, true);
                }

                finish();
            }

            @Override
            public void cancel() {
            }
        });
    }

    /**
     * 支付失败
     */
    private void showPayFailDialog() {
        DialogUtils.showAlertWithTitle(context, "", "", null);
    }

    private void clearPendingState() {
    }


    @Override
    public void onPayResult(int resultCode) {
        // Code 0 is treated as success and codes 1 and 2 as failure; any other code is ignored.
        switch (resultCode) {
            case 0:
                showLeaveDialog();
                break;
            case 1:
            case 2:
                showPayFailDialog();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles the result of the type 14 payment screen, whose "pay_result" extra is success,
        // fail or cancel; a null intent is ignored.
        if (data != null) {
            Bundle bundle = data.getExtras();

            // 支付结果 success：支付成功 fail：支付失败 cancel：取消支付
            String payResult = bundle.getString("pay_result");

            // On success the optional result_data string, or an empty string when it is absent or
            // null, is passed to queryUnionPayResult.
            if (payResult.equalsIgnoreCase("success")) {
                // 从返回数据中获取签名串
                String result_data = "";
                if (data.hasExtra("result_data") ) {
                    result_data = data.getExtras().getString("result_data");
                    result_data = null != result_data ? result_data : "";

                    PayManager.getInstance().initHelpers(this, 14, this).queryUnionPayResult(this, result_data);

                }else{
                    PayManager.getInstance().initHelpers(this, 14, this).queryUnionPayResult(this,"");
                }

            } else if (payResult.equalsIgnoreCase("fail")) {
                showPayFailDialog();
            } else if (payResult.equalsIgnoreCase("cancel")) {
                showPayFailDialog();
            }
        }
    }

    @Override
    protected void onBackClicked() {
        // Unlike the confirm path in showLeaveDialog, no RESULT_OK is set, so an existing list
        // screen is not refreshed.
        if (!(findPreActivity(this) instanceof SubscribeInfoActivity)) {
            IntentHelper.openClass(context, SubscribeInfoActivity.class, true);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each type row sets payType and moves the single selected check mark; only the confirm
        // button starts a payment.
        switch (v.getId()) {
            case R.id.pay_ali_layout:
                payType = 11;
                $(R.id.alipay_check).setSelected(true);
                $(R.id.wechat_check).setSelected(false);
                $(R.id.union_check).setSelected(false);
                break;
            case R.id.pay_wechat_layout:
                payType = 12;
                $(R.id.alipay_check).setSelected(false);
                $(R.id.wechat_check).setSelected(true);
                $(R.id.union_check).setSelected(false);
                break;
            case R.id.pay_union_layout:
                payType = 14;
                $(R.id.alipay_check).setSelected(false);
                $(R.id.wechat_check).setSelected(false);
                $(R.id.union_check).setSelected(true);
                break;
            case R.id.pay_confirm:

                // A payment starts only when isClick(v) returns true; the booking id goes as the
                // extra and 2 as payFor.
                if (isClick(v)) {
                    showProgressDialog("");
                    clearPendingState();
                    requestPay(payType, 2, "" +reservation.bookId);

                }
                break;

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key takes the same route as the title back button and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClicked();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
