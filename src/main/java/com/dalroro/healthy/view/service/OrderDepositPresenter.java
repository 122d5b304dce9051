/*
 * Shows or hides the deposit row on an order screen for a ShopBean, then passes the same call on
 * to PayHelper.Execute. The row appears only for category 2 goods or goods marked as rented.
 */
package com.dalroro.healthy.view.service;

import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.ShopBean;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.ResultCallback;
import com.dalroro.healthy.view.user.card.pay.PayHelper;

/**
 * 订单界面中的押金展示
 *
 */
public class OrderDepositPresenter extends PayHelper {
	public OrderDepositPresenter(BaseActivity activity) {
		super(activity);
	}

	/**
	 * Type 2 prints deposit_price through getPrice as it is. Type 1 parses it and passes the
	 * number and gift.num to gift.x before formatting. A deposit string that fails to parse is
	 * logged and treated as 0.
	 */
	private void showDeposit(ShopBean gift, int type) {
		if (gift.category != 2 && !gift.isRent) {
			getActivity().GONE(getActivity().$(R.id.order_deposit_layout));
			getActivity().GONE(getActivity().$(R.id.order_deposit_divider));
		} else {
			getActivity().VISIBLE(getActivity().$(R.id.order_deposit_layout));
			getActivity().VISIBLE(getActivity().$(R.id.order_deposit_divider));
			if (type == 2) {
				getActivity().setText(R.id.deposit_price, gift.getPrice(gift.deposit_price));
			} else {
				double deposit_price = 0;
				try {
					deposit_price = Double.parseDouble(gift.deposit_price);
				} catch (Exception e) {
					LogUtils.error("MyOrderDetails", "deposit_price parseDouble error", e);
				}
				getActivity().setText(R.id.deposit_price, gift.getPrice((gift.x(deposit_price, gift.num))));
			}
		}
	}

	@Override
	public <T> T Execute(int type, ResultCallback callback, Object... os) {
		switch (type) {
		case 1:
			showDeposit((ShopBean) os[0], type);
			break;
		case 2:
			showDeposit((ShopBean) os[0], type);
			break;
		default:
			break;
		}
		return super.Execute(type, callback, os);
	}
}
