/*
 * Lists the user's family-doctor bookings or family-bed applications, chosen by bookType from key1
 * (11 by default, any other value is the bed list), loaded with IndexHttpClient request 5038 at 20
 * per page. Each row shows colored label and value lines per type plus a state text, and a row
 * part tap opens BookInformationActivity with the type and booking. The title-bar item with id 7
 * opens NewlyRequestActivity under request 100, and a RESULT_OK return starts a refresh. On finish
 * the caller gets RESULT_OK unless key2 was false.
 */
package com.dalroro.healthy.view.index.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.BookBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.DotMessageHelper;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.pulltorefresh.library.PullToRefreshBase;

/**
 * 家庭医生 家庭病床
 * 
 * 
 */
public class FamilyDoctorActivity extends BaseListActivity<BookBean> implements View.OnClickListener {

	int bookType;
	/**
	 * Set in initViews before initListView and passed to the HTTP client along with request 5038.
	 */
	private String hintText = "";
	/**
	 * 为true时关闭页面会设置RESULT_OK结果
	 */
	private boolean finishWithResult;

	@Override
	public View ShowEmptyView(String txt) {
		// Every empty view of this screen uses the tip1 drawable.
		return ShowEmptyView(txt, R.drawable.tip1, false, null);
	}

	@Override
	protected BaseListAdapter<BookBean> createAdapter() {
		return new BaseListAdapter<BookBean>(context, null) {
			@Override
			public View getView(int position, View view, ViewGroup parent) {
				if (view == null) {
					view = mInflater.inflate(R.layout.layout_family_book_doctor, parent, false);
				}
				BookBean item = getItem(position);

				// Bed rows fill three lines and hide the fourth; booking rows fill four and make
				// the fourth visible explicitly.
				if (bookType == 21) {
					setLabelText(view, R.id.doc_content1, buildLabel("服务医生", item.doctor));
					setLabelText(view, R.id.doc_content3, buildLabel("申请时间", DateFormatUtils.formatDate(item.bookdate,
							"yyyy-MM-dd", "yyyy.MM.dd")));
					setLabelText(view, R.id.doc_content2, buildLabel("病床地点", item.address));
					setText(view, R.id.doc_content4, "").setVisibility(View.GONE);
				} else {
					setLabelText(view, R.id.doc_content1, buildLabel("预约医生", item.doctor));
					// The date is turned from yyyy-MM-dd into dotted yyyy.MM.dd, then a space and
					// the slot text follow.
					setLabelText(
							view,
							R.id.doc_content2,
							buildLabel("预约时间", DateFormatUtils.formatDate(item.bookdate, "yyyy-MM-dd", "yyyy.MM.dd") + " "
									+ item.getSlot()));
					setLabelText(view, R.id.doc_content3, buildLabel("就诊地点", item.address));
					setLabelText(view, R.id.doc_content4,
							buildLabel("就诊说明", TextUtils.isEmpty(item.body) ? "暂无说明" : item.body)).setVisibility(
							View.VISIBLE);
				}

				// The bean writes its own state into the cached state view.
				item.setStateText(mContext, (TextView) ViewFinder.findViewCached(view, R.id.state));
				setOnClick(view, item, position);
				return view;
			}

			private SpannableString buildLabel(String label, String content) {
				// Example: label 预约医生 has length 4, so the hint color covers indices 0 to 5, label
				// and full-width colon, and black covers index 5 to the end.
				SpannableString s = new SpannableString(label + "：" + content);
				s.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.hintTxt)), 0,
						label.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				s.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blackTxt)), label.length() + 1, s.length(),
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				return s;
			}

			public TextView setLabelText(View parentView, int widgetId, SpannableString s) {
				TextView textView = (TextView) ViewFinder.findViewCached(parentView, widgetId);
				textView.setText(s);
				return textView;
			}
		};
	}

	@Override
	protected void initViews() {
		// Any value other than 11, such as 21, selects the bed branch throughout this class.
		bookType = getIntent().getIntExtra("key1", 11);
		// Defaults to true, so callers receive RESULT_OK unless they pass false.
		finishWithResult = getIntent().getBooleanExtra("key2", true);
		if (bookType == 11) {
			setTitle("预约家庭医生");
			hintText = "提前预约家庭医生\n不让你白跑一趟";
			// Clears the dot message registered under this list's link.
			DotMessageHelper.removeDotMessageWithUrl(context, "aijk://resident/familydoctor/reserve", null);
		} else {
			setTitle("家庭病床");
			hintText = "家庭病床\n把床位搬到家里来";
			DotMessageHelper.removeDotMessageWithUrl(context, "aijk://resident/familybed/reserve", null);
		}
		onCreateBack();
		// The right title item gets id 7, the id onClick matches; addClickEffect then sets this
		// activity as its listener.
		onCreateTitleRightTxt(7, 0, "新增");
		addClickEffect(7, this);
		setPullBothMode();
		initListView();
		getListAdapter().setOnItemPartClick(new OnListItemPartClickListener() {
			@Override
			public void onListItemPartClick(View parentView, Object itemObject, int clickPosition) {
				BookBean book = (BookBean) itemObject;
				Bundle bundle = new Bundle();
				bundle.putInt("key1", bookType);
				bundle.putSerializable("key2", book);
				IntentHelper.openClass(getActivity(), BookInformationActivity.class, bundle);
			}
		});
	}

	@Override
	protected boolean isRefreshEnabled() {
		return true;
	}

	@Override
	public void finish() {
		if (finishWithResult) {
			// Set before super.finish so the result reaches the caller.
			setResult(RESULT_OK);
		}
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 100 is the request code used in onClick; a successful new request makes the list
		// refresh.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			getRefreshListView().setRefreshing(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Passes bookType with request code 100, so the new request matches this list's kind.
		case 7:
			// 预约
			IntentHelper.openClassForResult(context, NewlyRequestActivity.class, 100, bookType);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Pull-down passes false and pull-up true to getHttpClient; both send bookType, 0, the current
	 * page and 20.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		((IndexHttpClient) getHttpClient(false, 5038, hintText, IndexHttpClient.class)).HttpGetBookList(bookType, 0, page, 20);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// When hasNext is false no request is made and only the load-done notice is shown.
		if (hasNext) {
			((IndexHttpClient) getHttpClient(true, 5038, hintText, IndexHttpClient.class)).HttpGetBookList(bookType, 0, page, 20);
		} else {
			LoadMoreDoneToast("", getRefreshListView());
		}
	}

}
