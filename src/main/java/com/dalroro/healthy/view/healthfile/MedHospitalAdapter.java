/*
 * Binds hospital entries to list rows, with an alphabet header above the first entry of each
 * letter group and optional booking-rule and specialty lines. A separate list mirrors the
 * adapter's data so the section lookups can read entries by index. addItems and setListData each
 * refresh that list after the base class has changed its data. Each row finds its group from the
 * first character of its sort letters. It shows the header only where a top-down scan finds that
 * group first.
 */
package com.dalroro.healthy.view.healthfile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.MedHospitalBean;

import java.util.ArrayList;
import java.util.List;

public class MedHospitalAdapter extends BaseListAdapter<MedHospitalBean> {

    List<MedHospitalBean> hospitals;

    public MedHospitalAdapter(Context context, List<MedHospitalBean> data) {
        super(context, data);
        hospitals = data;
    }


    public int getSectionForPosition(int position) {
        return hospitals.get(position).getSortLetters().charAt(0);
    }

    @Override
    public void addItems(List<MedHospitalBean> items) {
        super.addItems(items);
        // Rebuilt from getItem over the full count, so after appending it holds the old and new
        // entries together rather than only the new batch.
        hospitals = new ArrayList<MedHospitalBean>();
        for (int i = 0; i < getCount(); i++) {
            hospitals.add(getItem(i));
        }
    }

    @Override
    public void setListData(List<MedHospitalBean> list) {
        super.setListData(list);
        // A search hands the adapter a new list; lookups must follow it too.
        hospitals = listData;
    }

    /**
     * 根据分类首字母的Char ascii值获取其第一次出现的位置，没有则返回-1
     */
    public int getPositionForSection(int section) {
        // Returns the first index whose upper-cased first sort character equals the code; with
        // "A","A","C" a call for 67 returns 2 and a call for 66 returns -1.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = hospitals.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MedHospitalBean hosBean = getItem(position);
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.layout_hos_item, parent, false);
        }
        TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
        TextView vi =(TextView) convertView.findViewById(R.id.vi);
        TextView address = (TextView) convertView.findViewById(R.id.address);
        TextView tv1 = (TextView) convertView.findViewById(R.id.tv1);
        // 根据position获取分类的首字母的char ascii值
        int section = getSectionForPosition(position);
        // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            setText(convertView, R.id.catalog, hosBean.getSortLetters());
            catalog.setVisibility(View.VISIBLE);
            vi.setVisibility(View.VISIBLE);

        } else {
            catalog.setVisibility(View.GONE);
            vi.setVisibility(View.GONE);
        }
        setText(convertView, R.id.sex, hosBean.getHosName());



        // Each optional line is filled and shown only when its value is non-null and non-empty.
        // Otherwise its text is cleared and the view hidden, so a recycled row does not show the
        // previous hospital's text.
        if (hosBean.getRule() != null && !"".equals(hosBean.getRule())) {
            setText(convertView, R.id.address, "预约提示: "+hosBean.getRule());
            address.setVisibility(View.VISIBLE);
        } else {
            setText(convertView, R.id.address, "");
            address.setVisibility(View.GONE);
        }
        if (hosBean.getSpecial() != null && !"".equals(hosBean.getSpecial())) {
            setText(convertView, R.id.tv1, "擅　　长: " + hosBean.getSpecial());
            tv1.setVisibility(View.VISIBLE);
        } else {
            setText(convertView, R.id.tv1, "");
            tv1.setVisibility(View.GONE);
        }
        setText(convertView, R.id.tv2, "医院地址: "+hosBean.getAddress());



        // 在条目上添加事件
        setOnClick(ViewFinder.findViewCached(convertView, R.id.item_body),
                hosBean, 1);

        return convertView;
    }

}
