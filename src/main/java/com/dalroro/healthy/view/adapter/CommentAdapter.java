/*
 * Shows product comments with a masked commenter name, avatar, rating, body and date. A bean whose
 * ecn is "ProductDetailsActivity" is drawn as a load-more row: its title goes into loadMore and
 * the comment layout is hidden. The load-more click carries the progress bar view as its payload,
 * not the bean.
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
import com.dalroro.healthy.bean.CommentBean;

import java.util.List;

public class CommentAdapter extends BaseListAdapter<CommentBean> {
	public CommentAdapter(Context c, List<CommentBean> list) {
		super(c, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.activity_product_details_adapter, parent, false);
		}

		CommentBean bean = getItem(position);

		TextView loadMore = (TextView) ViewFinder.findViewCached(convertView,
				R.id.loadMore);
		// 加载progressBar
		View progressBar = ViewFinder.findViewCached(convertView,
				R.id.progressBar1);
		View contentView = ViewFinder.findViewCached(convertView,
				R.id.comment_layout);

		 TextView content = (TextView) ViewFinder.findViewCached( convertView,
		 R.id.content);
		 // A null or whitespace-only body hides the content view.
		 if( bean.body != null && bean.body.trim().length() > 0 ){
			 content.setVisibility( View.VISIBLE );
			 content.setText(bean.body);
		 }else{
			 content.setVisibility( View.GONE );
		 }
		String name = bean.title;
		// Only the first character of the title is kept, followed by "**", so "Zhang" becomes
		// "Z**"; a null or empty title gives "".
		setText(convertView, R.id.name, !TextUtils.isEmpty(name) ? name
				.substring(0, 1) + "**" : "");

		ImageView youHead = (ImageView) ViewFinder.findViewCached(convertView,
				R.id.youHead);
		loadImage(bean.avatar, youHead, R.drawable.pic_user, 200);
		// 评分
		RatingBar ratingBar = (RatingBar) ViewFinder.findViewCached(convertView,
				R.id.ratingBar1);
		ratingBar.setRating(bean.score);
		setText(convertView, R.id.content, bean.body);

		// 设置日期
		String strDate = bean.getCreated();
		if (!TextUtils.isEmpty(strDate)) {
			setText(convertView, R.id.date, strDate);
		} else {
			setText(convertView, R.id.date, "");
		}

		// The progress bar is hidden on every bind, so a recycled row never shows a leftover
		// spinner.
		progressBar.setVisibility(View.GONE);
		// ecn must not be null, since equals is called on it.
		if (bean.ecn.equals("ProductDetailsActivity")) {

			loadMore.setText(bean.title);
			loadMore.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);

		} else {
			loadMore.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);

		}

		// The load-more view is registered with the progress bar and tag 0.
		setOnClick(loadMore, progressBar, 0);
		return convertView;
	}

}
