/*
 * Runs the screen for viewing, editing and deleting appointment users in a SwipeListView. Action
 * 4000 builds the title buttons, an empty users list and the adapter. Action 4001 fetches the
 * users with request 5066 and pushes them to the adapter, so 4000 must run first. The users field
 * is shared with the adapter callbacks: the edit button opens AddUserActivity for the row's bean,
 * and the right swipe button deletes by id with request 5068. Both title buttons finish with
 * result -1.
 */
package com.dalroro.healthy.view.appointment;

import android.view.View;
import android.view.View.OnClickListener;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.widget.SwipeListView;
import com.dalroro.healthy.bean.AppointmentUserBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.adapter.UserManagerAdapter;
import com.dalroro.healthy.view.adapter.UserManagerAdapter.IdetClickListener;
import com.dalroro.healthy.view.adapter.UserManagerAdapter.ItemRightClickListener;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BaseActivity.OnDataLoadedListener;
import com.dalroro.healthy.view.base.BaseController;
import com.dalroro.healthy.view.base.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约人管理：查看、编辑和删除预约人
 */
public class AppointmentUserPresenter extends BaseController implements OnClickListener, IdetClickListener,ItemRightClickListener{
	
	SwipeListView listView;
	UserManagerAdapter adapter;
	/**
	 * Rows are looked up here by adapter position, so this list must stay in step with what the
	 * adapter shows. loadUsers replaces it and deleteUser2 removes from it.
	 */
	List<AppointmentUserBean> users;
	
	public AppointmentUserPresenter(BaseActivity activity) {
            super(activity);
	}
	
	//页面的表头、监听事件和列表的初始设置
	private void initViews(){
            getActivity().setTitleStr(R.string.appointment_manager_user);
            getActivity().onCreateTitleLeftTxt(R.id.title_back, R.drawable.back, R.string.back)
                          .setOnClickListener(this);
            getActivity().onCreateTitleRightTxt(R.id.title_btn_reight2, 0, R.string.appointment_finish).
                          setOnClickListener(this);
            users = new ArrayList<AppointmentUserBean>();
            listView = (SwipeListView)getActivity().findViewById(R.id.swiptelistview);
            adapter = new UserManagerAdapter(getActivity(), users, listView.getRightViewWidth());
            adapter.setItemListener(this);
            adapter.setIdetListener(this);
            listView.setAdapter(adapter);
	}
	
        //删除预约人，成功后更新预约人列表
	private void deleteUser2(final long id, final int position){
            // The list changes only when action is 1; any other outcome leaves the rows as they
            // are.
            getActivity().getData(new OnDataLoadedListener() {
			@Override
			public void onDataLoaded(ALDBaseHttpClient httpClient,
					ResponseMeta meta, int action, ALDResult result, String msg) {
				if(action == 1){
					// Removes the user by id, since positions may have shifted before the
					// response arrives. Swiped rows are closed before the list is refreshed.
					for (int i = 0; i < users.size(); i++) {
						if (users.get(i).id == id) {
							users.remove(i);
							break;
						}
					}
					listView.hiddenAll();
					adapter.setUsers(users);
				}
			}
		}, 5068, IndexHttpClient.class)
		.deleteUser(id);
	}
	
        //从服务器获取预约人列表
	private void loadUsers(){
		// Request 5066 fetches the users; action 1 means success, and any other action shows a
		// fixed toast instead of the server message.
		getActivity().getData(new OnDataLoadedListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onDataLoaded(ALDBaseHttpClient httpClient,
					ResponseMeta meta, int action, ALDResult result, String msg) {
				if(action == 1){
					// Replaces the shared list with the server result. The adapter is updated only
					// when that list is non-null and non-empty.
					users = (List<AppointmentUserBean>) result.getObj();
					if(users != null && users.size() > 0)
					    adapter.setUsers(users);
				}else
				    getActivity().showToast("暂时没有可管理的预约人，请稍后再试！");
			}
		}, 5066, IndexHttpClient.class)
		        .getAppointmentUser(0L);
	}

        //根据C层的控制状态，进行不同的处理
	@SuppressWarnings("unchecked")
	@Override
	public <T> T Execute(int action, ResultCallback callback, Object... params) {
		switch (action) {
		case 4000:{
			initViews();
			break;
		} 
		case 4001:{
			loadUsers();
			break;
		}
		default:
			return super.Execute(action, callback, params);
		}
		return null;
	}
	
	@Override
	public void onIdetClick(View v, int position) {
		// Request code 3 lets the activity match the edit screen's result. The bean at the tapped
		// position is passed along.
		IntentHelper.openClassForResult(getActivity(), AddUserActivity.class, 3, users.get(position));
	}

	@Override
	public void onItemRightClick(View v, int position) {
		// Deletion is keyed by the bean id, which deleteUser2 uses to find the row again when the
		// response arrives.
		deleteUser2(users.get(position).id, position);
	}

	@Override
	public void onClick(View v) {
		// Clicks go on only when the activity's isClick check accepts the view.
		if(getActivity().isClick(v)){
			switch (v.getId()) {
			case R.id.title_back:
			case R.id.title_btn_reight2:
				// -1 equals Activity.RESULT_OK, so both the back button and the finish button
				// report success to the caller.
				getActivity().setResult(-1);
				getActivity().finish();
				break;
			default:
				break;
			}
		}
	}
}
