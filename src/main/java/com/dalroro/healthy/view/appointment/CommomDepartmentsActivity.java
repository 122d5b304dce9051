/*
 * Shows the departments of one hospital, given by the "hosid" extra, as a pinyin-sorted list with
 * a search filter and a letter side bar. onCreate first shows any department list cached on disk,
 * then always requests a fresh list; a successful response replaces the list, refills the adapter
 * and rewrites the cache file. The search box filters the in-memory list by name or pinyin prefix,
 * and tapping a department opens CommomAttendingActivity with its id, the department and the
 * hospital name. The steps in onCreate must stay in order: initData creates listView, initViews
 * creates adapter, and readIntentExtras then attaches listeners to both.
 */
package com.dalroro.healthy.view.appointment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.common.utils.ObjectCacheUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.basics.widget.SearchBarLayout;
import com.dalroro.basics.widget.SideBar;
import com.dalroro.healthy.bean.CommomDepartments;
import com.dalroro.healthy.net.BasicsHttpClient;
import com.dalroro.healthy.net.OpenApiHttpClient;
import com.dalroro.healthy.utils.CharacterParser;
import com.dalroro.healthy.utils.PinyinComparator;
import com.dalroro.healthy.view.adapter.DepartmentSortAdapter;
import com.dalroro.healthy.view.base.BaseActivity;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 门诊的科室列表
 */
