/*
 * Shows the user's family members in a swipe-menu list with pull-to-refresh, and hands list
 * loading to FamilyMemberListPresenter command 0. Swipe actions send delete, unlink or invite
 * requests through an IndexHttpClient that reports back to this activity. dataLoadDone dispatches
 * on the response code and edits the adapter at selectedPosition, which is stored before each
 * request is sent. The list reloads on a "broadUi" broadcast, on retry, and when child screens
 * opened with request codes 100 or 101 return RESULT_OK. A successful code-5044 response makes
 * finish report result 100 to the caller.
 */
package com.dalroro.healthy.view.index.member;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.widget.DialogUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.FamilyMembersBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.adapter.FamilyMembersAdapter;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.widget.SwipeMenuListViews;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuListView;

/*我的家庭成员*/
public class MyFamilyMembersActivity extends BaseActivity implements View.OnClickListener, ALDBaseHttpClient.DataLoadStateListener, BaseActivity.OnRetryListener {
	SwipeMenuListViews menuListView;
	FamilyMembersAdapter adapter;
	IndexHttpClient httpClient;
	/**
	 * This is the row index recorded when an action is confirmed. The response handler applies its
	 * result to whatever row sits at this index when the response arrives.
	 */
	private int selectedPosition;
	private FamilyRefreshReceiver refreshReceiver;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * This is set only by a successful 5044 response. finish turns it into setResult(100).
	 */
	private boolean UPDATE_RESULT;
	private BasePresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_members);
		presenter = new FamilyMemberListPresenter(this);
		initViews();
	}

	private void initViews() {
		setTitle("我的家庭成员");
		onCreateBack();
		ImageButton inputButton = onCreateTitleRightBtn(7, R.drawable.adds);
		inputButton.setOnClickListener(this);
		addClickEffect(inputButton);
		// The client reports to this activity's dataLoadDone. List loading itself goes through the
		// presenter instead.
		httpClient = new IndexHttpClient(context, this);
		$(R.id.layout, this);
		menuListView = (SwipeMenuListViews) $(R.id.listView);
		swipeRefreshLayout = (SwipeRefreshLayout) $(R.id.swipeLayout);
		initListView();
		initRefresh();
		// The first load passes true. The swipe-refresh gesture passes false, and every other
		// reload path passes true.
		presenter.Execute(0, null, true);
		refreshReceiver = new FamilyRefreshReceiver();
		// The receiver registered here must stay paired with the unregisterReceiver call in
		// onDestroy.
		registerReceiver(refreshReceiver, new IntentFilter("broadUi"));
	}

	private void initRefresh() {
		swipeRefreshLayout.setColorSchemeResources(R.color.themeColor, R.color.themeColors, R.color.themeColor, R.color.themeColors);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				presenter.Execute(0, null, false);
			}
		});
	}

	private void initListView() {
		adapter = new FamilyMembersAdapter(context, null);
		menuListView.setAdapter(adapter);
		//滑动菜单
		SwipeMenuCreator mcc = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {

			}
		};
		menuListView.setMenuCreator(mcc);
		menuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, final SwipeMenu menu, int index) {
				// Index 0 asks for confirmation, using the title of menu item 0 in the prompt. Any
				// other index re-sends the invitation at once, without a dialog.
				switch (index) {
					case 0:
						DialogUtils.showOptionDialog(context, "温馨提示", "您确定要" + menu.getMenuItem(0).getTitle() + "吗？", new DialogUtils.DialogCallback() {
							@Override
							public void cancel() {

							}

							@Override
							public void confirm() {
								selectedPosition = position;
								// The request is chosen by the menu item's title text. The delete
								// label sends a delete request, and any other title unlinks the
								// member identified by the row's mid.
								if ("删除".equals(menu.getMenuItem(0).getTitle())) {
									httpClient.httpSetMemberDelete();
								} else {
									httpClient.httpSetRelieve(adapter.getAllList().get(position).getMid());
									// Only the unlink path shows a progress dialog. dataLoadDone
									// dismisses the dialog for every response.
									showProgressDialog("正在处理...");
								}
							}
						});
						break;
					default:
						selectedPosition = position;
						httpClient.httpSetAgain();
						break;
				}
				return false;
			}
		});
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The bean comes from the parent's adapter. The details screen opens with request
				// code 100, so onActivityResult reloads the list when it returns RESULT_OK.
				FamilyMembersBean familyMembersBean = (FamilyMembersBean) parent.getAdapter().getItem(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("key1", familyMembersBean);
				IntentHelper.openClassForResult(context, MembersinformationActivity.class,100,bundle);
			}
		});
	}

	@Override
	public void onRetry() {
		presenter.Execute(0, null, true);
	}

	public FamilyMembersAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void dataLoadDone(ALDBaseHttpClient httpClient, AldHttpRequest.ResponseMeta resp, int state, ALDResult result) {
		// The dialog is dismissed before dispatching, so it closes whatever the response code or
		// state.
		dismissProgressDialog();
		// msg is the server error text, used as the toast for every failed state below.
		String msg = result.getErrorMsg();
		if (resp.getCode() == IndexHttpClient.httpSetMemberDelete) {
			// 删除成员
			if (state == 1) {
				showToast("删除操作");
				adapter.removeItem(selectedPosition);
			} else if (state == -400 || state == -100) {
				showToast(msg);
			} else {
				showToast(msg);
			}
		} else if (resp.getCode() == IndexHttpClient.httpSetRelieve) {
			// 解除关联
			if (state == 1) {
				showToast("解除成功");
				adapter.removeItem(selectedPosition);
				// If the last member was just removed, the empty view replaces the list and no
				// retry listener is attached.
				if (adapter.getAllList().size() <= 0) {
					showErroeReloadView("都没有家庭成员\n快把家人加进来吧", null);
				}
			} else if (state == -400 || state == -100) {
				showToast(msg);
			} else {
				showToast(msg);
			}
		} else if (resp.getCode() == IndexHttpClient.httpSetAgain) {
			// 邀请对方
			if (state == 1) {
				showToast("邀请操作");
				// A successful invite sets the row's state to 1 in place and redraws the list.
				adapter.getAllList().get(selectedPosition).state = 1;
				adapter.notifyDataSetChanged();
			} else if (state == -400 || state == -100) {
				showToast(msg);
			} else {
				showToast(msg);
			}
		} else if (resp.getCode() == 5012) {
			// 接受邀请
			if (state == 1) {
				showToast("接受操作");
				// An accepted row gets state -2 and moves to the end of the list. For example,
				// accepting A at position 0 in [A, B, C] gives [B, C, A].
				FamilyMembersBean data = adapter.getAllList().get(selectedPosition);
				data.state = -2;
				adapter.getAllList().remove(selectedPosition);
				adapter.getAllList().add(data);
				adapter.notifyDataSetChanged();
			} else if (state == -400 || state == -100) {
				showToast(msg);
			} else {
				showToast(msg);
			}
		} else if (resp.getCode() == 5013) {
			// 拒绝
			if (state == 1) {
				showToast("拒绝操作");
				adapter.removeItem(selectedPosition);
			} else if (state == -400 || state == -100) {
				showToast(msg);
			} else {
				showToast(msg);
			}
		} else if (resp.getCode() == 5044) {
			// 成功后，关闭时通知上一页刷新
			if (state == 1) {
				UPDATE_RESULT = true;
			}
		}
	}

	@Override
	public boolean dataStartLoad(ALDBaseHttpClient httpClient, AldHttpRequest.ResponseMeta resp) {
		return false;
	}

	@Override
	public void requestNeedLogin(ALDBaseHttpClient httpClient, AldHttpRequest.ResponseMeta resp, int state) {
	}

	@Override
	public void showErroeReloadView(String hint, OnRetryListener listener) {
		// The empty view always uses the people illustration and the given hint. The third
		// argument is always false.
		ShowEmptyView(hint, R.drawable.tip_people, false, listener);
	}

	/**
	 * Any "broadUi" broadcast triggers a full reload, for example the one AddMemberPresenter sends
	 * after a successful add.
	 */
	class FamilyRefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			presenter.Execute(0, null, true);
		}
	}

	@Override
	public void finish() {
		if (UPDATE_RESULT) {
			// The result must be set before super.finish so the calling screen receives it.
			setResult(100);
		}
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 100 covers both the add screen and the member details screen. Either one
		// reloads the list only on RESULT_OK.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			presenter.Execute(0, null, true);
		}else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			presenter.Execute(0, null, true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The 7 matches the value passed to onCreateTitleRightBtn in initViews, whose button
			// uses this listener.
			case 7:
				//添加家庭成员
				IntentHelper.openClassForResult(context, AddMemberActivity.class, 100);
				break;
			case R.id.layout:
				//新申请
				IntentHelper.openClassForResult(context, NewMemberActivity.class, 101);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}
}
