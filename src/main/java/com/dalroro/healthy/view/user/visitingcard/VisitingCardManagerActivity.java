/*
 * Lists the user's visiting cards for one hospital. A pull-down requests the cards by ecn and
 * hospital id with code 7009 through an overridden getHttpClient, which fills or clears the list.
 * When no cards come back, it shows a title-bar add button that opens AddVisitCardActivity in add
 * mode. Tapping a card opens it in edit mode. A receiver registered in initViews and unregistered
 * in onDestroy hears "save_visit_card" from the add screen and restarts the refresh.
 */
package com.dalroro.healthy.view.user.visitingcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.common.widget.RoundedImageView;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.VisitingCardBean;
import com.dalroro.healthy.net.BasicsHttpClient;
import com.dalroro.healthy.net.TeamHttpClient;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

public class VisitingCardManagerActivity extends BaseListActivity<VisitingCardBean> {

	private long ecn;
    private final String emptyMessage = "您还没有就诊卡哦｡◕‿◕｡";//空提示
    private View addButton;
    

	@Override
	protected void initViews() {
		setTitle("就诊卡管理");
		onCreateBack();
		initListView();
		
		// ecn comes from cached user info, not from the intent.
		ecn = CacheManager.getInstance().readCacheUserInfo(context).ecn;
		
		// Only pull-down is allowed, and onPullUpToRefresh does nothing.
		getRefreshListView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		getListAdapter().setOnItemPartClick(new OnListItemPartClickListener() {
			
			@Override
			public void onListItemPartClick(View view, Object data, int module) {
				VisitingCardBean card = (VisitingCardBean) data;
				Bundle args = new Bundle();
				// key1=1 selects edit mode and key2 carries the card, the two extras
				// AddVisitCardActivity reads in onCreate.
				args.putInt("key1", 1);
				args.putSerializable("key2", card);
				IntentHelper.openClass(context, AddVisitCardActivity.class, args);
			}
		});
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("save_visit_card");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(saveReceiver, filter);
	}
	@Override
	protected BaseListAdapter<VisitingCardBean> createAdapter() {
		return new BaseListAdapter<VisitingCardBean>(context, null) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.layout_visit_card_adapter, parent, false);
				}
				VisitingCardBean bean = listData.get(position);
				
				TextView card_hos_name = (TextView) ViewFinder.findViewCached(convertView, R.id.card_hos_name);
				TextView hos_card_num = (TextView) ViewFinder.findViewCached(convertView, R.id.hos_card_num);
				RoundedImageView hos_logo = (RoundedImageView) ViewFinder.findViewCached(convertView, R.id.hos_logo);
				loadImage(bean.hospLogo, hos_logo,R.drawable.zhongda_card,200);
				View twoLayout = ViewFinder.findViewCached(convertView, R.id.layout);
				// The card's layout area is a clickable part with module -1, handled by the
				// part-click listener set in initViews.
				setOnClick(twoLayout, bean, -1);
				if (bean.hospName != null) {
					card_hos_name.setText(bean.hospName);
				}
				if (bean.cardNo != null) {
					hos_card_num.setText(bean.cardNo);
				}
				return convertView;
			}
		};
	}
	
	private BroadcastReceiver saveReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			//收到保存广播后刷新列表
			if ("save_visit_card".equals(intent.getAction())) {
				// Puts the list into its refreshing state so the cards reload. It also hides the
				// add button because a card was just saved.
				getRefreshListView().setRefreshing(true);
				GONE(R.id.title_btn_reight1);
			}
		}
	};


	@Override
	protected void onDestroy() {
		unregisterReceiver(saveReceiver);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		int hospId = getResources().getInteger(R.integer.zhongDaHosId);
		getHttpClient(false, 7009, emptyMessage, TeamHttpClient.class).HttpGetVisitCardList(ecn, hospId);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

	@Override
	protected boolean isRefreshEnabled() {
		return true;
	}

	@Override
	public <U extends BasicsHttpClient> U getHttpClient(final boolean isAddMore, int networkCode,final String emptyStr, Class<U> clz){
	// Loading more moves to the next page, and any other request restarts at page 1.
	if(isAddMore){
		page++;
	} else{
		page = 1;
	}
	return getData(new BaseActivity.OnDataLoadedListener() {

		@Override
		public void onDataLoaded(ALDBaseHttpClient httpClient,
				AldHttpRequest.ResponseMeta responseMeta, int status, ALDResult result,
				String description) {
			// Runs before the status checks so the refresh indicator stops in every branch.
			getRefreshListView().onRefreshComplete();
			List<VisitingCardBean> rList = (List<VisitingCardBean>) result.getObj();
			if (status == 1) {
				// A non-empty list hides the add button. A fresh load clears the old items before
				// adding the new ones.
				if (!StringUtils.isEmpty(rList)) {
					GONE(R.id.title_btn_reight1);
					if (!isAddMore) {
						getListAdapter().clearItems();
					}
					getListAdapter().addItems(rList);
				}else {
					//空
					if (addButton == null) {
						addButton = addClickEffect(onCreateTitleRightBtn(R.id.title_btn_reight1, R.drawable.add_card));
						addButton.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Bundle args = new Bundle();
								args.putInt("key1", 0);
								IntentHelper.openClass(context, AddVisitCardActivity.class, args);
							}
						});
					}
					// Shown again when an earlier list or save hid it.
					VISIBLE(addButton);
					showListErroe(getRefreshListView(), getListAdapter(), emptyStr, status);
				}
			}else if (status == 0){
				//空
				if (addButton == null) {
					addButton = addClickEffect(onCreateTitleRightBtn(R.id.title_btn_reight1, R.drawable.add_card));
					addButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Bundle args = new Bundle();
							args.putInt("key1", 0);
							IntentHelper.openClass(context, AddVisitCardActivity.class, args);
						}
					});
				}
				VISIBLE(addButton);
				showListErroe(getRefreshListView(), getListAdapter(), emptyStr, status);
			}else{
				// Other statuses show the server's description as the list error.
				showListErroe(getRefreshListView(), getListAdapter(), description, status);
			}
			// hasNext is updated from every result, whatever the status.
			hasNext = result.isHasNext();
			setLoadMoreLabels(getResources().getString(R.string.base_list_loadDone),
					getResources().getString(R.string.base_list_hasLoadAllData));
		}

		
	}, networkCode, clz);
	}
	
}