public class CommomDepartmentsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    SearchBarLayout searchBarLayout;
    EditText searchEditText;
    private PullToRefreshListView listView;
    private DepartmentSortAdapter adapter;
    /**
     * 汉字转换成拼音的类
     **/
    private CharacterParser characterParser;
    /**
     * 根据拼音来排列ListView里面的数据类
     **/
    private PinyinComparator pinyinComparator;
    private SideBar sideBar;
    /**
     * Taken from the "hosid" extra and sent with every department request.
     */
    private String hospitalId;
    /**
     * Passed to loadData as its errorStr argument.
     */
    private final String emptyMessage = "无数据";
    /**
     * Set in onCreate before the first request is sent, so a successful response always has a path
     * to write to.
     */
    private String cacheFilePath;
    /**
     * Full, unfiltered department list that filterDepartments reads; replaced on each successful
     * load.
     */
    private ArrayList<CommomDepartments> departments = new ArrayList<>();
    String hospitalName;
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
    private void filterDepartments(String filterStr) {
        // Filtering builds a new list, so departments keeps its own order and contents.
        List<CommomDepartments> filterDepartments = new ArrayList<>();
        // 为空，填充原始列表
        if (TextUtils.isEmpty(filterStr)) {
            filterDepartments.addAll(departments);
        } else {// 不为空，匹配关键字
            for (CommomDepartments hospital : departments) {
                String name = hospital.getDeptName();
                // A department matches if its name contains the typed text or its pinyin starts
                // with it; an empty box restores every department.
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDepartments.add(hospital);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDepartments, pinyinComparator);
        adapter.setListData(filterDepartments);
    }

    /**
     * 给科室数据设置对应的首字母属性
     */
    private void assignSortLetters(List<CommomDepartments> list) {
        // For example, a pinyin beginning "er" is tagged "E"; a first character outside A-Z after
        // upper-casing is tagged "#".
        int size = list.size();
        for (int i = 0; i < size; i++) {
            String pinyin = characterParser.getSelling(list.get(i).getDeptName());
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                list.get(i).setSortLetters(sortString.toUpperCase());
            } else {
                list.get(i).setSortLetters("#");
            }
        }
    }

    /**
     * Also registers the refresh listener and the row click, so it must run after initViews has
     * created the adapter.
     */
    private void readIntentExtras() {
        hospitalName = getIntent().getStringExtra("hosname");
        listView.setOnRefreshListener(this);
        adapter.setOnItemPartClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View view, Object obj, int position) {
                CommomDepartments bean = (CommomDepartments) obj;
                // The doctor screen reads "deptid" for its request and "bean" as the department it
                // forwards.
                Intent intent = new Intent(context, CommomAttendingActivity.class);
                intent.putExtra("deptid", bean.getDeptId());
                intent.putExtra("bean", bean);
                intent.putExtra("hosname", hospitalName);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化界面组件
     */
    private void initViews() {
        searchBarLayout = (SearchBarLayout) $(R.id.SearchBarLayout);
        searchBarLayout.setHasAnimtion(false);
        searchEditText = searchBarLayout.getEditText();
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While filter text is present pull-to-refresh is disabled; clearing the box hides
                // the keyboard and allows pull from the start only.
                if (s.toString() != null && !"".equals(s.toString())) {
                    listView.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {
                    hiddenKeybord();
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                /** 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表**/
                filterDepartments(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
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
                // -1 means no department begins with that letter; no header row is added on this
                // screen, so the position is used without an offset.
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
        // departments is still empty here; the adapter is built over it and filled later from the
        // cache or the network.
        Collections.sort(departments, pinyinComparator);
        adapter = new DepartmentSortAdapter(this, departments);
        listView.setAdapter(adapter);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Creates listView, which initViews needs, so it runs first in onCreate.
        onCreateBack();
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        setTitle("门诊");
        listView = (PullToRefreshListView) $(R.id.listview);
    }


    public <U extends BasicsHttpClient> U loadData(boolean isLoadingMore, int action, String errorStr, Class<U> clz) {
        if (isLoadingMore) {
            page++;
        } else {
            page = 1;
        }
        return getData(new OnDataLoadedListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onDataLoaded(ALDBaseHttpClient alh, ResponseMeta meta, int code, ALDResult result, String msg) {
                hasNext = result.isHasNext();
                listView.onRefreshComplete();
                ArrayList<CommomDepartments> loaded = (ArrayList<CommomDepartments>) result.getObj();
                // Closes the progress dialog that requestDepartments opened, for every result
                // code.
                dismissProgressDialog();
                // On success the sorted list is also written to cacheFilePath, so the next launch
                // can show it before the network answers.
                if (code == 1 && !StringUtils.isEmpty(loaded)) {
                    departments = loaded;
                    assignSortLetters(departments);
                    Collections.sort(departments, pinyinComparator);
                    adapter.clearItems();
                    adapter.addItems(departments);
                    ObjectCacheUtils.writeObject(cacheFilePath, departments);
                } else if (code == -400) {
                    showListErroe(listView, adapter, "网络异常,请检查后重新搜索", 0);
                } else if (code == -1) {
                    // No departments: the stored list and the adapter are both emptied.
                    showListErroe(listView, adapter, "无科室信息", 0);
                    departments = new ArrayList<>();
                    adapter.clearItems();
                    adapter.addItems(null);
                } else if (code == -9999) {
                    showListErroe(listView, adapter, "加载失败", 0);
                    departments = new ArrayList<>();
                    adapter.clearItems();
                    adapter.addItems(null);
                } else {
                    // Other codes show the server's error text in the list, or the network message
                    // when that text is null or empty.
                    if (result.getErrorMsg() != null && !"".equals(result.getErrorMsg())) {
                        showListErroe(listView, adapter, result.getErrorMsg(), 0);
                    } else {
                        showListErroe(listView, adapter, "网络异常,请检查后重新搜索", 0);
                    }
                }
            }
        }, action, clz);
    }

    public void requestDepartments() {
        // Shows a progress dialog, then starts a page-1 load with action 19 for this hospital's
        // departments.
        showProgressDialog(R.string.down);
        loadData(false, 19, emptyMessage, OpenApiHttpClient.class).HttpGetCommomDepartment(hospitalId);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_departments);
        hospitalId = getIntent().getStringExtra("hosid");
        initData();
        initViews();
        readIntentExtras();
        // Path combines the session's local data path with the "ecn" custom value, defaulting to
        // 0, so each such value has its own cache file.
        cacheFilePath = "com_dalroro_healthy/data/" + SessionData.getInstance(context).getLocalDataPath()
                + SessionData.getInstance(context).getCustom("ecn", 0L) + "/commomdepart.dat";
        ArrayList<CommomDepartments> cache = (ArrayList<CommomDepartments>) ObjectCacheUtils.readObject(cacheFilePath, false);
        // Cached departments are shown at once and a request is still sent in both branches;
        // letters are reassigned and the list re-sorted before display.
        if (!StringUtils.isEmpty(cache)) {
            assignSortLetters(cache);
            departments.addAll(cache);
            Collections.sort(departments, pinyinComparator);
            // The shown list is also stored as the list view's tag.
            listView.setTag(departments);
            adapter.clearItems();
            adapter.addItems(departments);
            requestDepartments();
        } else {
            requestDepartments();
        }
        IntentFilter filterClose = new IntentFilter();
        filterClose.addAction("com.dalroro.android.doctor.view.order.close");
        // Paired with unregisterReceiver in onDestroy.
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
        requestDepartments();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up has no paging here; posting ends the refresh state after this callback returns.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        });
    }
}
