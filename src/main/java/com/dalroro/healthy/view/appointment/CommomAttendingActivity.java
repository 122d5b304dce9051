/*
 * Shows the doctors of one department, fetched from the server by the "deptid" extra, as a list
 * sorted by pinyin initial that can be filtered from a search box and jumped through with a letter
 * side bar. onCreate builds the list and adapter in initData before initViews and setListeners use
 * them, then schedules a delayed refresh whose pull-down callback sends the request. loadData's
 * callback replaces the full doctor list, which filterAttendings reads whenever the search text
 * changes. Tapping a doctor row or the header row opens CommomReservationInformationActivity with
 * a different "type" value, and a close broadcast finishes the screen.
 */
package com.dalroro.healthy.view.appointment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.widget.SearchBarLayout;
import com.dalroro.basics.widget.SideBar;
import com.dalroro.basics.widget.material.MaterialRelativeLayout;
import com.dalroro.healthy.bean.CommomAttending;
import com.dalroro.healthy.bean.CommomDepartments;
import com.dalroro.healthy.net.BasicsHttpClient;
import com.dalroro.healthy.net.OpenApiHttpClient;
import com.dalroro.healthy.utils.CharacterParser;
import com.dalroro.healthy.utils.PinyinComparator;
import com.dalroro.healthy.view.adapter.AttendingAdapter;
import com.dalroro.healthy.view.base.BaseActivity;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Pull-down reloads the whole list from the server; pull-up does no paging here and only closes
 * the refresh indicator.
 */
