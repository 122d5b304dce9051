/*
 * Shows a paged list of ECG analysis records, 20 per page, requested through IndexHttpClient with
 * action id 5088. Pull-down and pull-up make the same request and differ only in the boolean
 * passed to getHttpClient: false for pull-down, true for pull-up. Tapping a row part opens
 * PDFviewActivity with that record's url.
 */
package com.dalroro.healthy.view.index.detect;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.HeartMonitorListBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.dalroro.healthy.view.base.PDFviewActivity;
import com.pulltorefresh.library.PullToRefreshBase;

/*
*
* 心电图列表
*
* */
public class HeartMonitorListActivity extends BaseListActivity<HeartMonitorListBean> {

	/**
	 * Passed with every request as the hint used when the list is empty.
	 */
	private String emptyHint = "暂无心电图数据～";

	@Override
	protected boolean isRefreshEnabled() {
		return true;
	}

	@Override
	public View ShowEmptyView(String hint) {
		// Always uses the tip1 image, whatever hint is passed in.
		return super.ShowEmptyView(hint, R.drawable.tip1, false, null);
	}

	@Override
	protected BaseListAdapter<HeartMonitorListBean> createAdapter() {
		return new BaseListAdapter<HeartMonitorListBean>(context, null) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.layout_heart_monitor_item, parent, false);
				}
				HeartMonitorListBean entity = getItem(position);
				// Each row shows a fixed label next to the record's meterdate.
				setText(convertView, R.id.name, "分析时间");
				setText(convertView, R.id.time, entity.meterdate);
				// Wires the row to the item-part listener set in initViews, which supplies the
				// entity when tapped.
				setOnClick(convertView, entity, position);
				return convertView;
			}
		};
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		IndexHttpClient client = (IndexHttpClient) getHttpClient(false, 5088, emptyHint,
				IndexHttpClient.class);
		client.HttpXindianPDF(page, 20);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// When there is no next page, no request is made; only the load-more-done notice is shown.
		if (hasNext) {
			IndexHttpClient client = (IndexHttpClient) getHttpClient(true, 5088, emptyHint,
					IndexHttpClient.class);
			client.HttpXindianPDF(page, 20);
		} else {
			LoadMoreDoneToast("", getRefreshListView());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	protected void initViews() {
		this.onCreateBack();
		this.setTitle(R.string.heart_monitor);
		// The list is set up before startRefresh issues the first page request.
		initListView();
		startRefresh();
		getListAdapter().setOnItemPartClick(new OnListItemPartClickListener() {
			@Override
			public void onListItemPartClick(View view, Object entity, int position) {
				HeartMonitorListBean bean = (HeartMonitorListBean) entity;
				Intent intent = new Intent(context, PDFviewActivity.class);
				// The record's url is passed under "key1".
				intent.putExtra("key1", bean.url);
				startActivity(intent);
			}
		});
	}
}
