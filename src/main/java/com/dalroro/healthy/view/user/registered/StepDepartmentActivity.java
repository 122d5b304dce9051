/*
 * Lists the departments of the hospital bean passed as "key1". A department without doctors is
 * registered directly, while one with doctors leads to a doctor choice. The row and its
 * "registered" button feed one item-part listener, which tells them apart by the clicked view's
 * id. Registering writes the department id onto the shared hospital bean and, on success, opens
 * StepAreaActivity in history mode. A row click stamps every doctor with the hospital address,
 * department and type 0, then opens StepAreaActivity in doctor mode with that list.
 */
package com.dalroro.healthy.view.user.registered;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.DepartmentBean;
import com.dalroro.healthy.bean.RegisteredBean;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseListActivity;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;
import com.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

public class StepDepartmentActivity extends BaseListActivity<DepartmentBean> {

	private RegisteredBean registration;
	private BasePresenter presenter;

	@Override
	protected void initViews() {
		presenter = new RegisteredPresenter(this);
		// The extra must be present, since its address is read at once for the title.
		registration = (RegisteredBean) getIntent()
				.getSerializableExtra("key1");
		setTitleStr(registration.address);
		onCreateBack();
		initListView();
		setPullBothMode();
		getListAdapter().setOnItemPartClick(new OnListItemPartClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onListItemPartClick(View v, Object obj, int position) {
				DepartmentBean b = (DepartmentBean) obj;
				switch (v.getId()) {
				case R.id.registered: {
					// The deptid stays on the shared bean after this call, so each later
					// registration overwrites it.
					registration.deptid = b.deptid;
					presenter.Execute(1, new ResultCallback() {

						@Override
						public void onResult(int type, Object... data) {
							IntentHelper.openClass(context, StepAreaActivity.class,
									1);
						}
					}, registration);
					break;
				}
				// Only the whole-row click lands here, and only for departments with doctors,
				// because the adapter disables the row when docList is empty.
				default:
					// The list must really be an ArrayList, or this cast throws before any doctor
					// is changed.
					ArrayList<RegisteredBean> docList = (ArrayList<RegisteredBean>) b.docList;
					for (RegisteredBean bean : docList) {
						bean.address = registration.address;
						bean.deptname = b.deptname;
						bean.deptid = b.deptid;
						// Type 0 makes StepAreaActivity register the doctor when it is clicked.
						bean.type = 0;
					}
					Bundle bundle = new Bundle();
					// Value 2 selects doctor mode in StepAreaActivity's onCreate, and "key2" is
					// the extra it reads the list from.
					bundle.putInt("key1", 2);
					bundle.putSerializable("key2", docList);
					IntentHelper.openClass(context, StepAreaActivity.class,
							bundle);
					break;
				}
			}
		});
	}

	@Override
	protected boolean isRefreshEnabled() {
		return true;
	}

	@Override
	protected BaseListAdapter<DepartmentBean> createAdapter() {
		return new BaseListAdapter<DepartmentBean>(context, null) {

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				if (convertView == null)
					convertView = mInflater.inflate(
							R.layout.activity_department_adapter, parent,
							false);
				DepartmentBean b = getItem(position);
				// The row is enabled only when the department has doctors.
				convertView.setEnabled(!StringUtils.isEmpty(b.docList));
				if (StringUtils.isEmpty(b.docList)) {
					ViewFinder.findViewCached(convertView, R.id.has_next).setVisibility(
							View.GONE);
					ViewFinder.findViewCached(convertView, R.id.registered)
							.setVisibility(View.VISIBLE);
				} else {
					ViewFinder.findViewCached(convertView, R.id.registered)
							.setVisibility(View.GONE);
					ViewFinder.findViewCached(convertView, R.id.has_next).setVisibility(
							View.VISIBLE);
				}
				// Both targets get the listener, and the visibility toggle above decides which one
				// the user can reach; the listener then switches on the view id.
				setOnClick(convertView, b, position);
				setOnClick(ViewFinder.findViewCached(convertView, R.id.registered), b, position);
				return convertView;
			}
		};
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}
}
