/*
 * 替身：代替 baoyz 的 SwipeMenuListView 库中的 SwipeMenu。
 * 一行滑开后露出的菜单：按添加顺序排列的菜单项。
 */
package com.baoyz.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

	private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	/**
	 * The context is dropped, whereas the library's SwipeMenu keeps it for getContext.
	 */
	public SwipeMenu(Context context) {
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public SwipeMenuItem getMenuItem(int index) {
		return mItems.get(index);
	}

	List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
