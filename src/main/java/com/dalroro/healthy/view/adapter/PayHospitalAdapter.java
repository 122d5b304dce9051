/*
 * Lists payment hospitals in a pinned-header list, with two row kinds. An item whose id is -100 is
 * drawn as a section header showing its title. All other items are drawn as a hospital entry. As
 * the adapter is also the list's scroll listener, each scroll passes the first visible position to
 * the PinnedHeaderListView. That view then asks getPinnedHeaderState and configurePinnedHeader how
 * to draw the floating header from each item's header field.
 */
package com.dalroro.healthy.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.widget.PinnedHeaderListView;
import com.dalroro.healthy.bean.PayHospitalBean;

import java.util.List;

public class PayHospitalAdapter extends BaseListAdapter<PayHospitalBean> implements AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter{

    public PayHospitalAdapter(Context context, List<PayHospitalBean> list) {
        super(context, list);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a PinnedHeaderListView has a pinned header to update; scroll events from any other
        // list are ignored.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).controlPinnedHeader(firstVisibleItem);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Id -100 marks a section header row (type 1); every other id is a normal hospital row
        // (type 0), matching the two types reported by getViewTypeCount.
        if (-100L == getItem(position).id) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getPinnedHeaderState(int position) {
        // 0: hidden, 1: visible, 2: pushed up by the next section
        if (getCount() == 0 || position < 0) {
            return 0;
        }

        // Worked case: with headers "A", "A", "B", position 1 compares "A" to "B" and returns 2,
        // so the header is pushed up. Position 0 compares "A" to "A" and returns 1.
        return isSectionEnd(position) ?
                2 : 1;
    }

    @Override
    public void configurePinnedHeader(View v, int position, int alpha) {
        // An empty header leaves the pinned view's previous letter in place rather than clearing
        // it.
        String header = ((PayHospitalBean) getItem(position)).header;
        if (!TextUtils.isEmpty(header)) {
            ((TextView) v.findViewById(R.id.letter)).setText(header);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        final PayHospitalBean item = getItem(position);
        switch (getItemViewType(position)) {
            case 0:
                view = convertView;
                if (view == null) {
                    view = mInflater.inflate(R.layout.layout_choose_payment_hospital, parent, false);
                }
                setText(view, R.id.hospital_name, item.title);
                View v = ViewFinder.findViewCached(view, R.id.item_body);
                setOnClick(v, item, 1);

                break;
            case 1:
                view = convertView;
                if (view == null) {
                    view = mInflater.inflate(R.layout.layout_choose_payment_hospital_header, parent, false);
                }
                setText(view, R.id.letter, item.title);
                break;
        }
        return view;
    }

    private boolean isSectionEnd(int position) {
        PayHospitalBean item = getItem(position);
        PayHospitalBean nextItem = getItem(position + 1);

        // A missing neighbour or an empty header on either side counts as the same section, so the
        // pinned header is never pushed in those cases.
        if (item == null || nextItem == null) {
            return false;
        } else {
            String current = item.header;
            String next = nextItem.header;

            if (StringUtils.isEmpty(current) || StringUtils.isEmpty(next)) {
                return false;
            }
            return !current.equals(next);
        }
    }

}
