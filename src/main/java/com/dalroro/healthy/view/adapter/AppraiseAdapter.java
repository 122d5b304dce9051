/*
 * Renders each team review as a row with the reviewer's avatar and name, the review text, a star
 * rating and its creation time; each of these is rewritten on every bind so recycled rows carry
 * nothing over.
 */
package com.dalroro.healthy.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.TeamAppriseBean;

import java.util.List;

/**
 * 评价 Adapter
 *         AppraiseAdapter.java
 */
public class AppraiseAdapter extends BaseListAdapter<TeamAppriseBean> {

    public AppraiseAdapter(Context context, List<TeamAppriseBean> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.layout_team_appraise, parent, false);
        }
        TeamAppriseBean item = (TeamAppriseBean) getItem(position);
        TextView content = (TextView) ViewFinder.findViewCached(convertView, R.id.content);
        // Text that is null or only whitespace hides the view, so a recycled row does not show
        // another review's text.
        if (item.content != null && item.content.trim().length() > 0) {
            content.setVisibility(View.VISIBLE);
            content.setText(item.content);
        } else {
            content.setVisibility(View.GONE);
        }

        setText(convertView, R.id.name, item.username);

        ImageView image = (ImageView) ViewFinder.findViewCached(convertView, R.id.head);
        loadImage(item.avatar, image, R.drawable.pic_user, 200);

        RatingBar ratingBar = (RatingBar) ViewFinder.findViewCached(convertView, R.id.ratingBar);
        // The rating falls back to 5 when evaluate is null or not a number: "4.5" gives 4.5 stars,
        // "abc" gives 5.
        float evaluate = 5f;
        try {
            evaluate = Float.parseFloat(item.evaluate);
        } catch (Exception e) {
        }
        ratingBar.setRating(evaluate);
        String dateTime = item.createTime;
        // An empty or null time writes an empty string, clearing any date left on a recycled row.
        if (!TextUtils.isEmpty(dateTime)) {
            setText(convertView, R.id.date, dateTime);
        } else {
            setText(convertView, R.id.date, "");
        }
        return convertView;
    }
}
