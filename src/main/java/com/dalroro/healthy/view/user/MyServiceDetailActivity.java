/*
 * Shows one service bean, passed as the key1 serializable extra. The header holds its title,
 * summary and a pay-type badge, and below it is an expandable list of the service's items.
 * onCreate sets the layout, then readIntentData loads the bean, then bindData fills the views;
 * bindData relies on that order. Expired services (signStatus 31) are drawn in the hint color with
 * a gray badge. Tapping the header area toggles the item list and swaps the arrow icon, using the
 * badge view's tag as the expanded flag.
 */
package com.dalroro.healthy.view.user;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.widget.material.ThemeButton;
import com.dalroro.healthy.bean.ServiceBean2017;
import com.dalroro.healthy.bean.ServiceItemBean2017;
import com.dalroro.healthy.view.adapter.ServiceAdapter;
import com.dalroro.healthy.view.base.BaseActivity;

public class MyServiceDetailActivity extends BaseActivity {
    /**
     * Null when the extra is missing, in which case bindData leaves the layout unfilled.
     */
    ServiceBean2017 service;
    ServiceAdapter.ServiceBuyListener buyListener;
    /**
     * When true, the last item keeps its divider and a price-and-buy row is appended after the
     * items.
     */
    boolean showBuyButton = false;

    /**
     * Inflates a row showing the service price. The buy click hands the service to buyListener,
     * which must be assigned before the user taps.
     */
    private View createBuyButton(final ServiceBean2017 service) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_button_buy, null);
        TextView price = (TextView) view.findViewById(R.id.price);
        ThemeButton buy = (ThemeButton) view.findViewById(R.id.buy);
        price.setText("￥" + service.price);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyListener.onBuy(service);
            }
        });
        return view;

    }


    /**
     * Builds one item row, where hide removes the divider line. Frequency "9999" shows 不限次 for
     * both the total and the remaining count. Otherwise a residueDegree of "0" shows 已完成 and any
     * other value shows 剩余N次; for example, frequency "5" with residue "2" gives 服务次数：5次 and 剩余2次.
     */
    private View createItemView(ServiceItemBean2017 bean, boolean hide, int status) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_service_item, null);
        View line = view.findViewById(R.id.line);
        if (hide) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        TextView typeName = (TextView) view.findViewById(R.id.type_name);
        TextView price = (TextView) view.findViewById(R.id.price);
        TextView sum = (TextView) view.findViewById(R.id.sum);
        TextView left = (TextView) view.findViewById(R.id.left);
        TextView content = (TextView) view.findViewById(R.id.content);

        if ("9999".equals(bean.frequency)) {
            sum.setText("服务次数：不限次");
            left.setText("不限次");
        } else {
            sum.setText("服务次数：" + bean.frequency + "次");
            if ("0".equals(bean.residueDegree)) {
                left.setText("已完成");
            } else {
                left.setText("剩余" + bean.residueDegree + "次");
            }
        }

        typeName.setText(bean.title);
        // The price stays hidden unless the item has one. It is then shown as price/expires, in
        // the same color as the title.
        price.setVisibility(View.GONE);
        int textColor = ContextCompat.getColor(this, R.color.blackTxt);
        // Status 31 uses the hint color for the title, price and memo. Any other status uses black
        // for the title and price and gray for the memo.
        if (status == 31) {
            textColor = ContextCompat.getColor(this, R.color.hintTxt);
            content.setTextColor(textColor);
        } else {
            content.setTextColor(ContextCompat.getColor(this, R.color.grayTxt));
        }
        typeName.setTextColor(textColor);
        price.setTextColor(textColor);
        if (!StringUtils.isEmpty(bean.price)) {
            price.setVisibility(View.VISIBLE);
            price.setText("￥:" + bean.price + "/" + bean.expires);
        }
        content.setText(bean.memo);

        return view;

    }


    /**
     * An extra of another type makes the cast throw. A missing extra leaves service null.
     */
    private void readIntentData() {
        service = (ServiceBean2017) getIntent().getSerializableExtra("key1");
    }

    private void bindData() {
        if (service != null) {
            setTitle(service.title);
            onCreateBack();
            TextView name = setText(R.id.entry_name, service.title);
            TextView memo = setText(R.id.summary, service.memo);
            final ImageView iv_show = (ImageView) findViewById(R.id.iv_show);
            final TextView type = (TextView) findViewById(R.id.type);

            // The badge tag holds the expanded state that the header click listener reads. It is
            // set to true further down, once the list is shown.
            type.setTag(false);
            if (service.payType == 1) {//1公卫，2医保，3自费
                type.setText("公卫");
                type.setBackgroundResource(R.drawable.blue_corner);
            } else if (service.payType == 2) {//1公卫，2医保，3自费
                type.setText("医保");
                type.setBackgroundResource(R.drawable.green_corner);
            } else if (service.payType == 3) {//1公卫，2医保，3自费
                type.setText("自费");
                type.setBackgroundResource(R.drawable.orange_corner);
            }

            if (service.signStatus == 31) {
                int color = ContextCompat.getColor(this, R.color.hintTxt);
                name.setTextColor(color);
                memo.setTextColor(color);
                type.setBackgroundResource(R.drawable.gray_corner);
            } else {
                name.setTextColor(ContextCompat.getColor(this, R.color.blackTxt));
                memo.setTextColor(ContextCompat.getColor(this, R.color.grayTxt));
            }

            final LinearLayout ll = (LinearLayout) findViewById(R.id.layout_item);
            // Clearing first keeps repeated binds from stacking duplicate rows.
            ll.removeAllViews();
            if (ll.getChildCount() <= 0) {
                if (service.getItemList().size() > 0) {
                    for (int i = 0; i < service.getItemList().size(); i++) {
                        // The last item hides its divider unless a buy row follows it.
                        if (i == service.getItemList().size() - 1) {
                            if (showBuyButton) {
                                ll.addView(createItemView(service.getItemList().get(i), false, service.signStatus));
                            } else {
                                ll.addView(createItemView(service.getItemList().get(i), true, service.signStatus));
                            }
                        } else {
                            ll.addView(createItemView(service.getItemList().get(i), false, service.signStatus));
                        }
                    }
                    // An empty price becomes "0", so the buy row shows ￥0 rather than a blank
                    // amount.
                    if (StringUtils.isEmpty(service.price)) {
                        service.price = "0";
                    }
                    if (showBuyButton) {
                        ll.addView(createBuyButton(service));
                    }
                }
                ll.setVisibility(View.GONE);
            }

            RelativeLayout base_layout = (RelativeLayout) findViewById(R.id.base_layout);
            iv_show.setImageResource(R.drawable.account_shoe);
            // The list ends up expanded with the account_shoe icon and tag true, which matches the
            // state the toggle expects on its first tap.
            type.setTag(true);
            ll.setVisibility(View.VISIBLE);
            // Each tap flips the tag. It switches between account_hide with the list gone and
            // account_shoe with the list visible.
            base_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((Boolean) type.getTag()) {
                        iv_show.setImageResource(R.drawable.account_hide);
                        type.setTag(false);
                        ll.setVisibility(View.GONE);
                    } else {
                        iv_show.setImageResource(R.drawable.account_shoe);
                        type.setTag(true);
                        ll.setVisibility(View.VISIBLE);
                    }

                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_service);
        readIntentData();
        bindData();
    }
}
