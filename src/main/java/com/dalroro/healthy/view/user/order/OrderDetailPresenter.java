/*
 * Runs the order detail screen: action 0 fetches an order by id over HTTP, and action 1 fills the
 * views from a ShopBean that is already loaded. When a fetch succeeds, the callback gets result 0
 * with the bean, and then bindOrder fills the screen with the same bean. When a fetch fails, an
 * error view is shown, and only codes -400 and -100 offer a retry. Clicks on order_btn1 and
 * order_btn2 are forwarded to the host activity, so the presenter must be built with a
 * MyOrderDetialsActivity.
 */
package com.dalroro.healthy.view.user.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.ShopBean;
import com.dalroro.healthy.net.ServiceIndexHttpClient;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;

public class OrderDetailPresenter extends BasePresenter implements View.OnClickListener {

    public OrderDetailPresenter(BaseActivity activity) {
        super(activity);
    }

    @Override
    public <T> T Execute(int action, final ResultCallback callback, Object... params) {
        // params[0] must be a String id for action 0 and a ShopBean for action 1, or the cast
        // throws; any other action does nothing, and the method always returns null.
        switch (action) {
            case 0://加载订单数据

                final String id = (String) params[0];
                loadOrder(id, callback);
                break;
            case 1://设置显示订单内容
                ShopBean orderBean = (ShopBean) params[0];
                bindOrder(orderBean);
                break;
        }
        return null;
    }

