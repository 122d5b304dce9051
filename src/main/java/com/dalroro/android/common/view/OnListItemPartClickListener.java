package com.dalroro.android.common.view;

import android.view.View;

/**
 * 列表项中某个部件被点击的回调
 *
 */
public interface OnListItemPartClickListener {

	/**
	 * @param view 被点击的部件
	 * @param item 该列表项的数据
	 * @param part 部件的标识（由适配器决定，如位置或部件id）
	 */
	void onListItemPartClick(View view, Object item, int part);
}
