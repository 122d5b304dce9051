/*
 * Binds news beans into recycler rows laid out by fragment_index_list. Each row shows the title,
 * category, view count and a thumbnail loaded into a 188 by 140 slot with a placeholder drawable.
 * A click opens the article through IntentHelper and, a second later, raises the bean's view count
 * and refreshes the list.
 */
package com.dalroro.healthy.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.NewsBean;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.utils.recycler.BaseAdapter;

public class NewsAdapter2 extends BaseAdapter {

    public NewsAdapter2(Context context) {
        super(context);
    }

    public void bindNews(View v, int position, final NewsBean news) {
        ((TextView) ViewFinder.findViewCached(v, R.id.title)).setText(news.title);
        ((TextView) ViewFinder.findViewCached(v, R.id.tag)).setText(news.category);
        ((TextView) ViewFinder.findViewCached(v, R.id.views)).setText(news.browsing_num + "");
        loadImage(v, R.id.img, news.image, R.drawable.pic, 188, 140);
        setOnClick(v, news, position);
    }

    public void onNewsClick(View v, final NewsBean news) {
        IntentHelper.openNews(mContext, news.id + "", news.title, news.url, news.image);
        // Bump the view count shortly after the news page opens
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Changes the bean in place, so the rebind triggered by notifyDataSetChanged shows
                // the new count without reloading data.
                news.browsing_num++;
                notifyDataSetChanged();
            }
        }, 1000);
    }

    @Override
    public void bindView(View convertView, int position, Object object) {
        // The generic bind hook assumes every item in this adapter is a NewsBean; any other type
        // fails on this cast.
        bindNews(convertView, position, (NewsBean) object);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_index_list;
    }
}
