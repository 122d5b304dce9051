/*
 * Base for paged list fragments. onCreateView inflates the layout and binds the
 * PullToRefreshListView to the adapter from createAdapter. onStart then runs the subclass's
 * initViews once and, when isPullEnabled is true, starts a refresh 300 ms later. The subclass's
 * pull callbacks call requestPage, which moves pageIndex and sends the request through a client of
 * the given type. The response listener replaces or appends adapter items and rolls pageIndex back
 * when a next page fails or is empty. It also stores in the inherited visible flag whether another
 * page exists, which setLoadMoreLabels uses to turn pull-up on or off.
 */
package com.dalroro.healthy.view.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * 分页列表Fragment：下拉刷新第一页，上拉加载下一页，服务器返回没有下一页时停止上拉。
 * 布局中的列表为R.id.list（PullToRefreshListView），是否有下一页记在visible中。
 */
public abstract class BaseListFragment<T> extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    protected PullToRefreshListView listView;
    private BaseListAdapter<T> adapter;
    /**
     * Makes onStart call initViews only once per inflated view. onCreateView resets it, so a
     * recreated view is initialised again.
     */
    private boolean viewsReady;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing 0 gives the default list layout unless a subclass overrides getLayoutId to
        // return its own.
        rootView = inflater.inflate(getLayoutId(0), container, false);
        // Cleared together with viewsReady. initListView returns early while listView is set, so
        // clearing it makes the new layout's list get bound instead of the old view's.
        listView = null;
        viewsReady = false;
        initListView();
        return rootView;
    }

    /**
     * 子类在onActivityCreated中读取参数，页面在其后初始化，每个视图只初始化一次
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!viewsReady) {
            viewsReady = true;
            initViews();
            if (isPullEnabled()) {
                final PullToRefreshListView list = getRefreshListView();
                // The refresh is posted on the list with a 300 ms delay rather than started inside
                // onStart. It is the pull-down refresh that loads the first page, because
                // subclasses such as AppraiseFragment send no request in initViews.
                list.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        list.setRefreshing(true);
                    }
                }, 300);
            }
        }
    }

    /**
     * 页面布局
     *
     * @param layoutId 指定的布局，不大于0时使用默认的列表布局
     */
    protected int getLayoutId(int layoutId) {
        // For example, getLayoutId(0) and getLayoutId(-1) both give fragment_listview, while a
        // positive id is returned unchanged.
        return layoutId > 0 ? layoutId : R.layout.fragment_listview;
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
     * 显示时是否自动刷新第一页
     */
    protected boolean isPullEnabled() {
        return false;
    }

    /**
     * 初始化列表：adapter、下拉刷新与点击事件，每个视图只执行一次
     */
    protected void initListView() {
        // Returning early on a bound list means a second call neither creates another adapter nor
        // drops loaded items.
        if (listView != null) {
            return;
        }
        listView = findView(R.id.list);
        adapter = createAdapter();
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.getRefreshableView().setOnItemClickListener(this);
        // Starts with pull-down only. Pull-up is switched on later by enableLoadMore, or by
        // setLoadMoreLabels when a response reports a next page.
        listView.setMode(Mode.PULL_FROM_START);
    }

    /**
     * 开启上拉加载下一页
     */
    protected void enableLoadMore() {
        getRefreshListView().setMode(Mode.BOTH);
    }

    public PullToRefreshListView getRefreshListView() {
        return listView;
    }

    public BaseListAdapter<T> getAdapter() {
        return adapter;
    }

    /**
     * 按是否还有下一页设置上拉模式，并在刷新头显示加载状态
     *
     * @param loadDoneLabel 还有下一页时的提示
     * @param allLoadedLabel 已加载全部时的提示
     */
    protected void setLoadMoreLabels(String loadDoneLabel, String allLoadedLabel) {
        PullToRefreshListView list = getRefreshListView();
        // BOTH lets the user pull up for the next page. PULL_FROM_START turns that off once
        // visible says no further page exists.
        list.setMode(visible ? Mode.BOTH : Mode.PULL_FROM_START);
        // The proxy with (true, false) addresses only the start (pull-down) loading layout, so
        // only its last-updated label changes.
        list.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(visible ? loadDoneLabel : allLoadedLabel);
    }

    /**
     * 请求一页列表数据，结果装入列表
     *
     * @param loadMore 是否加载下一页，否则加载第一页
     * @param requestCode 请求码
     * @param emptyText 没有数据时的提示
     * @param clazz 请求使用的HttpClient
     * @return 发送请求的HttpClient
     */
    public <U extends BasicsHttpClient> U requestPage(final boolean loadMore, int requestCode,
                                                      final String emptyText, Class<U> clazz) {
        // The page number changes before the request is built, so the caller can pass the new
        // pageIndex to its request method. For example, from page 2 a load-more asks for page 3,
        // and a refresh always asks for page 1.
        if (loadMore) {
            pageIndex++;
        } else {
            pageIndex = 1;
        }
        return newHttpClient(new BaseActivity.OnDataLoadedListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onDataLoaded(ALDBaseHttpClient client, AldHttpRequest.ResponseMeta meta, int code,
                                     ALDResult result, String message) {
                // Drops responses that arrive after the fragment is detached or its list is gone.
                // The adapter and views would no longer be on screen.
                if (!isAdded() || listView == null) {
                    return;
                }
                // Ends the refresh indicator on every outcome, before any branch below.
                getRefreshListView().onRefreshComplete();
                // A payload that is not a List counts as no data, the same as an empty list.
                List<T> list = result.getObj() instanceof List ? (List<T>) result.getObj() : null;
                boolean hasData = list != null && !list.isEmpty();
                // Only code 1 with at least one item changes the items. A first-page load replaces
                // them and a next page appends them.
                if (code == 1 && hasData) {
                    if (!loadMore) {
                        adapter.clearItems();
                    }
                    adapter.addItems(list);
                } else if (loadMore) {
                    // 加载下一页没有数据或失败时保留已加载的数据，页码退回
                    pageIndex--;
                    // Codes 1 and 0 here mean the request worked but the page was empty, so the
                    // all-loaded text is shown. Any other code shows the server message.
                    showToast(code == 1 || code == 0 ? getString(R.string.base_list_hasLoadAllData) : message);
                } else {
                    // A first page that failed or came back empty shows the empty view. Code 1 is
                    // passed on as 0, so an empty success is handled like code 0. A blank message
                    // falls back to emptyText.
                    setEmptyViewForResult(getRefreshListView(), adapter, emptyText, code == 1 ? 0 : code,
                            TextUtils.isEmpty(message) ? emptyText : message);
                }
                // visible becomes true only for code 1 with items and hasNext set. For example, if
                // page 3 fails with code -400, pageIndex returns to 2 and visible keeps its
                // previous value.
                if (code == 1 || code == 0 || !loadMore) {
                    // 加载下一页失败时仍可再次上拉
                    visible = code == 1 && hasData && result.isHasNext();
                }
                // Runs after every response that reaches this point, so the list mode and header
                // label always follow the latest visible value.
                setLoadMoreLabels(getString(R.string.base_list_loadDone), getString(R.string.base_list_hasLoadAllData));
            }
        }, requestCode, clazz);
    }
}
