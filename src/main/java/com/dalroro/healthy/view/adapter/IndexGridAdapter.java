/*
 * Drives the home-screen grid. addItems sends the first three items to a fixed header in
 * MainTabActivity and the remaining items to the grid. When the list is empty, the header is
 * hidden and the grid gets the list as given. getView binds each grid cell's title, image and
 * badge dot.
 */
package com.dalroro.healthy.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.IndexGridBean;
import com.dalroro.healthy.view.MainTabActivity;
import com.dalroro.healthy.widget.badge.BadgeRoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页宫格
 */
public class IndexGridAdapter extends BaseListAdapter<IndexGridBean> {
    public IndexGridAdapter(Context context, List<IndexGridBean> datas) {
        super(context, datas);
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null)
            view = mInflater.inflate(R.layout.fragment_index_grid_adapter2, viewGroup, false);

        IndexGridBean gridBean = getItem(i);
        setText(view, R.id.grid_title, gridBean.title);
        BadgeRoundImageView grid_img = (BadgeRoundImageView) ViewFinder.findViewCached(view, R.id.grid_img);
        loadImage(gridBean.img_url, grid_img, R.drawable.gongge);

        //badge
        grid_img.setBadgeVisible(gridBean.bageCount > 0);

        // i is the index within the grid's own list, which is three less than the item's index in
        // the list passed to addItems.
        setOnClick(view, gridBean, i);
        return view;
    }

    /**
     * 绑定宫格头
     */
    private void bindGridHeader(List<IndexGridBean> datas) {
        // When the context is not MainTabActivity, the header is left untouched and only the grid
        // is filled.
        if (mContext instanceof MainTabActivity) {
            MainTabActivity main = ((MainTabActivity) mContext);
            if (!StringUtils.isEmpty(datas)) {
                main.VISIBLE(main.findCachedView(R.id.gird_header));

                int[] titleIds = new int[]{R.id.grid_main_title, R.id.grid_second_title, R.id.grid_thrid_title};
                int[] bodyIds = new int[]{R.id.grid_main_title_b, R.id.grid_second_title_b, R.id.grid_thrid_title_b};
                int[] imgIds = new int[]{R.id.grid_main_title_r, R.id.grid_second_title_r, R.id.grid_thrid_title_r};

                // The three id arrays fix the header at exactly three slots, and slot i shows
                // datas.get(i).
                for (int i = 0; i < imgIds.length; i++) {
                    TextView title = (TextView) main.findCachedView(titleIds[i]);
                    TextView content = (TextView) main.findCachedView(bodyIds[i]);
                    BadgeRoundImageView img = (BadgeRoundImageView) main.findCachedView(imgIds[i]);

                    // With fewer than three items, each empty slot is made INVISIBLE (it
                    // keeps its space).
                    if (i > datas.size() - 1) {
                        View header_item = (View) title.getParent();
                        header_item.setVisibility(View.INVISIBLE);
                        continue;
                    }

                    IndexGridBean gridBean = datas.get(i);
                    title.setText(gridBean.title);
                    content.setText(gridBean.content);
                    // Slot 0 uses its own placeholder image; slots 1 and 2 share the grid's
                    // placeholder.
                    loadImage(gridBean.img_url, img, i == 0 ? R.drawable.doc_main_def : R.drawable.gongge);

                    img.setBadgeVisible(gridBean.bageCount > 0);

                    View header_item = (View) title.getParent();
                    header_item.setVisibility(View.VISIBLE);
                    // Every header slot is clicked with int payload 0, whatever its slot index.
                    setOnClick(header_item, gridBean, 0);
                }
            } else {
                main.GONE(main.findCachedView(R.id.gird_header));
            }
        }
    }

    /**
     * For example, 5 items put items 0–2 in the header and items 3 and 4 in the grid. With 2
     * items, header slots 0 and 1 are filled, slot 2 turns invisible and the grid gets an empty
     * list.
     */
    public void addItems(List<IndexGridBean> items) {
        if (!StringUtils.isEmpty(items)) {
            bindGridHeader(items);
            List<IndexGridBean> nItems = new ArrayList<IndexGridBean>();
            for (int i = 3; i < items.size(); i++) {
                nItems.add(items.get(i));
            }
            super.addItems(nItems);
        } else {
            this.bindGridHeader(items);
            super.addItems(items);
        }
    }
}
