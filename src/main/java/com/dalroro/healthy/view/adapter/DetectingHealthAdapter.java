/*
 * Fills a grid of health-check entries, each cell showing the bean's text and image resource. The
 * whole cell is clickable and reports the bean with its position.
 */
package com.dalroro.healthy.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.DetectingHealth;

import java.util.List;

public class DetectingHealthAdapter extends BaseListAdapter<DetectingHealth> {
	private int displayType;

	public DetectingHealthAdapter(Context c, List<DetectingHealth> list,
			int displayType) {
		super(c, list);
		this.displayType = displayType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.layout_detectinghealthgridview, parent, false);
		}
		TextView text = (TextView) ViewFinder.findViewCached(convertView,
				R.id.detecthealthgridview_text);
		ImageView image = (ImageView) ViewFinder.findViewCached(convertView,
				R.id.detecthealth_gridview_image);
		DetectingHealth bean = getItem(position);
		// A null bean leaves the cell as inflated or recycled, and no click is registered here.
		if (bean != null) {
			text.setText(bean.getShuju());
			// getImage is used directly as a drawable resource id.
			image.setImageResource(bean.getImage());
			setOnClick(convertView, bean, position);
		}
		return convertView;
	}
}
