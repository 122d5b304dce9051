/*
 * Renders service packages as collapsible entries with header rows between them. An item with id
 * -100 is drawn as a header showing its title. Any other item becomes an entry with a title, a
 * summary and a coloured payment-type badge. Each entry also holds a hidden container of sub-item
 * rows built by createItemView. Tapping the entry toggles that container and swaps the arrow icon,
 * with the open or closed state kept in the badge view's tag. When expanded is true, a buy row
 * from createBuyView is added after the sub-items and passes the bean to buyListener.
 */
package com.dalroro.healthy.view.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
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

public class ServiceAdapter2 extends BaseListAdapter<ServiceBean2017> {

    /**
     * Read on every bind: when true, the last sub-item keeps its divider and a buy row is appended
     * after the sub-items.
     */
    boolean expanded = false;
    ServiceAdapter.ServiceBuyListener buyListener;

    public ServiceAdapter2(Context context, List<ServiceBean2017> list) {
        super(context, list);

    }

    /**
     * Inflated without a parent because it is added to the entry's item container by the caller.
     * The buy tap forwards the whole bean, so buyListener must be set before a buy row can be
     * tapped.
     */
    private View createBuyView(final ServiceBean2017 bean) {
        View view = mInflater.inflate(R.layout.layout_button_buy, null);
        TextView priceText = (TextView) view.findViewById(R.id.price);
        ThemeButton buy = (ThemeButton) view.findViewById(R.id.buy);
        priceText.setText("￥" + bean.price);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyListener.onBuy(bean);
            }
        });

        return view;
    }

    /**
     * apply=true hides the row's divider line and is used for the final row of a collapsed list.
     * The price label starts hidden and appears only when the sub-item has a non-empty price.
     */
    private View createItemView(ServiceItemBean2017 bean, boolean apply, int status) {
        View view = mInflater.inflate(R.layout.layout_service_item, null);
        View line = view.findViewById(R.id.line);
        if (apply) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        TextView name = (TextView) view.findViewById(R.id.type_name);
        TextView price = (TextView) view.findViewById(R.id.price);
        TextView content = (TextView) view.findViewById(R.id.content);

        name.setText(bean.title);
        price.setVisibility(View.GONE);
        int color = ContextCompat.getColor(mContext, R.color.blackTxt);
        // Status 31 greys the name, price and content with hintTxt; any other status keeps name
        // and price blackTxt and content grayTxt.
        if (status == 31) {
            color = ContextCompat.getColor(mContext, R.color.hintTxt);
            content.setTextColor(color);
        } else {
            content.setTextColor(ContextCompat.getColor(mContext, R.color.grayTxt));
        }
        name.setTextColor(color);
        price.setTextColor(color);
        if (!StringUtils.isEmpty(bean.price)) {
            price.setVisibility(View.VISIBLE);
            // For example, price "20" with expires 30 shows "￥:20/30".
            price.setText("￥:" + bean.price + "/" + bean.expires);
        }
        content.setText(bean.memo);

        return view;
    }

    @Override
    public int getItemViewType(int position) {
        if (-100 == getItem(position).id) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        final ServiceBean2017 item = getItem(position);
        switch (getItemViewType(position)) {
            case 0:
                view = convertView;
                if (view == null) {
                    view = mInflater.inflate(R.layout.layout_service, parent, false);
                }
                TextView name = setText(view, R.id.entry_name, item.title);
                final TextView content =  setText(view, R.id.summary, item.memo);
                final ImageView iconTv = (ImageView) ViewFinder.findViewCached(view, R.id.iv_show);
                final TextView typeTv = (TextView) ViewFinder.findViewCached(view, R.id.type);
                // Recycled views keep their tag, icon and container visibility, so every bind
                // resets them to the collapsed state. The tag then drives the toggle in the click
                // listener.
                typeTv.setTag(false);
                iconTv.setImageResource(R.drawable.account_hide);

                // Each of payType 1, 2 and 3 sets its own label and badge colour. Any other value
                // leaves the label and background from whatever bean this recycled view showed
                // before.
                if (item.payType == 1) {
                    typeTv.setText("公卫");
                    typeTv.setBackgroundResource(R.drawable.blue_corner);
                } else if (item.payType == 2) {
                    typeTv.setText("医保");
                    typeTv.setBackgroundResource(R.drawable.green_corner);
                } else if (item.payType == 3) {
                    typeTv.setText("自费");
                    typeTv.setBackgroundResource(R.drawable.orange_corner);
                }

                // Runs after the payType branch so that status 31 can replace the badge colour
                // with gray_corner. The same status is passed to createItemView so that the
                // sub-items are greyed too.
                if (item.signStatus == 31) {
                    int color = ContextCompat.getColor(mContext, R.color.hintTxt);
                    name.setTextColor(color);
                    content.setTextColor(color);
                    typeTv.setBackgroundResource(R.drawable.gray_corner);
                } else {
                    name.setTextColor(ContextCompat.getColor(mContext, R.color.blackTxt));
                    content.setTextColor(ContextCompat.getColor(mContext, R.color.grayTxt));
                }

                final LinearLayout itemLayout = (LinearLayout) ViewFinder.findViewCached(view, R.id.layout_item);
                // Clears rows left by a recycled view, so the container is rebuilt from this
                // bean's item list on every bind.
                itemLayout.removeAllViews();
                if (itemLayout.getChildCount() <= 0) {
                    if (item.getItemList().size() > 0) {
                        for (int i = 0; i < item.getItemList().size(); i++) {
                            // With three sub-items and expanded false, rows 0 and 1 show their
                            // divider and row 2 hides it. With expanded true, all three show it
                            // and the buy row follows.
                            if (i == item.getItemList().size()-1) {
                                if (expanded) {
                                    itemLayout.addView(createItemView(item.getItemList().get(i), false, item.signStatus));
                                } else {
                                    itemLayout.addView(createItemView(item.getItemList().get(i), true, item.signStatus));
                                }
                            } else {
                                itemLayout.addView(createItemView(item.getItemList().get(i), false, item.signStatus));
                            }

                        }
                        // Writes "0" into the bean itself, so the buy row never prints an empty
                        // amount; the change stays in the list data.
                        if (StringUtils.isEmpty(item.price)) {
                            item.price = "0";
                        }
                        if (expanded) {
                            itemLayout.addView(createBuyView(item));
                        }
                    }

                    // Sub-items always start hidden, even an empty container, until the entry is
                    // tapped.
                    itemLayout.setVisibility(View.GONE);
                }

                RelativeLayout entryLayout = (RelativeLayout) ViewFinder.findViewCached(view, R.id.base_layout);
                entryLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag reset at bind time is the only state, so the first tap after any
                        // rebind expands the entry.
                        if ((boolean) typeTv.getTag()) { //折叠
                            iconTv.setImageResource(R.drawable.account_hide);
                            typeTv.setTag(false);
                            itemLayout.setVisibility(View.GONE);
                        } else {
                            iconTv.setImageResource(R.drawable.account_shoe);
                            typeTv.setTag(true);
                            itemLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
                setOnClick(view, item, 0);

                break;
            case 1:
                view = convertView;
                if (view == null) {
                    view = mInflater.inflate(R.layout.layout_choose_payment_hospital_header, parent, false);
                }
                // Header rows force the shared layout's top divider visible on every bind.
                ViewFinder.findViewCached(view, R.id.dividerTop).setVisibility(View.VISIBLE);
                setText(view, R.id.letter, item.title);
                break;
        }
        return view;
    }
}
