/*
 * Shows news tags as chips. A tag with subscribe 1 is highlighted, except "热点", which is always
 * drawn unhighlighted in the hint color and ignores clicks. Clicking any other tag flips subscribe
 * between 1 and 0 in memory and redraws the list.
 */
package com.dalroro.healthy.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.NewsTagBean;

import java.util.List;

/**
 * 资讯标签adpater
 */
public class NewsTagAdapter extends BaseListAdapter<NewsTagBean> {
    public NewsTagAdapter(Context context, List<NewsTagBean> datas) {
        super(context, datas);
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = mInflater.inflate(R.layout.fragment_find_tag_adapter, viewGroup, false);
        }
        final NewsTagBean tag = getItem(i);

        // setText returns the TextView, which is kept for styling and for the click listener.
        final TextView tv = setText(view, R.id.tag, tag.title);

        //已订阅 背景色
        if (tag.subscribe == 1 && !"热点".equals(tag.title)) {
            tv.setBackgroundResource(R.drawable.news_tag_bg);
            tv.setTextColor(0xffffffff);
        } else {
            //未订阅 背景色
            tv.setBackgroundColor(0);
            // A recycled chip may still carry another tag's color, so both branches always set the
            // text color.
            if ("热点".equals(tag.title))
                tv.setTextColor(mContext.getResources().getColor(R.color.hintTxt));
            else
                tv.setTextColor(mContext.getResources().getColor(R.color.grayTxt));
        }

        //点击事件
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("热点".equals(tag.title)) return;

                // 1 becomes 0, and any other value becomes 1; only the in-memory bean changes.
                tag.subscribe = tag.subscribe == 1 ? 0 : 1;
                NewsTagAdapter.this.notifyDataSetChanged();
            }
        });

        return view;
    }
}
