/*
 * Feeds a news list that has advert banner rows and plain news rows, picking the row kind from
 * each NewsBean's type field. Banner rows use an AdvertLayout sized from the screen width; they
 * open their links in a web view when the URL starts with "http" and through openClass otherwise.
 * News rows are bound by NewsBean.bindData and clicked with the bean. openNewsItem opens the
 * article and then bumps the view counter one second later.
 */
package com.dalroro.healthy.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.BitmapUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.Utils;
import com.dalroro.basics.widget.AdvertLayout;
import com.dalroro.healthy.bean.BaseBean;
import com.dalroro.healthy.bean.NewsBean;
import com.dalroro.healthy.utils.IntentHelper;

import java.util.List;

/**
 * 资讯列表adpater
 */
public class NewsAdapter extends BaseListAdapter<NewsBean> {
    public NewsAdapter(Context context, List<NewsBean> datas) {
        super(context, datas);
    }

    public int getViewTypeCount() {
        return 2;
    }

    public int getItemViewType(int index) {
        NewsBean news = getItem(index);
        return news.type;
    }

    private View createAdvertView() {
        AdvertLayout alayout = new AdvertLayout(mContext);
        // -1 is MATCH_PARENT for the width, and the height is 60% of the screen width; for
        // example, a 1080 px screen gives 648 px.
        AbsListView.LayoutParams itemLp = new AbsListView.LayoutParams(-1, (int) (BitmapUtils.getScreenWidth(mContext) * 0.6));
        alayout.setLayoutParams(itemLp);

        float offset = 10;
        LinearLayout flagLayout = alayout.getFlagLayout();
        flagLayout.setGravity(Gravity.RIGHT);
        // pad is 10 dp in pixels, for example 30 px at density 3. That gives 45 px of right and
        // bottom padding and 21 px for the third setFlagState argument.
        int pad = Utils.dip2px(mContext, offset);
        flagLayout.setPadding(0, 0, (int) (pad * 1.5f), (int) (pad * 1.5f));
        alayout.setFlagState(-1, Color.parseColor("#55ffffff"), (int) (pad * 0.7));
        return alayout;
    }


    public void openNewsItem(final View item, final NewsBean news) {
        IntentHelper.openNews(mContext, news.id + "", news.title, news.url, news.image);

        // The counter is incremented on the item view's queue one second after opening, and
        // notifyDataSetChanged then rebinds the rows to show it.
        item.postDelayed(new Runnable() {
            public void run() {
                news.browsing_num++;
                notifyDataSetChanged();
            }
        }, 1000);
    }

    public View getView(int position, View convertView, final ViewGroup parent) {
        final NewsBean news = getItem(position);
        // type -100 is the advert banner row
        if (getItemViewType(position) == -100) {
            if (convertView == null) convertView = createAdvertView();
            AdvertLayout alayout = (AdvertLayout) convertView;
            // Every bind resets the advert data and calls start() again.
            alayout.setDefImgResId(R.drawable.pic_ad).setAdvertData(news.adverts, "img_url").start();

            alayout.setOnAdvertClick(new AdvertLayout.OnAdvertClick() {
                public void onClick(View view, Object data, int position) {
                    BaseBean base = (BaseBean) data;
                    // Only non-empty URLs beginning with "http" go to the web view; empty or null
                    // URLs and all others go to openClass.
                    if (!TextUtils.isEmpty(base.url) && base.url.startsWith("http"))
                        IntentHelper.openWebView(true, mContext, new String[]{base.title, base.url});
                    else
                        IntentHelper.openClass(mContext, base.url);
                }
            });
        } else {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.fragment_index_list, parent, false);
            }
            news.bindData(convertView, this);

            // Plain news rows are clicked with the bean and its position.
            setOnClick(convertView, news, position);
        }

        return convertView;
    }
}
