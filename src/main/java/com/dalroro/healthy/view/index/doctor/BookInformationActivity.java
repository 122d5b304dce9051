/*
 * Shows the details of one booking handed over in the intent, and relabels the screen as a
 * family-bed application when bookType is 21. onCreate sets the layout first, then reads the
 * extras, then binds, because binding needs both the inflated views and the extras.
 */
package com.dalroro.healthy.view.index.doctor;

import android.os.Bundle;
import android.text.TextUtils;

import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.BookBean;
import com.dalroro.healthy.view.base.BaseActivity;

/**
 * 预约详情界面
 */
public class BookInformationActivity extends BaseActivity {

	int bookType;
	BookBean book;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_information);
		readIntentExtras();
		bindBookInfo();
	}

	private void readIntentExtras() {
		// Defaults to -1 when key1 is absent, which keeps the plain booking labels.
		bookType = getIntent().getIntExtra("key1", -1);
		book = (BookBean) getIntent().getSerializableExtra("key2");
	}

	private void bindBookInfo() {
		onCreateBack();
		// With no key2 extra, only the back button is set up and every field keeps its layout
		// text.
		if (book != null) {
			setTitle("预约详情");
			// Type 21 swaps the four labels and hides the time row and its view, since a bed
			// application has no time slot shown.
			if (bookType == 21) {
				setTitle("家庭病床详情");
				setText(R.id.textZero, "申请状态");
				setText(R.id.textOne, "服务医生");
				setText(R.id.textTwo, "服务地点");
				setText(R.id.textThree, "申请时间");
				GONE(new int[] { R.id.timeLayout, R.id.timeView });
			}
			setText(R.id.state, book.getState()).setTextColor(book.getColor(context));
			setText(R.id.date, DateFormatUtils.formatDate(book.bookdate, "yyyy-MM-dd", "yyyy.MM.dd"));
			setText(R.id.explain, TextUtils.isEmpty(book.body)?"暂无说明":book.body);
			setText(R.id.time, book.getSlot());
			setText(R.id.address, book.address);
			setText(R.id.name, book.doctor);
		}
	}
}
