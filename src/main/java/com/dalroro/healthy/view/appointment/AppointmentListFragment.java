/*
 * Shows the user's appointments in one of two modes: mode 0 loads current appointments in a single
 * request (task 5070), and mode 1 loads history appointments page by page (task 5072). Each row
 * shows hospital, department, doctor, time, patient, a fee and a coloured status. Each row also
 * has a button that opens a confirm dialog, then cancels (mode 0) or deletes (mode 1) that
 * appointment. A successful call removes the row locally without reloading, and a cancel also
 * reloads the host activity's rightFragment list.
 */
package com.dalroro.healthy.view.appointment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.common.widget.DefaultDialogCallback;
import com.dalroro.android.common.widget.DialogUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.AppointmentCurrentBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BaseListFragment;
import com.pulltorefresh.library.PullToRefreshBase;

import java.text.DecimalFormat;

/**
 * 预约列表（mode 0：当前预约；mode 1：历史预约）
 */
public class AppointmentListFragment extends BaseListFragment<AppointmentCurrentBean> {

	/**
	 * The system re-creates the fragment with this constructor; mode comes back from the
	 * arguments in onCreate.
	 */
	public AppointmentListFragment() {
	}

	/**
	 * Keeps mode in the field for immediate use and in the arguments bundle, so onCreate can
	 * restore it after the system re-creates the fragment with the no-argument constructor.
	 */
	public AppointmentListFragment(int type) {
		mode = type;
		Bundle args = new Bundle();
		args.putInt("mode", type);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the arguments without a null check, so every instance must have been given a
		// bundle holding the "mode" int.
		mode = getArguments().getInt("mode");
	}

	/**
	 * 0 means current and 1 means history; any other value makes both refresh handlers load
	 * nothing.
	 */
	public int mode;
	private final int viewTypeFirst = 1;
	private final int viewTypeSecond = 2;
	private final int viewTypeThird = 3;
	private final int statusFirst = 1;
	private final int statusSecond = 2;
	@Override
	protected BaseListAdapter<AppointmentCurrentBean> createAdapter() {
		// The adapter starts with no data; refresh requests fill it, and rows reuse convertView,
		// so every branch below must set both states explicitly.
		return new BaseListAdapter<AppointmentCurrentBean>(context, null) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null)
					convertView = mInflater.inflate(
							R.layout.fragment_appointment_history, parent,
							false);
				final AppointmentCurrentBean entity = getItem(position);
				// Only appointment_type 1 hides the appointment_for view; the else branch re-shows
				// it on a recycled row that an earlier type-1 item hid.
				if(entity.appointment_type == 1) {
					hideView(ViewFinder.findViewCached(convertView, R.id.appointment_for));
				}else {
					showView(ViewFinder.findViewCached(convertView, R.id.appointment_for));
				}
				// The same button is labelled delete in history mode and cancel otherwise,
				// matching the action chosen in initViews.
				setText(convertView, R.id.history_cancle,
						getString(mode == 1 ? R.string.delete : R.string.cancel));
				setText(convertView, R.id.hospital_name, entity.hospital);
				setText(convertView, R.id.appointment_deptname, entity.section);
				setText(convertView, R.id.appointment_doctorname, entity.doct_name);
				setText(convertView, R.id.appointment_time, entity.bookdate);
				setText(convertView, R.id.appointment_username, entity.name);
                // The fee shown is the constant 10.00, and the "#0.00" pattern always prints two
                // decimals, so the row reads "￥10.00".
                Double appointment_fee = 10.00;
                DecimalFormat df = new DecimalFormat("#0.00");
				setText(convertView, R.id.appointment_fee, "￥" + df.format(appointment_fee));
				// 1:预约成功；2:预约失败；3:预约取消；其他:预约删除
				if (entity.status == 1) {
					// Status 1 is drawn orange; statuses 2 and 3 and any other value are drawn
					// grey with their own label.
					setText(convertView, R.id.appointment_state,
							getString(R.string.appointment_success)).setTextColor(Color.parseColor("#fc7f2b"));
				}else if (entity.status == 2) {
					setText(convertView, R.id.appointment_state,
							getString(R.string.appointment_faild)).setTextColor(Color.parseColor("#666666"));
				}else if (entity.status == 3) {
					setText(convertView, R.id.appointment_state,
							getString(R.string.appointment_cancle)).setTextColor(Color.parseColor("#666666"));
				}else {
					setText(convertView, R.id.appointment_state,
							getString(R.string.appointment_delete)).setTextColor(Color.parseColor("#666666"));
				}
				// In current mode a type-2 appointment gets no button, so it cannot be cancelled
				// from this list; in history mode every row keeps its delete button.
				if(entity.appointment_type == 2 && mode == 0) {
					hideView(ViewFinder.findViewCached(convertView, R.id.history_cancle));
				}else {
					showView(ViewFinder.findViewCached(convertView, R.id.history_cancle));
				}
				// Passes the row's bean and position, so the part-click listener set in initViews
				// receives the bean that belongs to the tapped row.
				setOnClick(setPressAlphaEffect(ViewFinder.findViewCached(convertView, R.id.history_cancle)), entity, position);
				return convertView;
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	protected boolean isPullEnabled() {
		return true;
	}

