/*
 * Runs the logic behind FindFragment's tag screen, with Execute taking method codes 0 to 3. It
 * turns a tag list into tab views and child list fragments, shared through the fragment's cache.
 * It animates between the tab bar and the edit grid. It fetches tags over HTTP and makes sure a
 * default tag is in the list. selectedTags holds state across one edit session: opening the grid
 * takes a snapshot of subscribed tags, and closing it updates the snapshot and returns it.
 */
package com.dalroro.healthy.view;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.common.utils.BitmapUtils;
import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.Utils;
import com.dalroro.healthy.bean.NewsTagBean;
import com.dalroro.healthy.net.FindHttpClient;
import com.dalroro.healthy.view.adapter.NewsTagAdapter;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BaseFragment;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;
import com.dalroro.healthy.view.news.NewsListFragment;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

public class FindTagPresenter extends BasePresenter {

	private FindFragment findFragment;
	/**
	 * Minimum tab width: one fifth of the screen width less 6dp. For a 1080px-wide screen where
	 * 6dp is 18px, that is 1080 / 5 - 18 = 198px.
	 */
	private int tagWidth = 0;

	/**
	 * Subscribed tags for the current edit session; LinkedHashSet keeps the order in which tags
	 * were first added.
	 */
	private LinkedHashSet<NewsTagBean> selectedTags;

	public FindTagPresenter(BaseFragment fragment) {
		super(fragment);
		int dip10 = Utils.dip2px(mContext, 6);
		tagWidth = BitmapUtils.getScreenWidth(mContext) / 5 - dip10;
		this.findFragment = (FindFragment) fragment;

		selectedTags = new LinkedHashSet<NewsTagBean>();
	}

	@Override
	public <T> T Execute(int method, ResultCallback callback, Object... extras) {
		switch (method) {
		case 0:
			bindTags((List<NewsTagBean>) extras[0], (HashMap<String, NewsListFragment>) extras[1]);
			break;
		case 1:
			collapseTagGrid((NewsTagAdapter) extras[0], callback);
			break;
		case 2:
			expandTagGrid((NewsTagAdapter) extras[0], callback);
			break;
		case 3:
			requestTags((NewsTagAdapter) extras[0], callback);
			break;
		default:
			break;
		}
		return null;
	}

	private void bindTags(List<NewsTagBean> list, HashMap<String, NewsListFragment> fragmentCache) {
		// Sorts the caller's list in place by NewsTagBean's natural ordering, so tab order follows
		// that ordering rather than the input order.
		Collections.sort(list);
		LinearLayout tabBarLayout = (LinearLayout) getFragment().findView(R.id.tab_bar_layout);
		tabBarLayout.removeAllViews();
		// The full list, including unsubscribed tags, is stored as the tab bar's tag.
		tabBarLayout.setTag(list);
		boolean isFirstItem = true;
		for (NewsTagBean tag : list) {
			LogUtils.debug(tag.toString());
			// Tags with subscribe 0 get neither a tab nor a fragment.
			if (tag.subscribe != 0) {
				TextView textView = createTagView(tag, isFirstItem);
				textView.setMinWidth(tagWidth);
				// FindFragment is the click listener; the id set in createTagView routes these
				// clicks to its tab case.
				getFragment().setPressAlphaEffect(textView).setOnClickListener(findFragment);
				tabBarLayout.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

				// An existing fragment for this id is reused, so its arguments are only set when
				// it is first created.
				NewsListFragment child = fragmentCache.get("" + tag.id);
				if (child == null) {
					child = new NewsListFragment();
					Bundle args = new Bundle();
					args.putInt("key1", tag.type);
					args.putString("key2", ""+tag.id);
					args.putString("key3", tag.title);
					child.setArguments(args);
					fragmentCache.put("" + tag.id, child);
				}
				// The fragment is put in the cache before this click because FindFragment's click
				// handler looks it up there.
				if (isFirstItem)
					textView.performClick();
				// Only the first subscribed tag is clicked.
				isFirstItem = isFirstItem ? false : isFirstItem;
			}
		}
	}

	private TextView createTagView(NewsTagBean tag, boolean isFirstItem) {
		int dip10 = Utils.dip2px(mContext, 10);
		TextView textView = new TextView(mContext);
		textView.setId(R.id.title_btn_left1);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		textView.setTextColor(mContext.getResources().getColorStateList(R.color.news_tag_text_color));
		textView.setText(tag.title);
		textView.setTag(tag);
		textView.setGravity(Gravity.CENTER);
		// Only the first tab starts selected, which matches the click performed on it in bindTags.
		textView.setSelected(isFirstItem ? true : false);
		textView.setPadding(dip10, dip10, dip10, dip10);
		return textView;
	}