public class CommomAttendingActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    SearchBarLayout searchBarLayout;
    EditText searchEditText;
    private PullToRefreshListView listView;
    private AttendingAdapter adapter;
    /**
     * 汉字转换成拼音的类
     **/
    private CharacterParser characterParser;
    /**
     * 根据拼音来排列ListView里面的数据类
     **/
    private PinyinComparator pinyinComparator;
    private SideBar sideBar;
    private LayoutInflater inflater;
    /**
     * Passed to loadData as its errorStr argument on every request.
     */
    private final String emptyMessage = "未找到相关数据";
    /**
     * Full, unfiltered doctor list; each successful load replaces this reference, and
     * filterAttendings always filters from it rather than from what the adapter currently shows.
     */
    private ArrayList<CommomAttending> attendings = new ArrayList<>();
    /**
     * Read from the "bean" extra and forwarded unchanged as "dept" to the reservation screen.
     */
    CommomDepartments department;
    String hospitalName;
    /**
     * Taken from the "deptid" extra and sent with every doctor request.
     */
    String deptId;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only finishes this screen while
     * the activity exists.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dalroro.android.doctor.view.order.close".equals(intent.getAction())) {
                finish();
            }
        }
    };

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterAttendings(String filterStr) {
        // A new list is built on each call, so sorting it never reorders attendings itself.
        List<CommomAttending> filterAttendings = new ArrayList<>();
        // 为空，填充原始列表
        if (TextUtils.isEmpty(filterStr)) {
            filterAttendings.addAll(attendings);
        } else {// 不为空，匹配关键字
            for (CommomAttending attending : attendings) {
                String name = attending.getDocName();
                // A doctor matches if the typed text occurs anywhere in the name, or if the name's
                // pinyin from getSelling begins with it; both tests compare the text exactly as
                // typed, with no case folding.
                if (name.indexOf(filterStr.toString()) != -1
                        || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterAttendings.add(attending);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterAttendings, pinyinComparator);
        // With empty text this puts back the whole list, re-sorted.
        adapter.setListData(filterAttendings);
    }

    /**
     * 给医生数据设置对应的首字母属性
     */
    private void assignSortLetters(List<CommomAttending> list) {
        // Tags each doctor with the upper-cased first letter of the name's pinyin; for example, a
        // pinyin beginning "li" gives "L", while one beginning with a digit fails the A-Z test and
        // gets "#".
        int size = list.size();
        for (int i = 0; i < size; i++) {
            String pinyin = characterParser.getSelling(list.get(i).getDocName());
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                list.get(i).setSortLetters(sortString.toUpperCase());
            } else {
                list.get(i).setSortLetters("#");
            }
        }
    }

    /**
     * Runs after setListeners in onCreate; the click handlers read department and hospitalName
     * only when tapped, so they still see the values set here.
     */
    private void readIntentExtras() {
        department = (CommomDepartments) getIntent().getSerializableExtra("bean");
        hospitalName = getIntent().getStringExtra("hosname");
    }

    private void setListeners() {
        listView.setOnRefreshListener(this);
        adapter.setOnItemPartClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View view, Object obj, int position) {
                // A doctor row sends type 1 together with the doctor as "bean"; the header row
                // below sends type 2 and no doctor.
                CommomAttending bean = (CommomAttending) obj;
                Intent intent = new Intent(context, CommomReservationInformationActivity.class);
                intent.putExtra("bean", bean);
                intent.putExtra("dept", department);
                intent.putExtra("type", 1);
                intent.putExtra("hosname", hospitalName);
                startActivity(intent);
            }
        });

    }

    /**
     * 初始化界面组件
     */
    private void initViews() {
        // Uses listView and adapter, so initData must already have run.
        searchBarLayout = (SearchBarLayout) $(R.id.SearchBarLayout);
        searchBarLayout.setHasAnimtion(false);
        searchEditText = searchBarLayout.getEditText();
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Pull-to-refresh is switched off while filter text is present and restored as
                // pull-from-start only once the box is cleared, when the keyboard is also hidden.
                if (s.toString() != null && !"".equals(s.toString())) {
                    listView.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {
                    hiddenKeybord();
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                /** 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表**/
                filterAttendings(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The header row is added above the doctors, which is why side-bar positions are shifted
        // below.
        View headerView = inflater.inflate(R.layout.layout_commomattend, null);
        listView.getRefreshableView().addHeaderView(headerView);
        ColorDrawable sage = new ColorDrawable(this.getResources().getColor(R.color.Gray_stroke));
        listView.getRefreshableView().setDivider(sage);
        listView.getRefreshableView().setDividerHeight(1);
        listView.getRefreshableView().setAdapter(adapter);
        MaterialRelativeLayout mrl = (MaterialRelativeLayout) headerView.findViewById(R.id.new_resident);
        mrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CommomReservationInformationActivity.class);
                intent.putExtra("dept", department);
                intent.putExtra("type", 2);
                intent.putExtra("hosname", hospitalName);
                startActivity(intent);
            }
        });
        sideBar = (SideBar) $(R.id.sideBar);
        TextView dialog = (TextView) $(R.id.sideBarDialog);
        sideBar.setTextView(dialog);
        GONE(dialog);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no doctor has that letter, so the list stays where it is.
                if (position != -1) {
                    ListView refreshableView = listView.getRefreshableView();
                    // Adapter positions exclude header rows while ListView selection counts them;
                    // with one header, the first doctor of a letter at adapter position 3 is
                    // selected at list position 4.
                    refreshableView.setSelection(position + refreshableView.getHeaderViewsCount());
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Creates listView and adapter, which initViews and setListeners both need, so it must run
        // before them in onCreate.
        onCreateBack();
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        setTitle("医生");
        listView = (PullToRefreshListView) findViewById(R.id.pulllist);
        // The adapter starts over the initially empty attendings list; later loads refill it
        // through clearItems and addItems.
        adapter = new AttendingAdapter(this, attendings);
        listView.setAdapter(adapter);
    }


    public <U extends BasicsHttpClient> U loadData(boolean isLoadingMore, int action, String errorStr, Class<U> clz) {
        // page restarts at 1 for a fresh load and advances for load-more; this screen only ever
        // passes false.
        if (isLoadingMore) {
            page++;
        } else {
            page = 1;
        }
        // Returns the typed client from getData so the caller can chain the actual request method;
        // the listener below handles the response.
        return getData(new OnDataLoadedListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onDataLoaded(ALDBaseHttpClient alh, ResponseMeta meta, int code, ALDResult result, String msg) {
                HideEmptyView();
                // The pull indicator is closed for every result code.
                listView.onRefreshComplete();
                hasNext = result.isHasNext();
                ArrayList<CommomAttending> loaded = (ArrayList<CommomAttending>) result.getObj();
                // Only code 1 with a non-empty list replaces the data: the new list is tagged with
                // letters, sorted and put into the adapter, so an empty success leaves the
                // previous list on screen.
                if (code == 1 && !StringUtils.isEmpty(loaded)) {
                    attendings = loaded;
                    assignSortLetters(attendings);
                    Collections.sort(attendings, pinyinComparator);
                    adapter.clearItems();
                    adapter.addItems(attendings);
                } else if (code == -400) {
                    showListErroe(listView, adapter, "网络异常,请检查后重新搜索", 0);
                } else if (code == -1) {
                    showToast("无医生信息");
                    attendings = new ArrayList<>();
                    adapter.clearItems();
                    adapter.addItems(null);
                } else if (code == -9999) {
                    showListErroe(listView, adapter, "加载失败", 0);
                    attendings = new ArrayList<>();
                    adapter.clearItems();
                    adapter.addItems(null);
                } else {
                    // Any other code shows the server's error text as a toast.
                    if (result.getErrorMsg() != null && !"".equals(result.getErrorMsg())) {
                        showToast(result.getErrorMsg());
                    } else {
                        showToast(result.getErrorMsg());
                    }
                }
            }
        }, action, clz);
    }

    public void refreshDelayed() {
        // After 500 ms the list is set refreshing; in this pull-to-refresh library that calls the
        // registered refresh listener, so the first request goes through onPullDownToRefresh.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setRefreshing(true);
            }
        }, 500);
    }

    public void requestAttendings() {
        // Always a fresh load (page 1) with action 20; the OpenApiHttpClient returned by loadData
        // is then asked for this department's doctors.
        loadData(false, 20, emptyMessage, OpenApiHttpClient.class).HttpGetCommomAttending(deptId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teamlistes);
        inflater = getLayoutInflater();
        // Read before the delayed refresh is queued, so the first request already has the id.
        deptId = getIntent().getStringExtra("deptid");
        initData();
        initViews();
        setListeners();
        readIntentExtras();
        // Called after the listeners are set, so the delayed refresh finds the refresh listener in
        // place.
        refreshDelayed();
        IntentFilter filterClose = new IntentFilter();
        filterClose.addAction("com.dalroro.android.doctor.view.order.close");
        registerReceiver(closeReceiver, filterClose);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        hiddenKeybord();
        requestAttendings();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Posted to the view's queue so the refresh state ends after this callback returns.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        });
    }
}
