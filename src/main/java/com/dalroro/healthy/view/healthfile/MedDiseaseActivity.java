/*
 * Lets the user search a list of diseases, sorted by pinyin, and pick one. onCreate loads the full
 * list with an empty query, and typed searches send the query text. Each non-null result replaces
 * the adapter's items after every entry gets a sort letter and the list is sorted with
 * PinyinComparator. The side bar jumps to a letter's section through the adapter. Tapping an item
 * broadcasts it inside the app and closes the screen.
 */
package com.dalroro.healthy.view.healthfile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.dalroro.healthy.bean.MedDiseaseBean;
import com.dalroro.healthy.net.FindHttpClient;
import com.dalroro.healthy.utils.CharacterParser;
import com.dalroro.healthy.utils.PinyinComparator;
import com.dalroro.healthy.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 疾病
 * 
 *
 */
public class MedDiseaseActivity extends BaseActivity {
	
	private ListView diseaseList;
	MedDiseaseAdapter adapter;
	SearchBarLayout searchBar;
	EditText searchEdit;
	
	private SideBar sideBar;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	
	List<MedDiseaseBean> diseases = new ArrayList<MedDiseaseBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_med_disease);
		
		initViews();
		// An empty query is sent once on start to fill the list, while later searches from the
		// keyboard require non-empty text.
		searchDiseases("");
	}
	
	private void initViews() {
		setTitleStr("疾病");
		onCreateBack();
		initHelpers();
		
		diseaseList = (ListView) $(R.id.list_disease);
		searchBar = (SearchBarLayout) $(R.id.SearchBarLayout);
		searchBar.setHasAnimtion(false);
		searchEdit = searchBar.getEditText();
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
					hiddenKeybord();
					showProgressDialog("正在搜索...");
					searchDiseases(searchEdit.getText().toString());
				}
				// Returning true consumes the editor action even when the text is empty and no
				// search runs.
				return true;
			}
		});
		
		adapter = new MedDiseaseAdapter(context, diseases);
		diseaseList.setAdapter(adapter);
		adapter.setOnItemPartClick(new OnListItemPartClickListener() {
			@Override
			public void onListItemPartClick(View v, Object item, int paramInt) {
				MedDiseaseBean bean = (MedDiseaseBean) item;
				// 广播所选疾病并关闭页面
				Bundle b = new Bundle();
				b.putSerializable("bean", bean);
				Intent i = new Intent();
				// Limiting the broadcast to this package keeps the selected disease inside the
				// app. Listeners read it from the "bean" extra under action "med_dis".
				i.setPackage(getPackageName());
				i.putExtras(b);
				i.setAction("med_dis");
				context.sendBroadcast(i);
				finish();
			}
		});
		
		sideBar = (SideBar) $(R.id.sideBar);
		TextView dialog = (TextView) $(R.id.sideBarDialog);
		sideBar.setTextView(dialog);
		GONE(dialog);
		
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// The first character of the touched side-bar label is mapped to the first adapter
				// position with that sort letter. -1 means no entry has it, so the list is not
				// moved.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					diseaseList.setSelection(position);
				}
			}
		});
	}
	
	/**
	 * 初始化助手类
	 */
	private void initHelpers() {
		// These helpers must exist before any response arrives, because assignSortLetters and the
		// sort use them.
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
	}
	
	/**
	 * 查询疾病
	 * 
	 */
	private void searchDiseases(String search) {
		FindHttpClient client = (FindHttpClient) getData(
				new OnDataLoadedListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onDataLoaded(ALDBaseHttpClient paramClient,
							AldHttpRequest.ResponseMeta arg1, int resultCode,
							ALDResult result, String arg3) {

						if (resultCode == 1) {
							ArrayList<MedDiseaseBean> list = (ArrayList<MedDiseaseBean>) result
									.getObj();
							if (list != null) {
								// The adapter is cleared and refilled, and diseases is replaced
								// with a copy of the response. Results from other codes leave the
								// current list as it is.
								adapter.clearItems();
								diseases = new ArrayList<MedDiseaseBean>(list);
								// Sort letters are assigned before sorting and before adapter
								// lookups, because the comparator and getPositionForSection read
								// them.
								assignSortLetters(diseases);
								Collections.sort(diseases, pinyinComparator);
								adapter.addItems(diseases);
								adapter.notifyDataSetChanged();
							} else {
								showToast("暂无数据");
							}
						} else if (resultCode == -400
								|| resultCode == -100) {
							showToast("网络异常,请检查后重新搜索");
						} else if (resultCode == 0) {
							showToast("暂无数据");
						} else {
							showToast("数据获取失败");
						}
					}
				}, 3010, FindHttpClient.class);
		client.HttpGetMedDis(search);
	}
	
	private void assignSortLetters(List<MedDiseaseBean> list) {
		int size = list.size();
		for (int i = 0; i < size; i ++) {
			String title = list.get(i).title;
			// Takes the first letter of the title's spelling from CharacterParser and uppercases
			// it. A title whose spelling starts with "g" gets "G", while one starting with a digit
			// or symbol fails the A–Z test and gets "#".
			String sortString = characterParser.getSelling(title).substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				list.get(i).setSortLetters(sortString.toUpperCase());
			} else {
				list.get(i).setSortLetters("#");
			}
		}
	}

}
