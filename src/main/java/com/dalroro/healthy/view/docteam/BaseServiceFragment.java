/*
 * Shows a team's basic service packages as collapsible cards. onActivityCreated reads the team id,
 * prepares the inflater and container, and requests the packages. On success the container is
 * refilled with one card per package, each holding one row per item with its price and notes. The
 * pay type sets the badge text and colour. Cards start collapsed and toggle their rows and arrow
 * icon when the header is tapped.
 */
package com.dalroro.healthy.view.docteam;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.BaseServiceBean;
import com.dalroro.healthy.bean.BaseServiceItemBean;
import com.dalroro.healthy.net.TeamHttpClient;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BaseFragment;

import java.util.List;

/**
 * 基础服务：团队的基础服务包，参数"key1"为团队id
 */
public class BaseServiceFragment extends BaseFragment {

	LinearLayout baseListLayout;

	private long teamId = 0;

	LayoutInflater inflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_value_service, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without a key1 argument the team id is 0, and that value is still sent in the request.
		teamId = getArguments().getLong("key1", 0);
		// Must be set before loadPackages, because card and row creation use it when the response
		// arrives.
		inflater = LayoutInflater.from(context);
		baseListLayout = (LinearLayout) findView(R.id.value_list);
		loadPackages(teamId);
	}

	private View createServiceView(BaseServiceBean bean) {
		View view = inflater.inflate(R.layout.layout_value_service_adapter, null);
		final TextView entryName = (TextView) view.findViewById(R.id.entry_name);
		final ImageView ivShow = (ImageView) view.findViewById(R.id.iv_show);
		final LinearLayout layoutItem = (LinearLayout) view.findViewById(R.id.layout_item);
		TextView type = (TextView) view.findViewById(R.id.type);
		TextView summary = (TextView) view.findViewById(R.id.summary);
		entryName.setText(bean.title);
		setPayType(type, bean.payType);
		if (!StringUtils.isEmpty(bean.memo)) {
			summary.setText(bean.memo);
			summary.setVisibility(View.VISIBLE);
		} else {
			summary.setVisibility(View.GONE);
		}

		// A package without an item list still gets a card, just with no rows inside.
		List<BaseServiceItemBean> items = bean.getItemList();
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				// 最后一项不显示分割线
				layoutItem.addView(createItemView(items.get(i), i == items.size() - 1));
			}
		}
		// 默认收起，点击标题展开
		layoutItem.setVisibility(View.GONE);
		view.findViewById(R.id.base_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The rows' visibility is the only record of the expanded state. For example, a
				// tap on a collapsed card sets account_shoe and shows the rows, and the next tap
				// reverses both.
				boolean expanded = layoutItem.getVisibility() == View.VISIBLE;
				ivShow.setImageResource(expanded ? R.drawable.account_hide : R.drawable.account_shoe);
				layoutItem.setVisibility(expanded ? View.GONE : View.VISIBLE);
			}
		});
		return view;
	}

	private View createItemView(BaseServiceItemBean bean, boolean isLast) {
		View view = inflater.inflate(R.layout.layout_value_service_adapter_item, null);
		TextView typeName = (TextView) view.findViewById(R.id.type_name);
		TextView price = (TextView) view.findViewById(R.id.price);
		TextView content = (TextView) view.findViewById(R.id.content);
		typeName.setText(bean.title);
		// Joins the yen sign, price, a slash and the expiry. For example, price 120 with expiry
		// "month" shows ¥120/month.
		price.setText("¥" + bean.price + "/" + bean.expires);
		if (!StringUtils.isEmpty(bean.memo)) {
			content.setText(bean.memo);
			content.setVisibility(View.VISIBLE);
		} else {
			content.setVisibility(View.GONE);
		}
		// Only the last row hides its divider. With three items, rows 0 and 1 show one and row 2
		// does not.
		view.findViewById(R.id.line).setVisibility(isLast ? View.GONE : View.VISIBLE);
		return view;
	}

	/**
	 * 1 公卫，2 医保，其它为自费
	 */
	private void setPayType(TextView type, int payType) {
		if (payType == 1) {
			type.setText("公卫");
			type.setBackgroundResource(R.drawable.blue_corner);
		} else if (payType == 2) {
			type.setText("医保");
			type.setBackgroundResource(R.drawable.yellow_green_corner);
		} else {
			type.setText("自费");
			type.setBackgroundResource(R.drawable.orange_corner);
		}
	}

	private void loadPackages(long teamId) {
		newHttpClient(new BaseActivity.OnDataLoadedListener() {
			@Override
			public void onDataLoaded(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta meta,
					int code, ALDResult result, String msg) {
				// Closes the progress dialog before any outcome is handled.
				dismissProgressDialog();
				@SuppressWarnings("unchecked")
				List<BaseServiceBean> list = (List<BaseServiceBean>) result.getObj();
				if (result.getCode() == 1 && list != null) {
					// Clearing first means a repeated load replaces the cards instead of adding
					// duplicates.
					baseListLayout.removeAllViews();
					for (BaseServiceBean bean : list) {
						baseListLayout.addView(createServiceView(bean));
					}
				} else if (result.getCode() == 1 || result.getCode() == 0) {
					showToast("该团队没有基础服务包");
				} else {
					showToast("获取服务包失败");
				}
			}
		}, 7002, TeamHttpClient.class).HttpGetDoctorTeamPackageBase(teamId);
	}
}
