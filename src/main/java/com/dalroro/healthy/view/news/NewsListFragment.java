/*
 * Shows a paged news list for one channel, with an advert banner row at the top when listType is
 * 2. onActivityCreated takes listType, channelId and categoryName from the arguments. initViews
 * first fills the adapter from cache, using the keys "1"+channelId for adverts and
 * "NewsFragment_"+channelId for news. Pull-down reloads page 1, fetching adverts first for type 2,
 * and pull-up asks for the next page while the last response reported more. requestPage owns
 * pageIndex and visible and rewrites the adapter list, keeping an advert row (type -100) at the
 * front, and caches each first page.
 */
package com.dalroro.healthy.view.news;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.Utils;
import com.dalroro.healthy.bean.BaseBean;
import com.dalroro.healthy.bean.NewsBean;
import com.dalroro.healthy.net.BasicsHttpClient;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.net.ServiceIndexHttpClient;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.view.adapter.NewsAdapter;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BaseListFragment;
import com.pulltorefresh.library.ILoadingLayout;
import com.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

/**
 * 资讯列表
 */
public class NewsListFragment extends BaseListFragment<NewsBean> {

    /**
     * Passed to requestPage as defaultEmpty. It is shown when a page has no items or a failure
     * returns no message.
     */
    private final String emptyText = "暂无内容哦～";

    /**
     * 资讯列表类型
     */
    public int listType;

    /**
     * Channel ID
     */
    public String channelId;

    /**
     * Category Name
     */
    public String categoryName;

    @Override
    protected BaseListAdapter<NewsBean> createAdapter() {
        return new NewsAdapter(context, null);
    }

