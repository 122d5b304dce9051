/*
 * Feeds one news-list row. The title comes from BaseBean and the category, view count and image
 * are declared here; bindData fills the row's text views and, when an adapter is present, loads
 * the image through it.
 */
package com.dalroro.healthy.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.healthy.R;

import java.io.Serializable;
import java.util.List;

public class NewsBean  extends BaseBean implements Serializable{

	private static final long serialVersionUID = 7644889191049168102L;
	public String image;
	public String category;
	public int browsing_num;
	public List<BaseBean> adverts;
	public int type;
	public boolean isShowBottomFillBar;
	
	public NewsBean()
	{}
	
	public void bindData(View view){
		// Passes a null adapter, so this overload sets only the text and never loads the image.
		bindData(view, null);
	}
	
	public void bindData(View view, BaseListAdapter<NewsBean> adapter) {
		TextView tvTitle = (TextView)ViewFinder.findViewCached(view, R.id.title);
		tvTitle.setText(title);
		tvTitle = (TextView)ViewFinder.findViewCached(view, R.id.tag);
		tvTitle.setText(category);
		tvTitle = (TextView)ViewFinder.findViewCached(view, R.id.views);
		// Concatenating with "" turns the int into text, because TextView.setText(int) would treat
		// the number as a resource id.
		tvTitle.setText(browsing_num+"");
		if(adapter != null){
			adapter.loadImage(image, (ImageView)ViewFinder.findViewCached(view, R.id.img), R.drawable.pic, 150);
		}
    }
}
