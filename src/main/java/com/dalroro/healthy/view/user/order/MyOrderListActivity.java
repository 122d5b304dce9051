/*
 * Shows the signed-in customer's orders as a list that pages 20 at a time and refreshes by
 * pulling. Pulling down resets to page 1 and pulling up moves to the next page while the server
 * reports more. Both use request code 6, whose reply replaces or extends the adapter's rows. Row
 * buttons work as on the detail screen: delete and cancel are confirmed and sent as requests 7 and
 * 8. A delete animates its row away before removing it. Results from the detail and payment
 * screens are merged into the list by handleResult, which matches orders by id.
 */
package com.dalroro.healthy.view.user.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.common.widget.DialogUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.basics.widget.material.MaterialRelativeLayout;
import com.dalroro.healthy.bean.ShopBean;
import com.dalroro.healthy.net.BasicsHttpClient;
import com.dalroro.healthy.net.ServiceIndexHttpClient;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.dalroro.healthy.view.index.AppraiseActivity;
import com.dalroro.healthy.view.index.ComplaintActivity;
import com.dalroro.healthy.view.service.ProductOrderConfirmActivity;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

public class MyOrderListActivity extends BaseListActivity<ShopBean> {

	BaseActivity.OnDataLoadedListener requestCallback = new BaseActivity.OnDataLoadedListener() {
		@Override
		public void onDataLoaded(ALDBaseHttpClient sender,
				AldHttpRequest.ResponseMeta responseMeta, int resultCode, ALDResult result,
				String msg) {
			dismissProgressDialog();

			switch (responseMeta.getCode()) {

			case 6:
				// The refresh spinner is stopped and hasNext is updated before the result code is
				// checked, so a failed page still ends the pull gesture.
				getRefreshListView().onRefreshComplete();
				hasNext = result.isHasNext();
				List<ShopBean> infoList = (List<ShopBean>) result.getObj();

				if (result.getCode() == 1) {
					setLoadMoreLabels(getString(R.string.base_list_loadDone),
							getString(R.string.base_list_hasLoadAllData));
					if (!StringUtils.isEmpty(infoList)) {
						// isLoadMore was set in getHttpClient: page 1 clears the old rows, and
						// later pages append.
						if (!isLoadMore)
							getListAdapter()
									.clearItems();
						getListAdapter()
								.addItems(infoList);

					} else {
						// An empty page and a failed request both show emptyHint with the reply's
						// code.
						showListErroe(getRefreshListView(), getListAdapter(),
								emptyHint, resultCode);
					}

				} else {
					showListErroe(getRefreshListView(), getListAdapter(),
							emptyHint, resultCode);
				}

				break;

			case 7:
				if (resultCode == 1) {
					showToast("删除成功");
					ShopBean shop = (ShopBean) responseMeta.getExtras().get(
							"shopBean");
					// "view" is the button's parent that confirmAction passed into the delete
					// request. animateRemoveItem goes one level further up to reach the row.
					View view = (View) responseMeta.getExtras().get("view");
					animateRemoveItem(view, shop);
				} else {
					if (resultCode == -400
							|| resultCode == -100) {
						showToast(msg);
					} else {
						showToast(msg);
					}

				}
				break;
			case 8:
				if (resultCode == 1) {
					showToast("取消成功");
					ShopBean shop = (ShopBean) responseMeta.getExtras().get(
							"shopBean");
					// The order object carried in the reply gets status 12, and the adapter is
					// redrawn so its buttons change.
					shop.status = 12;
					getListAdapter()
							.notifyDataSetChanged();
				} else {
					if (resultCode == -400
							|| resultCode == -100) {
						showToast(msg);
					} else {
						showToast(msg);
					}

				}
				break;
			}
		}
	};
	private final String emptyHint = "您还未买过任何商品呢:)";

	/**
	 * Ignores infoType and orderBy and only updates the paging state before handing back a client
	 * bound to request 6. For example, with page at 3 a pull-up sends page 4, and a pull-down
	 * sends page 1.
	 */
	@Override
	public <U extends BasicsHttpClient> U getHttpClient(boolean isPullMore,
			int infoType, String orderBy, Class<U> clazz) {
		isLoadMore = isPullMore;
		if (isPullMore) {
			page++;
		} else {
			page = 1;
		}
		return getData(requestCallback,
				6, clazz);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		getHttpClient(false, 6,
				emptyHint, ServiceIndexHttpClient.class)
				.HttpGetProductOrderList(customerId, page, 20);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Once hasNext is false no request is sent; only the done toast appears.
		if (hasNext) {
			getHttpClient(true,
					6, emptyHint,
					ServiceIndexHttpClient.class)
					.HttpGetProductOrderList(customerId, page, 20);
		} else
			LoadMoreDoneToast("", getRefreshListView());

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Started for request 100. The detail screen answers with 100, 101 or RESULT_OK, which
		// onActivityResult passes to handleResult.
		ShopBean shop = (ShopBean) parent.getAdapter().getItem(position);
		Bundle bundle = new Bundle();
		bundle.putSerializable("key1", shop);
		IntentHelper.openClassForResult(context,
				MyOrderDetialsActivity.class, 100, bundle);
	}

