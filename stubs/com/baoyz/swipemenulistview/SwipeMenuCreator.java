/*
 * 替身：代替 baoyz 的 SwipeMenuListView 库中的 SwipeMenuCreator。
 * 列表为每种行类型建菜单时调用，向 menu 里添加菜单项。
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
