/*
 * Shows a pull-to-refresh list of hospitals fetched from the server, lets the user pick one and
 * hands the pick back to the screen that opened it. Each successful response replaces the
 * hospitals field, gives every hospital a pinyin initial, sorts by it and refills the adapter.
 * Typing in the search bar filters that stored list without changing it, and the side letter bar
 * scrolls to the first hospital under a letter. Tapping a row broadcasts the hospital under action
 * "med_hos", limited to this app's package, and closes the screen. onCreate's order matters:
 * initData finds the list view, initViews creates the adapter on it, and bindListeners then
 * attaches listeners to that adapter.
 */
package com.dalroro.healthy.view.healthfile;

import android.content.Intent;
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
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.widget.SearchBarLayout;
import com.dalroro.basics.widget.SideBar;
import com.dalroro.healthy.bean.MedHospitalBean;
import com.dalroro.healthy.net.BasicsHttpClient;
import com.dalroro.healthy.net.OpenApiHttpClient;
import com.dalroro.healthy.utils.CharacterParser;
import com.dalroro.healthy.utils.PinyinComparator;
import com.dalroro.healthy.view.base.BaseActivity;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements OnRefreshListener2, so pulls in both directions are handled by this activity.
 */
public class MedHosActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
	private PullToRefreshListView listView;
	/**
	 * Shows either the full hospitals list or a filtered, re-sorted subset of it.
	 */
	private MedHospitalAdapter adapter;
	
	SearchBarLayout searchBar;
	EditText searchEdit;
	
	private SideBar sideBar;

	
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	/**
	 * One comparator sorts both loaded and filtered lists, so the order on screen stays the same
	 * while searching.
	 */
	private PinyinComparator pinyinComparator;
	
	private final String emptyMessage = "未找到相关数据";
	
	/**
	 * Full result of the last load and the only source filterHospitals reads. Responses replace it
	 * rather than add to it.
	 */
	private ArrayList<MedHospitalBean> hospitals = new ArrayList<MedHospitalBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_med_hos);
		initData();
		initViews();
		bindListeners();
		loadHospitals();
	}
	
	/**
	 * Always reloads the first page, because loadHospitals passes loadMore as false.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		hiddenKeybord();
		loadHospitals();
		
	}

	/**
	 * No next page is requested here. When the last response said there is no next page, the
	 * refresh indicator is ended through post, so the call runs after this callback returns.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!hasNext) {
			listView.post(new Runnable() {

				@Override
				public void run() {
					listView.onRefreshComplete();
				}
			});
		}
	}
	
	private void bindListeners(){
		listView.setOnRefreshListener(this);
		adapter.setOnItemPartClick(new OnListItemPartClickListener() {
			
			/**
			 * 单击选中医院
			 */
			@Override
			public void onListItemPartClick(View v, Object item,int position) {
				// The receiver in MedRecordsModifyActivity listens for "med_hos" and reads the
				// "bean" extra. setPackage keeps the broadcast inside this app.
				MedHospitalBean hos = (MedHospitalBean)item;
				Bundle bundle = new Bundle();
				bundle.putSerializable("bean",hos);
				Intent intent = new Intent();
				intent.setPackage(getPackageName());
				intent.setAction("med_hos");
				intent.putExtras(bundle);
				context.sendBroadcast(intent);
				finish();
			}
		});
	}
	
	private void initViews(){
		searchBar = (SearchBarLayout) $(R.id.SearchBarLayout);
		searchBar.setHasAnimtion(false);
		searchEdit = searchBar.getEditText();
		searchEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence sequence, int start,int before, int count) {
				// Clearing the text hides the keyboard. Every change, including clearing,
				// refilters the list.
				if(sequence.toString()==null||"".equals(sequence.toString())){
					hiddenKeybord();
				}
				filterHospitals(sequence.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence sequence, int start,
					int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				
			}
		});
		sideBar = (SideBar) $(R.id.sideBar);
		final TextView dialog = (TextView) $(R.id.sideBarDialog);
		sideBar.setTextView(dialog);
		GONE(dialog);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listView.setSelection(position);
				}

			}
		});

		// Created here, so bindListeners must run after initViews.
		adapter = new MedHospitalAdapter(this, hospitals);
		listView.setAdapter(adapter);
	}
	
	private void initData(){
		onCreateBack();
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator<MedHospitalBean>();
		setTitle("医院");
		// Found here rather than in initViews, because initViews ends by setting the adapter on
		// it.
		listView = (PullToRefreshListView) findViewById(R.id.pulllist);
	}

	
	/**
	 * 加载数据
	 * @param loadMore 是否加载下一页
	 * @param what 请求编号
	 * @param error 未使用
	 * @param clazz 请求客户端类型
	 */
	public<U extends BasicsHttpClient> U requestHospitals(boolean loadMore,int what,String error,Class<U> clazz) {
		if (loadMore) {
			page++;
		} else {
			page = 1;
		}
		return getData(new OnDataLoadedListener() {

			@Override
			public void onDataLoaded(ALDBaseHttpClient client,AldHttpRequest.ResponseMeta meta, int requestCode,ALDResult aldResult,String errorMessage) {
				HideEmptyView();
				listView.onRefreshComplete();
				// Stored for every response code, and read by onPullUpToRefresh.
				hasNext = aldResult.isHasNext();
				if (requestCode == 1) {
					hospitals = (ArrayList<MedHospitalBean>) aldResult.getObj();
					// A null result counts as an empty list, so sorting and the adapter still get
					// a list.
					if(hospitals==null) hospitals = new ArrayList<MedHospitalBean>();
					assignSortLetters(hospitals);
					//对拼音进行排序
					Collections.sort(hospitals, pinyinComparator);
					// Clearing first makes the new response replace the rows instead of being
					// added after them.
					adapter.clearItems();
					adapter.addItems(hospitals);
				} else if (requestCode == -400) {
					showToast("网络异常,请检查后重新搜索");
				} else if(requestCode == -1){
					showListErroe(listView, adapter, "无医院信息", 0);
					hospitals = new ArrayList<MedHospitalBean>();
					adapter.clearItems();
					adapter.addItems(null);
				} else if(requestCode == -9999){
					showListErroe(listView, adapter, "加载失败", 0);
					hospitals = new ArrayList<MedHospitalBean>();
					adapter.clearItems();
					adapter.addItems(null);
				} else {
					if(aldResult.getErrorMsg()!=null&&!"".equals(aldResult.getErrorMsg())) showToast(aldResult.getErrorMsg());
				}
			}
		}, what, clazz);
	}
	
	
	/**
	 * 加载医院
	 */
	public void loadHospitals() {
		// Always loads a fresh first page. The listener is registered in requestHospitals before
		// HttpGetMedHos sends the request.
		requestHospitals(false, 3009, emptyMessage, OpenApiHttpClient.class).HttpGetMedHos("1", "999");
	}
	
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterHospitals(String filterStr) {
		// Empty text copies the whole list. Otherwise a hospital matches if its name contains the
		// text, or if its pinyin spelling starts with it, for example "bei" matching a name
		// spelled "beijing…". Both checks are case-sensitive.
		List<MedHospitalBean> filterDateList = new ArrayList<MedHospitalBean>();
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList.addAll(hospitals);
		} else {
			for (MedHospitalBean sortModel : hospitals) {
				String name = sortModel.getHosName();
				if (name.indexOf(filterStr.toString()) != -1|| characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}
		
		// setListData swaps only what the adapter shows, so clearing the search restores the full
		// list from hospitals.
		Collections.sort(filterDateList, pinyinComparator);
		adapter.setListData(filterDateList);
	}
	
	/**
	 * 为每个医院设置拼音首字母
	 * 
	 * @param hospitals
	 */
	private void assignSortLetters(List<MedHospitalBean> hospitals) {
		// The initial is the first pinyin character upper-cased: a spelling "beijing…" gives "B",
		// while one starting with a digit gives "#". The SideBar jumps and the comparator rely on
		// these letters.
		for(int i = 0,j=hospitals.size();i<j;i++){
			String pinyin = characterParser.getSelling(hospitals.get(i).getHosName());
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				// 设置首字母
				hospitals.get(i).setSortLetters(sortString.toUpperCase());
			} else {
				hospitals.get(i).setSortLetters("#");
			}
		}
	}
}
