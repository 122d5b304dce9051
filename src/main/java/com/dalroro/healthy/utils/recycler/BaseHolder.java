/*
 * Keeps the inflated row view so BaseAdapter can pass it to bindView.
 */
package com.dalroro.healthy.utils.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseHolder extends RecyclerView.ViewHolder {

	// 属性字段
	private View mView;

	public BaseHolder(View itemView) {
		super(itemView);
		mView = itemView;
	}

	public View getView() {
		return mView;
	}

}
