/*
 * Runs the home screen's data and header behaviour for its owning fragment, which drives
 * everything through numbered events sent to Execute. initData first replays the responses cached
 * under "index_all". It then sends header, grid, news and advert requests as one batch through
 * initQueue and saves that batch back to the same key. Every reply, whether direct or from the
 * batch, is routed by its meta code in dataLoadDone, which updates the header text, grid badges,
 * paged news list, user, doctor and team sign-state data. The news paging fields, the cached beans
 * and pendingSignState are shared across these calls; pendingSignState turns a sign-state reply
 * into navigation and is cleared once that reply is handled. initHeader wires the scroll and
 * pull-to-refresh callbacks, which report back through the ResultCallback with codes 4, 5 and 55.
 */
package com.dalroro.healthy.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;

import com.dalroro.android.common.image.ImageManager;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDBaseHttpClient.DataLoadStateListener;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.common.utils.BitmapUtils;
import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.widget.DefaultDialogCallback;
import com.dalroro.android.common.widget.DialogUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.basics.utils.Utils;
import com.dalroro.basics.widget.AdvertLayout;
import com.dalroro.healthy.bean.BaseBean;
import com.dalroro.healthy.bean.CheckSignBean;
import com.dalroro.healthy.bean.DoctorBean;
import com.dalroro.healthy.bean.IndexGridBean;
import com.dalroro.healthy.bean.IndexHeaderBean;
import com.dalroro.healthy.bean.TeamSignStateBean;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.net.BasicsHttpClient;
import com.dalroro.healthy.net.HttpClientQueue;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.net.TeamHttpClient;
import com.dalroro.healthy.storage.DotCategoryDao;
import com.dalroro.healthy.storage.DotMessageDao;
import com.dalroro.healthy.utils.AnimUtil;
import com.dalroro.healthy.utils.ApiUtils;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.DotMessageHelper;
import com.dalroro.healthy.utils.IndexGridManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.adapter.IndexGridAdapter;
import com.dalroro.healthy.view.adapter.NewsAdapter2;
import com.dalroro.healthy.view.base.BaseFragment;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.BaseActivity.OnDataLoadedListener;
import com.dalroro.healthy.view.base.ResultCallback;
import com.dalroro.healthy.widget.ReboundScrollView;
import com.dalroro.healthy.widget.StateBarView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the load-state listener for both HTTP clients below, since each is constructed with
 * this, so their replies arrive in dataLoadDone.
 */
public class IndexFragment extends BasePresenter implements DataLoadStateListener {
	private HttpClientQueue httpQueue;
	/**
	 * Field initializers run after super(fragment) returns, so mContext here is whatever the
	 * BasePresenter constructor assigned.
	 */
	private IndexHttpClient indexClient = new IndexHttpClient(mContext, this);
	private TeamHttpClient teamClient = new TeamHttpClient(mContext, this);
	private UsersBean userInfo;
	private DoctorBean doctorInfo;
	private TeamSignStateBean teamSignState;
	/**
	 * Set only by setTeamSignState(null). While it is true, a successful doctor or sign-state
	 * reply opens the matching screen. Both of those reply branches reset it to false.
	 */
	private boolean pendingSignState;

	public IndexFragment(BaseFragment fragment) {
		super(fragment);
	}

	/**
	 * pageIndex starts at 0 and each news request sets it before sending: a first-page load resets
	 * it to 1, and load-more increments it, so 1 becomes 2. Each page asks for pageSize items.
	 */
	private int pageIndex, pageSize = 10;
	/**
	 * hasNextPage is copied from every news reply and gates the bottom-of-scroll callback.
	 * refreshing holds the loadMore flag of the last news request and tells dataLoadDone whether
	 * to append or replace.
	 */
	private boolean hasNextPage, loading, refreshing;

	/**
	 * Returns the shared indexClient so that initQueue can register the first-page news call in
	 * its batch.
	 */
	private IndexHttpClient loadNews(boolean loadMore) {
		// news
		pageIndex = loadMore ? ++pageIndex : 1;
		loading = true;
		refreshing = loadMore;
		View v = $(R.id.news_load_bar);
		VISIBLE(R.id.news_load_bar);
		// For load-more, the scroll view moves down by the load bar's height and the request waits
		// 1000 ms. The Runnable reads pageIndex when it runs, so it sends the value already
		// incremented above.
		if (loadMore) {
			android.support.v4.widget.NestedScrollView scrollView = (android.support.v4.widget.NestedScrollView) $(R.id.scrollview);
			int y = scrollView.getScrollY();
			scrollView.smoothScrollTo(0, y + v.getHeight());
			scrollView.postDelayed(new Runnable() {
				@Override
				public void run() {
					indexClient.HttpGetNewsList(1, "", pageIndex, pageSize);
				}
			}, 1000);
		} else {
			indexClient.HttpGetNewsList(1, "", pageIndex, pageSize);
		}
		return indexClient;
	}

