/*
 * Drives a paged list screen over a PullToRefreshListView. getHttpClient sets the page number,
 * sends the request through getData, and in the callback replaces or appends items, rolls the page
 * back on an empty or failed next page, and works out hasNext. setLoadMoreLabels then turns bottom
 * pulling on or off based on hasNext. Subclasses supply the adapter and views, and may turn on
 * auto refresh or set a page size.
 */
package com.dalroro.healthy.view.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.net.BasicsHttpClient;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshBase.Mode;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 分页列表页面：下拉刷新第一页，上拉加载下一页，服务器返回没有下一页时停止上拉。
 * 布局中的列表为R.id.list（PullToRefreshListView）。
 */
public abstract class BaseListActivity<T> extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    private PullToRefreshListView listView;
    private BaseListAdapter<T> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing 0 selects the default list layout unless a subclass overrides getLayoutId.
        setContentView(getLayoutId(0));
        // The list is set up before initViews, so subclasses can use getRefreshListView and
        // getListAdapter there.
        initListView();
        initViews();
        if (isRefreshEnabled()) {
            startRefresh();
        }
    }

    /**
     * 页面布局
     *
     * @param layoutId 指定的布局，不大于0时使用默认的列表布局
     */
    protected int getLayoutId(int layoutId) {
        return layoutId > 0 ? layoutId : R.layout.activity_listview;
    }

    /**
     * 创建列表的adapter
     */
    protected abstract BaseListAdapter<T> createAdapter();

    /**
     * 初始化页面，列表已初始化
     */
    protected abstract void initViews();

    /**
     * 打开页面时是否自动刷新第一页
     */
    protected boolean isRefreshEnabled() {
        return false;
    }

    /**
     * 每页数量，返回条数不足一页时视为最后一页；默认0，只按服务器返回的是否有下一页判断
     */
    protected int getPageSize() {
        return 0;
    }

    /**
     * 列表加载后没有数据时回调
     */
    public void onDataEmpty() {
    }

    /**
     * 设置列表分割线，默认使用布局中的设置
     */
    public void initListDivider() {
    }

    /**
     * 初始化列表：adapter、下拉刷新与点击事件，只执行一次
     */
    public void initListView() {
        // Makes repeated calls no-ops once the list is set up.
        if (listView != null) {
            return;
        }
        listView = (PullToRefreshListView) findViewById(R.id.list);
        adapter = createAdapter();
        // initListDivider runs before the adapter is attached.
        initListDivider();
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.getRefreshableView().setOnItemClickListener(this);
        // Only pull-down is enabled at first; bottom pulling is turned on later by
        // setLoadMoreLabels when hasNext is true.
        listView.setMode(Mode.PULL_FROM_START);
    }

    /**
     * 开启上拉加载下一页
     */
    public void setPullBothMode() {
        getRefreshListView().setMode(Mode.BOTH);
    }

    /**
     * 进入刷新状态，由下拉刷新回调加载第一页
     */
    public void startRefresh() {
        final PullToRefreshListView list = getRefreshListView();
        list.postDelayed(new Runnable() {

            @Override
            public void run() {
                list.setRefreshing(true);
            }
        }, 300);
    }

    public PullToRefreshListView getRefreshListView() {
        return listView;
    }

    public BaseListAdapter<T> getListAdapter() {
        return adapter;
    }

    /**
     * 按是否还有下一页设置上拉模式，并在刷新头显示加载状态
     *
     * @param loadDoneLabel 还有下一页时的提示
     * @param allLoadedLabel 已加载全部时的提示
     */
    public void setLoadMoreLabels(String loadDoneLabel, String allLoadedLabel) {
        PullToRefreshListView list = getRefreshListView();
        // With hasNext true the list allows pulling from both ends; otherwise it allows only
        // pull-down.
        list.setMode(hasNext ? Mode.BOTH : Mode.PULL_FROM_START);
        list.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(hasNext ? loadDoneLabel : allLoadedLabel);
    }

    /**
     * 请求一页列表数据，结果装入列表
     *
     * @param isLoadMore 是否加载下一页，否则加载第一页
     * @param requestCode 请求码
     * @param emptyText 没有数据时的提示
     * @param clazz 请求使用的HttpClient
     * @return 发送请求的HttpClient
     */
    public <U extends BasicsHttpClient> U getHttpClient(final boolean isLoadMore, int requestCode,
                                                        final String emptyText, Class<U> clazz) {
        this.isLoadMore = isLoadMore;
        if (isLoadMore) {
            // The page is advanced before the request; the callback steps it back if the next page
            // is empty or fails.
            page++;
        } else {
            page = 1;
        }
        return getData(new OnDataLoadedListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onDataLoaded(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta meta, int status,
                                     ALDResult result, String message) {
                getRefreshListView().onRefreshComplete();
                // A result whose object is not a List is treated as having no data.
                List<T> list = result.getObj() instanceof List ? (List<T>) result.getObj() : null;
                boolean hasData = list != null && !list.isEmpty();
                if (status == 1 && hasData) {
                    // Loading the first page clears old items before adding the new ones.
                    if (!isLoadMore) {
                        adapter.clearItems();
                    }
                    adapter.addItems(list);
                } else if (isLoadMore) {
                    // 加载下一页没有数据或失败时保留已加载的数据，页码退回
                    page--;
                    // An empty next page (status 1 or 0) shows the "all loaded" text; any other
                    // status shows the server message.
                    showToast(status == 1 || status == 0 ? getString(R.string.base_list_hasLoadAllData) : message);
                } else if (status == 1 || status == 0) {
                    // An empty first page shows emptyText with status 0.
                    showListErroe(getRefreshListView(), adapter, emptyText, 0);
                } else {
                    // Failed first pages show the server message, or emptyText when that message
                    // is blank.
                    showListErroe(getRefreshListView(), adapter, TextUtils.isEmpty(message) ? emptyText : message, status);
                }
                // A failed next-page load keeps the previous hasNext. Example: with a page size of
                // 20, 15 items and isHasNext true, hasNext becomes false. The default size of 0
                // leaves the decision to isHasNext alone.
                if (status == 1 || status == 0 || !isLoadMore) {
                    // 加载下一页失败时仍可再次上拉
                    hasNext = status == 1 && hasData && result.isHasNext() && list.size() >= getPageSize();
                }
                setLoadMoreLabels(getString(R.string.base_list_loadDone), getString(R.string.base_list_hasLoadAllData));
                // onDataEmpty is checked after every load, including next-page loads.
                if (adapter.getCount() == 0) {
                    onDataEmpty();
                }
            }
        }, requestCode, clazz);
    }
}
