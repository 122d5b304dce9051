/*
 * Shows one message's title, date, time and body, taken from the MessageBean passed in extra key1.
 */
package com.dalroro.healthy.view.index;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.MessageBean;
import com.dalroro.healthy.view.base.BaseActivity;

/**
 * 消息详情
 */

public class MessageInformationActivity extends BaseActivity {

	MessageBean message;

	private void readIntent() {
		message = (MessageBean) getIntent().getSerializableExtra("key1");
	}

	private void initView() {
		setTitle("");
		onCreateBack();
		TextView title = (TextView) $(R.id.titles);
		TextView time = (TextView) $(R.id.time);
		TextView date = (TextView) $(R.id.date);

		if (message != null) {
			// Same split as the message list: characters 0 to 9 become the date, and the rest
			// minus its final character becomes the time.
			if (!TextUtils.isEmpty(message.created) && message.created.length() > 10) {
				date.setText(message.created.substring(0, 10));
				time.setText(message.created.substring(10, message.created.length() - 1));
			}
			title.setText(message.title);
			setText(R.id.content, message.body);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_information);

		// readIntent must run first because initView reads message; a null message leaves every
		// view as the layout defines it.
		readIntent();
		initView();
	}

}
