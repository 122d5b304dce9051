/*
 * Shows service beans for payment selection as a flat list of two row kinds. An item with id -100
 * becomes a header row, using the shared hospital-header layout with its top divider forced
 * visible. Every other item becomes a plain row showing its title, with the whole row view handed
 * to setOnClick.
 */
package com.dalroro.healthy.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.ServiceBean2017;

import java.util.List;

public class PaymentItemAdapter extends BaseListAdapter<ServiceBean2017> {

    boolean expanded = false;

    public PaymentItemAdapter(Context context, List<ServiceBean2017> list) {
        super(context, list);
    }

    @Override
    public int getItemViewType(int position) {
        // Id -100 marks a header row; all other ids render as selectable items.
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
                    view = mInflater.inflate(R.layout.layout_choose_payment_hospital_item, parent, false);
                }
                 setText(view, R.id.item, item.title);

                setOnClick(view, item, 0);

                break;
            case 1:
                view = convertView;
                if (view == null) {
                    view = mInflater.inflate(R.layout.layout_choose_payment_hospital_header, parent, false);
                }
                // The header layout is shared with the pay-hospital list, so the top divider is
                // made visible explicitly on every bind, including recycled views.
                ViewFinder.findViewCached(view, R.id.dividerTop).setVisibility(View.VISIBLE);
                setText(view, R.id.letter, item.title);
                break;
        }
        return view;
    }
}