    @Override
    protected void initViews() {
        initListView();
        enableLoadMore();

        // Clicks on parts of a row go to NewsAdapter.openNewsItem. onItemClick is empty, so a
        // plain row click does nothing here.
        getAdapter().setOnItemPartClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View v, Object item, int position) {
                ((NewsAdapter) getAdapter()).openNewsItem(v, (NewsBean) item);
            }
        });

        if (listType == 2) {
            // This key matches the save in loadAdvertsThenList, so the banner appears before the
            // network answers. Other list types get a 35dp top margin instead.
            CacheManager.getInstance().readList(getActivity(), "1" + channelId, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    ArrayList<BaseBean> adverts = (ArrayList<BaseBean>) msg.obj;
                    insertAdverts(adverts);
                    return false;
                }
            });
        } else {
            setListTopMargin(35);
        }

        // Cached news items are appended to the adapter as soon as the cache is read, before any
        // network result.
        CacheManager.getInstance().readList(getActivity(), "NewsFragment_" + channelId, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                ArrayList<NewsBean> items = (ArrayList<NewsBean>) msg.obj;
                if (!StringUtils.isEmpty(items)) {
                    getAdapter().addItems(items);
                }
                return false;
            }
        });
    }

    @Override
    public String getPageName() {
        return channelId;
    }

    /**
     * 加载新闻列表数据
     */
    private void loadNewsList() {
        // Both branches load page 1 with request code 2058 and 20 items per page. Type 2 fetches
        // adverts first.
        if (listType == 2) {
            loadAdvertsThenList();
        } else {
            // requestPage runs before the arguments of HttpGetNewsList are evaluated, so the
            // pageIndex sent is the one it just reset to 1.
            requestPage(false, 2058, emptyText, IndexHttpClient.class)
                    .HttpGetNewsList(listType, channelId, pageIndex, 20);
        }
    }

    private void loadAdvertsThenList() {
        //加载广告
        newHttpClient(new BaseActivity.OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta res, int code, ALDResult result, String json) {
                // The news request follows whatever the advert result is, so a failed or empty
                // advert load never blocks the list.
                ArrayList<BaseBean> adverts = (ArrayList<BaseBean>) result.getObj();
                if (!StringUtils.isEmpty(adverts)) {
                    insertAdverts(adverts);
                    CacheManager.getInstance().saveList(getActivity(), adverts, "1" + channelId);
                }
                requestPage(false, 2058, emptyText, IndexHttpClient.class)
                        .HttpGetNewsList(listType, channelId, pageIndex, 20);
            }
        }, 2059, ServiceIndexHttpClient.class).HttpGetAdverts(1);
    }

    /**
     * Wraps all adverts into one NewsBean of type -100. If index 0 already holds an advert row it
     * is replaced; otherwise the row is inserted at the front. A null or empty list inserts
     * nothing and restores the 35dp margin.
     */
    private void insertAdverts(ArrayList<BaseBean> adverts) {
        if (!StringUtils.isEmpty(adverts)) {
            NewsBean advertsInfo = new NewsBean();
            advertsInfo.type = -100;
            advertsInfo.adverts = adverts;
            if (getAdapter().getAllList().size() > 0) {
                if (getAdapter().getAllList().get(0).type == -100) {
                    getAdapter().getAllList().remove(0);
                    getAdapter().getAllList().add(0, advertsInfo);
                } else {
                    getAdapter().getAllList().add(0, advertsInfo);
                }
            } else {
                getAdapter().getAllList().add(0, advertsInfo);
            }
            setListTopMargin(0);
        } else {
            setListTopMargin(35);
        }
    }

    /**
     * The argument is treated as dp and converted by Utils.dip2px. The refresh view's existing
     * layout params are changed in place.
     */
    private void setListTopMargin(int pxMargin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getRefreshListView().getLayoutParams();
        lp.topMargin = Utils.dip2px(context, pxMargin);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadNewsList();
    }

    /**
     * Uses the hasNext flag from the previous response to decide whether another page exists.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // visible comes from the last response. Pulling up once the end is reached only
        // finishes the load-more state.
        if (visible) {
            //还有下一页
            requestPage(true, 2058, emptyText, IndexHttpClient.class)
                    .HttpGetNewsList(listType, channelId, pageIndex, 20);
        } else {
            //没有下一页数据了
            completeRefresh("", getRefreshListView());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    protected boolean isPullEnabled() {
        return true;
    }

    /**
     * 请求分页数据
     *
     * @param loadMore     是否是加载更多
     * @param requestCode  请求码
     * @param clazz        请求网络数据的HttpClient
     */
    @Override
    public <U extends BasicsHttpClient> U requestPage(
            final boolean loadMore, int requestCode, final String defaultEmpty, Class<U> clazz) {
        // Load-more advances pageIndex: after page 1, pageIndex becomes 2 and that value is sent.
        // A first-page load resets pageIndex to 1.
        if (loadMore) {
            //加载下一页
            pageIndex++;
        } else {
            //加载第一页
            pageIndex = 1;
            // getLoadingLayoutProxy(false, true) selects only the end loading layout. A first-page
            // load restores its refreshing label and rotating drawable.
            ILoadingLayout startLabels = getRefreshListView().getLoadingLayoutProxy(false, true);
            startLabels.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));
            startLabels.setLoadingDrawable(getResources().getDrawable(R.drawable.default_ptr_rotate));
        }
        return newHttpClient(new BaseActivity.OnDataLoadedListener() {
                    @Override
                    public void onDataLoaded(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta res, int code, ALDResult result, String json) {
                        // Every response stops the refresh indicator first, whatever its code.
                        getRefreshListView().onRefreshComplete();
                        // visible is taken from the result even on failure or empty responses.
                        visible = result.isHasNext();
                        ArrayList<NewsBean> items = (ArrayList<NewsBean>) result.getObj();
                        // Only code 1 with a non-empty list changes the contents this way. A first
                        // page replaces the old items, and load-more appends after them.
                        if (code == 1 && !StringUtils.isEmpty(items)) {//数据成功装载

                            if (!loadMore) {
                                // For type 2, the first advert row found is kept and put back as
                                // the first item, so a refresh does not drop the banner.
                                if (listType == 2) {
                                    NewsBean advertData = null;
                                    for (NewsBean bean : getAdapter().getAllList()) {
                                        if (bean.type == -100) {
                                            advertData = bean;
                                            break;
                                        }
                                    }
                                    getAdapter().getAllList().clear();
                                    if (advertData != null) {
                                        getAdapter().getAllList().add(advertData);
                                    }
                                } else {
                                    getAdapter().getAllList().clear();
                                }
                            }
                            getAdapter().getAllList().addAll(items);

                            if (!loadMore) {
                                // Only first pages are cached, so the next launch shows at most
                                // the 20 items of the latest page 1.
                                CacheManager.getInstance().saveList(getActivity(), items, "NewsFragment_" + channelId);
                            }

                        } else if (code == 0) {//暂无数据
                            // Type 2 with existing rows, on a first page with no data, is cut back
                            // to just the advert row. In every other case it falls to the
                            // empty-text handling below.
                            if (listType == 2 && !loadMore && getAdapter().getCount() > 0) {
                                NewsBean advertData = null;
                                for (NewsBean bean : getAdapter().getAllList()) {
                                    if (bean.type == -100) {
                                        advertData = bean;
                                        break;
                                    }
                                }
                                getAdapter().clearItems();
                                if (advertData != null) {
                                    getAdapter().addItem(advertData);
                                }
                            } else {
                                if (TextUtils.isEmpty(json)) {
                                    json = defaultEmpty;
                                }
                                // A first page with no data clears the list and shows the empty
                                // view. Load-more shows only a toast of defaultEmpty, not the
                                // server text.
                                if (!loadMore) {
                                    getAdapter().clearItems();
                                    setEmptyViewForResult(getRefreshListView(), getAdapter(), defaultEmpty, code, json);
                                } else {
                                    showToast(defaultEmpty);
                                }
                            }
                        } else {
                            //失败
                            if (TextUtils.isEmpty(json)) {
                                json = defaultEmpty;
                            }
                            if (!loadMore) {
                                // Code -400 keeps the existing rows under the empty-view handling.
                                // Other failures clear them first.
                                if (code != -400) {
                                    getAdapter().clearItems();
                                }
                                setEmptyViewForResult(getRefreshListView(), getAdapter(), defaultEmpty, code, json);
                            } else {
                                showToast(defaultEmpty);
                            }
                        }
                        // Runs after every branch, since the branches change the adapter's list
                        // directly.
                        getAdapter().notifyDataSetChanged();

                        //加载完毕
                        setLoadMoreLabels(getResources().getString(R.string.base_list_loadDone),
                                getResources().getString(R.string.base_list_hasLoadAllData));
                    }
                }, requestCode, clazz
        );
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The arguments map as follows: "key1" is the int list type, "key2" is the channel id and
        // "key3" is the category name.
        this.listType = getArguments().getInt("key1");
        this.channelId = getArguments().getString("key2");
        this.categoryName = getArguments().getString("key3");
    }
}