	/**
	 * Keeps an existing queue object, but calls init again each time, so repeated calls through
	 * Execute event 2 resend the whole batch.
	 */
	private void initQueue() {
		if (httpQueue == null) httpQueue = new HttpClientQueue();
		httpQueue.init(new HttpClientQueue.OnResponse() {
			@Override
			public void onResponse(SparseArray<ALDResult> responses, int cache) {
				ArrayList<ALDResult> list = new ArrayList<>();
				for (int i = 0; i < responses.size(); i++) {
					int tag = responses.keyAt(i);
					// Wraps the response tag in a ResponseMeta, so a batched result can go through
					// dataLoadDone the same way a direct reply does.
					ResponseMeta meta = new ResponseMeta(tag, "");
					ALDResult r = responses.get(tag);
					if (meta.getCode() == BasicsHttpClient.HttpGetNewsList) {
						GONE(R.id.news_load_bar);
					}
					// Only results whose code is 1 are rendered, and that code is passed as the
					// cache argument. Results with other codes are still collected for caching.
					if (r.getCode() == 1) dataLoadDone(null, meta, r.getCode(), r);
					// Storing the tag lets initData switch on getTag when it replays the cached
					// list.
					r.setTag(tag);
					list.add(r);
				}

				// Once the batch has answered, the pulled-down scroll view is sprung back after
				// 1000 ms, which ends the pull-to-refresh bounce.
				final ReboundScrollView scrollView = (ReboundScrollView) $(R.id.scrollview);
				scrollView.postDelayed(new Runnable() {
					@Override
					public void run() {
						scrollView.springBack();
					}
				}, 1000);

				// Saves every collected result, including ones that were not rendered, but only
				// when the batch reports cache flag 1.
				if (cache == 1) {
					CacheManager.getInstance().saveList(mContext, list, "index_all");
				}
			}
		})
				.addQueue(indexClient.HttpGetIndexHeader(), 5048)
				.addQueue(indexClient.HttpGetIndexGrid(), 5049)
				.addQueue(loadNews(false), 2058)
				.addQueue(indexClient.HttpGetAdverts(3), 2059)
				.build(this);
	}

	/**
	 * One sixth of the screen height. For example, on a 1920 px screen it is 320, and a pull
	 * longer than that arms a refresh.
	 */
	private int refreshThreshold;

