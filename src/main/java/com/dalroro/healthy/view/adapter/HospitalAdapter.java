/*
 * Shows hospitals grouped by the first letter of their sort letters. A row displays the letter
 * header only if it is the first row in its letter group. Rule and specialty lines are hidden when
 * empty, and the row body clicks with the hospital and 1.
 */
package com.dalroro.healthy.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.Hospital;

import java.util.List;

/**
 * 医院列表Adapter
 */
public class HospitalAdapter extends BaseListAdapter<Hospital> {
    /**
     * Holds the list passed to the constructor or to the latest addItems. getView reads items
     * through getItem, not through this field.
     */
    List<Hospital> hospitals;

    public HospitalAdapter(Context context, List<Hospital> datas) {
        super(context, datas);
        this.hospitals = datas;
    }

    /**
     * Returns the char code of the upper-cased first sort letter, e.g. "B" gives 66. Sort
     * letters must be non-empty.
     */
    public int getSectionForPosition(int position) {
        return getItem(position).getSortLetters().toUpperCase().charAt(0);
    }

    @Override
    public void addItems(List<Hospital> items) {
        super.addItems(items);
        this.hospitals = items;
    }

    /**
     * Scans linearly from position 0 and returns the first index whose upper-cased first sort
     * letter equals section, or -1 if there is none. For example, with sort letters "a", "B", "b",
     * section 66 ('B') returns 1.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = getItem(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Hospital hosName = getItem(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_hos_item, parent, false);

        }
        TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
        TextView vi = (TextView) convertView.findViewById(R.id.vi);
        TextView address = (TextView) convertView.findViewById(R.id.address);
        TextView tv1 = (TextView) convertView.findViewById(R.id.tv1);

        // Every row runs a full scan here, so each bind costs time proportional to the list size.
        int section = getSectionForPosition(position);

        // With letters "A", "B", "B", row 1 finds 1 and shows the header, while row 2 finds 1 (not
        // 2) and hides it.
        if (position == getPositionForSection(section)) {
            //大分区
            setText(convertView, R.id.catalog, hosName.getSortLetters());

            catalog.setVisibility(View.VISIBLE);
            vi.setVisibility(View.VISIBLE);
        } else {
            catalog.setVisibility(View.GONE);
            vi.setVisibility(View.GONE);
        }

        setText(convertView, R.id.sex, hosName.getHosName());

        // Null and "" both count as absent. The text is cleared and the view set to GONE so a
        // recycled row shows no stale rule.
        if (hosName.getRule() == null || "".equals(hosName.getRule())) {
            setText(convertView, R.id.address, "");
            address.setVisibility(View.GONE);
        } else {
            setText(convertView, R.id.address, "预约提示: " + hosName.getRule());
            address.setVisibility(View.VISIBLE);
        }


        if (hosName.getSpecial() == null || "".equals(hosName.getSpecial())) {
            setText(convertView, R.id.tv1, "");
            tv1.setVisibility(View.GONE);
        } else {
            // The two ideographic spaces pad this two-character label to the width of the
            // four-character labels "预约提示" and "医院地址".
            setText(convertView, R.id.tv1, "擅\u3000\u3000长: " + hosName.getSpecial());
            tv1.setVisibility(View.VISIBLE);
        }

        setText(convertView, R.id.tv2, "医院地址: " + hosName.getAddress());

        View itembody = ViewFinder.findViewCached(convertView, R.id.item_body);
        setOnClick(itembody, hosName, 1);
        return convertView;
    }
}
