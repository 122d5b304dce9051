/*
 * Lets the user pick a payment hospital from an alphabetical, sectioned list and returns the pick
 * to the caller. loadHospitals fetches the list, and groupByInitial sorts it by pinyin initial and
 * inserts a header item before each group. The side bar jumps to a letter by searching the
 * adapter's items for the matching header. Tapping a row finishes with the chosen bean under key1.
 */
package com.dalroro.healthy.view.user.card;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.widget.PinnedHeaderListView;
import com.dalroro.basics.widget.SideBar;
import com.dalroro.healthy.bean.PayHospitalBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.AppConstant;
import com.dalroro.healthy.utils.CharacterParser;
import com.dalroro.healthy.view.adapter.PayHospitalAdapter;
import com.dalroro.healthy.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 选择缴费医院：按拼音首字母分组，选中后以结果码113返回，key1为PayHospitalBean
 */
public class PaymentHosChooseActivity extends BaseActivity implements SideBar.OnTouchingLetterChangedListener {

	/** 分组头的id，PayHospitalAdapter 以此区分头和医院 */
	private static final long HEADER_ID = -100L;

	private PinnedHeaderListView listView;
	private PayHospitalAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_hos_choose);
		initViews();
		loadHospitals();
	}

	private void initViews() {
		onCreateBack();
		setTitleStr("选择医院");

		listView = (PinnedHeaderListView) $(R.id.list);
		listView.setPinnedHeader(getLayoutInflater().inflate(R.layout.layout_choose_payment_hospital_header, listView, false));
		adapter = new PayHospitalAdapter(context, null);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(adapter);
		adapter.setOnItemPartClick(new OnListItemPartClickListener() {
			@Override
			public void onListItemPartClick(View v, Object item, int part) {
				Intent data = new Intent();
				data.putExtra("key1", (PayHospitalBean) item);
				setResult(AppConstant.HOSPITAL_CHOOSE, data);
				finish();
			}
		});

		SideBar sideBar = (SideBar) $(R.id.sideBar);
		TextView letterDialog = (TextView) $(R.id.sideBarDialog);
		sideBar.setTextView(letterDialog);
		GONE(letterDialog);
		sideBar.setOnTouchingLetterChangedListener(this);
	}

	private void loadHospitals() {
		// The empty view stays up while the request runs and is hidden only when a non-empty list
		// arrives.
		ShowEmptyView();
		getData(new OnDataLoadedListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onDataLoaded(ALDBaseHttpClient client, ResponseMeta meta, int code, ALDResult result, String msg) {
				// Only code 1 carries a hospital list; any other code leaves list null and falls
				// through to the error branches.
				List<PayHospitalBean> list = code == 1 ? (List<PayHospitalBean>) result.getObj() : null;
				if (!StringUtils.isEmpty(list)) {
					HideEmptyView();
					adapter.clearItems();
					adapter.addItems(groupByInitial(list));
				} else if (code == -400) {
					showErroeReloadView(msg, new OnRetryListener() {
						@Override
						public void onRetry() {
							loadHospitals();
						}
					});
				} else {
					ShowEmptyView(code == 1 || TextUtils.isEmpty(msg) ? "未获取到医院数据" : msg);
				}
			}
		}, IndexHttpClient.HttpGetPaymentHosList, IndexHttpClient.class).HttpGetPaymentHosList();
	}

	/**
	 * 按首字母排序，每组前加一个头（id为-100，title为字母）；非字母开头的归入末尾的"#"
	 */
	private List<PayHospitalBean> groupByInitial(List<PayHospitalBean> list) {
		// Example: pinyin "beijing", "anzhen" and "3yuan" get headers B, A and #; after sorting
		// and inserting headers the result is [A header, anzhen, B header, beijing, # header,
		// 3yuan].
		CharacterParser parser = CharacterParser.getInstance();
		for (PayHospitalBean bean : list) {
			// A missing pinyin is derived from the title through the CharacterParser; with
			// neither, the header becomes #.
			String pinyin = TextUtils.isEmpty(bean.pinyin) && bean.title != null ? parser.getSelling(bean.title) : bean.pinyin;
			bean.header = toInitial(pinyin);
		}
		// The comparator only looks at the header letter and always puts # last; Collections.sort
		// is stable, so hospitals keep their server order inside a group.
		Collections.sort(list, new Comparator<PayHospitalBean>() {
			@Override
			public int compare(PayHospitalBean lhs, PayHospitalBean rhs) {
				if (lhs.header.equals(rhs.header)) {
					return 0;
				}
				if ("#".equals(lhs.header)) {
					return 1;
				}
				if ("#".equals(rhs.header)) {
					return -1;
				}
				return lhs.header.compareTo(rhs.header);
			}
		});
		List<PayHospitalBean> datas = new ArrayList<PayHospitalBean>();
		String current = null;
		for (PayHospitalBean bean : list) {
			// A header is inserted each time the letter changes, which relies on the sort above so
			// each letter gets exactly one header.
			if (!bean.header.equals(current)) {
				current = bean.header;
				PayHospitalBean header = new PayHospitalBean();
				header.id = HEADER_ID;
				header.title = current;
				header.header = current;
				datas.add(header);
			}
			datas.add(bean);
		}
		return datas;
	}

	private String toInitial(String pinyin) {
		if (TextUtils.isEmpty(pinyin)) {
			return "#";
		}
		String initial = pinyin.substring(0, 1).toUpperCase(Locale.getDefault());
		return initial.matches("[A-Z]") ? initial : "#";
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// Scans the adapter's full item list, headers included, so the found index is the list
		// position to select; a letter with no hospitals leaves the list where it is.
		List<PayHospitalBean> list = adapter.getAllList();
		for (int i = 0; i < list.size(); i++) {
			PayHospitalBean bean = list.get(i);
			if (bean.id == HEADER_ID && s.equals(bean.title)) {
				listView.setSelection(i);
				return;
			}
		}
	}
}
