/*
 * Binds each address bean to a row inflated from the address layout, showing its title and wiring
 * a click on the address text that carries the bean and its position.
 */
package com.dalroro.healthy.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.AddressBean;

import java.util.List;

public class AddressAdapter extends BaseListAdapter<AddressBean> {
	public AddressAdapter(Context context, List<AddressBean> data) {
		super(context, data);
	}
	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		// A recycled row is reused as is; only a null view triggers inflation.
		if (view == null) {
			view = mInflater
					.inflate(R.layout.layout_address, parent, false);
		}
		AddressBean item = listData.get(position);
		TextView address = (TextView)ViewFinder.findViewCached(view, R.id.address);
		address.setText(item.title);
		setOnClick(address, item, position);
		return view;
	}
}
