/*
 * Shows the details of one doctor team. onCreate reads a team id and an optional TeamSignStateBean
 * from the launching intent. initViews wires the layout and listeners, and loadTeamDetails then
 * requests the team (request code 7001) and passes the reply to bindTeam. bindTeam and the
 * introduction toggle share the expanded flag, which switches the text between two ellipsized
 * lines and its full length. Taps lead on to the appraisal list, the basic and value-added service
 * screens, the member list and the chat screen, passing teamId, teamMembers or signState in
 * bundles.
 */
package com.dalroro.healthy.view.docteam;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.DocTeamBean;
import com.dalroro.healthy.bean.DocTeamMemberBean;
import com.dalroro.healthy.bean.TeamSignStateBean;
import com.dalroro.healthy.net.TeamHttpClient;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.im.ChatActivityV2;

import java.io.Serializable;
import java.util.List;

public class SignTeamDetailsActivity extends BaseActivity implements
		OnClickListener {
	private long teamId;
	TextView introductionView;
	TextView moreButton;
	/**
	 * True while the introduction is shown in full; bindTeam resets it to false whenever it
	 * collapses the text to two lines.
	 */
	boolean expanded = false;
	TextView teamNameView;
	TextView doctorNameView;
	TextView sectionView;
	TextView hospitalView;
	TextView signCountView;
	RatingBar ratingBar;
	private TeamSignStateBean signState;
	/**
	 * Filled from the detail reply and null until that request succeeds; the member-list tap
	 * passes it on as it is.
	 */
	List<DocTeamMemberBean> teamMembers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() must be non-null here; a missing key1 gives team id 0, which is then used
		// for the request and every bundle.
		teamId = getIntent().getExtras().getLong("key1", 0);
		signState = (TeamSignStateBean) getIntent().getExtras().getSerializable(
				"key2");
		// The layout has to be set before initViews, because every $ lookup there searches it.
		setContentView(R.layout.activity_sign_team_details);
		initViews();
		loadTeamDetails(teamId);
	}

	/**
	 * 加载View
	 */
	private void initViews() {
		setTitle("团队详情");
		onCreateBack();
		// The title's right button opens TeamAppraiseListActivity with key2 set to 1, which makes
		// that screen show its appraise button.
		onCreateTitleRightTxt(R.id.title_btn_reight1, 0, "评价")
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putLong("key1", teamId);
						bundle.putInt("key2", 1);
						IntentHelper.openClass(context,
								TeamAppraiseListActivity.class, bundle);
					}
				});
		introductionView = (TextView) $(R.id.introduction);
		moreButton = (TextView) $(R.id.more_show);
		teamNameView = (TextView) $(R.id.team_name);
		doctorNameView = (TextView) $(R.id.doc_name);
		sectionView = (TextView) $(R.id.section);
		hospitalView = (TextView) $(R.id.hospital);
		signCountView = (TextView) $(R.id.sign_number);
		ratingBar = (RatingBar) $(R.id.team_ratingBar);
		// Without a sign state the expiry row is hidden; otherwise only the first 10 characters of
		// expireTime are shown, so that string must hold at least 10 characters.
		if (signState == null) {
			// 如果是没有发起签约
			$(R.id.layout_finish_time).setVisibility(View.GONE);
		} else {
			$(R.id.layout_finish_time).setVisibility(View.VISIBLE);
			setText(R.id.finish_time, signState.expireTime.substring(0, 10));

		}
		$(R.id.btn_confirm).setOnClickListener(this);
		moreButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collapsing swaps in the account_hide icon and limits the text to two lines
				// ending in an ellipsis; expanding swaps in account_shoe, lifts the line limit and
				// drops the ellipsis. setBounds comes first because setCompoundDrawables needs
				// drawables that already have bounds.
				if (expanded) {
					moreButton.setText("更多");
					Drawable drawable = getResources().getDrawable(
							R.drawable.account_hide);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					moreButton.setCompoundDrawables(null, null, drawable, null);
					introductionView.setLines(2);
					introductionView.setEllipsize(TruncateAt.END);
					expanded = false;
				} else {
					moreButton.setText("收起");
					Drawable drawable = getResources().getDrawable(
							R.drawable.account_shoe);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					moreButton.setCompoundDrawables(null, null, drawable, null);
					introductionView.setSingleLine(false);
					introductionView.setEllipsize(null);
					expanded = true;
				}
			}
		});

		$(R.id.sign_base_service).setOnClickListener(this);
		$(R.id.sign_value_service).setOnClickListener(this);
		$(R.id.doc_team_layout).setOnClickListener(this);
	}

	/**
	 * 加载团队信息
	 */
	private void loadTeamDetails(long teamId) {
		OnDataLoadedListener onDataLoadedListener = new OnDataLoadedListener() {

			@Override
			public void onDataLoaded(ALDBaseHttpClient httpClient,
					ResponseMeta meta, int result, ALDResult data, String msg) {
				// A code of 1 with a non-null DocTeamBean stores the members and binds the team;
				// otherwise result -400 or -100 shows a network-error toast and any other result a
				// generic failure toast.
				dismissProgressDialog();
				DocTeamBean teamBean = (DocTeamBean) data.getObj();
				if (data.getCode() == 1 && teamBean != null) {
					teamMembers = teamBean.getTeamMember();
					bindTeam(teamBean);

				} else {
					if (result == -400 || result == -100) {
						showToast("网络异常");
					} else {
						showToast("获取家医团队详情失败");
					}
				}
			}
		};
		getData(onDataLoadedListener, 7001,
				TeamHttpClient.class).HttpGetDoctorTeamDetails(teamId);
	}

	protected void bindTeam(DocTeamBean teamBean) {
		teamNameView.setText(teamBean.teamName);
		sectionView.setText(teamBean.teamLeaderDept);
		doctorNameView.setText(teamBean.teamLeaderName);
		hospitalView.setText(teamBean.hospitalName);
		String signCountStr;

		// Sign counts are shown in coarse buckets: below 50 reads "10+", 50 to 99 reads "50+", and
		// from 100 up integer division floors to hundreds, so 250 / 100 = 2 gives "200+".
		if (teamBean.signCount < 50) {
			signCountStr = "10+";
		} else if (teamBean.signCount >= 50 && teamBean.signCount < 100) {
			signCountStr = "50+";
		} else {
			signCountStr = teamBean.signCount / 100 + "00+";
		}
		signCountView.setText(signCountStr + "");
		introductionView.setText(teamBean.introduction);
		// When the text just set needs more than two lines it is cut to two with an ellipsis and
		// the toggle appears in its collapsed state; shorter text hides the toggle.
		if (introductionView.getLineCount() > 2) {// 大于两行，才显示
			introductionView.setLines(2);
			introductionView.setEllipsize(TruncateAt.END);
			moreButton.setVisibility(View.VISIBLE);
			expanded = false;
		} else {
			moreButton.setVisibility(View.GONE);
		}
		// The rating stays at 5 when evaluate is null or not a number, since parseFloat throws in
		// both cases and the empty catch keeps the default; "3.5" gives 3.5.
		float evaluate = 5f;
		try {
			evaluate = Float.parseFloat(teamBean.evaluate);
		} catch (Exception e) {
		}
		ratingBar.setRating(evaluate);

		loadImage(teamBean.teamLogoUrl, (ImageView) $(R.id.team_head),
				false, R.drawable.icon_moren, null);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle;
		// Each branch acts only when isClick(v) returns true.
		switch (v.getId()) {
		case R.id.sign_base_service:
			if (isClick(v)) {
				IntentHelper.openClass(context, BasicServiceActivity.class,
						teamId);
			}
			break;
		case R.id.sign_value_service:
			if (isClick(v)) {
				IntentHelper
						.openClass(context, ValueAddServiceActivity.class, teamId);
			}
			break;
		case R.id.doc_team_layout:// 查看团队成员
			if (isClick(v)) {
				bundle = new Bundle();
				// key1 is true here, and key2 carries teamMembers, which is still null if the
				// detail request has not succeeded.
				bundle.putSerializable("key1", true);
				bundle.putSerializable("key2",
						(Serializable) teamMembers);
				IntentHelper.openClass(context, TeamMemberListActivity.class,
						bundle);
			}
			break;
		case R.id.btn_confirm:

			if (isClick(v)) {
				bundle = new Bundle();
				// The chat screen receives the sign state from this screen's intent, possibly
				// null, with key5 set to 2 and key6 true.
				bundle.putSerializable("key4", signState);
				bundle.putInt("key5", 2);
				bundle.putBoolean("key6", true);
				IntentHelper.openClass(context, ChatActivityV2.class, bundle);
			}
			break;

		}

	}
}
