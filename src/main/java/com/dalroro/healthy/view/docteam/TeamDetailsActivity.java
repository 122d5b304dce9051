/*
 * Shows one doctor team with three tabs for basic services, value-added services and appraisals,
 * each a fragment that receives the team id. onCreate reads the team id, an optional sign state
 * and a DocTeamBean from the intent, builds the views and fragments, selects the first tab, then
 * requests the team details (request code 7001) for bindTeam. A tab tap slides a highlight bar to
 * that tab's third of the screen, recolors the labels and swaps the fragment shown in
 * R.id.container. The confirm button starts a sign application, and cancelSign (request 7007)
 * clears the cached sign state, broadcasts the change and closes the screen.
 */
package com.dalroro.healthy.view.docteam;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.OvershootInterpolator;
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
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.net.TeamHttpClient;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BaseActivity2;
import com.dalroro.healthy.view.index.ApplySignActivity;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.Serializable;
import java.util.List;

public class TeamDetailsActivity extends BaseActivity2 implements
		OnClickListener {
	private long teamId;
	private TeamSignStateBean signState;
	TextView introductionView;
	TextView moreButton;
	/**
	 * True while the introduction is fully shown; the toggle listener and bindTeam both read and
	 * reset it.
	 */
	boolean expanded = false;
	TextView teamNameView;
	TextView doctorNameView;
	TextView sectionView;
	TextView hospitalView;
	TextView signCountView;
	RatingBar ratingBar;
	/**
	 * One third of the screen width, set in initFragments; it is both the highlight bar's width
	 * and the step between tab offsets.
	 */
	int tabWidth;
	TextView backgroundView;
	BaseServiceFragment baseServiceFragment;
	DoctorTeamServiceFragment valueServiceFragment;
	AppraiseFragment appraiseFragment;
	List<DocTeamMemberBean> teamMembers;
	/**
	 * Taken from intent key3 and passed on to ApplySignActivity; the detail reply is bound through
	 * a local variable of the same name and does not replace this field.
	 */
	private DocTeamBean teamBean;
	TextView evaluateView;
	/**
	 * Order matches the bar offsets 0, tabWidth and 2 × tabWidth used in onClick.
	 */
	int[] tabIds = { R.id.base_service, R.id.value_service, R.id.appraise };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_details);
		// teamId must be read before initViews, because initFragments copies it into the
		// fragments' arguments; the extras bundle must be non-null.
		teamId = getIntent().getExtras().getLong("key1", 0);
		signState = (TeamSignStateBean) getIntent().getExtras().getSerializable(
				"key2");
		teamBean = (DocTeamBean) getIntent().getExtras().getSerializable(
				"key3");
		initViews();

		loadTeamDetails(teamId);
	}

	/**
	 * 加载View
	 */
	private void initViews() {
		setTitle("团队详情");
		addBackButton();
		setPressAlphaEffect(addImageButton(R.id.title_btn_reight1,
				R.drawable.nav_team)).setOnClickListener(this);
		introductionView = (TextView) findCachedView(R.id.introduction);
		moreButton = (TextView) findCachedView(R.id.more_show);
		teamNameView = (TextView) findCachedView(R.id.team_name);
		doctorNameView = (TextView) findCachedView(R.id.doc_name);
		sectionView = (TextView) findCachedView(R.id.section);
		hospitalView = (TextView) findCachedView(R.id.hospital);
		signCountView = (TextView) findCachedView(R.id.sign_number);
		ratingBar = (RatingBar) findCachedView(R.id.team_ratingBar);
		evaluateView = (TextView) findCachedView(R.id.tv_evaluate);
		// With no sign state the confirm button gets its choose-this-team label; otherwise it is
		// hidden.
		if (signState == null) {
			setTextViewText(R.id.btn_confirm, "就选TA");
		} else {
			GONE(findCachedView(R.id.btn_confirm));
		}
		findCachedView(R.id.btn_confirm).setOnClickListener(this);
		moreButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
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
		// The fragments and tabWidth must exist before the performClick below, which runs the
		// base_service branch of onClick to show the first fragment and place the bar at offset 0.
		initFragments();

		findCachedView(R.id.base_service).performClick();

	}

	private void initFragments() {
		findCachedView(R.id.base_service).setOnClickListener(this);
		findCachedView(R.id.value_service).setOnClickListener(this);
		findCachedView(R.id.appraise).setOnClickListener(this);
		backgroundView = (TextView) findCachedView(R.id.background);
		baseServiceFragment = new BaseServiceFragment();
		// One bundle serves as the arguments of all three fragments, each reading the team id
		// under key1.
		Bundle bundle = new Bundle();
		bundle.putLong("key1", teamId);
		baseServiceFragment.setArguments(bundle);
		valueServiceFragment = new DoctorTeamServiceFragment();
		valueServiceFragment.setArguments(bundle);
		appraiseFragment = new AppraiseFragment();
		appraiseFragment.setArguments(bundle);

		// For example, a 1080-pixel-wide screen gives tabs 360 wide at offsets 0, 360 and 720.
		tabWidth = getScreenWidth(context) / 3;
		backgroundView.setWidth(tabWidth);

	}

	private void animateBackground(float x) {
		// Animates the bar's translationX to x over 500 ms; x is absolute, so tapping the selected
		// tab again leaves the bar where it is.
		ObjectAnimator localObjectAnimator = ObjectAnimator.ofFloat(
				backgroundView, "translationX", new float[] { x });
		localObjectAnimator.setDuration(500);
		localObjectAnimator.start();
		localObjectAnimator.setInterpolator(new OvershootInterpolator());
	}

	/**
	 * 加载团队信息
	 */
	private void loadTeamDetails(long teamId) {
		BaseActivity.OnDataLoadedListener onDataLoadedListener = new BaseActivity.OnDataLoadedListener() {

			@Override
			public void onDataLoaded(ALDBaseHttpClient httpClient,
					ResponseMeta meta, int result, ALDResult data, String msg) {
				// A code of 1 with a non-null bean stores the members and binds the team;
				// otherwise -400 or -100 shows a network-error toast and other results a generic
				// failure toast.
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
		newHttpClient(onDataLoadedListener,
				7001, TeamHttpClient.class)
				.HttpGetDoctorTeamDetails(teamId);
	}

	protected void bindTeam(DocTeamBean teamBean) {
		teamNameView.setText(teamBean.teamName);
		sectionView.setText(teamBean.teamLeaderDept);
		doctorNameView.setText(teamBean.teamLeaderName);
		hospitalView.setText(teamBean.hospitalName);
		String signCountStr;

		// Same buckets as the sign screen: under 50 shows "10+", 50 to 99 shows "50+", and 100 or
		// more floors to hundreds, so 1234 / 100 = 12 gives "1200+".
		if (teamBean.signCount < 50) {
			signCountStr = "10+";
		} else if (teamBean.signCount >= 50 && teamBean.signCount < 100) {
			signCountStr = "50+";
		} else {
			signCountStr = teamBean.signCount / 100 + "00+";
		}

		signCountView.setText(signCountStr + "");
		introductionView.setText(teamBean.introduction);
		// Text that needs more than two lines starts collapsed with the toggle shown; shorter text
		// hides the toggle.
		if (introductionView.getLineCount() > 2) {// 大于两行，才显示
			introductionView.setLines(2);
			introductionView.setEllipsize(TruncateAt.END);
			moreButton.setVisibility(View.VISIBLE);
			expanded = false;
		} else {
			moreButton.setVisibility(View.GONE);
		}
		// A null or unparseable evaluate leaves the default 5, which then appears both on the
		// rating bar and as text in tv_evaluate.
		float evaluate = 5f;
		try {
			evaluate = Float.parseFloat(teamBean.evaluate);
		} catch (Exception e) {
		}
		ratingBar.setRating(evaluate);
		evaluateView.setText(evaluate + "");
		setTextViewText(R.id.tv_evaluate, evaluate + "");
		loadImage(teamBean.teamLogoUrl,
				(ImageView) findCachedView(R.id.team_head), false,
				R.drawable.icon_moren, null);
	}

	@Override
	public void onClick(View v) {
		Bundle bundle;
		switch (v.getId()) {
		case R.id.title_btn_reight1:// 查看团队成员
			// key1 is false here; key2 carries teamMembers, which stays null until the detail
			// reply arrives.
			if (throttleClick(v)) {
				bundle = new Bundle();
				bundle.putBoolean("key1", false);
				bundle.putSerializable("key2",
						(Serializable) teamMembers);
				IntentHelper.openClass(context, TeamMemberListActivity.class,
						bundle);
			}
			break;
		case R.id.btn_confirm:
			if (throttleClick(v)) {
				// The cached user must exist, since its ecn is read without a null check.
				UsersBean user = CacheManager.getInstance().readCacheUserInfo(
						context);
				if (signState == null) {
					bundle = new Bundle();
					bundle.putSerializable("key1", teamBean);
					// key2 forwards the launching intent's key4 extra unchanged.
					bundle.putSerializable("key2", getIntent().getSerializableExtra("key4"));
					bundle.putLong("key4", user.ecn);
					IntentHelper.openClass(context, ApplySignActivity.class,
							bundle);

				} else {
					// With a sign state present, the sign for this team is cancelled with a null
					// user name.
					cancelSign(teamId, null);
				}
			}
			break;
		case R.id.base_service:
			if (throttleClick(v)) {
				// Each tab moves the bar to its offset, recolors the labels and switches from
				// currentFragment into R.id.container.
				animateBackground(0);
				selectTab(R.id.base_service);
				switchFragment(currentFragment, baseServiceFragment,
						R.id.container);
			}
			break;
		case R.id.value_service:
			if (throttleClick(v)) {
				animateBackground(tabWidth);
				selectTab(R.id.value_service);
				switchFragment(currentFragment, valueServiceFragment,
						R.id.container);
			}
			break;
		case R.id.appraise:
			if (throttleClick(v)) {
				animateBackground(tabWidth * 2);
				selectTab(R.id.appraise);
				switchFragment(currentFragment, appraiseFragment,
						R.id.container);
			}
			break;

		}

	}

	/**
	 * 取消签约
	 */
	private void cancelSign(long teamId, String userName) {
		BaseActivity.OnDataLoadedListener onDataLoadedListener = new BaseActivity.OnDataLoadedListener() {

			@Override
			public void onDataLoaded(ALDBaseHttpClient httpClient,
					ResponseMeta meta, int result, ALDResult data, String msg) {
				dismissProgressDialog();
				// On success the cached sign state is set to status 0 and saved, then removed from
				// the cache, and a doctor_sign_change broadcast is sent before the screen closes;
				// a failure shows the server's message.
				if (data.getCode() == 1) {// 取消成功
					showToast("已取消签约");
					// 缓存签约状态为未签约状态
					TeamSignStateBean teamSignStateBean = CacheManager
							.getInstance().readCacheTeamSignStateBean(context);
					if (teamSignStateBean != null) {
						teamSignStateBean.status = 0;
						CacheManager.getInstance().saveTeamSignState(context,
								teamSignStateBean);
					}
					CacheManager.getInstance().removeTeamSignState(context);
					Intent intent = new Intent("doctor_sign_change");
					context.sendBroadcast(intent);
					finish();

				} else {
					showToast(msg);
				}

			}
		};
		newHttpClient(onDataLoadedListener, 7007,
				TeamHttpClient.class).HttpCancleTeamSign(teamId, userName);
	}

	/**
	 * 设置选中标签的文字颜色
	 */
	private void selectTab(int selectedId) {
		// The selected tab gets themeColor and the others blackTxt. The appraise tab colors its
		// two labels, tv_appraise_left and tv_appraise_right, while the other tabs are TextViews
		// colored directly. The outer if has no braces, so the first else belongs to the inner
		// selected test and the following else-if to the appraise test.
		for (int id : tabIds) {
			if (id == R.id.appraise)
				if (id == selectedId) {
					((TextView) findCachedView(R.id.tv_appraise_left))
							.setTextColor(getResources().getColor(
									R.color.themeColor));
					((TextView) findCachedView(R.id.tv_appraise_right))
							.setTextColor(getResources().getColor(
									R.color.themeColor));
				} else {
					((TextView) findCachedView(R.id.tv_appraise_left))
							.setTextColor(getResources().getColor(
									R.color.blackTxt));
					((TextView) findCachedView(R.id.tv_appraise_right))
							.setTextColor(getResources().getColor(
									R.color.blackTxt));
				}
			else if (id == selectedId) {
				((TextView) findCachedView(id)).setTextColor(getResources()
						.getColor(R.color.themeColor));
			} else {
				((TextView) findCachedView(id)).setTextColor(getResources()
						.getColor(R.color.blackTxt));
			}
		}
	}
}
