/*
 * Lists the user's hospital stays in pages of four, grouped under year headers, and opens
 * HosCostActivity for a tapped row. A pull-down resets page to 1 through getHttpClient, and a
 * pull-up increments it only while hasNext is true; both then call httpGetHosList with that page.
 * The shared listener replaces the adapter's items on refresh, appends them on load-more, routes
 * empty or failed results to showListErroe, and updates hasNext. Each row's year header depends on
 * the row before it.
 */
package com.dalroro.healthy.view.hoslist;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.net.BasicsHttpClient;
import com.dalroro.healthy.net.OpenApiHttpClient;
import com.dalroro.healthy.utils.DateUtils;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.pulltorefresh.library.PullToRefreshBase;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class HospitalListActivity extends BaseListActivity<HosListBean> {
	private final String emptyMessage="当前您没有住院费用记录";
	/*
	 * 空白页
	 */
	@Override
	public View ShowEmptyView(String hint) {
		// Delegates to the four-argument overload with the tip1 drawable.
		return ShowEmptyView(hint, R.drawable.tip1, false,
				null);
	}
	@Override
	protected BaseListAdapter<HosListBean> createAdapter() {
		return new BaseListAdapter<HosListBean>(context, null) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = mInflater.inflate( R.layout.activity_hos_cost_adapter, parent, false);
				}
				HosListBean bean = getItem(position);
				final View vLineP = ViewFinder.findViewCached(convertView, R.id.v1);
				final LinearLayout ll = (LinearLayout) ViewFinder.findViewCached(convertView, R.id.ll_year_text);
				final View vLineTips  = ViewFinder.findViewCached(convertView, R.id.view_year);
				// The first row shows its header, with "其他" for a null year, and hides the
				// connecting line above it.
				if(position==0) {
					ll.setVisibility(View.VISIBLE);
					vLineTips.setVisibility(View.GONE);
					vLineP.setVisibility(View.INVISIBLE);
					if(bean.year==null) {
						setText(convertView, R.id.tv_year, "其他");
					}else {
						setText(convertView, R.id.tv_year,bean.year);
					}
				}else{
					/*
					 * 分割线
					 */
					vLineP.setVisibility(View.VISIBLE);
					// Each later row compares its year with the previous row's. A header appears
					// when the year changes, including a change to or from null, and the plain
					// divider appears when both are equal or both are null. The final if is not
					// chained with else and handles only the case where both years are non-null.
					// Every combination sets both views, which matters because convertView is
					// recycled. For years A, A, null, null the rows get header A, divider, header
					// "其他", divider.
					HosListBean birforbean = getItem(position-1);
					if(birforbean.year!=null&&bean.year==null) {
						ll.setVisibility(View.VISIBLE);
						vLineTips.setVisibility(View.GONE);
						setText(convertView, R.id.tv_year, "其他");
					}else if(birforbean.year==null&&bean.year==null){
						ll.setVisibility(View.GONE);
						vLineTips.setVisibility(View.VISIBLE);
					}else if(birforbean.year==null){
						ll.setVisibility(View.VISIBLE);
						vLineTips.setVisibility(View.GONE);
						setText(convertView, R.id.tv_year, bean.year);
					}if(bean.year!=null&&birforbean.year!=null){
						//判断两个item年是否相等  相等则不显示
						if(!bean.year.equals(birforbean.year)) {
							ll.setVisibility(View.VISIBLE);
							vLineTips.setVisibility(View.GONE);
							setText(convertView, R.id.tv_year, bean.year);
						}else {
							ll.setVisibility(View.GONE);
							vLineTips.setVisibility(View.VISIBLE);
						}
					}
				}
				// Same range rule as in HosCostActivity; an empty start clears the text so a
				// recycled row keeps no old range.
				if( !StringUtils.isEmpty(bean.startTime)) {
					if( !StringUtils.isEmpty(bean.endTime)) {//出院时间  endDate 
						if(StringUtils.isOpenEnded(bean.endTime)) {//长期不出院
							setText(convertView, R.id.date_inhos,  formatDate(bean.startTime)+"~至今");
						}else {
							setText(convertView, R.id.date_inhos,  formatDate(bean.startTime)+"~"+formatDate(bean.endTime));
						}
					}else {
						setText(convertView, R.id.date_inhos,  formatDate(bean.startTime)+"~至今");
					}
				}else {
					setText(convertView, R.id.date_inhos, "");
				}
				setText(convertView, R.id.hos_name,bean.hospitalName);//住院医院
				setText(convertView, R.id.section_in,bean.ks);//住院科室
				if(!StringUtils.isEmpty(bean.zyzfy)){
					setText(convertView, R.id.cost_count,"¥"+bean.zyzfy);
				}else{
					setText(convertView, R.id.cost_count,"");
				}
				
				setText(convertView, R.id.name,bean.xm);//姓名
				TextView tv=(TextView)ViewFinder.findViewCached(convertView, R.id.js);//是否结算
				// Status "25" shows discharged and settled in the hos_js colour; any other
				// non-empty status shows in hospital and unsettled in orange; an empty status
				// gives blank text.
				if( !StringUtils.isEmpty(bean.status)) {
					if(bean.status.equals("25")) {
						tv.setText("出院(已结算)");
						tv.setTextColor(HospitalListActivity.this.context.getResources().getColor(R.color.hos_js));
					}else {
						tv.setText("在院(未结算)");
						tv.setTextColor(HospitalListActivity.this.context.getResources().getColor(R.color.orange));
					}
				}else {
					tv.setText("");
				}
				setOnClick(convertView, bean, 0);
				return convertView;

			}
		};
	}

	@Override
	public <U extends BasicsHttpClient> U getHttpClient(final boolean isLoadMore, int requestCode, final String emptyHint, Class<U> clientClass) {
		// The page changes before the request is built; in the pull handlers the receiver
		// getHttpClient(...) is evaluated before its argument page, so httpGetHosList sees the new
		// value.
		if (isLoadMore) {
			page++;
		} else {
			page = 1;
		}
		return getData(new BaseActivity.OnDataLoadedListener() {

			@Override
			public void onDataLoaded(ALDBaseHttpClient client,
					AldHttpRequest.ResponseMeta meta, int type, ALDResult result, String message) {
				getRefreshListView().onRefreshComplete();
				List<HosListBean> list = (List<HosListBean>) result.getObj();
				if (type == 1) {
					// On refresh the old items are cleared only when new ones arrive; an empty
					// successful list goes to showListErroe with the empty hint, while other
					// failing types pass the server message instead.
					if (!StringUtils.isEmpty(list)) {
						if (!isLoadMore) {
							getListAdapter().clearItems();
						}
						getListAdapter().addItems(list);
					} else {
						showListErroe(getRefreshListView(), getListAdapter(), emptyHint, type);
					}
				} else if (type == 0) {
					showListErroe(getRefreshListView(), getListAdapter(), emptyHint, type);
				} else {
					showListErroe(getRefreshListView(), getListAdapter(), message, type);
				}
				// Taken from every result, including failures; it decides whether the next pull-up
				// requests another page.
				hasNext = result.isHasNext();
				setLoadMoreLabels(getResources().getString(R.string.base_list_loadDone),
						getResources().getString(R.string.base_list_hasLoadAllData));
			}
		}, requestCode, clientClass);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getHttpClient(false,1008,emptyMessage,OpenApiHttpClient.class).httpGetHosList(page,4);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With no further pages a done toast is shown and page stays unchanged.
		if(hasNext) {
			getHttpClient(true,1008,emptyMessage,OpenApiHttpClient.class).httpGetHosList(page,4);
		}else {
			LoadMoreDoneToast("", getRefreshListView());
		}
	}
	public String formatDate(String str) {
		java.util.Date date = DateUtils.formatStrToDate(str, "yyyy-MM-dd HH:mm:SS");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
		 String ss=sdf.format(date);
		return ss;
		
	}
	@Override
	protected void initViews() {
		setTitleStr("住院清单");
		onCreateBack();
		initListView();
		// A tapped row part opens HosCostActivity with the row's bean as the "bean" extra, which
		// that activity reads back in onCreate.
		getListAdapter().setOnItemPartClick(new OnListItemPartClickListener() {
			
			@Override
			public void onListItemPartClick(View part, Object itemData, int groupPosition) {
				HosListBean bean=(HosListBean) itemData;
				Intent intent1=new Intent(HospitalListActivity.this,HosCostActivity.class);
				intent1.putExtra("bean", bean);
				startActivity(intent1);
			}
		});
	}
	@Override
	protected int getPageSize() {
		// Matches the page size of 4 passed to httpGetHosList by both pull handlers.
		return 4;
	}

	@Override
	protected boolean isRefreshEnabled() {
		 return true;
	}

}
