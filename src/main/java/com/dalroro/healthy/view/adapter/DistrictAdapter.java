/*
 * Lists districts by title, and tapping a title reports its AddressBean with tag 0.
 */
package com.dalroro.healthy.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.AddressBean;

import java.util.List;

public class DistrictAdapter extends BaseListAdapter<AddressBean> {
    public DistrictAdapter(Context context, List<AddressBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_district,
                    parent, false);
        }
        // Reads listData directly, not through getItem, so position must be within that list.
        AddressBean bean = (AddressBean) listData.get(position);

        TextView textView = (TextView) ViewFinder.findViewCached(
                convertView, R.id.text);
        textView.setText(bean.title);
        // Only the text view is clickable, not the whole row.
        setOnClick(textView, bean, 0);
        return convertView;
    }
}
