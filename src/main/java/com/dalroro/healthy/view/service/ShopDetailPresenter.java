/*
 * Drives the product detail screen: loading a product, binding it to the page, and a bottom dialog
 * where the buyer picks buy or rent and a quantity. Execute type 0 fetches the product, binds it
 * and reports it to the callback with code 0. Type 2 opens the purchase dialog, which on confirm
 * writes the quantity into the bean and reports it with code 2. The dialog, amount view, minus
 * button and running amount live in fields shared with onClick, which handles the minus, add and
 * close buttons.
 */
package com.dalroro.healthy.view.service;

import android.animation.LayoutTransition;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.Utils;
import com.dalroro.basics.widget.AdvertLayout;
import com.dalroro.basics.widget.material.MaterialTextView;
import com.dalroro.healthy.bean.ShopBean;
import com.dalroro.healthy.net.ServiceIndexHttpClient;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ImageActivity;
import com.dalroro.healthy.view.base.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class ShopDetailPresenter extends BasePresenter implements View.OnClickListener {

    public ShopDetailPresenter(BaseActivity activity) {
        super(activity);
    }

    /**
     * The empty view shows while loading and is hidden only when a bean arrives, which is bound
     * and then reported. Codes -400 and -100 without a bean offer a retry that repeats the request
     * with the same callback. Any other case shows the server message, or a default not-found text
     * if that is empty, with no retry.
     */
    private void loadProduct(final int type, final String id, final ResultCallback callback) {
        getActivity().ShowEmptyView();
        getActivity().getData(new BaseActivity.OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient mHttpClient, AldHttpRequest.ResponseMeta meta, int code, ALDResult result, String message) {
                ShopBean shopBean = (ShopBean) result.getObj();
                if (shopBean != null) {
                    bindShop(shopBean);
                    callback.onResult(0, shopBean);
                    getActivity().HideEmptyView();
                } else if (code == -400 || code == -100) {
                    getActivity().showErroeReloadView(message, new BaseActivity.OnRetryListener() {
                        @Override
                        public void onRetry() {
                            loadProduct(type, id, callback);
                        }
                    });
                } else {
                    if (StringUtils.isEmpty(message)) {
                        message = "抱歉,该商品不存在或已被下架";
                    }
                    getActivity().showErroeReloadView(message, null);
                }
            }
        }, 1, ServiceIndexHttpClient.class).HttpGetProductDetials("" + id, type);
    }

    /*
     * 商品数据绑定
     */
    private void bindShop(final ShopBean p) {
        if (p != null) {
            // With no stock the buy button is disabled and labelled sold out, and nothing here
            // enables it again.
            if (p.stock_num <= 0) {
                TextView buyNowView = (TextView) getActivity().$(R.id.buyNow);
                buyNowView.setEnabled(false);
                buyNowView.setText("已售罄");
            }

            bindAdverts(p.img_url);

            ((TextView) getActivity().$(R.id.name)).setSingleLine(false);
            p.maxTags = 999;
            View shop_layout =  getActivity().$(R.id.shop_layout);
            shop_layout.setEnabled(false);
            p.bindData(getActivity(), shop_layout, p);
            getActivity().GONE(getActivity().$(R.id.pic));
            TextView priceTextView = (TextView) getActivity().$(R.id.price);
            TextView oragiplaTextView = (TextView) getActivity().$(R.id.original_price);
            // Setting the flags this way replaces any other paint flags with strike-through plus
            // anti-aliasing.
            oragiplaTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            p.initPrice(p.category, oragiplaTextView, priceTextView);
            getActivity().setText(R.id.score, "已售" + p.sale_num).setTextColor(Color.parseColor("#CBCCCD"));
            // The "起" suffix appears only for category 3; the text size is set to 10sp in every
            // case.
            getActivity().setText(R.id.hybrid, p.category == 3 ? "起" : "").setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            getActivity().setText(R.id.shop_use_address, TextUtils.isEmpty(p.zone) ? "暂无": p.zone);
            String use = TextUtils.isEmpty(p.provider) ? "暂无" : p.provider;
            getActivity().setText(R.id.shop_use, use);
            WebView wv = (WebView) $(R.id.webview);
            wv.getSettings().setJavaScriptEnabled(true);
            //处理图片的长宽问题
            String description = Utils.resizeImageHtml(p.description, mContext,
                    Utils.getScreenWidth(mContext) - Utils.dip2px(mContext, 20));
            // The description's images are first resized to the screen width minus 20dp. The
            // server URL from resources is the base, so relative links in the HTML resolve against
            // it.
            wv.loadDataWithBaseURL(
                    mContext.getResources().getString(R.string.serverUrl),
                    description, "text/html;charset=UTF-8",
                    "UTF-8",
                    "");
        }
    }

    /**
     * Dialog state, created in showBuyDialog and read by onClick. buyAmount is set to 1 only when
     * the dialog is built, so a later show keeps the last amount.
     */
    private Dialog buyDialog;
    private TextView amountView;
    private int buyAmount;
    private ImageView minusButton;

    private void showBuyDialog(final ShopBean data, final ResultCallback callback) {
        // The dialog is built on the first call only. Its labels, tab listeners and confirm action
        // stay bound to the bean passed then, so later calls just show it again.
        if (buyDialog == null) {
            buyDialog = new Dialog(getActivity(), R.style.DialogStyle);
            View root = LayoutInflater.from(getActivity()).inflate(R.layout.activity_produc_details_dialog, null);
            buyDialog.setContentView(root);
            final Window dialogWindow = buyDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.dialogAnim);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = getActivity().getScreenWidth(getActivity()); // 宽度
            dialogWindow.setAttributes(lp);

            final TextView buyTypeView = (TextView) root.findViewById(R.id.shop_type_buy);
            final TextView rentTypeView = (TextView) root.findViewById(R.id.shop_type_rent);
            final TextView priceText = (TextView) root.findViewById(R.id.shop_price);
            final View rentLayout = root.findViewById(R.id.shop_rent_view);
            ((TextView) root.findViewById(R.id.shop_name)).setText(data.title);
            ((TextView) root.findViewById(R.id.shop_rent)).setText(data.rent_term);
            ((TextView) root.findViewById(R.id.shop_deposit)).setText("￥" + data.getPrice(data.deposit_price));
            ((TextView) root.findViewById(R.id.shop_note)).setText(TextUtils.isEmpty(data.rent_note) ? "暂无租赁说明" : data.rent_note);
            // Category 1 offers buy only and category 2 rent only, and category 2 also marks the
            // bean rented at once. Category 3 offers both with buy selected. Any other category
            // leaves both tabs unselected and the price blank.
            if (data.category == 1) {
                buyTypeView.setSelected(true);
                getActivity().GONE(rentTypeView);
                getActivity().GONE(rentLayout);
                priceText.setText("￥" + data.price);
            } else if (data.category == 2) {
                rentTypeView.setSelected(true);
                getActivity().GONE(buyTypeView);
                data.isRent = true;
                priceText.setText("￥" + data.rent_price);
            } else if (data.category == 3) {
                getActivity().GONE(rentLayout);
                buyTypeView.setSelected(true);
                priceText.setText("￥" + data.price);
            }
            // Each tab flips the selection, the shown price and the rent details, and keeps
            // data.isRent in step with them; the deposit row on the order screen reads that flag.
            rentTypeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(true);
                    buyTypeView.setSelected(false);
                    priceText.setText("￥" + data.rent_price);
                    getActivity().VISIBLE(rentLayout);
                    data.isRent = true;
                }
            });

            buyTypeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setSelected(true);
                    rentTypeView.setSelected(false);
                    priceText.setText("￥" + data.price);
                    getActivity().GONE(rentLayout);
                    data.isRent = false;
                }
            });

            amountView = (TextView) root.findViewById(R.id.amount);
            buyAmount = 1;

            getActivity().addClickEffect(root.findViewById(R.id.close)).setOnClickListener(this);
            minusButton = (ImageView) root.findViewById(R.id.minus);
            minusButton.setOnClickListener(this);
            root.findViewById(R.id.add).setOnClickListener(this);
            MaterialTextView buyView = (MaterialTextView) root.findViewById(R.id.dialog_confirm);
            int submitBtnBgColor = getActivity().getResources().getColor(R.color.themeColor);
            buyView.setBackgroundColor(submitBtnBgColor);
            buyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the quantity into data.num before reporting. For example, two taps on
                    // add and then confirm gives num 3.
                    buyDialog.dismiss();
                    data.num = buyAmount;
                    callback.onResult(2, data);
                }
            });
            buyView.setMaterialBackgroundDetector(getActivity().getResources().getColor(R.color.black_drak));
            // CHANGE_DISAPPEARING reuses the CHANGE_APPEARING animator, so rows shifting when the
            // rent block hides move the same way as when it shows.
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                LayoutTransition mTransitioner = new LayoutTransition();
                mTransitioner.setAnimator(LayoutTransition.CHANGE_APPEARING, mTransitioner.getAnimator(LayoutTransition.CHANGE_APPEARING));
                mTransitioner.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, mTransitioner.getAnimator(LayoutTransition.CHANGE_APPEARING));
                ((ViewGroup) root.findViewById(R.id.root_view)).setLayoutTransition(mTransitioner);

            }
        }
        buyDialog.show();
    }

    private String[] imageUrls;

    /**
     * The carousel height is 3/4 of the screen width; for example, 1080 px gives 810. Only the
     * first three urls are shown, but imageUrls keeps all of them for the full-screen viewer. An
     * empty string gives an empty carousel and leaves imageUrls unchanged.
     */
    private void bindAdverts(String img_url) {
        AdvertLayout advertLayout = (AdvertLayout) getActivity().$(R.id.advertLayout);
        int width = Utils.getScreenWidth(mContext);
        ViewGroup.LayoutParams layoutParams = advertLayout.getLayoutParams();
        layoutParams.height = (int) (width * 0.75);
        advertLayout.setDefImgResId(R.drawable.pic);
        List<String> advertList = new ArrayList<>();
        if (!TextUtils.isEmpty(img_url)) {
            // split takes a regex, so the '|' separator must be escaped.
            String imgs[] = img_url.split("\\|");
            int i = 0;
            for (String img : imgs) {
                advertList.add(img);
                // Pre-increment counts the url just added, so the loop stops after the third.
                if (++i == 3) {
                    break;
                }
            }
            advertLayout.setAdvertData(advertList, null);
            if (advertList.size() == 1) {
                // With a single image the position indicators are hidden.
                advertLayout.hideFlags();
            }
            imageUrls = imgs;
        } else {
            advertLayout.setAdvertData(advertList, null);
        }
        advertLayout.setOnAdvertClick(new AdvertLayout.OnAdvertClick() {
            @Override
            public void onClick(View v, Object m, int position) {
                Bundle bundle = new Bundle();
                // The viewer gets every url and the tapped position, which can only index the
                // first three.
                bundle.putStringArray("key1", imageUrls);
                bundle.putInt("key3", position);
                IntentHelper.openClass(mContext, ImageActivity.class, bundle);
                getActivity().overridePendingTransition(R.anim.zoom_enter, R.anim.origin_activity);
            }
        });
    }

    @Override
    public <T> T Execute(int type, ResultCallback callback, Object... os) {
        // Other types are ignored, and every type returns null.
        switch (type) {
            case 0:
                loadProduct(((Integer) os[0]).intValue(), (String) os[1], callback);
                break;
            case 2:
                showBuyDialog((ShopBean) os[0], callback);
                break;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.minus:
                // Minus never takes the amount below 1, and the icon switches to the plain reduce
                // drawable on reaching 1. For example, 3 goes to 2, then to 1 with the icon
                // change, and another tap does nothing.
                if (buyAmount > 1) {
                    buyAmount--;
                    amountView.setText("" + buyAmount);
                    if (buyAmount == 1) {
                        minusButton.setImageResource(R.drawable.icon_reduce);
                    }
                }
                break;
            case R.id.add:
                buyAmount++;
                amountView.setText("" + buyAmount);
                // Any add leaves the amount above 1, so the minus icon returns to its selector.
                minusButton.setImageResource(R.drawable.selector_icon_minus);
                break;
            case R.id.close:
                buyDialog.dismiss();
                break;
        }
    }
}
