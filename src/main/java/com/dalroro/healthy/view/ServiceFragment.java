/*
 * Builds the service tab: an advert banner and two product grids, packages and devices, inside a
 * pull-to-refresh scroll view. The fragment sets up the views and click handlers, and a
 * ServicePresenter fills them, first from the local cache, then from the server, and again on each
 * pull. Each grid and its "more" button pass the same type code (6006 for packages, 2012 for
 * devices) to the product detail or list screen.
 */
package com.dalroro.healthy.view;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;

import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.Utils;
import com.dalroro.basics.widget.AdvertLayout;
import com.dalroro.healthy.bean.BaseBean;
import com.dalroro.healthy.bean.ShopBean;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.adapter.ShopAdapter;
import com.dalroro.healthy.view.base.BaseFragment;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.service.ProductDetailsActivity;
import com.dalroro.healthy.view.service.ProductListActivity;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshScrollView;

public class ServiceFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Set in onActivityCreated before initViews registers the refresh listener that calls it.
	 */
	private BasePresenter presenter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_service, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		presenter = new ServicePresenter(this);
		// The extra view is made visible only on API 21 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			showView(findView(R.id.support_lolinpop_view));
		}
		// initViews has to run before the fetches because the presenter casts each grid's adapter
		// to ShopAdapter and fills it. The adapters exist only once initViews has set them.
		initViews();
		presenter.Execute(ServicePresenter.FETCH_LOCAL_DATA, null);// 加载本地数据
		presenter.Execute(ServicePresenter.FETCH_REMOTE_DATA, null);// 加载远数据
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.morePackages:
			IntentHelper.openClass(getActivity(), ProductListActivity.class, 6006);
			break;
		case R.id.moreDevices:
			IntentHelper.openClass(getActivity(), ProductListActivity.class, 2012);
			break;

		default:
			break;
		}
	}

	/**
	 * The bean goes under "key1" and the grid's type code under "key2" for ProductDetailsActivity.
	 */
	private void openProductDetails(int type, ShopBean bean) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("key1", bean);
		bundle.putInt("key2", type);
		IntentHelper.openClass(getActivity(), ProductDetailsActivity.class, bundle);
	}

	void initViews() {
		setTitleRes(R.string.tab_service);

		setPressAlphaEffect(findView(R.id.morePackages)).setOnClickListener(this);
		setPressAlphaEffect(findView(R.id.moreDevices)).setOnClickListener(this);

		GridView devicesGrid = (GridView) findView(R.id.devicesGrid);
		// Both grids start with an empty ShopAdapter, and the presenter later clears and refills
		// these same adapters.
		devicesGrid.setAdapter(new ShopAdapter(context, null));
		GridView packagesGrid = (GridView) findView(R.id.packagesGrid);
		packagesGrid.setAdapter(new ShopAdapter(context, null));

		((PullToRefreshScrollView) findView(R.id.ScrollView))
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						presenter.Execute(ServicePresenter.FETCH_REMOTE_DATA, null);// 加载远数据
					}
				});

		AdvertLayout advertLayout = (AdvertLayout) findView(R.id.advertLayout);
		int width = Utils.getScreenWidth(getActivity());
		// Banner height follows screen width at a 2.85 ratio, truncated by the cast. A 1080 px
		// wide screen gives 378 px.
		advertLayout.getLayoutParams().height = (int) (width / 2.85);
		advertLayout.setDefImgResId(R.drawable.pic_ad);
		advertLayout.setFlagState(getResources().getColor(R.color.themeColor), Color.parseColor("#DDDDDD"),
				Utils.dip2px(getActivity(), 7.0F));
		advertLayout.setOnAdvertClick(new AdvertLayout.OnAdvertClick() {
			@Override
			public void onClick(View view, Object data, int position) {
				// Each advert's data is cast to BaseBean, and its url is opened as a route.
				BaseBean bean = (BaseBean) data;
				IntentHelper.openClass(getActivity(), bean.url);
			}
		});

		packagesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item at the clicked position is taken from the adapter and cast to ShopBean.
				ShopBean bean = (ShopBean) parent.getAdapter().getItem(position);
				openProductDetails(6006, bean);
			}
		});
		devicesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ShopBean bean = (ShopBean) parent.getAdapter().getItem(position);
				openProductDetails(2012, bean);
			}
		});

		// On API 11 and above, contentView animates changes to its children. The default
		// CHANGE_APPEARING animator is reused for CHANGE_DISAPPEARING.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			LayoutTransition transition = new LayoutTransition();
			Animator animator = transition.getAnimator(LayoutTransition.CHANGE_APPEARING);
			transition.setAnimator(LayoutTransition.CHANGE_APPEARING, animator);
			transition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, animator);
			ViewGroup vg = (ViewGroup) findView(R.id.contentView);
			vg.setLayoutTransition(transition);
		}
	}
}
