/*
 * Web page for health card payments that must be scoped to a hospital. loadContent delays the
 * first load. Without a hospital, it stores the URL in pendingUrl and runs HospitalListFetcher
 * operation 222; the callback sets hospital and hasHospital and calls loadContent again, which now
 * loads pendingUrl with hospId appended. On the payment list page, the title shows the hospital
 * with an arrow and opens PaymentHosChooseActivity. The HOSPITAL_CHOOSE result from that screen
 * swaps the hospital and reloads. Back closes the activity on the list page; on other pages it
 * walks the web history.
 */
package com.dalroro.healthy.view.user.card;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.PayHospitalBean;
import com.dalroro.healthy.utils.AnimUtil;
import com.dalroro.healthy.utils.AppConstant;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;
import com.dalroro.healthy.view.base.WebviewActivity;
import com.hyphenate.util.DensityUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * 我的健康卡 ,支付
 */
public class CardPayH5Activity extends WebviewActivity {
	private PayHospitalBean hospital;
	private BasePresenter presenter;
	/**
	 * Set once a hospital is known and never cleared in this class. After that, loadContent loads
	 * directly instead of fetching a hospital first.
	 */
	private boolean hasHospital;
	/**
	 * Holds the URL requested while no hospital was known; later loads always start from it, not
	 * from their own argument.
	 */
	private String pendingUrl = "";
	private View refreshView;

	private boolean isPaymentListPage() {
		String url = mWebView.getUrl();
		if (!StringUtils.isEmpty(url)
				&& url.contains("/h5/resident/health_card/payment/list"))
			return true;
		else
			return false;
	}

	private void reloadPage() {
		mWebView.reload();
	}

