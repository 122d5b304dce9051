/*
 * Shows a paged, pull-to-refresh list of health education articles and opens a tapped one in a web
 * view. The base list activity holds the page counter, hasNext flag and adapter. Both pull
 * directions request page data through ImHttpClient with API id 4002 and 20 items per page.
 */
package com.dalroro.healthy.view.im;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.PreachBean;
import com.dalroro.healthy.net.ImHttpClient;
import com.dalroro.healthy.utils.AppConstant;
import com.dalroro.healthy.utils.DotMessageHelper;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.pulltorefresh.library.PullToRefreshBase;

public class HealthyPreachActivity extends BaseListActivity<PreachBean> {
    private String emptyText = "神马都没有...";

    @Override
    protected BaseListAdapter<PreachBean> createAdapter() {
        // Each row is bound by its PreachBean and wired for part clicks, which reach the listener
        // set in initViews.
        return new BaseListAdapter<PreachBean>(context, null){

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.activity_preach_adapter, parent, false);
                }
                PreachBean info = getItem(position);
                info.bindData(convertView);

                setOnClick(convertView, getItem(position), position);
                return convertView;
            }

        };
    }

    @Override
    protected void initViews() {
        onCreateBack();
        setTitleStr("健康宣教");
        initListView();
        setPullBothMode();
        getListAdapter().setOnItemPartClick(new OnListItemPartClickListener() {
            
            @Override
            public void onListItemPartClick(View partView, Object obj,
                    int position) {
                // Builds the article URL by replacing every occurrence of rest in the server URL
                // with h5 and appending the article id. A base ending in /rest/ with article_id 7
                // gives a base ending in /h5/cms/article?article_id=7. The article title becomes
                // the page title.
                PreachBean bean = (PreachBean) obj;
                String url = AppConstant.getServerUrl(context).replace("rest", "h5")
                        + "cms/article?article_id=" + bean.article_id;
                IntentHelper.openWebView(true, context, new String[] {bean.article_title, url});
            }
        });
        // Clears the notification dot tied to the education route once the list is opened.
        DotMessageHelper.removeDotMessageWithUrl(context, "aijk://resident/healthy/education", null);
	}

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // Refresh passes false as the first getHttpClient argument, while load-more passes true.
        ImHttpClient client = (ImHttpClient) getHttpClient(false,
                4002, emptyText,
                ImHttpClient.class);
        client.HttpGetPreach(page, 20);
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // When there is no further page, no request is made and only the load-done toast is shown.
        if (hasNext) {
            ImHttpClient client = (ImHttpClient) getHttpClient(true,
                    4002, emptyText,
                    ImHttpClient.class);
            client.HttpGetPreach(page, 20);
        } else {
            LoadMoreDoneToast("", getRefreshListView());
        }
    }

    /**
     * Row clicks do nothing; articles open through the part-click listener.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
    }
}