	/**
	 * Sizes the header image and its layout to 48% of the screen width. For example, a 1080 px
	 * width gives 1080 * 0.48 = 518.4, which is cast down to 518.
	 */
	private void initHeader(final ResultCallback callback) {
		final ReboundScrollView scrollView = (ReboundScrollView) getFragment().findView(R.id.scrollview);
		int h = (int) (BitmapUtils.getScreenWidth(mContext) * 0.48f);
		final View backImg = getFragment().findView(R.id.backImg);
		LayoutParams backImgParam = backImg.getLayoutParams();
		backImgParam.height = h;
		scrollView.setHeadView(backImg);
		View header_layout = getFragment().findView(R.id.header_layout);
		header_layout.getLayoutParams().height = h;
		final View top_layout_bg = getFragment().findView(R.id.top_layout_bg);
		top_layout_bg.setBackgroundColor(Color.WHITE);
		StateBarView stateBarView = (StateBarView) getFragment().findView(R.id.support_lolinpop);
		int stateBarHeight = stateBarView.getStateBarHeight();
		// Before Lollipop, the status-bar spacer is hidden, and the swip view gets 10dp of top
		// padding and 10dp plus the status-bar height of right padding.
		if (!ApiUtils.isLolinpop()) {
			getFragment().hideView(stateBarView);
			int padding = Utils.dip2px(mContext, 10);
			getFragment().findView(R.id.swip).setPadding(0, padding, padding + stateBarHeight, 0);
		}
		final View refreshBar = getFragment().findView(R.id.refresh_bar);
		// The top bar starts fully transparent, and updateHeader raises its alpha as the page
		// scrolls.
		ViewHelper.setAlpha(top_layout_bg, 0f);
		refreshThreshold = Utils.getScreenHeight(mContext) / 6;
		// Before Lollipop, the status-bar height is taken off the header height, because the
		// spacer view is hidden there.
		final int maxScroll = ApiUtils.isLolinpop() ? h : h - stateBarHeight;
		// onRefresh slides the pulled view to 50dp, resets the refresh bar to 0, and reports 5
		// once the slide finishes. onRefreshEnd reports 55.
		scrollView.setOnRefreshListener(new ReboundScrollView.OnRefreshListener() {
			@Override
			public void onRefreshEnd(View view) {
				callback.onResult(55);
			}

			@Override
			public void onRefresh(final View view) {
				final int y = Utils.dip2px(mContext, 50);
				ValueAnimator objectAnimator = AnimUtil.toY(view, ViewHelper.getTranslationY(view), y, 300, new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						callback.onResult(5);
					}
				});
				objectAnimator.start();
				AnimUtil.toY(refreshBar, ViewHelper.getTranslationY(refreshBar), 0f).start();
			}
		});
		scrollView.setOnScrollListener(new ReboundScrollView.OnScrollListener() {

			private boolean pulling;

			//弹回去以后，刷新bar做向上的动画
			@Override
			public void onSpringBack() {
				// Only a pull, not an ordinary scroll, moves the bar back, because onScrolled
				// clears pulling.
				if (pulling) ObjectAnimator.ofFloat(refreshBar, "translationY", ViewHelper.getTranslationY(refreshBar), 0f).start();
			}

			//根据下来的y值，动态的显示刷新bar
			@Override
			public void onPull(int y) {
				// Negative pulls are ignored. The bar trails the finger once the pull exceeds the
				// bar's height: with a 60 px bar, a 100 px pull gives a translation of 40.
				if (y >= 0) {
					int h = refreshBar.getHeight();
					if (y > h) ViewHelper.setTranslationY(refreshBar, y - h);
					pulling = true;
					// Re-evaluated on every pull event, so pulling back under the threshold
					// disarms the refresh.
					scrollView.setRefresh(y > refreshThreshold ? true : false);
				}
			}

			//滚动的事件
			@Override
			public void onScrolled(int y) {
				pulling = false;
				updateHeader(y);
				// The bottom counts as reached only when the content height exactly equals the
				// viewport height plus scrollY. Code 4 is reported only while the last news reply
				// said a next page exists.
				if (hasNextPage && scrollView.getContentView().getHeight() == scrollView.getHeight() + scrollView.getScrollY()) { // 底部
					callback.onResult(4);
				}
			}

			//更新头部的动画：随着上拉，alpha逐渐变化，遮罩的alpha变化
			private void updateHeader(int y) {
				// The alpha is -y divided by (maxScroll minus the bar height). For example, with
				// maxScroll 518, a 150 px bar and y of -184, the result is 184 / 368 = 0.5.
				String str = "" + -y;
				float alpha = Float.parseFloat(str) / (maxScroll - top_layout_bg.getHeight());
				ViewHelper.setAlpha(top_layout_bg, alpha);
				// The header image moves by 70% of the scroll offset, which gives a parallax
				// effect against the content.
				ViewHelper.setTranslationY(backImg, y * 0.7f);
			}
		});
	}

	/**
	 * Computes badge counts on a background task and then replaces the grid adapter's items on the
	 * main thread. A null or empty list does nothing.
	 */
	private void loadGridBadges(final List<IndexGridBean> list) {
		if (list != null && list.size() >= 1) {
			ApiUtils.execute(new AsyncTask<Object, Integer, Object>() {
				@Override
				protected Object doInBackground(Object... params) {
					DotMessageDao messageDao = new DotMessageDao(mContext);
					DotCategoryDao categoryDao = new DotCategoryDao(mContext);
					try {
						// When the category table has no rows, the list is returned with its badge
						// counts untouched. If counting the rows throws, the error is only logged
						// and counting goes ahead.
						if (categoryDao.count(null, null) < 1) return list;
					} catch (Exception e) {
						LogUtils.error("IndexFragmentV2", "queryCount error", e);
					}
					for (IndexGridBean item : list) {
						// The "more" tile shows the message total across all more-feature
						// categories, and 0 when those categories decode to nothing.
						if (item.isMore) {
							List<IndexGridBean> str = IndexGridManager.getInstance().getMoreFeatures(mContext);
							String[] categorys = DotMessageHelper.decodeCategorys(str, false);
							if (categorys != null && categorys.length >= 1) {
								item.bageCount = messageDao.countDotByCategorys(categorys);
							} else {
								item.bageCount = 0;
							}
						} else {
							String s = DotMessageHelper.decodeCategory(item);
							if (s != null) {
								// Category keys longer than two characters are counted from the
								// message table, and shorter ones from the category table. A null
								// key leaves the item's existing count.
								if (s.length() > 2) {
									item.bageCount = messageDao.countDotByCategorys(new String[]{s});
								} else {
									item.bageCount = categoryDao.countDotByCategorys(new String[]{s});
								}
							}
						}
					}
					return list;
				}

				@Override
				protected void onPostExecute(Object result) {
					ArrayList<IndexGridBean> list = (ArrayList<IndexGridBean>) result;
					GridView grid = (GridView) $(R.id.grid);
					IndexGridAdapter adapter = (IndexGridAdapter) ((GridView) $(R.id.grid)).getAdapter();
					// The grid and its divider become visible 500 ms later, while the adapter
					// content is swapped straight away.
					grid.postDelayed(new Runnable() {
						@Override
						public void run() {
							VISIBLE(R.id.grid);
							VISIBLE(R.id.Griddivider);
						}
					}, 500);
					adapter.clearItems();
					adapter.addItems(list);
				}
			}, null);
		}
	}

	private void initData() {
		CacheManager.getInstance().readList(mContext, "index_all", new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				ArrayList<ALDResult> list = (ArrayList<ALDResult>) msg.obj;
				if (!StringUtils.isEmpty(list)) {
					for (ALDResult r : list) {
						// Tags come from initQueue's setTag. Cached header and grid results are
						// drawn directly, adverts go through dataLoadDone, and cached news is not
						// replayed.
						switch (r.getTag()) {
							case IndexHttpClient.HttpGetIndexHeader:
								IndexHeaderBean o = (IndexHeaderBean) r.getObj();
								showHeader(o);
								break;
							case IndexHttpClient.HttpGetIndexGrid:
								ArrayList<IndexGridBean> grids = (ArrayList<IndexGridBean>) r.getObj();

								final GridView grid = (GridView) $(R.id.grid);
								IndexGridAdapter adapter = (IndexGridAdapter) grid.getAdapter();
								grid.postDelayed(new Runnable() {
									@Override
									public void run() {
										VISIBLE(R.id.grid);
										VISIBLE(R.id.Griddivider);
									}
								}, 500);
								// Appends to the adapter without clearing it, unlike
								// loadGridBadges, which clears first.
								adapter.addItems(grids);
								break;
							case BasicsHttpClient.HttpGetAdverts:
								ResponseMeta meta = new ResponseMeta(r.getTag(), "");
								dataLoadDone(null, meta, r.getCode(), r);
								break;
						}
					}
				}
				return false;
			}
		});
		// The network batch is requested after the cache read is started, so fresh results can
		// overwrite what the cache drew.
		initQueue();
		loadSplash();
		// 判断是否登录
		if (getFragment().isLoggedIn()) {
			ApiUtils.execute(new AsyncTask<Object, Integer, Object>() {
				@Override
				protected Object doInBackground(Object... params) {
					return CacheManager.getInstance().readCacheUserInfo(mContext);
				}

				@Override
				protected void onPostExecute(Object o) {
					// The cached user is assigned before the server refresh, so later replies that
					// navigate have a user to pass even before that refresh returns.
					userInfo = (UsersBean) o;
					indexClient.viewUserInfo();
					//加载ip信息
					SessionData.getInstance(mContext).setCustom("userip", "");
					loadUserIp();
				}
			});

			// Restores the cached team sign state, then asks the server for the current state and
			// checks the health package.
			ApiUtils.execute(new AsyncTask<Object, Integer, Object>() {
				@Override
				protected Object doInBackground(Object... params) {
					return CacheManager.getInstance().readCacheTeamSignStateBean(mContext);
				}

				@Override
				protected void onPostExecute(Object o) {
					super.onPostExecute(o);
					teamSignState = (TeamSignStateBean) o;
					teamClient.HttpDoctorTeamSignState(0);
					loadHealthPackage();
				}
			});
		}
	}

	/**
	 * The session flag is written only when cache is 1, so a failed request leaves the previously
	 * stored value.
	 */
	private void loadHealthPackage() {
		IndexHttpClient client = getFragment().newHttpClient(new OnDataLoadedListener() {
			@Override
			public void onDataLoaded(ALDBaseHttpClient client, ResponseMeta meta, int cache, ALDResult result, String msg) {
				if (cache == 1) {
					boolean hasHealthBackage = result.isSuccess();
					SessionData.getInstance(mContext).setCustom("hasHealthBackage", hasHealthBackage);
				}
			}
		}, 5082, IndexHttpClient.class);
		client.getHealthPackage();
	}

	private void loadUserIp(){
		IndexHttpClient client = getFragment().newHttpClient(new OnDataLoadedListener() {
			@Override
			public void onDataLoaded(ALDBaseHttpClient client, ResponseMeta meta, int cache, ALDResult result, String msg) {
			}
		}, 5089, IndexHttpClient.class);
		client.getUserIP(mContext);
	}

	/**
	 * Prefetches the splash advert image. Once a bitmap arrives, it is recycled and only its URL
	 * is remembered, so the same URL is not fetched again.
	 */
	private void loadSplash() {
		IndexHttpClient client = getFragment().newHttpClient(new OnDataLoadedListener() {
			@Override
			public void onDataLoaded(ALDBaseHttpClient client, ResponseMeta meta, int cache, ALDResult result, String msg) {
				BaseBean advert = (BaseBean) result.getObj();
				if (advert != null && !TextUtils.isEmpty(advert.img_url)) {
					final String imageUrl = advert.img_url;
					String url = SessionData.getInstance(mContext).getCustom("home_splash_advert_url", "").toString();
					// Skips the load when this URL is already the one recorded by an earlier
					// successful load.
					if (!TextUtils.equals(imageUrl, url)) {
						ImageManager.BitmapCallback callback = new ImageManager.BitmapCallback() {
							@Override
							public void onBitmapLoaded(Bitmap bm) {
								if (bm != null) {
									bm.recycle();
									LogUtils.debug("");
									SessionData.getInstance(mContext).setCustom("home_splash_advert_url", imageUrl);
								}
							}
						};
						ImageManager.getInstance(mContext).loadImage(imageUrl, Utils.getScreenWidth(mContext), Utils.getScreenHeight(mContext), callback);
					}
				}
			}
		}, 5091, IndexHttpClient.class);
		client.HttpSplash();
	}

	/**
	 * Dispatches event codes from the fragment to the routines below. Unknown codes do nothing,
	 * and null is returned for every event.
	 */
	@Override
	public <T> T Execute(int event, ResultCallback callback, Object... args) {
		switch (event) {
			case 0:
				initHeader(callback);
				break;
			case 1:
				initData();
				break;
			case 2:
				initQueue();
				break;
			case 3: {
				loadGridBadges((List<IndexGridBean>) args[0]);
				break;
			}
			case 8: {
				// null makes setTeamSignState fetch the state itself.
				setTeamSignState((TeamSignStateBean) args[0]);
				break;
			}
			case 9:
				indexClient.HttpGetIndexHeader();
				break;
			case 10: {
				indexClient.HttpGetIndexHeader();
				indexClient.viewUserInfo();
				teamClient.HttpDoctorTeamSignState(0);
				break;
			}
			case 11: {
				showHeader((IndexHeaderBean) null);
				break;
			}
			case 6: {
				// args[0] must be a non-null Boolean, because it is unboxed here.
				loadNews((boolean) args[0]);
				break;
			}
			case 12: {
				// Unlike event 8, a null argument here refetches quietly: it does not set
				// pendingSignState or show the progress dialog.
				if (args[0] == null) {
					teamClient.HttpDoctorTeamSignState(0);
				} else {
					setTeamSignState((TeamSignStateBean) args[0]);
				}
				break;
			}
		}
		return null;
	}

	/**
	 * The sign check runs only when real_name_verify is 3. Any other value returns without a
	 * request.
	 */
	private void checkRealNameSign(final UsersBean user) {
		boolean isVerified = user.real_name_verify == 3;
		if (isVerified) {
			IndexHttpClient client = getFragment().newHttpClient(new OnDataLoadedListener() {
				@Override
				public void onDataLoaded(ALDBaseHttpClient client, ResponseMeta meta, int cache, ALDResult result, String msg) {
					CheckSignBean o = (CheckSignBean) result.getObj();
					TeamSignStateBean teamSignState = CacheManager.getInstance().readCacheTeamSignStateBean(mContext);
					// Because & binds tighter than &&, this reads as o != null && (status 1 &
					// cached team status 0), so o is null-checked before either status is read.
					boolean needShow = o != null && o.status == 1 & (teamSignState.status == 0);
					if (needShow) {
						if (TextUtils.isEmpty(o.content)) o.content = "";
						// Confirming the dialog opens the family doctor route.
						DialogUtils.showConfirm(mContext, o.content, "", "", new DefaultDialogCallback() {
							@Override
							public void confirm() {
								IntentHelper.openClass(mContext, "aijk://resident/family/doctor");
							}
						});
					}
				}
			}, 5064, IndexHttpClient.class);
			client.HttpCheckSign(user.idcard);
		}
	}

	/**
	 * When logged out, the tip text is emptied and given the press alpha effect. When logged in
	 * with a null bean, nothing changes, so event 11 only has an effect for logged-out users.
	 */
	public void showHeader(IndexHeaderBean o) {
		if (!getFragment().isLoggedIn()) {
			getFragment().setPressAlphaEffect(getFragment().setTextViewText(R.id.header_tip, ""));
		} else {
			if (o != null) {
				getFragment().setTextViewText(R.id.header_tip, o.describe).setEnabled(false);
			}
		}
	}

	/**
	 * With null, it marks the fetch as user-requested and shows a progress dialog; the reply is
	 * handled in dataLoadDone's sign-state branch. Otherwise it stores the state and refreshes the
	 * Mine tab.
	 */
	public void setTeamSignState(TeamSignStateBean data) {
		if (data == null) {
			pendingSignState = true;
			getFragment().showProgressDialog("正在获取签约信息...");
			teamClient.HttpDoctorTeamSignState(0);
		} else {
			teamSignState = data;
			// The doctor is requested only while an application is pending or signing succeeded.
			if (data.status == TeamSignStateBean.STATIC_APPLY || data.status == TeamSignStateBean.STATIC_SUCCESS) indexClient.IndexDoctor(0L);
			// Casts the host activity, so this requires the fragment to sit inside
			// MainTabActivity.
			MineFragment frag = ((MainTabActivity) getFragment().getActivity()).getMineFragment();
			frag.refreshHealthBadge();
			frag.loadUser();
		}
	}

	@Override
	public void requestNeedLogin(ALDBaseHttpClient client, ResponseMeta meta, int cache) {

	}

	@Override
	public boolean dataStartLoad(ALDBaseHttpClient client, ResponseMeta meta) {
		return false;
	}

	/**
	 * Also called directly from initQueue and initData with a null client, so the client parameter
	 * is never read here. The progress dialog is dismissed for every reply.
	 */
	@Override
	public void dataLoadDone(ALDBaseHttpClient client, ResponseMeta meta, int cache, ALDResult result) {
		int code = meta.getCode();
		getFragment().dismissProgressDialog();
		if (code == IndexHttpClient.HttpGetIndexHeader) {
			IndexHeaderBean o = (IndexHeaderBean) result.getObj();
			// A missing header bean is replaced by one with a default text, so the tip is still
			// set.
			if (o == null) {
				o = new IndexHeaderBean();
				o.describe = "听说过吗？心情好啥都好";
			}
			showHeader(o);
		} else if (code == IndexHttpClient.HttpGetIndexGrid) {
			ArrayList<IndexGridBean> grids = (ArrayList<IndexGridBean>) result.getObj();
			// After the features are saved, the badges are recomputed from the visible subset, and
			// a dot-refresh broadcast is sent only when the host is MainTabActivity.
			IndexGridManager.getInstance().saveNetFeatures(grids, mContext, new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					ArrayList<IndexGridBean> indexShowFeatures = IndexGridManager.getInstance().getIndexShowFeatures(mContext);
					loadGridBadges(indexShowFeatures);
					FragmentActivity activity = getFragment().getActivity();
					if (activity != null && activity instanceof MainTabActivity) {
						getFragment().getActivity().sendBroadcast(new Intent("action_refresh_dot_message"));
					}
					return true;
				}
			});
		} else if (code == BasicsHttpClient.HttpGetNewsList) {
			GONE(R.id.news_load_bar);
			NewsAdapter2 adapter = (NewsAdapter2) ((RecyclerView) $(R.id.list)).getAdapter();
			ArrayList list = (ArrayList) result.getObj();
			if (!StringUtils.isEmpty(list)) {
				// A first-page reply replaces the list, while a load-more reply appends to it.
				if (!refreshing) {
					getFragment().showViewById(R.id.list);
					getFragment().hideView($(R.id.list_error_layout));
					adapter.clear();
				}
				adapter.addItems(list);
			} else {
				// On an empty or failed reply, load-more shows the error as a toast, while the
				// first page swaps the list for the error layout.
				if (refreshing) {
					getFragment().showToast(result.getErrorMsg());
				} else {
					getFragment().hideViewById(R.id.list);
					getFragment().showView($(R.id.list_error_layout));
				}
			}
			// Updated even after a failed reply, so a failure can stop further load-more
			// callbacks.
			hasNextPage = result.isHasNext();
			loading = false;
		} else if (code == 2013) {
			if (cache == 1) {
				UsersBean data = (UsersBean) result.getObj();
				if (data != null) {
					userInfo = data;
					SessionData.getInstance(mContext).setCustom("", data.ecn);
					// 实名认证 签约检查
					checkRealNameSign(data);
					CacheManager.getInstance().saveUserInfo(mContext, data);
				}
			} else if (cache != -400 && cache != -100) {
				String msg = result.getErrorMsg();
				if (StringUtils.isEmpty(msg)) msg = getFragment().getString(R.string.loadUserErroe);
				getFragment().showToast(msg);
			} else {
				getFragment().showToast("");
			}
		} else if (code == IndexHttpClient.IndexDoctor) {
			DoctorBean obj = null;
			if (cache == 1) {
				obj = (DoctorBean) result.getObj();
				if (obj != null) {
					doctorInfo = obj;
					MineFragment frag = ((MainTabActivity) getFragment().getActivity()).getMineFragment();
					frag.refreshHealthBadge();
					frag.loadUser();
					// When the user asked for the sign state, the doctor screen opens with the
					// cached user.
					if (pendingSignState) IntentHelper.openMyDoctor(mContext, obj, userInfo);
				}
			} else if (cache != -400 && cache != -100) {
				MineFragment frag = ((MainTabActivity) getFragment().getActivity()).getMineFragment();
				frag.refreshHealthBadge();
				frag.loadUser();
			} else {
				getFragment().showToast("");
			}
			// On failure, an empty DoctorBean is saved, which replaces any previously cached
			// doctor.
			if (obj == null) obj = new DoctorBean();
			CacheManager.getInstance().saveDocotrInfo(mContext, obj);
			pendingSignState = false;
		} else if (code == BasicsHttpClient.HttpGetAdverts) {
			ArrayList list = (ArrayList) result.getObj();
			AdvertLayout advertLayout = (AdvertLayout) $(R.id.backImg);
			if (!StringUtils.isEmpty(list)) {
				advertLayout.setAdvertData(list, "img_url");
				advertLayout.start();
			} else {
				// Without adverts, the bundled header drawable is shown as the only item and no
				// rotation is started.
				List<Integer> res = new ArrayList<Integer>();
				res.add(R.drawable.bg_index_header);
				advertLayout.setAdvertData(res, "img_url");
			}
		} else if (code == TeamHttpClient.HttpDoctorTeamSignState) {
			TeamSignStateBean obj = null;
			if (cache == 1) {
				obj = (TeamSignStateBean) result.getObj();
				if (obj != null) {
					// setTeamSignState stores the state and, when an application is pending or
					// signing succeeded, also requests the doctor.
					setTeamSignState(obj);
					if (pendingSignState) IntentHelper.openMyDoctorTeam(mContext, userInfo);
				}
			} else if (cache != -400 && cache != -100) {
				MineFragment frag = ((MainTabActivity) getFragment().getActivity()).getMineFragment();
				frag.refreshHealthBadge();
				frag.loadUser();
			} else {
				getFragment().showToast("");
			}
			// On failure, an empty state bean is cached. pendingSignState is cleared whatever the
			// outcome.
			if (obj == null) obj = new TeamSignStateBean();
			CacheManager.getInstance().saveTeamSignState(mContext, obj);
			pendingSignState = false;
		}
	}
}