	private void loadHospital() {
		presenter.Execute(222, new ResultCallback() {
			@Override
			public void onResult(int requestCode, Object... params) {
				if (params != null) {
					hospital = (PayHospitalBean) params[0];
					// A title of "未获取到医院数据" counts as no hospital, so hasHospital stays false and
					// the page is not loaded.
					if (hospital != null && !hospital.title.equals("未获取到医院数据")) {
						hasHospital = true;
						loadContent(mUrl);
					}
				}

				// Runs even when no hospital came back, so the title can still open the hospital
				// chooser.
				updateTitleView();
				addClickEffect(titleView);
				titleView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						IntentHelper.openClassForResult(context,
								PaymentHosChooseActivity.class, 100);
					}
				});
			}

		}, "");
	}

	private void updateTitleView() {
		if (null != hospital)
			titleView.setText(hospital.title);

		titleView.setCompoundDrawablePadding(DensityUtil.dip2px(context, 5));
		Drawable iconDrawable = ContextCompat.getDrawable(context,
				R.drawable.top_arrow);
		// setCompoundDrawables draws nothing unless bounds are set, so the arrow is given its
		// minimum size and placed right of the text, 5 dp away.
		iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(),
				iconDrawable.getMinimumHeight());
		titleView.setCompoundDrawables(null, null, iconDrawable, null);
		titleView.setEnabled(true);
	}

	@Override
	protected void handleBeforeGoBack() {
		WebBackForwardList webBackForwardList = mWebView.copyBackForwardList();
		// Applies only when there is a history entry to go back to, and not from the list page.
		// The refresh button and hospital title are restored on a later pass of the UI queue,
		// after the back navigation has started.
		if (webBackForwardList != null
				&& webBackForwardList.getCurrentIndex() >= 1) {
			if (!isPaymentListPage()) {
				refreshView.post(new Runnable() {
					@Override
					public void run() {
						if (!refreshView.isShown())
							VISIBLE(refreshView);
						updateTitleView();
					}
				});
			}
		}

	}


	@Override
	public void loadContent(String url) {
		// Created on first use so that loadHospital always has a presenter.
		if (null == presenter)
			presenter = new HospitalListFetcher(this);

		if (!hasHospital) {
			pendingUrl = url;
			loadHospital();
		} else {
			if (hospital != null)
				url = pendingUrl + "&hospId=" + hospital.id;
			super.loadContent(url);
		}
	}

	@Override
	public boolean loadUrl(WebView view, String url) {
		boolean isLoadFirstPage = false;
		// Matching mUrl marks the first page, and setBackFinish receives that flag.
		if (mUrl.equals(url)) {
			isLoadFirstPage = true;
		}
		LogUtils.debug("isLoadFirstPage="+isLoadFirstPage);
		setBackFinish(isLoadFirstPage);
		boolean handled = false;
		if (url.equals("aijk://resident/info")) {
			for (Activity activity : getViewManager()) {
				if (activity instanceof CardFeaturesActivity) {
					activity.finish();
				}
				if (activity instanceof MyHeathyCardActivity) {
					activity.finish();
				}
				Intent intent = new Intent();
			    intent.setAction("action_reflash_xnh_auth_status");
			    sendBroadcast(intent);
			}
			finish();
			handled = true;

		} else if (url.equals("aijk://resident/health_card/info")) {
			for (Activity activity : getViewManager()) {
				if (activity instanceof CardFeaturesActivity) {
					activity.finish();
				}
			}
			finish();
			return true;

		} else {
			// The refresh button is shown on the first page and hidden 250 ms after any other page
			// starts loading.
			if (isLoadFirstPage)
				VISIBLE(refreshView);
			else
				refreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						GONE(refreshView);

					}
				},250);

			handled = super.loadUrl(view, url);
		}

		return handled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// PATIENT_CARD_BIND_DONE reloads the page. PAY_DONE goes back, then reloads after 500 ms.
		// HOSPITAL_CHOOSE carries a chosen hospital under key1.
		if (resultCode == AppConstant.PATIENT_CARD_BIND_DONE) {
			reloadPage();
		} else if (resultCode == AppConstant.PAY_DONE) {
			performBack();
			refreshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					reloadPage();
				}
			}, 500);
		} else if (resultCode == AppConstant.HOSPITAL_CHOOSE) {
			PayHospitalBean tempHospital = (PayHospitalBean) data
					.getSerializableExtra("key1");
			// Switches only when there is no hospital yet or the chosen id differs; choosing id 5
			// while id 5 is current changes nothing.
			if (tempHospital != null && (!hasHospital || hospital==null || hospital.id!=tempHospital.id)) {
				if (!hasHospital) {
					hasHospital = true;
				}
				hospital = tempHospital;
				titleView.setText(hospital.title);
				loadContent(mUrl);
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		refreshView = addClickEffect(onCreateTitleRightBtn(
				R.id.title_btn_reight1, R.drawable.refresh_h5));
		refreshView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Spins the button 0 to 360 degrees over 500 ms. When the spin ends, it retries
				// the hospital lookup if none is known, or otherwise reloads the current page.
				AnimUtil.roate(refreshView, 0, 360, 500,
						new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								if (!hasHospital)
									loadHospital();
								else
									reloadPage();
							}
						}).start();
			}
		});

	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		// Off the list page, the title shows the page's own title and cannot be tapped; on the
		// list page, it keeps the hospital picker.
		if (!isPaymentListPage()) {
			titleView.setCompoundDrawables(null, null, null, null);
			titleView.setEnabled(false);
			super.onReceivedTitle(view, title);
		} else {
			updateTitleView();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Coming back to the list page restores the refresh button and hospital title. Clearing
		// history means the list page has no older entries to go back to.
		if (isPaymentListPage()) {
			refreshView.post(new Runnable() {
				@Override
				public void run() {
					if (!refreshView.isShown())
						VISIBLE(refreshView);
					updateTitleView();
				}
			});
			mWebView.clearHistory();
		}
	}
	
	@Override
	protected void performBack() {
		// Back on the list page closes the activity instead of moving through web history.
		if(isPaymentListPage())
			finish();
		else
			super.performBack();
	}
}
