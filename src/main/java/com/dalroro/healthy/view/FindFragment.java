/*
 * Builds the news-discovery screen: a horizontal tab bar of subscribed news tags, a grid for
 * editing subscriptions, and one child list fragment per tag. Tags load first from the local cache
 * and then from the network, and every load goes through setTags. FindTagPresenter does the work
 * through numbered Execute calls: 0 binds tabs, 1 reveals the edit grid, 2 hides it and returns
 * the edited subscriptions, and 3 fetches tags. Clicking a tab swaps the visible child fragment
 * through switchFragment. Closing the grid from the title button saves, rebinds and uploads the
 * edited list.
 */
package com.dalroro.healthy.view;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.Utils;
import com.dalroro.healthy.bean.NewsTagBean;
import com.dalroro.healthy.net.FindHttpClient;
import com.dalroro.healthy.utils.ApiUtils;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.view.adapter.NewsTagAdapter;
import com.dalroro.healthy.view.base.BaseFragment;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;
import com.dalroro.healthy.view.news.NewsListFragment;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FindFragment extends BaseFragment implements OnClickListener {
	private LinearLayout tabBarLayout;
	private GridView tagGrid;
	private NewsTagAdapter tagAdapter;
	/**
	 * Maps a tag id, as a string, to its list fragment. It is created lazily in setTags and never
	 * cleared, so reloading tags reuses each tag's existing fragment instead of building a new
	 * one.
	 */
	private HashMap<String, NewsListFragment> fragmentCache;
	/**
	 * The child fragment now shown; switchFragment compares its page name with the target's to
	 * skip switching to the page already on screen.
	 */
	public NewsListFragment currentFragment;

	private TextView editButton;

	private BasePresenter presenter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_find, container, false);
		// The presenter is made here because onActivityCreated, which runs later, calls loadTags
		// and that depends on it.
		presenter = new FindTagPresenter(this);
		return rootView;
	}

	private void initViews() {
		setTitleText("");
		tabBarLayout = (LinearLayout) findView(R.id.tab_bar_layout);
		tagGrid = (GridView) findView(R.id.tag_grid);
		findViewWithClick(R.id.tag_grid_bg, this);

		tagAdapter = new NewsTagAdapter(context, null);
		tagGrid.setAdapter(tagAdapter);
		// keep the tag grid off screen until it is opened
		tagGrid.post(new Runnable() {
			@Override
			public void run() {
				// Posting defers this until the grid is attached, and it moves the grid up by one
				// full screen height.
				ViewHelper.setTranslationY(tagGrid, -Utils.getScreenHeight(getActivity()));
			}
		});
	}

	/**
	 * Does nothing when the target has the same page name as the current one. Otherwise it hides
	 * the previous child and shows or adds the target under its page name as tag. currentFragment
	 * is set before the commit, so a repeated click on the same tab is ignored at once.
	 */
	public void switchFragment(NewsListFragment fromFragment, NewsListFragment toFragment, int containerId) {
		if (currentFragment == null || !currentFragment.getPageName().equals(toFragment.getPageName())) {
			currentFragment = toFragment;
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			String tag = toFragment.getPageName();
			if (fromFragment != null)
				transaction.hide(fromFragment);
			// Each child is added to the container only once; later switches only toggle
			// visibility, so a hidden list keeps its state.
			if (toFragment.isAdded()) {
				transaction.show(toFragment);
			} else {
				transaction.add(containerId, toFragment, tag);
			}
			transaction.commit();
		}
	}

	private void loadTags() {
		// Cached tags are bound at once so the tab bar appears before the network answers; with no
		// cache the screen waits for the request below.
		ArrayList<NewsTagBean> localCacheNewsTags = CacheManager.getInstance().readList(getActivity(), "NewsTagBean");
		if (!StringUtils.isEmpty(localCacheNewsTags)) {
			setTags(localCacheNewsTags, true);
		}
		// The network result is cached under the same key and bound again, so setTags can run
		// twice in one load, first with cached and then with fresh tags.
		presenter.Execute(3, new ResultCallback() {
			@Override
			public void onResult(int method, Object... extras) {
				ArrayList<NewsTagBean> newNewsTags = (ArrayList<NewsTagBean>) extras[0];
				CacheManager.getInstance().saveList(getActivity(), newNewsTags, "NewsTagBean");
				setTags(newNewsTags, true);
			}
		}, tagAdapter);
	}

	private void updateEditButton() {
		if (isLoggedIn()) {
			showView(editButton);
		} else {
			hideView(editButton);
		}
	}

	private void setTags(List<NewsTagBean> list, boolean isInitialize) {
		// The edit button is created on the first binding only, so editButton stays null until
		// tags have been set once.
		if (editButton == null) {
			editButton = setSecondaryText("", R.id.title_btn_reight1);
			editButton.setOnClickListener(this);
			updateEditButton();
		}
		if (fragmentCache == null) {
			fragmentCache = new HashMap<String, NewsListFragment>();
		}
		// Only a fresh load replaces the adapter's items; after an edit (false) the adapter
		// already holds the user's changes.
		if (isInitialize) {
			tagAdapter.clearItems();
			tagAdapter.addItems(list);
		}
		hideLoadingLayout();
		// The presenter rebuilds the tab bar and clicks the first tab, which may switch the
		// visible list back to the first tag.
		presenter.Execute(0, null, list, fragmentCache);
	}

	public void refreshTags() {
		// rootView exists only after onCreateView, so a refresh asked for earlier is ignored
		// instead of touching views that are not built yet.
		if (rootView != null) {
			loadTags();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			updateEditButton();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (ApiUtils.isLolinpop()) {
			showView(findView(R.id.support_lolinpop_view));
		}
		// initViews must run first because setTags needs tagAdapter and the tab bar views.
		initViews();
		loadTags();
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		// Every tab view built by the presenter has this id and carries its NewsTagBean as the
		// view tag.
		case R.id.title_btn_left1:
			Object obj = v.getTag();
			if (obj instanceof NewsTagBean) {
				// All tabs are deselected first so that exactly one ends up selected.
				int childCount = tabBarLayout.getChildCount();
				for (int i = 0; i < childCount; i++) {
					tabBarLayout.getChildAt(i).setSelected(false);
				}
				v.setSelected(true);
				NewsTagBean bean = (NewsTagBean) obj;
				NewsListFragment target = fragmentCache.get("" + bean.id);
				switchFragment(currentFragment, target, R.id.container);
			}
			break;
		case R.id.title_btn_reight1:
		case R.id.tag_grid_bg:
			final View scrollLayout = findView(R.id.tab_bar_scroll_layout);
			// A visible tab bar means the grid is closed: method 1 slides the tab bar away and
			// shows the grid, and method 2 does the reverse and hands back the edited subscribed
			// tags.
			boolean isShown = scrollLayout.isShown();
			if (isShown) {
				presenter.Execute(1, new ResultCallback() {
					@Override
					public void onResult(int method, Object... extras) {
						editButton.setText("");
					}
				}, tagAdapter);
			} else {
				presenter.Execute(2, new ResultCallback() {
					@Override
					public void onResult(int method, Object... extras) {
						editButton.setText("");
						// Only the title button commits the edit; tapping the background closes
						// the grid without saving, rebinding or uploading.
						if (v.getId() != R.id.tag_grid_bg) {
							ArrayList<NewsTagBean> newNewsTags = (ArrayList<NewsTagBean>) extras[0];
							CacheManager.getInstance().saveList(getActivity(), newNewsTags, "NewsTagBean");
							setTags(newNewsTags, false);
							newHttpClient(null, 2057, FindHttpClient.class).HttpGetNewsTagUpLoad(newNewsTags);
						}
					}
				}, tagAdapter);
			}
			break;
		default:
			break;
		}
	}
}
