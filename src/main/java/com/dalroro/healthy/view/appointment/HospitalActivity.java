/*
 * Lists hospitals sorted by the first letter of their pinyin, with a search box and a letter side
 * bar. On create, a hospital list cached on disk for the session is shown at once and then
 * refreshed from the network; with no cache the pull-to-refresh state is started after 500 ms.
 * Each successful response replaces the hospitals field, is sorted, shown and written back to the
 * cache file. The search box filters that list by name substring or pinyin prefix, and the side
 * bar scrolls to a letter section. Tapping the hospital whose org code matches a configured value
 * first checks the user's visiting cards, which are loaded once and kept in visitingCards, then
 * opens either the department list or the card-binding page; any other hospital opens the
 * department list directly.
 */
package com.dalroro.healthy.view.appointment;

import android.app.Activity;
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
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.ObjectCacheUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.basics.widget.SearchBarLayout;
import com.dalroro.basics.widget.SideBar;
import com.dalroro.healthy.bean.Hospital;
import com.dalroro.healthy.bean.VisitingCardBean;
import com.dalroro.healthy.net.BasicsHttpClient;
import com.dalroro.healthy.net.OpenApiHttpClient;
import com.dalroro.healthy.net.TeamHttpClient;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.CharacterParser;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.utils.PinyinComparator;
import com.dalroro.healthy.view.adapter.HospitalAdapter;
import com.dalroro.healthy.view.base.BaseActivity;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HospitalActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private final String       emptyText = "未找到相关数据";
    private PullToRefreshListView listView;
    private HospitalAdapter           adapter;
    EditText searchEditText;
    /** 汉字转换成拼音的类 */
    private CharacterParser           characterParser;
    /**  根据拼音来排列ListView里面的数据类   */
    private PinyinComparator          pinyinComparator;
    /**
     * The full unfiltered list; filterHospitals reads it, and it is replaced by the cached list or
     * by each successful response.
     */
    private ArrayList<Hospital>  hospitals = new ArrayList<>();
    /**
     * Stays null until cards are loaded or one is returned from the binding page; once it is
     * non-empty, taps reuse it without a request.
     */
    private List<VisitingCardBean> visitingCards;

    String code = "";
    /**
     * Set in onCreate before the cache is read; used again to write each fresh list.
     */
    private String dataFilePath;
    private SideBar sideBar;
    SearchBarLayout searchBar;

    String deptKey = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 100 is the binding page started in openNextPage; it returns a card under "key1"
        // only if one was bound, and that card is appended so later taps can reuse the list.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            VisitingCardBean visitCard = (VisitingCardBean) data.getSerializableExtra("key1");
            if (visitCard != null) {
                if (visitingCards == null)
                    visitingCards = new ArrayList<>();
                visitingCards.add(visitCard);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void loadVisitCards(final Hospital h) {
        // The listener is registered under request code 7009. Flags 1 and 0 both go on to
        // openNextPage with whatever list came back; any other flag shows the server message or a
        // default text.
        TeamHttpClient client = getData(new OnDataLoadedListener() {

            @Override
            public void onDataLoaded(ALDBaseHttpClient client,
                                     AldHttpRequest.ResponseMeta meta, int PageFlag, ALDResult rlt,
                                     String msg) {
                // The result is stored in the field before the flag is checked, so it is kept for
                // later taps.
                visitingCards = (List<VisitingCardBean>) rlt
                        .getObj();
                if (PageFlag == 1) {
                    openNextPage(visitingCards, h);
                } else if (PageFlag == 0) {
                    openNextPage(visitingCards, h);
                } else {

                    if (msg == null || msg.equals("")) {
                        msg = "请求失败,请重试";
                    }
                    showToast(msg);
                }
            }
        }, 7009,
                TeamHttpClient.class);

        // The same configured hospital id is used for the request and for the match in
        // openNextPage.
        int mOrgCode = getResources().getInteger(R.integer.zhongDaHosId);
        client.HttpGetVisitCardList(CacheManager.getInstance().readCacheUserInfo(context).ecn, mOrgCode);
    }

    // 已绑定该医院就诊卡则跳科室，否则跳绑定就诊卡页面
    private void openNextPage(List<VisitingCardBean> visitingCards, Hospital h) {
        boolean isBindHospital = false;
        // The configured id and each card's hospId are compared as strings, so an int id of 12 and
        // a hospId of 12 both become "12" and match.
        String zhongDaId =  getResources().getInteger(R.integer.zhongDaHosId)+"";
        if (visitingCards != null && visitingCards.size() > 0) {
            for (VisitingCardBean visitingCardBean : visitingCards) {
                if (zhongDaId.equals(visitingCardBean.hospId + "")) {
                    isBindHospital = true;
                    break;
                }
            }
        }

        if (isBindHospital) {
            Intent intent = new Intent(context, CommomDepartmentsActivity.class);
            intent.putExtra("hosname", h.getHosName());
            intent.putExtra("hosid", h.getHosId());
            startActivity(intent);
        } else {
            Intent intent = new Intent(context, NOVisitCardActivity.class);
            intent.putExtra("key1", h);
            // Started for result so that a card bound there comes back to onActivityResult under
            // request 100.
            startActivityForResult(intent, 100);

        }

    }

    /***
     * 以下涉及到拼音汉字的匹配
     * @param filterStr
     */
    private void filterHospitals(String filterStr) {
        // A new list is built, so the hospitals field keeps every entry; an empty filter shows all
        // of them again.
        List<Hospital> filterHospitals = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            filterHospitals.addAll(hospitals);
        } else {
            for (Hospital h : hospitals) {
                String name = h.getHosName();
                // A hospital matches if its name contains the typed text, or if the pinyin
                // spelling of its name starts with it.
                if (name.indexOf(filterStr.toString()) != -1 ||
                        characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterHospitals.add(h);
                }
            }
        }

        // Sorting with the same comparator keeps the filtered rows in the same letter order as the
        // full list.
        Collections.sort(filterHospitals, pinyinComparator);
        adapter.setListData(filterHospitals);
    }

    /***
     * 根据医院名称的拼音设置排序首字母
     * @param dataList
     */
    private void assignSortLetters(List<Hospital> dataList) {
        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            // The first character of the name's pinyin, upper-cased, becomes the section letter;
            // anything outside A–Z goes under "#".
            String sortStr = characterParser.getSelling(dataList.get(i).getHosName()).substring(0, 1).toUpperCase();
            if (sortStr.matches("[A-Z]")) {
                dataList.get(i).setSortLetters(sortStr.toUpperCase());
            } else {
                dataList.get(i).setSortLetters("#");
            }
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Both values are null when the starting intent carries no such extras.
        code = intent.getStringExtra("code");
        deptKey = intent.getStringExtra("ks");
        if(code !=null && !"".equals(code)) {
        }
    }

    private void setListeners() {
        listView.setOnRefreshListener(this);
        adapter.setOnItemPartClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View itemView, Object data, int position) {
                Object obj = data;
                final Hospital h = (Hospital) obj;
                // Only the hospital whose org code equals the configured string resource needs a
                // visiting-card check.
                if (getResources().getString(R.string.zhongDaOrgCode).equals(h.getOrgCode())) {
                    //检测就诊卡是否绑定---》跳科室列表/绑定就诊卡
                    if (visitingCards != null && visitingCards.size() > 0) {
                        openNextPage(visitingCards, h);
                    } else {
                        loadVisitCards(h);
                    }
                } else {
                    //其它医院---》直接跳科室列表
                    Intent intent = new Intent(context, CommomDepartmentsActivity.class);
                    intent.putExtra("hosname", h.getHosName());
                    intent.putExtra("hosid", h.getHosId());
                    startActivity(intent);
                }
            }
        });
    }

    private void initSearchAndSideBar() {
        searchBar = (SearchBarLayout) $(R.id.SearchBarLayout);
        searchBar.setHasAnimtion(false);
        searchEditText = searchBar.getEditText();
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While a filter is typed, pull-to-refresh is disabled so a reload cannot replace
                // the filtered rows; clearing the text hides the keyboard and turns pulling from
                // the top back on.
                if (s.toString() != null && !"".equals(s.toString())) {
                    listView.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {
                    hiddenKeybord();
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                filterHospitals(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        sideBar = (SideBar) $(R.id.sideBar);
        TextView dialog = (TextView) $(R.id.sideBarDialog);
        sideBar.setTextView(dialog);
        GONE(dialog);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // A position of -1 means no hospital falls under that letter, so the list is not
                // moved.
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
        // 设置列表适配器
        adapter = new HospitalAdapter(this, hospitals);
        listView.setAdapter(adapter);
    }

    private void initTitleAndList() {
        this.onCreateBack();
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator<Hospital>();
        setTitle("医院");
        // listView is assigned here, and initSearchAndSideBar uses it, so this method must run
        // first.
        listView = (PullToRefreshListView) findViewById(R.id.pulllist);
        TextView right = onCreateTitleRightTxt(R.id.title_btn_reight1,0,"记录");
        addClickEffect(right).setOnClickListener(this);
    }

    @SuppressWarnings("unchecked")
    public <U extends BasicsHttpClient> U fetchHospitalPage(final boolean refresh, int requestCode,  final String pageEmptyHint, Class<U> clazz) {
        // A true refresh moves to the next page; otherwise paging restarts at 1.
        // requestHospitalList always passes false.
        if (refresh) {
            this.page++;
        } else {
            this.page = 1;
        }
        // The returned client has not sent anything yet; the caller issues the actual request on
        // it.
        return getData(new OnDataLoadedListener() {
            public void onDataLoaded(ALDBaseHttpClient recv, AldHttpRequest.ResponseMeta responseMeta,
                                     int flag, ALDResult result, String errorMsg) {
                HideEmptyView();
                listView.onRefreshComplete();
                // Kept for onPullUpToRefresh, which closes the refresh indicator when there is no
                // next page.
                hasNext = result.isHasNext();
                // 加载成功
                if (flag == 1) {
                    // A null result becomes an empty list. Because the field is replaced, later
                    // filtering works on this fresh list.
                    hospitals = (ArrayList<Hospital>) result.getObj();
                    if(hospitals == null){
                        hospitals = new ArrayList<>();
                    }
                    assignSortLetters(hospitals);
                    Collections.sort(hospitals, pinyinComparator);

                    adapter.clearItems();
                    adapter.addItems(hospitals);
                    // 写入数据到文件
                    ObjectCacheUtils.writeObject(dataFilePath, hospitals);
                } else {
                    // 显示加载错误
                    if (flag == -400) {
                        showListErroe(listView, adapter, "网络异常,请检查后重新搜索", 0);
                    } else if (flag == -1) {
                        showListErroe(listView, adapter, "无医院信息", 0);
                        adapter.clearItems();
                        adapter.addItems(null);
                    } else if (flag == -9999) {
                        showListErroe(listView, adapter, "加载失败", 0);
                        adapter.clearItems();
                        adapter.addItems(null);
                    } else if(result.getErrorMsg()!=null && !"".equals(result.getErrorMsg())){
                        showListErroe(listView, adapter, result.getErrorMsg(), 0);
                    }else {
                        showListErroe(listView, adapter, "网络异常,请检查后重新搜索", 0);
                    }
                }
            }
        }, requestCode, clazz);
    }

    public void autoRefresh() {
        // 延迟500毫秒后触发下拉刷新
        this.listView.postDelayed(new Runnable() {

            @Override
            public void run() {
                listView.setRefreshing(true);
            }
        }, 500l);
    }

    public void requestHospitalList() {
        // Uses request code 18; with refresh false, page is reset to 1 before the call.
        fetchHospitalPage(false, 18, emptyText, OpenApiHttpClient.class).HttpGetHos("1", "999");
    }

    /**
     * Finishes this page when the fixed close action is broadcast; it is registered in onCreate
     * and unregistered in onDestroy.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("com.dalroro.android.doctor.view.order.close".equals(action)){
                HospitalActivity.this.finish();
            }
        }
    };

    // ----------------------------------Main------------------------------------------//
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital);
        SessionData session = SessionData.getInstance(context);
        String path = session.getLocalDataPath();
        // The cache file is per session path and ecn. For example, path "p/" and ecn 5 give
        // "com_dalroro_healthy/data/p/5/Hospital.dat".
        dataFilePath = "com_dalroro_healthy/data/" + path + session.getCustom("ecn", 0l) + "/Hospital.dat";
        // Order matters: listView is set first, then the adapter is created, then listeners are
        // attached to both.
        initTitleAndList();
        initSearchAndSideBar();
        setListeners();
        readIntentExtras();

        // 注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dalroro.android.doctor.view.order.close");
        registerReceiver(closeReceiver, filter);

        // 加载缓存数据
        hospitals = (ArrayList<Hospital>) ObjectCacheUtils.readObject(dataFilePath, false);
        if (hospitals == null) {
            hospitals = new ArrayList<>();
        }
        // A non-empty cache is sorted and shown before the network request, so the user sees data
        // while it loads.
        if (!StringUtils.isEmpty(hospitals)) {
            assignSortLetters(hospitals);
            Collections.sort(hospitals, pinyinComparator);
            listView.setTag(hospitals);
            adapter.clearItems();
            adapter.addItems(hospitals);
            // 缓存数据显示给客户后再加载网络数据
            requestHospitalList();
        } else {
            autoRefresh();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_btn_reight1:
            // The title's right-hand text button opens SubscribeInfoActivity.
            IntentHelper.openClass(context, SubscribeInfoActivity.class);
            break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        hiddenKeybord();
        requestHospitalList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-up with a next page available does nothing here. With no next page, the indicator
        // is closed in a posted runnable, which runs after this callback returns.
        if (!hasNext) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.onRefreshComplete();
                }
            });
        }
    }
}
