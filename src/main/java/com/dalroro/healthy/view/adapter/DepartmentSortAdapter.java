/*
 * Lists departments ordered by sort letter and shows a letter header on the first department of
 * each letter. getView takes the row's first sort character and scans from the top with
 * getPositionForSection, showing the header only when the scan lands on this row. Each bind scans
 * linearly, up to getCount() items.
 */
package com.dalroro.healthy.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.CommomDepartments;

import java.util.List;

/**
 * Department list grouped by sort letter. Sort-letter lookups read the shown data through getItem.
 */
public class DepartmentSortAdapter extends BaseListAdapter<CommomDepartments> {
	List<CommomDepartments> departments;

	public DepartmentSortAdapter(Context c, List<CommomDepartments> list) {
		super(c, list);
		this.departments = list;
	}

	/**
	 * Returns the code of the first sort character, so 'B' gives 66, the form
	 * getPositionForSection compares against.
	 */
	public int getSectionLetter(int position) {
		return getItem(position).getSortLetters().charAt(0);
	}

	@Override
	public void addItems(List<CommomDepartments> list) {
		super.addItems(list);
		// Lookups go through getItem, so they follow addItems and setListData alike.
		this.departments = list;
	}

	/**
	 * 根据分类首字母的Char值获取其第一次出现的位置，没有则返回-1
	 */
	public int getPositionForSection(int section) {
		// Returns the first position whose upper-cased first letter equals section. With letters
		// "A","B","B", section 'B' gives 1.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = getItem(i).getSortLetters().toUpperCase();
			char firstChar = sortStr.charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommomDepartments bean = getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.activity_departments_items,
					parent, false);
		}
		TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
		TextView vi = (TextView) convertView.findViewById(R.id.vi);
		
		int section = getSectionLetter(position);
		int position2 = getPositionForSection(section);
		// With rows "A","B","B", rows 0 and 1 get headers and row 2 does not. Both branches set
		// catalog and vi because rows are recycled.
		if (position == position2) {
			// 加载字母索引
			
			setText(convertView, R.id.catalog, bean.getSortLetters());
			catalog.setVisibility(View.VISIBLE);
			vi.setVisibility(View.VISIBLE);
		} else {
			// 不加载字母索引
			catalog.setVisibility(View.GONE);
			vi.setVisibility(View.GONE);
		}
		// The department name goes into the view with id sex in this layout.
		setText(convertView, R.id.sex, bean.getDeptName());
		// A click on item_body reports the department bean with tag 1.
		setOnClick(ViewFinder.findViewCached(convertView, R.id.item_body),
				bean, 1);
		return convertView;
	}

}
