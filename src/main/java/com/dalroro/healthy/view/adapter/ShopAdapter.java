/*
 * Shows products in a two-column grid, sizing each picture from the screen width, and admits at
 * most two products from each batch passed to addItems.
 */
package com.dalroro.healthy.view.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.BitmapUtils;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.ShopBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品 Adapter
 *         ShopAdapter.java
 */
public class ShopAdapter extends BaseListAdapter<ShopBean> {

	private int itemWidth;

	public ShopAdapter(Context context, List<ShopBean> data) {
		super(context, data);
		int padding = mContext.getResources().getDimensionPixelOffset(R.dimen.padding10);
		// Three paddings cover the left edge, the gap and the right edge: a 1080 px screen with 20
		// px padding gives (1080 - 60) / 2 = 510 px.
		itemWidth = (BitmapUtils.getScreenWidth(mContext) - padding * 3) / 2;
	}

	@Override
	public void addItems(List<ShopBean> results) {
		// The cap is per call: five results add only the first two, but repeated calls keep
		// adding.
		if (results.size() > 2) {
			List<ShopBean> temp = new ArrayList<>();
			int i = 0;
			for (ShopBean bean : results) {
				temp.add(bean);
				i++;
				if (i >= 2) {
					break;
				}
			}
			super.addItems(temp);
		} else {
			super.addItems(results);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.fragment_service_grid_adapter, parent, false);
		}
		ShopBean item = getItem(position);
		ImageView image = (ImageView) ViewFinder.findViewCached(
				convertView, R.id.pic);
		loadImage(item.img_url, image, R.drawable.pic);
		setText(convertView, R.id.name, item.title);
		TextView originPrice = (TextView) ViewFinder.findViewCached(
				convertView, R.id.origin_price);
		TextView price = (TextView) ViewFinder.findViewCached(
				convertView, R.id.price);

		item.initPrice(item.category, originPrice, price);
		// Strikes through the original price and keeps its text anti-aliased.
		originPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
				| Paint.ANTI_ALIAS_FLAG);   // 设置中划线并加清晰

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)image.getLayoutParams();
		params.width = itemWidth;
		// Height is three quarters of the width, truncated: 510 px gives 382.
		params.height = (int)(itemWidth * 0.75);
		return convertView;
	}

}
