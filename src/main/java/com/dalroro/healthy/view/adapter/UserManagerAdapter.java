/*
 * Lists appointment users in rows split into a left panel and a fixed-width right panel, caching
 * each row's views in a ViewHolder tag. Clicks on the right panel and on the idetText view are
 * passed, with the row position, to listeners set through setItemListener and setIdetListener.
 */
package com.dalroro.healthy.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalroro.android.healthy.R;
import com.dalroro.basics.widget.material.MaterialRelativeLayout;
import com.dalroro.healthy.bean.AppointmentUserBean;

import java.util.List;

public class UserManagerAdapter extends BaseAdapter {

	private Context context = null;
	private List<AppointmentUserBean> users;
	/**
	 * Pixel width given to each row's right panel; 200 gives a 200 px panel.
	 */
	private int columns = 0;
	private ItemRightClickListener itemListener = null;
	private IdetClickListener idetListener = null;

	public interface IdetClickListener {
		void onIdetClick(View v, int position);
	}

	public interface ItemRightClickListener {
		void onItemRightClick(View v, int position);
	}

	public UserManagerAdapter(Context context, List<AppointmentUserBean> users, int columns) {
		this.context = context;
		this.users = users;
		this.columns = columns;
	}

	public void setIdetListener(IdetClickListener listener) {
		this.idetListener = listener;
	}

	public void setItemListener(ItemRightClickListener listener) {
		this.itemListener = listener;
	}

	/**
	 * Replaces the list and redraws; the list must not be null, since getCount reads its size.
	 */
	public void setUsers(List<AppointmentUserBean> users) {
		this.users = users;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.users.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a newly inflated row looks up its views; a recycled row takes them from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_manager_user, parent, false);
			holder = new ViewHolder();
			holder.leftLayout = (MaterialRelativeLayout) convertView.findViewById(R.id.item_left);
			holder.rightLayout = (MaterialRelativeLayout) convertView.findViewById(R.id.item_right);
			holder.idetText = (TextView) convertView.findViewById(R.id.user_idet);
			holder.usernameText = (TextView) convertView.findViewById(R.id.manager_username);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.usernameText.setText(users.get(position).name);

		// Layout params are set on every bind, so both panels keep their widths even on recycled
		// rows.
		LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		holder.leftLayout.setLayoutParams(leftParams);

		LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(columns, ViewGroup.LayoutParams.MATCH_PARENT);
		holder.rightLayout.setLayoutParams(rightParams);

		// Listeners are recreated on each bind so they capture this row's position rather than the
		// one the view was first created for; unset listeners make the click do nothing.
		holder.rightLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemListener != null) {
					itemListener.onItemRightClick(v, position);
				}
			}
		});

		holder.idetText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (idetListener != null) {
					idetListener.onIdetClick(v, position);
				}
			}
		});

		return convertView;
	}

	static class ViewHolder {
		MaterialRelativeLayout leftLayout;
		MaterialRelativeLayout rightLayout;
		TextView idetText;

		TextView usernameText;
	}
}
