/*
 * Shows service packages as collapsible cards. Each bind sets the title, summary and a pay-type
 * badge, rebuilds the container of sub-item rows (plus a price and buy row when withBuy is set)
 * and collapses it. A click on the base layout toggles the container, keeping the expanded flag as
 * a Boolean tag on the badge view, and the buy button reports its package through
 * ServiceBuyListener.
 */
package com.dalroro.healthy.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.widget.material.ThemeButton;
import com.dalroro.healthy.bean.ServiceBean2017;
import com.dalroro.healthy.bean.ServiceItemBean2017;

import java.util.List;

public class ServiceAdapter extends BaseListAdapter<ServiceBean2017> {

    public interface ServiceBuyListener {
        void onBuy(ServiceBean2017 item);
    }

    /**
     * Set only through the three-argument constructor; when true, each card with sub-items ends
     * with a price and buy row.
     */
    boolean withBuy = false;
    /**
     * Must be set before a buy button is clicked when withBuy is true, since the click calls it
     * directly.
     */
    ServiceBuyListener buyListener;

    public ServiceAdapter(Context context, List<ServiceBean2017> data) {
        super(context, data);
    }

    public ServiceAdapter(Context context, List<ServiceBean2017> data, boolean withBuy) {
        super(context, data);
        this.withBuy = withBuy;
    }

    public void setBuyListener(ServiceBuyListener l) {
        buyListener = l;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.layout_service, parent, false);
        }
        final ServiceBean2017 bean = (ServiceBean2017) getItem(position);
        setText(convertView, R.id.entry_name, bean.title);
        setText(convertView, R.id.summary, bean.memo);
        final ImageView icon = (ImageView) ViewFinder.findViewCached(convertView, R.id.iv_show);
        final TextView typeText = (TextView) ViewFinder.findViewCached(convertView, R.id.type);
        // Each bind resets the expanded flag and icon, so a recycled card starts collapsed.
        typeText.setTag(false);
        icon.setImageResource(R.drawable.account_hide);
        // payType 1, 2 and 3 each get their own label with a blue, green or orange corner
        // background.
        if (bean.payType == 1) {
            typeText.setText("公卫");
            typeText.setBackgroundResource(R.drawable.blue_corner);
        } else if (bean.payType == 2) {
            typeText.setText("医保");
            typeText.setBackgroundResource(R.drawable.green_corner);
        }
        else if (bean.payType == 3) {
            typeText.setText("自费");
            typeText.setBackgroundResource(R.drawable.orange_corner);
        }
        final LinearLayout itemLayout = (LinearLayout) ViewFinder.findViewCached(convertView, R.id.layout_item);
        // The container is cleared and refilled on every bind of the row view.
        itemLayout.removeAllViews();
        if (itemLayout.getChildCount() <= 0) {
            // An empty item list builds no rows and no buy row, leaving the container empty.
            if (bean.getItemList().size() > 0) {
                for (int i = 0; i < bean.getItemList().size(); i++) {
                    // The divider under the last sub-item is hidden unless a buy row follows;
                    // three items without withBuy give lines shown, shown, hidden.
                    if (i == bean.getItemList().size() - 1) {
                        if (withBuy) {
                            itemLayout.addView(createItemView(bean.getItemList().get(i), false));
                        } else {
                            itemLayout.addView(createItemView(bean.getItemList().get(i),
                                    true));
                        }
                    } else {
                        itemLayout.addView(createItemView(bean.getItemList().get(i), false));
                    }
                }

                // An empty price is written back to the bean as "0", so the buy row shows "￥0" and
                // later binds see the change.
                if (StringUtils.isEmpty(bean.price)) {
                    bean.price = "0";
                }

                if (withBuy) {
                    itemLayout.addView(createBuyView(bean));
                }
            }
            // The container starts hidden whatever it holds; only the base layout click shows it.
            itemLayout.setVisibility(View.GONE);
        }

        RelativeLayout baseLight = (RelativeLayout) ViewFinder
                .findViewCached(convertView, R.id.base_layout);
        baseLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                // The flag read here is the tag set in this bind, so toggling matches the icon and
                // visibility set above.
                if ((boolean) typeText.getTag()) {
                    icon.setImageResource(R.drawable.account_hide);
                    typeText.setTag(false);
                    itemLayout.setVisibility(View.GONE);
                } else {
                    icon.setImageResource(R.drawable.account_shoe);
                    typeText.setTag(true);
                    itemLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        setOnClick(convertView, bean, 0);
        return convertView;
    }

    /**
     * Builds the price and buy row for a package, showing "￥" followed by the bean's price text.
     */
    private View createBuyView(ServiceBean2017 bean) {
        View v = mInflater.inflate(R.layout.layout_button_buy, null);

        TextView price = (TextView) v.findViewById(R.id.price);
        ThemeButton buy = (ThemeButton) v.findViewById(R.id.buy);

        price.setText("￥" + bean.price);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyListener.onBuy(bean);
            }
        });

        return v;
    }

    private View createItemView(ServiceItemBean2017 bean, boolean hideLine) {
        View v = mInflater.inflate(R.layout.layout_service_item, null);

        View line = v.findViewById(R.id.line);
        if (hideLine) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }

        TextView typeName = (TextView) v.findViewById(R.id.type_name);
        TextView price = (TextView) v.findViewById(R.id.price);
        TextView content = (TextView) v.findViewById(R.id.content);

        typeName.setText(bean.title);

        price.setVisibility(View.GONE);
        // Sub-items with an empty price show no price; otherwise price and expires are joined, so
        // "30" and "M" give "￥:30/M".
        if(!StringUtils.isEmpty(bean.price)) {
            price.setVisibility(View.VISIBLE);
            price.setText("￥:" + bean.price + "/" + bean.expires);
        }

        content.setText(bean.memo);

        return v;
    }
}
