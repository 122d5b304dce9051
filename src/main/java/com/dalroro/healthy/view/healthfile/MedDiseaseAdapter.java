/*
 * Feeds a list of disease entries into list rows and puts an alphabet header above the first entry
 * of each letter group. A row's group is the character code of the first character of the entry's
 * sort letters. getView compares that code with the index where the group first appears, found by
 * scanning the list from the top, and shows the header only when both agree.
 */
package com.dalroro.healthy.view.healthfile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.MedDiseaseBean;

import java.util.List;

public class MedDiseaseAdapter extends BaseListAdapter<MedDiseaseBean> {


    public MedDiseaseAdapter(Context context, List<MedDiseaseBean> data) {
        super(context, data);
        this.diseases = data;
    }

    /**
     * Kept in step with the data so the section lookups can read entries by position.
     */
    List<MedDiseaseBean> diseases;

    public int getSectionForPosition(int position) {
        return diseases.get(position).getSortLetters().charAt(0);
    }

    @Override
    public void addItems(List<MedDiseaseBean> items) {
        super.addItems(items);
        diseases = items;
    }

    /**
     * 根据分类首字母的Char ascii值获取其第一次出现的位置，没有则返回-1
     */
    public int getPositionForSection(int section) {
        // Linear scan from the top, so the first match wins; entries sorted "A","B","B" give index
        // 1 for section 66.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = diseases.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.layout_med_disease, parent, false);
        }
        TextView tv_disease = (TextView) ViewFinder.findViewCached(convertView, R.id.disease_med);
        TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
        TextView vi = (TextView) convertView.findViewById(R.id.vi);

        MedDiseaseBean disease = getItem(position);
        // 根据position获取分类的首字母的char ascii值
        int section = getSectionForPosition(position);
        // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            // The catalog header and vi are shown and hidden together. Every other row hides both,
            // so a recycled view never keeps a stale header.
            setText(convertView, R.id.catalog, disease.getSortLetters());
            catalog.setVisibility(View.VISIBLE);
            vi.setVisibility(View.VISIBLE);

        } else {
            catalog.setVisibility(View.GONE);
            vi.setVisibility(View.GONE);
        }
        tv_disease.setText(disease.title);

        // 在条目上添加事件
        setOnClick(ViewFinder.findViewCached(convertView, R.id.item_body),
                disease, 1);

        return convertView;
    }

}
