/*
 * Runs the home tab: a header advert banner, a grid of feature entries and a news list, each wired
 * to open a target on click. All loading is sent to the IndexFragment presenter as numbered
 * Execute actions; actions 0 and 1 start it after initViews. The header callback turns
 * pull-to-refresh (code 5) into action 2 and load-more (code 4) into action 6. The public refresh
 * methods do nothing until onActivityCreated has created the presenter.
 */
package com.dalroro.healthy.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.Utils;
import com.dalroro.basics.widget.AdvertLayout;
import com.dalroro.healthy.bean.BaseBean;
import com.dalroro.healthy.bean.IndexGridBean;
import com.dalroro.healthy.bean.NewsBean;
import com.dalroro.healthy.bean.TeamSignStateBean;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.IndexGridManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.adapter.IndexGridAdapter;
import com.dalroro.healthy.view.adapter.NewsAdapter2;
import com.dalroro.healthy.view.base.BaseFragment;
import com.dalroro.healthy.view.base.ResultCallback;
import com.dalroro.healthy.view.index.QRCodeCaptureActivity;

/**
 * 首页：头图、功能宫格、健康资讯；数据由IndexFragment加载
 */
public class HomeIndexFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Stays null until onActivityCreated, which is why each public method checks it first.
	 */
	private IndexFragment presenter;

	/**
	 * 头部下拉刷新、滚动到底部加载更多的回调
	 */
	private ResultCallback headerCallback = new ResultCallback() {
		@Override
		public void onResult(int code, Object... params) {
			switch (code) {
				case 5:// 下拉刷新
					presenter.Execute(2, null);
					break;
				case 4:// 加载更多：上一页还在加载时不重复请求
					// While news_load_bar is visible a page is already loading, so a second scroll
					// to the bottom sends no new request.
					if (!findView(R.id.news_load_bar).isShown()) {
						presenter.Execute(6, null, true);
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_index, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		presenter = new IndexFragment(this);
		initViews();
		presenter.Execute(0, headerCallback);
		presenter.Execute(1, null);
	}

	private void initViews() {
		// 宫格头在Activity中查找，所以适配器用Activity作上下文
		GridView grid = findView(R.id.grid);
		IndexGridAdapter gridAdapter = new IndexGridAdapter(getActivity(), null);
		gridAdapter.setOnItemPartClick(new OnListItemPartClickListener() {
			@Override
			public void onListItemPartClick(View view, Object item, int part) {
				IndexGridBean bean = (IndexGridBean) item;
				// Grid items with an empty features_url do nothing on click.
				if (!TextUtils.isEmpty(bean.features_url)) {
					IntentHelper.openClass(getActivity(), bean.features_url);
				}
			}
		});
		grid.setAdapter(gridAdapter);

		RecyclerView list = findView(R.id.list);
		list.setLayoutManager(new LinearLayoutManager(getActivity()));
		// Nested scrolling is switched off, so the news list moves with the surrounding layout
		// instead of scrolling on its own.
		list.setNestedScrollingEnabled(false);
		final NewsAdapter2 newsAdapter = new NewsAdapter2(getActivity());
		newsAdapter.setItemClick(new OnListItemPartClickListener() {
			@Override
			public void onListItemPartClick(View view, Object item, int part) {
				newsAdapter.onNewsClick(view, (NewsBean) item);
			}
		});
		list.setAdapter(newsAdapter);

		AdvertLayout advertLayout = findView(R.id.backImg);
		advertLayout.setDefImgResId(R.drawable.bg_index_header);
		// The indicator gets the theme color, a light grey, and 7 dp converted to pixels for the
		// current screen.
		advertLayout.setFlagState(getResources().getColor(R.color.themeColor), Color.parseColor("#DDDDDD"),
				Utils.dip2px(getActivity(), 7.0F));
		advertLayout.setOnAdvertClick(new AdvertLayout.OnAdvertClick() {
			@Override
			public void onClick(View v, Object data, int pos) {
				// Banner clicks open a page only when the data is a BaseBean with a non-empty url.
				if (data instanceof BaseBean && !TextUtils.isEmpty(((BaseBean) data).url)) {
					IntentHelper.openClass(getActivity(), ((BaseBean) data).url);
				}
			}
		});

		findViewWithClick(R.id.header_tip, this);
		setPressAlphaEffect(findViewWithClick(R.id.swip, this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.header_tip:
				// 未登录时提示登录，登录后不可点
				isLogin3(true, 0);
				break;
			case R.id.swip:
				IntentHelper.openClass(getActivity(), QRCodeCaptureActivity.class);
				break;
			default:
				break;
		}
	}

	/**
	 * 签约状态变化：bean为null时重新获取，否则保存并刷新相关界面
	 */
	public void updateTeamSign(TeamSignStateBean bean) {
		if (presenter == null) {
			return;
		}
		if (bean != null) {
			// A non-null bean is cached before action 12 runs; a null bean is passed through
			// unchanged so the presenter fetches the state again.
			CacheManager.getInstance().saveTeamSignState(getActivity(), bean);
		}
		presenter.Execute(12, null, bean);
	}

	/**
	 * 登录后刷新头部、用户信息、签约状态和宫格红点
	 */
	public void refreshData() {
		if (presenter == null) {
			return;
		}
		presenter.Execute(10, null);
		refreshGridBadges();
	}

	/**
	 * 退出登录或红点变化后刷新头部提示和宫格红点
	 */
	public void refreshUnread() {
		if (presenter == null) {
			return;
		}
		presenter.Execute(11, null);
		refreshGridBadges();
	}

	private void refreshGridBadges() {
		// Passes the features IndexGridManager currently shows, so action 3 can update badges for
		// those grid items.
		presenter.Execute(3, null, IndexGridManager.getInstance().getIndexShowFeatures(getActivity()));
	}
}
