/*
 * Shows a doctor team's service packages as a list of collapsible cards. onActivityCreated reads
 * the team id from the arguments, binds the list container and requests the packages. The response
 * callback passes the list to showServices, which builds one card per package with
 * createServiceView. Each card holds one row per item, built by createItemView. The shared
 * inflater and valueListLayout must be set before the callback runs, because card building depends
 * on both.
 */
package com.dalroro.healthy.view.docteam;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.ValueServiceBean;
import com.dalroro.healthy.bean.ValueServiceItemBean;
import com.dalroro.healthy.net.TeamHttpClient;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BaseFragment;

import java.util.List;

/**
 * 价值服务
 *
 */
public class DoctorTeamServiceFragment extends BaseFragment {

	LinearLayout valueListLayout;
	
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
		Bundle data = getArguments();
		// The team id comes from the "key1" argument and defaults to 0. getArguments() must not be
		// null here, because the value is read without a check.
		teamId = data.getLong("key1", 0);
		
		// The card builders reuse this inflater, so it has to be assigned before loadPackages can
		// deliver results.
		inflater = LayoutInflater.from(context);
		
		// findViews must run before loadPackages, because showServices appends cards to
		// valueListLayout.
		findViews();
		loadPackages(teamId);
	}
	
	private void findViews() {
		valueListLayout = (LinearLayout) findView(R.id.value_list);
	}
	
	private View createServiceView(final ValueServiceBean bean,boolean isFirst) {
		// The inflater is given no parent, so the card is sized only when showServices adds it to
		// the list.
		View view = inflater.inflate(R.layout.layout_value_service_adapter, null);
		final TextView entryName = (TextView) view.findViewById(R.id.entry_name);
		
		// The title's tag holds the card's expanded state as a Boolean. Each card starts collapsed
		// (false), and the click listener below flips it.
		entryName.setTag(false);
		final ImageView ivShow = (ImageView) view.findViewById(R.id.iv_show);
		
		final LinearLayout layoutItem = (LinearLayout) view.findViewById(R.id.layout_item);
	    TextView type = (TextView) view.findViewById(R.id.type);
	    TextView summary = (TextView) view.findViewById(R.id.summary);
		entryName.setText(bean.title);
		// Pay types 1, 2 and 3 each get their own label and coloured corner drawable. Any other
		// value, 0 included, falls back to the same label and drawable as type 3.
		if (bean.payType == 1) {
			type.setText("公卫");
			type.setBackgroundResource(R.drawable.blue_corner);
		}else if (bean.payType == 2) {
			type.setText("医保");
			type.setBackgroundResource(R.drawable.yellow_green_corner);
		} else if (bean.payType == 3) {
			type.setText("自费");
			type.setBackgroundResource(R.drawable.orange_corner);
		} else {
			type.setText("自费");
			type.setBackgroundResource(R.drawable.orange_corner);
		}
		
		// When the package has no memo, the summary is removed from the layout instead of being
		// left as a blank line.
		if (!StringUtils.isEmpty(bean.memo)) {
			summary.setText(bean.memo);
			summary.setVisibility(View.VISIBLE);
		} else {
			summary.setVisibility(View.GONE);
		}
		
		
		
	    if (bean.getItemList().size() > 0) {
	    	for (int i = 0; i < bean.getItemList().size(); i++) {
	    		 // Only the final item is built with isLast true, which hides its bottom divider.
	    		 // With three items, indexes 0 and 1 keep their line and index 2 drops it.
	    		 if (i == bean.getItemList().size() - 1) {
	    			layoutItem.addView(createItemView((ValueServiceItemBean) bean.getItemList().get(i),true));
	    		} else {
	    			layoutItem.addView(createItemView((ValueServiceItemBean) bean.getItemList().get(i),false));
				}
	    		 
			}
		}
	    // 默认收起，点击标题展开
	    layoutItem.setVisibility(View.GONE);
	    
		RelativeLayout layoutTitle = (RelativeLayout) view.findViewById(R.id.base_layout);
		layoutTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon is chosen from the tag before the tag is flipped. Collapsing an
				// expanded card therefore shows account_hide, and expanding a collapsed card shows
				// account_shoe.
				if ((Boolean) entryName.getTag()) {
					int iconId = (Boolean) entryName.getTag() ? R.drawable.account_hide : R.drawable.account_shoe;
					ivShow.setImageResource(iconId);
					entryName.setTag(false);
					layoutItem.setVisibility(View.GONE);
				} else {
					int iconId = (Boolean) entryName.getTag() ? R.drawable.account_hide : R.drawable.account_shoe;
					ivShow.setImageResource(iconId);
					entryName.setTag(true);
					layoutItem.setVisibility(View.VISIBLE);
				}
			}
		});
		
		return view;
	}
	
	
	private View createItemView(final ValueServiceItemBean bean,boolean isLast) {
		View view = inflater.inflate(R.layout.layout_value_service_adapter_item, null);
		View line = view.findViewById(R.id.line);
	    TextView typeName = (TextView) view.findViewById(R.id.type_name);
	    TextView price = (TextView) view.findViewById(R.id.price);
	    TextView content = (TextView) view.findViewById(R.id.content);
	    
	    typeName.setText(bean.title);
	    // Builds the price text from the price and the expiry fields, for example price 99 and
	    // expires 12 give "¥99/12".
	    price.setText("¥"+bean.price+"/"+bean.expires);
	    content.setText(bean.memo);
		if (!StringUtils.isEmpty(bean.memo)) {
			content.setText(bean.memo);
			content.setVisibility(View.VISIBLE);
		} else {
			content.setVisibility(View.GONE);
		}
	    
	    // The divider is set in both branches, so the row never relies on the layout's default
	    // visibility.
	    if (isLast) {
	    	line.setVisibility(View.GONE);
		}else {
	    	line.setVisibility(View.VISIBLE);
		}	
		return view;
	}
	
	private void loadPackages(long teamId) {
		TeamHttpClient client = (TeamHttpClient) newHttpClient(
				new BaseActivity.OnDataLoadedListener() {
					@Override
					public void onDataLoaded(ALDBaseHttpClient paramClient,
							AldHttpRequest.ResponseMeta paramResponseMeta, int transactionId,
							ALDResult result, String paramString) {
						dismissProgressDialog();
						@SuppressWarnings("unchecked")
						List<ValueServiceBean> list = (List<ValueServiceBean>) result
								.getObj();

						// A code of 1 with a non-null list renders the packages. Code 1 with a
						// null list and code 0 give the same "no packages" toast, and every other
						// code gives the failure toast.
						if (result.getCode() == 1) {
							if (list != null) {
								showServices(list);
							} else {
								showToast("该团队没有服务包");
							}
						} else if (result.getCode() == 0) {
							showToast("该团队没有服务包");
						} else {
							showToast("获取服务包失败");
						}
					}
				}, 7008,
				TeamHttpClient.class);
		client.HttpGetDoctorTeamPackageValue(teamId);
	}
	
	private void showServices(List<ValueServiceBean> list) {
		// Cards are appended in list order, and any views already in valueListLayout are not
		// cleared first.
		for (int i = 0; i < list.size(); i++) {
			valueListLayout.addView(createServiceView(list.get(i), false));
		}
	}
}