    /**
     * 绑定订单数据到视图
     */
    private void bindOrder(ShopBean bean) {
        //订单状态
        getActivity().setText(R.id.order_state, bean.getPayState() + "");

        // Both buttons get this presenter as their listener, so their clicks end up in onClick
        // below.
        getActivity().$(R.id.order_btn1, this);
        getActivity().$(R.id.order_btn2, this);

        //我的订单详情数据
        boolean isReserve = false;//是否租赁
        // Only the first entry of the order list is shown, and the picture, item row, total and
        // deposit all come from it.
        if (!StringUtils.isEmpty(bean.getOrder())) {
            ShopBean shopBean = bean.getOrder().get(0);
            getActivity().loadImage(shopBean.img_url, (ImageView) getActivity().$(R.id.pic), false, R.drawable.pic, null);
            shopBean.bindData(getActivity(),getActivity().$(R.id.shop_layout),shopBean);
            getActivity().setText(R.id.total_price, shopBean.getPrice(shopBean.total_fee));
            // A classification of 0 on the order is treated as unset and is copied from the first
            // item, so the 6006 checks further down still work when only the item carries it.
            if (bean.classification == 0) {
                bean.classification = shopBean.classification;
            }
            // Rental is detected from either the order or its first item, by category 2 or by the
            // isRent flag; this sets isReserve for the buy-type text below.
            if (bean.category == 2//租赁模式
                    || bean.isRent || shopBean.category == 2 || shopBean.isRent) {
                isReserve = true;
                getActivity().VISIBLE(getActivity().$(R.id.order_deposit_layout));
                getActivity().VISIBLE(getActivity().$(R.id.order_deposit_divider));
                // deposit_price is a string parsed with Double.parseDouble, so a null or
                // non-numeric value throws before the rest of the screen is bound.
                getActivity().setText(R.id.deposit_price, shopBean.getPrice(Double.parseDouble(shopBean.deposit_price)));//押金
            }else{
                getActivity().GONE(getActivity().$(R.id.order_deposit_layout));
                getActivity().GONE(getActivity().$(R.id.order_deposit_divider));
            }
        }else {
            getActivity().GONE(getActivity().$(R.id.order_deposit_layout));
            getActivity().GONE(getActivity().$(R.id.order_deposit_divider));
        }
        getActivity().setText(R.id.order_number, bean.id + "");
        getActivity().setText(R.id.order_buy_time, bean.created + "");

        if (isReserve) {//租赁
            getActivity().setText(R.id.order_buy_type, "购买方式：租赁");
        } else {//购买
            getActivity().setText(R.id.order_buy_type, "购买方式：购买");
        }
        //服务日期
        if (TextUtils.isEmpty(bean.buyer_memo)) {
            getActivity().GONE(new int[]{R.id.service_date_layout, R.id.service_date_divider});
        } else {
            getActivity().setText(R.id.buy_validity, bean.buyer_memo + "");
        }

        if (TextUtils.isEmpty(bean.invoice_title)) {//发票
            getActivity().GONE(getActivity().$(R.id.invoice_header_layout));
        } else {
            getActivity().setText(R.id.invoce_title_view, bean.invoice_title + "");
        }
        //创建订单操作按钮
        bean.createBtn(getActivity().$(R.id.root_view));

        // Classification 6006 puts the contact into the service views and hides the address and
        // buy type; any other value hides the service views and joins province, city, district,
        // town and address in that order.
        if (bean.classification == 6006) {
            //服务联系人和方式
            getActivity().setText(R.id.order_service_realname, bean.receiver_title);
            getActivity().setText(R.id.order_service_contact, bean.receiver_mobile);
            //隐藏地址显示
            getActivity().GONE(getActivity().$(R.id.receiveAddress));
            getActivity().GONE(getActivity().$(R.id.order_buy_type));

        }else {
            // This hides the divider even when buyer_memo above left the service date row visible.
            getActivity().GONE(getActivity().$(R.id.service_date_divider));
            getActivity().GONE(getActivity().$(R.id.order_service_view));
            getActivity().GONE(getActivity().$(R.id.order_service_divider));
            //联系人，地址
            getActivity().setText(R.id.userName, bean.receiver_title);
            getActivity().setText(R.id.mobile, bean.receiver_mobile);
            getActivity().setText(R.id.detailsAddress, bean.receiver_province + bean.receiver_city + bean.receiver_district + bean.receiver_town + bean.receiver_address);
        }

        // The voucher rows are shown only for classification 6006 with pay type 2; every other
        // case hides the code layout and both of its dividers.
        if (bean.classification == 6006 && bean.getPayType() == 2) {
            getActivity().setText(R.id.pay_proof, bean.voucher);//凭证号
            getActivity().setText(R.id.use_state, bean.getVoucher_status());//状态
        } else {
            getActivity().GONE(getActivity().$(R.id.service_code_layout));
            getActivity().GONE(getActivity().$(R.id.service_code_divider));
            getActivity().GONE(getActivity().$(R.id.service_code_divider2));
        }
    }

    /**
     * Sends request 1 through ServiceIndexHttpClient with the fixed second argument 2; on a retry
     * the same id and callback are passed again, so the user may retry any number of times.
     */
    private void loadOrder(final String id, final ResultCallback callback) {
        getActivity().getData(new BaseActivity.OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta res, int what, ALDResult result, String msg) {
                ShopBean orderBean = (ShopBean) result.getObj();
                if (orderBean != null) {
                    callback.onResult(0, orderBean);
                    bindOrder(orderBean);
                } else {
                    if (what == -400 || what == -100) {
                        getActivity().showErroeReloadView(msg, new BaseActivity.OnRetryListener() {
                            @Override
                            public void onRetry() {
                                loadOrder(id, callback);
                            }
                        });
                    } else {
                        // Failures other than -400 and -100 show the server message, or the
                        // not-found text when it is empty, with no retry listener.
                        if (StringUtils.isEmpty(msg)) {
                            msg = "抱歉,该订单不存在";
                        }
                        getActivity().showErroeReloadView(msg, null);
                    }
                }
            }
        }, 1, ServiceIndexHttpClient.class).HttpGetProductDetials(id, 2);
    }

    @Override
    public void onClick(View v) {
        ((MyOrderDetialsActivity)getActivity()).onClick(v);
    }
}