	/**
	 * Fades in the background mask and slides the tab bar up by its height. When that ends it
	 * hides the tab bar and slides the grid down into place.
	 */
	private void collapseTagGrid(NewsTagAdapter adapter, final ResultCallback callback) {
		final View tagGridBg = getFragment().findView(R.id.tag_grid_bg);
		getFragment().showView(tagGridBg);

		ObjectAnimator mask = ObjectAnimator.ofFloat(tagGridBg, "alpha", 0f, 1f);
		mask.start();

		final View scrollLayout = getFragment().findView(R.id.tab_bar_scroll_layout);
		final GridView tagGrid = (GridView) getFragment().findView(R.id.tag_grid);

		ObjectAnimator translation = ObjectAnimator.ofFloat(scrollLayout, "translationY", 0,
				-scrollLayout.getHeight());
		translation.start();
		translation.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				getFragment().hideView(scrollLayout);
				getFragment().showView(tagGrid);
				ObjectAnimator.ofFloat(tagGrid, "translationY", -tagGrid.getHeight(), 0).start();
			}
		});

		// The callback fires at once, not when the animations end.
		callback.onResult(1);

		// Takes a snapshot of the tags that are subscribed as the grid opens.
		selectedTags.clear();
		for (NewsTagBean data : adapter.getAllList()) {
			if (data.subscribe == 1) {
				selectedTags.add(data);
			}
		}
	}

	/**
	 * Fades out and then hides the mask, slides the grid up, and afterwards slides the tab bar
	 * back down.
	 */
	private void expandTagGrid(NewsTagAdapter adapter, final ResultCallback callback) {
		final View tagGridBg = getFragment().findView(R.id.tag_grid_bg);

		ObjectAnimator mask = ObjectAnimator.ofFloat(tagGridBg, "alpha", 1f, 0f);
		mask.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				getFragment().hideView(tagGridBg);
			}
		});
		mask.start();

		final View scrollLayout = getFragment().findView(R.id.tab_bar_scroll_layout);
		final GridView tagGrid = (GridView) getFragment().findView(R.id.tag_grid);

		ObjectAnimator translation = ObjectAnimator.ofFloat(tagGrid, "translationY", 0, -tagGrid.getHeight());
		translation.start();
		translation.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				getFragment().hideView(tagGrid);
				getFragment().showView(scrollLayout);
				ObjectAnimator.ofFloat(scrollLayout, "translationY", -scrollLayout.getHeight(), 0).start();
			}
		});

		ArrayList<NewsTagBean> tempTags = new ArrayList<NewsTagBean>();
		// Merges the snapshot with the grid's current flags. For example, with snapshot {A, B}, B
		// unsubscribed in the grid and C subscribed, the result is {A, C}; a tag is dropped by id,
		// whatever object the set holds.
		for (NewsTagBean data : adapter.getAllList()) {
			if (data.subscribe == 1) {
				selectedTags.add(data);
			} else {
				for (NewsTagBean _data : selectedTags) {
					if (_data.id == data.id) {
						// Breaking right after the removal keeps the loop from going on over a set
						// it has changed, which would throw ConcurrentModificationException.
						selectedTags.remove(_data);
						break;
					}
				}
			}
		}
		// The set is copied into a new list, so later edits to selectedTags do not change what the
		// callback receives.
		tempTags.addAll(selectedTags);

		callback.onResult(2, tempTags);

	}

	private void requestTags(final NewsTagAdapter adapter, final ResultCallback callback) {
		getFragment().newHttpClient(new BaseActivity.OnDataLoadedListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onDataLoaded(ALDBaseHttpClient client, ResponseMeta meta, int requestId, ALDResult result,
					String errorInfo) {
				ArrayList<NewsTagBean> newNewsTags = (ArrayList<NewsTagBean>) result.getObj();
				// When requestId is -400 and the adapter already has items, the callback is
				// skipped and the tags on screen stay as they are.
				if (!(requestId == -400 && adapter.getCount() > 0)) {
					if (StringUtils.isEmpty(newNewsTags))
						newNewsTags = new ArrayList<NewsTagBean>();
					boolean find = false;
					// Looks for a tag whose title equals the fixed literal; if there is none, a
					// default tag with subscribe 1 and type 2 is put at the front.
					for (NewsTagBean data : newNewsTags) {
						if ("".equals(data.title)) {
							find = true;
							break;
						}
					}
					if (!find) {
						NewsTagBean tuiJian = new NewsTagBean();
						tuiJian.title = "";
						tuiJian.subscribe = 1;
						tuiJian.type = 2;
						newNewsTags.add(0, tuiJian);
					}
					callback.onResult(3, newNewsTags);
				}
			}
		}, 2056, FindHttpClient.class).HttpGetNesTag();
	}
}
