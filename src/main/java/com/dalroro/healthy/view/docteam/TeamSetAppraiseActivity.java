/*
 * Rates and comments on a team. The team id comes from extra key1. The screen shows the score as
 * the rating bar moves and the characters left out of 140 as text is typed. Submit sends the team
 * id, text and whole-number score with request code 7004. Success sets RESULT_OK and closes the
 * screen.
 */
package com.dalroro.healthy.view.docteam;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.net.TeamHttpClient;
import com.dalroro.healthy.view.base.BaseActivity;

/**
 * 评价团队：Extras "key1" 团队id，提交成功返回RESULT_OK
 */
public class TeamSetAppraiseActivity extends BaseActivity implements View.OnClickListener {
	private long teamId;
	RatingBar ratingBar; // 评分控件
	TextView numberText;
	EditText editText;
	TextView tipText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appraise);
		teamId = getIntent().getLongExtra("key1", 0);
		initView();
	}

	private void initView() {
		setTitle("评价团队");
		onCreateBack();
		ratingBar = (RatingBar) $(R.id.ratingBar1);
		numberText = (TextView) $(R.id.number);
		editText = (EditText) $(R.id.edit);
		tipText = (TextView) $(R.id.tip);
		$(R.id.submit, this);

		// Starts at the full 140-character allowance. afterTextChanged lowers the count, for
		// example to 128 once 12 characters are typed.
		tipText.setText("还能输入" + 140 + "个字");
		ratingBar.setRating(0);
		// Matches the rating of 0 set just above, before any change event has fired.
		numberText.setText("0.0" + "分");
		// 评分变化监听事件
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				numberText.setText(rating + "分");
			}
		});
		// 输入内容监听
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Recomputed from the field's whole current text, so pasted or deleted text
				// updates the count too.
				tipText.setText("还能输入" + (140 - editText.getText().toString().length()) + "个字");
			}
		});
	}

	@Override
	public void onClick(View v) {
		// A rating of 0 stops submission before any request or tap check.
		if (ratingBar.getRating() == 0) {
			showToast("您还没有评分哦～");
			return;
		}
		if (!isClick(v)) {
			return;
		}
		showProgressDialog("正在提交");
		// The rating is cast to int, so a half-star rating such as 3.5 is sent as 3.
		getData(new OnDataLoadedListener() {

			@Override
			public void onDataLoaded(ALDBaseHttpClient client, ResponseMeta meta, int code,
					ALDResult result, String msg) {
				dismissProgressDialog();
				// On success the server message is replaced by a fixed text. On any other code the
				// server message is shown and the screen stays open.
				if (code == 1) {
					msg = "评价提交成功";
					setResult(RESULT_OK);
					finish();
				}
				showToast(msg);
			}
		}, 7004, TeamHttpClient.class).HttpSetDoctorTeamEvaluate(teamId,
				editText.getText().toString(), (int) ratingBar.getRating());
	}
}
