/*
 * Lists doctors ordered by sort letter and shows a letter header above the first doctor of each
 * letter. For each row, getView takes the row's first sort character and scans from the top with
 * getPositionForSection. The header shows only when that scan stops at this row. The scan is
 * linear, so one bind can cost up to getCount() steps. The scan compares upper-cased letters, so
 * the search character has to be upper case to match.
 */
package com.dalroro.healthy.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.CommomAttending;

import java.util.List;

public class AttendingAdapter extends BaseListAdapter<CommomAttending> {
	List<CommomAttending> attendings;

	public AttendingAdapter(Context c, List<CommomAttending> list) {
		super(c, list);
		this.attendings = list;
	}

	/**
	 * Returns the first character's code as an int, so 'A' gives 65, which is the form
	 * getPositionForSection compares against.
	 */
	public int getSectionLetter(int position) {
		return getItem(position).getSortLetters().charAt(0);
	}

	/**
	 * After this call, attendings refers to the passed list. getPositionForSection reads items
	 * through getItem, up to getCount().
	 */
	@Override
	public void addItems(List<CommomAttending> list) {
		super.addItems(list);
		this.attendings = list;
	}

	/**
	 * 根据分类首字母的Char值获取其第一次出现的位置，没有则返回-1
	 */
	public int getPositionForSection(int section) {
		// Returns the first position whose upper-cased first sort letter equals section. With
		// letters "A","A","B", a section of 'B' gives 2.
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
		CommomAttending bean = getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.activity_attending_item,
					parent, false);
		}
		TextView addr = (TextView) convertView.findViewById(R.id.address);
		TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
		TextView vi = (TextView) convertView.findViewById(R.id.vi);

		int section = getSectionLetter(position);
		int position2 = getPositionForSection(section);
		// True only for the first row of each letter. With rows "A","A","B", rows 0 and 2 get
		// headers and row 1 does not.
		if (position == position2) {
			// 加载字母索引

			setText(convertView, R.id.catalog, bean.getSortLetters());
			// catalog and vi are set together in both branches, which matters because recycled
			// rows may have shown a header before.
			catalog.setVisibility(View.VISIBLE);
			vi.setVisibility(View.VISIBLE);
		} else {
			// 不加载字母索引
			catalog.setVisibility(View.GONE);
			vi.setVisibility(View.GONE);
		}
		setText(convertView, R.id.name, bean.getDocName());
		// Gender "1" and "2" map to the male and female labels; any other value leaves R.id.sex as
		// the recycled view had it.
		if (bean.getGender() != null && "1".equals(bean.getGender())) {
			setText(convertView, R.id.sex, "男");
		} else if (bean.getGender() != null && "2".equals(bean.getGender())) {
			setText(convertView, R.id.sex, "女");
		}
		if (bean.getGender() != null && !"".equals(bean.getJobTitle())) {
			setText(convertView, R.id.age, bean.getJobTitle());
		}
		if (bean.getGender() != null && !"".equals(bean.getGoodat())) {
			// The address view shows the good-at text and is hidden otherwise.
			addr.setVisibility(View.VISIBLE);
			setText(convertView, R.id.address, bean.getGoodat());
		} else {
			addr.setVisibility(View.GONE);
		}
		// A click anywhere on item_body reports the doctor bean with tag 1.
		setOnClick(ViewFinder.findViewCached(convertView, R.id.item_body),
				bean, 1);
		return convertView;
	}

}
