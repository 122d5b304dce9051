/*
 * Lists the user's messages and opens a detail screen when a row is tapped. The first page can
 * arrive with the launching intent. A total of zero under key1 starts the list's refresh shortly
 * after the screen opens; otherwise the list and the hasNext flag come from key2 and key3. Further
 * pages are requested 20 at a time through IndexHttpClient.httpGetMessage on pull-up while hasNext
 * holds.
 */
package com.dalroro.healthy.view.index;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.MessageBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

/**
 * 消息中心
 */
public class MessageActivity extends BaseListActivity<MessageBean> {

	@Override
	protected boolean isRefreshEnabled() {
		return false;
	}

	@Override
	protected void initViews() {
		onCreateBack();
		setTitleStr(R.string.messageCenter);
		initListView();

		loadMessages();

		getListAdapter().setOnItemPartClick(new OnListItemPartClickListener() {

			@Override
			public void onListItemPartClick(View v, Object data, int pos) {
				// Opens the detail screen with the tapped MessageBean; MessageInformationActivity
				// expects it under extra key1.
				MessageBean logBean = (MessageBean) data;
				IntentHelper.openClass(context, MessageInformationActivity.class, logBean);
			}
		});
	}

	private void loadMessages() {
		// Expects the launching intent to carry extras. With a count of zero, the refresh is
		// posted to run 500 ms later instead of at once.
		Bundle b = getIntent().getExtras();
		int totalNums = b.getInt("key1");
		if (totalNums == 0) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					getRefreshListView().setRefreshing();
				}
			}, 500);
		} else {
			List<MessageBean> messages = (List<MessageBean>) b.getSerializable("key2");
			hasNext = b.getBoolean("key3");
			// When StringUtils.isEmpty reports the list empty, the empty-state view is shown and
			// nothing is added.
			if (StringUtils.isEmpty(messages)) {
				showListErroe(getRefreshListView(), getListAdapter(), "神马都没有…", 0);
				return;
			}
			getListAdapter().addItems(messages);
		}
	}

	@Override
	protected BaseListAdapter<MessageBean> createAdapter() {
		return new BaseListAdapter<MessageBean>(context, null) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.layout_message, parent, false);
				}

				MessageBean messageBean = listData.get(position);
				TextView title = (TextView) ViewFinder.findViewCached(convertView, R.id.title);
				TextView time = (TextView) ViewFinder.findViewCached(convertView, R.id.time);
				TextView date = (TextView) ViewFinder.findViewCached(convertView, R.id.date);
				// created is split at index 10. With 19 characters, date takes characters 0 to 9
				// and time takes 10 to 17, dropping the last one. The length check keeps both
				// substring calls in range.
				if (!TextUtils.isEmpty(messageBean.created) && messageBean.created.length() > 10) {
					date.setText(messageBean.created.substring(0, 10));
					time.setText(messageBean.created.substring(10, messageBean.created.length() - 1));
				}
				title.setText(messageBean.title);
				setOnClick(ViewFinder.findViewCached(convertView, R.id.layout), messageBean, 0);
				return convertView;
			}
		};
	}

	@Override
	public View ShowEmptyView(String msg) {
		return super.ShowEmptyView(msg, R.drawable.tip2, false, null);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		IndexHttpClient indexHttpClient = (IndexHttpClient) getHttpClient(false, 5001, "神马都没有…",
				IndexHttpClient.class);
		// page comes from the base class; the first argument here is false, while the pull-up call
		// passes true.
		indexHttpClient.httpGetMessage(page, 20);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Without more pages, only the done toast appears and no request is made.
		if (hasNext) {
			IndexHttpClient indexHttpClient = (IndexHttpClient) getHttpClient(true, 5001, "神马都没有…",
					IndexHttpClient.class);
			indexHttpClient.httpGetMessage(page, 20);
		} else {
			LoadMoreDoneToast("", getRefreshListView());
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
	}
}
