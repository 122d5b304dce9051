/*
 * Sets up the registration list screens for a BaseActivity, dispatching on the type passed to
 * Execute: 0 is the hospital list, 1 submits a registration, 2 is a doctor list and 3 calls reset.
 * Both list setups bind a new RegisteredAdapter to the activity's R.id.list and hand item-part
 * clicks back to the caller's callback. The result code they pass is the clicked bean's type, so
 * that field decides the caller's next step. Network replies arrive through getActivity().getData
 * listeners tagged 5056 and 5057.
 */
package com.dalroro.healthy.view.user.registered;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.RegisteredBean;
import com.dalroro.healthy.bean.RegisteredResultBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.view.adapter.RegisteredAdapter;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RegisteredPresenter extends BasePresenter {

	public RegisteredPresenter(BaseActivity activity) {
		super(activity);
	}

	private void setupHospitalList(final ResultCallback callback) {
		final PullToRefreshListView listView = getActivity().$(R.id.list);
		final RegisteredAdapter adapter = new RegisteredAdapter(mContext, null);
		listView.setAdapter(adapter);
		// Only pull-down refresh is allowed; there is no load-more at the bottom.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ColorDrawable sage = new ColorDrawable(getActivity().getResources()
				.getColor(R.color.Gray_stroke));
		listView.getRefreshableView().setDivider(sage);
		listView.getRefreshableView().setDividerHeight(1);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				fetchHospitalList(listView, adapter);
			}
		});

		// After 500 ms the list is put into its refreshing state, so the first load goes through
		// the same refresh listener as a manual pull.
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.setRefreshing(true);
			}
		}, 500);

		adapter.setOnItemPartClick(new OnListItemPartClickListener() {

			@Override
			public void onListItemPartClick(View v, Object obj, int position) {
				final RegisteredBean b = (RegisteredBean) obj;
				// In StepAreaActivity, type 0 registers this bean and type 1 opens the department
				// step for it.
				callback.onResult(b.type, b);
			}
		});
	}

	private void fetchHospitalList(
			final PullToRefreshListView listView,
			final BaseListAdapter<RegisteredBean> adapter) {
		getActivity().getData(new BaseActivity.OnDataLoadedListener() {
			@Override
			public void onDataLoaded(ALDBaseHttpClient client,
					AldHttpRequest.ResponseMeta meta, int code, ALDResult result,
					String message) {
				// The spinner is stopped before the result is inspected, so it ends on every
				// outcome, including the error branches.
				listView.onRefreshComplete();
				RegisteredBean b = (RegisteredBean)result.getObj();
				// the server result is replaced by four sample hospitals
				b = new RegisteredBean();
				// With signed at 0 and four clinics, the clinics branch below runs, and each of
				// the four rows gets type 1.
				b.signed = 0;
				List<RegisteredBean> clinics = new ArrayList<>();
				for(int i = 0 ; i < 4 ; i++) {
					RegisteredBean bean = new RegisteredBean();
					bean.hosname = "第"+i+"人民医院";
					bean.address = "第"+i+"大街";
					clinics.add(bean);
				}
				b.clinics = clinics;
				if (b != null) {
					// The hospital and department fields are copied from the outer bean so that
					// the single signeddoctor row carries everything a registration request needs.
					if (b.signed == 1) { //由医生签约
						b.type = 0;
						b.signeddoctor.deptname = b.deptname;
						b.signeddoctor.deptid = b.deptid;
						b.signeddoctor.hosname = b.hosname;
						b.signeddoctor.hosid = b.hosid;
						b.signeddoctor.organizecode = b.organizecode;
						adapter.addItem(b.signeddoctor);
					} else if (!StringUtils.isEmpty(b.clinics)) { //由就诊医院
						Iterator<RegisteredBean> it = b.clinics.iterator();
						while(it.hasNext()) {
							it.next().type = 1;
						}
						// Clearing first makes a repeat pull replace the rows instead of appending
						// to them.
						adapter.clearItems();
						adapter.addItems(b.clinics);
					} else {
						getActivity().showListErroe(listView, adapter, "暂无挂号信息～", code);
					}
				} else {
					getActivity().showListErroe(listView, adapter, "暂无挂号信息～", code);
				}
			}
		}, 5056, IndexHttpClient.class)
				.HttpGetStepHospitalList();
	}
	
	private void setupDoctorList(ArrayList<RegisteredBean> docList, final ResultCallback callback) {
		final PullToRefreshListView listView = getActivity().$(R.id.list);
		final RegisteredAdapter adapter = new RegisteredAdapter(mContext, null);
		listView.setAdapter(adapter);
		// The doctor list comes fully built from the caller, so refresh is turned off.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		ColorDrawable sage = new ColorDrawable(getActivity().getResources()
				.getColor(R.color.Gray_stroke));
		listView.getRefreshableView().setDivider(sage);
		listView.getRefreshableView().setDividerHeight(1);
		
		if(StringUtils.isEmpty(docList)) {
			getActivity().showListErroe(listView, adapter, "该科室下暂无医生可选～", 0);
		} else {
			adapter.clearItems();
			adapter.addItems(docList);
		}
		
		adapter.setOnItemPartClick(new OnListItemPartClickListener() {

			@Override
			public void onListItemPartClick(View v, Object obj, int position) {
				final RegisteredBean b = (RegisteredBean) obj;
				// StepDepartmentActivity stamps each doctor with type 0 before passing the list,
				// so a click here leads to a registration.
				callback.onResult(b.type, b);
			}
		});
	}

	@Override
	public <T> T Execute(int type, ResultCallback callback, Object... args) {
		// Each args must match its type: args[0] is a RegisteredBean for 1 and an
		// ArrayList<RegisteredBean> for 2. The method returns null in all cases.
		switch (type) {
		case 0:
			setupHospitalList(callback);
			break;
		case 1:
			registerBean(callback, (RegisteredBean)args[0]);
			break;
		case 2:
			setupDoctorList((ArrayList<RegisteredBean>) args[0], callback);
			break;
		case 3:
			reset();
		}
		return null;
	}
	
	private void reset() {
		
	}

	/**
	 * The callback runs only when the reply's result is 1, and it gets code 1 with no data; any
	 * other reply, or a null bean, only shows the server message.
	 */
	public void registerBean(final ResultCallback callback,
			final RegisteredBean bean) {
		getActivity().getData(new BaseActivity.OnDataLoadedListener() {
			@Override
			public void onDataLoaded(ALDBaseHttpClient client,
					AldHttpRequest.ResponseMeta meta, int code, ALDResult result,
					String message) {
				RegisteredResultBean b = (RegisteredResultBean) result.getObj();
				if (b != null && b.result == 1) {
					getActivity().showToast("挂号成功");
					callback.onResult(1);
				} else {
					getActivity().showToast(message);
				}
			}
		}, 5057, IndexHttpClient.class)
				.HttpRegistered(bean);
	}
}
