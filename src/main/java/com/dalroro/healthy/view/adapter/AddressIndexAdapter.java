/*
 * Lists addresses with letter headers and a fast-scroll alphabet index. getSections supplies the
 * index labels, getPositionForSection maps a touched label to a row, and getView shows a header
 * only where a row's pinyin differs from the row above, so rows must arrive grouped by pinyin.
 */
package com.dalroro.healthy.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.AddressBean;

import java.util.List;

/**
 * 地址 字母索引 Adapter
 *         AddressIndexAdapter.java
 */
public class AddressIndexAdapter extends
		BaseListAdapter<AddressBean> implements SectionIndexer {

	/**
	 * Section 0 is '#' and sections 1 to 26 are A to Z, which lines up with the i + 64 lookup
	 * below.
	 */
	private String indexLetters = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";


	public AddressIndexAdapter(Context context,
			List<AddressBean> data) {
		super(context, data);
	}
	@Override
	public int getPositionForSection(int section) {  
        // section i corresponds to the letter with code i + 64 ('A' is section 1)
        for (int i = section; i >= 0; i--) {  
            for (int j = 0; j < getCount(); j++) {  
                char first = TextUtils.isEmpty(listData.get(j).pinyin) ? '\0'
                        : listData.get(j).pinyin.charAt(0);
                if (first == i + 64) {
                    return j;  
                }
            }  
        }  
        return 0;  
    }  
  
    @Override
    public int getSectionForPosition(int position) {  
        return 0;  
    }  
  
    @Override
    public Object[] getSections() {  
        String[] sections = new String[indexLetters.length()];  
        for (int i = 0; i < indexLetters.length(); i++) {  
            sections[i] = String.valueOf(indexLetters.charAt(i));  
        }  
        return sections;  
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.layout_address, parent, false);
		}
		AddressBean item = listData.get(position);
		TextView section = (TextView) ViewFinder.findViewCached(convertView, R.id.letter);
		// The first row always shows its header, since there is no previous row to compare with.
		if (position == 0) {
			section.setVisibility(View.VISIBLE);
			section.setText(item.getPinyin());
		} else {
			AddressBean preItem = listData.get(position - 1);
			if (preItem.getPinyin().equals(item.getPinyin())) {
				section.setVisibility(View.GONE);
			} else {
				section.setVisibility(View.VISIBLE);
				section.setText(item.getPinyin());
			}
		}
		TextView address = (TextView)ViewFinder.findViewCached(convertView, R.id.address);
		address.setText(item.title);
		setOnClick(address, item, 0);
		return convertView;
	}

}
