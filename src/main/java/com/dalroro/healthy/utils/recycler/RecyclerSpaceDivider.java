/*
 * Sets the spacing around the items of a grid that has mLineCount columns, based on each item's
 * adapter position. Every item gets space on top and on its right. Items in the first column also
 * get space on the left, and items in the last row also get space at the bottom. mLineCount must
 * be positive, because zero makes the modulo throw ArithmeticException.
 */
package com.dalroro.healthy.utils.recycler;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerSpaceDivider extends RecyclerView.ItemDecoration {

	private int space;
	private int mLineCount;
	public RecyclerSpaceDivider(int space ,int lineCount) {
		this.space = space;
		this.mLineCount = lineCount;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

		int totalCount = state.getItemCount();                         //全部项数量
		int lastCount = totalCount % mLineCount;             //最后一行数量
		// A full last row counts as mLineCount items; for example, 7 items in 3 columns give 7 % 3
		// = 1, so only position 6 gets bottom space.
		int realLastCount = (lastCount == 0) ? mLineCount : lastCount;
		int currentPosition = parent.getChildAdapterPosition(view); //当前条目位置
		outRect.top = space;

		//底部的间隔
		if (currentPosition >= totalCount - realLastCount)
			outRect.bottom = space;

		//左右间隔
		if (currentPosition % mLineCount == 0) {
			outRect.left = space;
			outRect.right = space;
		} else {
			outRect.right = space;
		}


	}
}
