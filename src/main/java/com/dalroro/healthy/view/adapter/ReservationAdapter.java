/*
 * Builds the day cells of a schedule. Each ReservationPBShow is a date holding a list of slots
 * from getCommompb. getStatusCode folds those slots into a code: odd codes are bookable and even
 * codes are full, for morning, afternoon, night or full day. getPeriodName turns the code into the
 * cell label. Bookable cells get a click handler and the available color; the others have their
 * listener removed and get the unavailable color. For type 1 beans, the cell also shows the first
 * slot's registration fee plus treatment fee.
 */
package com.dalroro.healthy.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.BaseBean;
import com.dalroro.healthy.bean.ReservationPBShow;

import java.util.List;

public class ReservationAdapter extends BaseListAdapter<ReservationPBShow> {
	List<ReservationPBShow> reservations;
	Context context;

	public ReservationAdapter(Context c, List<ReservationPBShow> list) {
		super(c, list);
		this.reservations = list;
		this.context = c;
	}

	/**
	 * With a single slot, timeFlag "1", "2", "3" or "4" selects morning (1/2), afternoon (3/4),
	 * night (7/8) or full day (5/6). schStatus above 0 means full even when hasRes is above 0;
	 * otherwise hasRes above 0 makes the slot bookable, and anything else is full. Example: flag
	 * "2", schStatus 0, hasRes 3 gives 3. Any other flag gives 0.
	 */
	private int getStatusCode(ReservationPBShow bean) {
		if (bean.getCommompb() == null || bean.getCommompb().size() < 2) {
			if (bean.getCommompb().get(0).getTimeFlag().equals("1")) {
				if (bean.getCommompb().get(0).getSchStatus() > 0) {
					return 2;
				} else if (bean.getCommompb().get(0).getHasRes() > 0) {
					return 1;
				} else {
					return 2;
				}
			} else if (bean.getCommompb().get(0).getTimeFlag().equals("2")) {
				if (bean.getCommompb().get(0).getSchStatus() > 0) {
					return 4;
				} else if (bean.getCommompb().get(0).getHasRes() > 0) {
					return 3;
				} else {
					return 4;
				}
			} else if (bean.getCommompb().get(0).getTimeFlag().equals("3")) {
				if (bean.getCommompb().get(0).getSchStatus() > 0) {
					return 8;
				} else if (bean.getCommompb().get(0).getHasRes() > 0) {
					return 7;
				} else {
					return 8;
				}
			} else if (bean.getCommompb().get(0).getTimeFlag().equals("4")) {
				if (bean.getCommompb().get(0).getSchStatus() > 0) {
					return 6;
				} else if (bean.getCommompb().get(0).getHasRes() > 0) {
					return 5;
				} else {
					return 6;
				}
			}
		} else if (bean.getCommompb().size() == 2) {
			// Two or three slots are treated as a full day. The code is 6 when every slot's
			// schStatus is above 0, 5 when any slot has hasRes above 0, and 6 otherwise. Example:
			// schStatus 1 and 0 with hasRes 0 and 2 gives 5.
			if (bean.getCommompb().get(0).getSchStatus() > 0
					&& bean.getCommompb().get(1).getSchStatus() > 0) {
				return 6;
			} else if (bean.getCommompb().get(0).getHasRes() > 0
					|| bean.getCommompb().get(1).getHasRes() > 0) {
				return 5;
			} else {
				return 6;
			}
		} else if (bean.getCommompb().size() == 3) {
			if (bean.getCommompb().get(0).getSchStatus() > 0
					&& bean.getCommompb().get(1).getSchStatus() > 0
					&& bean.getCommompb().get(2).getSchStatus() > 0) {
				return 6;
			} else if (bean.getCommompb().get(0).getHasRes() > 0
					|| bean.getCommompb().get(1).getHasRes() > 0
					|| bean.getCommompb().get(2).getHasRes() > 0) {
				return 5;
			} else {
				return 6;
			}
		}
		// Reached for more than three slots or an unmatched flag; 0 gets an empty label and takes
		// the non-bookable branch in getView.
		return 0;
	}

	/**
	 * 返回状态名称
	 */
	private String getPeriodName(int statusCode) {
		// Codes come in pairs: each odd code is bookable and the next even code is the same period
		// when full. 0 and unknown codes give "".
		return statusCode == 1 ? "上午" : statusCode == 2 ? "上(满)"
				: statusCode == 3 ? "下午" : statusCode == 4 ? "下(满)"
						: statusCode == 5 ? "全天" : statusCode == 6 ? "全(满)"
								: statusCode == 7 ? "夜间"
										: statusCode == 8 ? "夜(满)" : "";

	}

	@Override
	public void addItems(List<ReservationPBShow> list) {
		super.addItems(list);
		this.reservations = list;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReservationPBShow bean = getItem(position);
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.activity_reservationinfo_item, parent, false);
		}

		LinearLayout layout = (LinearLayout) convertView
				.findViewById(R.id.layout1);
		TextView wenzi = (TextView) convertView.findViewById(R.id.wenzi);
		TextView money = (TextView) convertView.findViewById(R.id.money);
		// The date text is written only when both values exist; otherwise a recycled cell keeps
		// its old date.
		if (bean.getDate() != null && bean.getMonthAndDay() != null) {
			setText(convertView, R.id.days, bean.getMonthAndDay());
		}
		// Only type 1 shows the fee view, though the fee text below is set for every bean that has
		// slots.
		if (bean.getType() == 1) {
			money.setVisibility(View.VISIBLE);
		} else {
			money.setVisibility(View.GONE);
		}
		// A cell with no slots keeps the label, color and listener it had when recycled.
		if (bean.getCommompb() != null && bean.getCommompb().size() > 0) {
			int statusCode = getStatusCode(bean);
			// Only codes 1, 3, 5 and 7 are bookable.
			if (statusCode != 1 && statusCode != 3 && statusCode != 5
					&& statusCode != 7) {
				// The listener is cleared explicitly because a recycled cell may have been
				// bookable before.
				ViewFinder.findViewCached(convertView, R.id.item_body)
						.setOnClickListener(null);
				wenzi.setTextColor(context.getResources().getColor(
						R.color.datetitle_bky));
			} else {
				setOnClick(
						ViewFinder.findViewCached(convertView, R.id.item_body),
						bean, 1);
				wenzi.setTextColor(context.getResources().getColor(
						R.color.datetitle_ky));
			}
			// Fees come from the first slot only, in hundredths: regFee 500 plus treatFee 1000
			// gives 1500, passed to getPrice as 15.0.
			int regFee = bean.getCommompb().get(0).getRegFee();
			int treatFee = bean.getCommompb().get(0).getTreatFee();
			int totalFee = regFee + treatFee;
			// A zero total clears the money text.
			if (totalFee != 0) {
				setText(
						convertView,
						R.id.money,
						"￥"
								+ new BaseBean().getPrice((double) totalFee / 100)
								+ " ");
			} else {
				setText(convertView, R.id.money, "");
			}
			// The label comes from the same code that chose the color and click state, so they
			// always agree.
			setText(convertView, R.id.wenzi, getPeriodName(statusCode));
		}
		return convertView;
	}

}