	@SuppressWarnings("deprecation")
	private void animateRemoveItem(final View view, final ShopBean shop) {
		// The height and layout height are saved so they can be restored after the collapse,
		// because the row view is recycled for other items.
		final View delview = (View) view.getParent();
		final int delHeight = delview.getHeight();
		final int origLayoutHeight = delview.getLayoutParams().height;
		
		// The slide to the right by the screen width and the fade from alpha1, started at once,
		// run together.
		final ObjectAnimator animator1 = ObjectAnimator.ofFloat(delview, "translationX",0,getScreenWidth(context));
		ObjectAnimator alpha1= ObjectAnimator.ofFloat(delview, "alpha", 1, 0);
		alpha1.start();
		
		// An alpha of 1 to 1 changes nothing visible. This animator only times the collapse that
		// its update listener performs.
		final ObjectAnimator alpha = ObjectAnimator.ofFloat(delview, "alpha", 1, 1);
		// Once the item has slid out, the second animator shrinks its height
		animator1.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				 alpha.start();
			}
		});
		
		alpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				// The height shrinks in step with the elapsed time. With delHeight 200, halfway
				// through gives 200 - 100 = 100, and the end gives 0.
				delview.getLayoutParams().height = delHeight
						- (int) (delHeight * animator.getCurrentPlayTime() / animator
								.getDuration());
				delview.requestLayout();

			}
		});

		alpha.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The item leaves the adapter only after the collapse ends. The original height is
				// then put back so the recycled view is not stuck near zero, and the empty hint
				// shows if no rows remain.
				getListAdapter().removeItem(
						shop);
				delview.getLayoutParams().height = origLayoutHeight;
				delview.requestLayout();
				boolean b = getListAdapter().getCount() > 0;
				if (!b) {
					showListErroe(getRefreshListView(), getListAdapter(),
							emptyHint, 0);
				}

			}
		});

		animator1.start();
	}

	// 确认框
	private void confirmAction(final View view, final ShopBean shop,
			final int action, String title) {

		DialogUtils.DialogCallback callback = new DialogUtils.DialogCallback() {
			@Override
			public void confirm() {
				showProgressDialog(R.string.load);
				// request 7 deletes the order, request 8 cancels it
				if (action == 0) {
					getData(requestCallback,
							7,
							ServiceIndexHttpClient.class)
							.HttpGetProductOrderDelete(shop, view);
				} else {
					getData(requestCallback,
							8,
							ServiceIndexHttpClient.class)
							.HttpGetProductOrderCancel(shop);
				}
			}

			@Override
			public void cancel() {
			}
		};
		DialogUtils.showNoticeDialog(context, "是否" + title + "?", callback);
	}

	@Override
	protected boolean isRefreshEnabled() {
		return true;
	}

	@Override
	protected void initViews() {
		setTitleStr("我的订单");
		onCreateBack();
		initListView();
		// A row button reports the clicked view, the bound order and its position. As on the
		// detail screen, the label text picks the action, and the button's parent is passed on for
		// the delete animation.
		getListAdapter().setOnItemPartClick(
				new OnListItemPartClickListener() {
					@Override
					public void onListItemPartClick(View view, Object obj,
							int position) {
						ShopBean shop = (ShopBean) obj;
						String value = ((TextView) view).getText().toString();
						if ("删除订单".equals(value)) {
							View parent = (View) view.getParent();
							confirmAction(parent, shop, 0, value);
						} else if ("取消订单".equals(value)) {
							View parent = (View) view.getParent();
							confirmAction(parent, shop, 1, value);
						} else if ("支付".equals(value)) {
							Bundle bundle2 = new Bundle();
							bundle2.putSerializable("key3", shop);
							bundle2.putInt("key4", 1);
							IntentHelper
									.openClassForResult(
											context,
											ProductOrderConfirmActivity.class,
											100, bundle2);
						} else if ("投诉".equals(value)) {
							IntentHelper.openClass(context,
									ComplaintActivity.class, shop);
						} else if ("评价".equals(value)) {
							Bundle bundle = new Bundle();
							bundle.putInt("key1", 1);
							bundle.putSerializable("key2", shop);
							IntentHelper.openClass(context,
									AppraiseActivity.class, bundle);
						}
					}
				});

		// The customer id comes from the session key "ecn", with 0L as the default, and is sent by
		// both the pull-down and pull-up requests.
		customerId = (Long) SessionData.getInstance(context).getCustom("ecn",
				0L);
	}

	@Override
	protected BaseListAdapter<ShopBean> createAdapter() {
		BaseListAdapter<ShopBean> adapter = new BaseListAdapter<ShopBean>(context,
				null) {

			@SuppressWarnings("deprecation")
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = mInflater
							.inflate(
									R.layout.activity_order_list_adapter,
									parent, false);
				}
				// A recycled view can still carry the fade and slide left on it by
				// animateRemoveItem, so both are reset on every bind.
				ViewHelper.setAlpha(convertView, 1.0F);  
				ViewHelper.setTranslationX(convertView, 0.0F);  
				ShopBean data = getItem(position);

				((MaterialRelativeLayout) ViewFinder.findViewCached(
						convertView, R.id.shop_layout))
						.requestDisableTouchEvent();
				data.createBtn(convertView);
				setOnClick(ViewFinder.findViewCached(convertView,
						R.id.order_btn1), data, position);
				setOnClick(ViewFinder.findViewCached(convertView,
						R.id.order_btn2), data, position);

				setText(convertView, R.id.order_provider, data.seller_title);
				setText(convertView, R.id.pay_state_top, data.getPayState())
						.setTextColor(data.getPayStateColor(mContext));
				setText(convertView, R.id.pay_state, "购买");
				
				// When the order has sub-orders, the first one supplies the image, classification,
				// bound fields and price. The order is labelled as a rental if either the order or
				// that first sub-order has category 2 or isRent.
				if (!StringUtils.isEmpty(data.getOrder())) {
					ShopBean shop1 = (ShopBean) data.getOrder().get(0);
					
					data.classification = shop1.classification;
					loadImage(shop1.img_url,
							(ImageView) ViewFinder.findViewCached(convertView,
									R.id.pic), R.drawable.pic, 200);
					shop1.bindData(MyOrderListActivity.this.context, convertView, shop1);

					setText(convertView, R.id.total_price,
							data.getPrice(shop1.total_fee));
					if (data.category == 2||shop1.category == 2||data.isRent||shop1.isRent) {
						setText(convertView, R.id.total_price,
								data.getPrice(shop1.total_fee));
						setText(convertView, R.id.pay_state, "租赁");
					}
				} else{
					// When there are no sub-orders, the order binds itself, with the same rental
					// check applied to it alone.
					data.bindData(MyOrderListActivity.this.context, convertView, data);
					if (data.category == 2||data.isRent) {
						setText(convertView, R.id.total_price,
								data.getPrice(data.total_fee));
						setText(convertView, R.id.pay_state, "租赁");
					}
				}
			
				return convertView;
			}

		};
		return adapter;
	}

	/**
	 * Finds the first row whose id equals the returned order's non-empty id. Code 101 sets status
	 * 12, code 100 removes the row and shows the empty hint if none remain, and RESULT_OK sets
	 * status 21. For example, with ids [a, b, c] and code 100 for b, the list becomes [a, c]. The
	 * adapter is redrawn even when nothing matched.
	 */
	private void handleResult(int resultCode, Intent data) {
		ShopBean shop = (ShopBean) data.getSerializableExtra("key3");
		int size = getListAdapter()
				.getAllList().size();
		for (int i = 0; i < size; i++) {
			if (!TextUtils.isEmpty(shop.id)
					&& shop.id.equals(((ShopBean) getListAdapter()
							.getAllList().get(i)).id)) {
				if (resultCode == 101) {
					((ShopBean) getListAdapter()
							.getAllList().get(i)).status = 12;
				} else if (resultCode == 100) {
					getListAdapter()
							.getAllList().remove(i);
					if (getListAdapter()
							.getAllList().size() <= 0) {
						showListErroe(getRefreshListView(), getListAdapter(),
								emptyHint, 0);
					}
				} else if (resultCode == Activity.RESULT_OK) {
					((ShopBean) getListAdapter()
							.getAllList().get(i)).status = 21;
				}
				break;
			}
		}
		getListAdapter()
				.notifyDataSetChanged();
	}

	private long customerId;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// Only 100, 101 and RESULT_OK reach handleResult; any other result code leaves the
			// list unchanged.
			if (resultCode == Activity.RESULT_OK) {
				handleResult(resultCode, data);
			} else if (resultCode == 100) {
				handleResult(resultCode, data);
			} else if (resultCode == 101) {
				handleResult(resultCode, data);
			}
	}
}