	@Override
	protected void initViews() {
		// Only history mode pages, so only it turns on load-more.
		if (mode == 1) {
			enableLoadMore();
		}
		// The confirm text depends on mode, and the confirm branch runs only for mode 1 (delete)
		// or mode 0 (cancel).
		getAdapter().setOnItemPartClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View view, Object item, int position) {
                final AppointmentCurrentBean bean = (AppointmentCurrentBean) item;

                DialogUtils.showNoticeDialog(getActivity(), mode == 0 ? "您确定要取消当前预约吗？" : "您确定要删除吗?", new DefaultDialogCallback() {
                    @Override
                    public void confirm() {
                        if (mode == 1) {
                            deleteAppointment(bean);
                        } else if (mode == 0) {
                            cancelAppointment(bean);
                        }
                    }
                });
            }
        });
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// getString needs the fragment to be attached, so a refresh that arrives after detach is
		// ignored.
		if (isAdded()) {
			// History asks for page pageIndex with 20 rows; current asks for everything at once.
			// The first requestPage argument is false here and true for pull-up.
			if (mode == 1) {
				((IndexHttpClient) requestPage(false, 5072, getString(
						R.string.appointment_no_msg), IndexHttpClient.class)).
				getHistoryAppointment(0L, pageIndex, 20);
			} else if (mode == 0){
				((IndexHttpClient) requestPage(false, 5070,getString(
					 R.string.appointment_no_msg),IndexHttpClient.class)).
							getCurrentAppointment(0L);
			}
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// In current mode pull-up does nothing. In history mode, when not visible, completeRefresh
		// runs with empty text so the list's refresh state still ends.
		if (mode == 1) {
			if (visible){
				((IndexHttpClient) requestPage(true, 5072,"当前没有记录", IndexHttpClient.class)).
						getHistoryAppointment(0L, pageIndex, 20);
			}else {
				completeRefresh("", getRefreshListView());
			}
		}
	}

	public void refreshList() {
		// A non-null listView means the views exist, so the pull-down load can run safely.
		if (listView != null) {
			onPullDownToRefresh(getRefreshListView());
		}
	}
    /**
     * 删除历史预约
     */
    private void deleteAppointment(final AppointmentCurrentBean bean) {
        // Request 5073 sends the id as a string. taskId 1 counts as success and removes the bean
        // from the adapter; any other task id only shows the server message.
        showProgressDialog("请稍等...");
        newHttpClient(new BaseActivity.OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient client,
                                     ResponseMeta meta, int taskId,
                                     ALDResult serverResult, String msg) {
                if (taskId == 1) {
                    showToast("删除成功");
                    AppointmentListFragment.this.getAdapter().removeItem(bean);
                } else {
                    showToast(msg);
                }
            }
        }, 5073, IndexHttpClient.class).appointmentDelete("" + bean.id);
    }
    /**
     * 取消预约
     */
    private void cancelAppointment(final AppointmentCurrentBean bean) {
        showProgressDialog("请稍等...");
        newHttpClient(new BaseActivity.OnDataLoadedListener() {
            @Override
            public void onDataLoaded(ALDBaseHttpClient client,
                                     ResponseMeta meta, int taskId,
                                     ALDResult serverResult, String msg) {
                // On success the row leaves this list and the host's rightFragment is reloaded, so
                // the host must be an AppointmentHistoryActivity or the cast fails.
                if (taskId == 1) {
                    showToast("取消成功");
                    AppointmentListFragment.this.getAdapter().removeItem(bean);
                    ((AppointmentHistoryActivity)getActivity()).rightFragment.refreshList();
                } else {
                    showToast(msg);
                }
            }
        }, 5071, IndexHttpClient.class).appointmentCancel("" + bean.id);
    }
}
