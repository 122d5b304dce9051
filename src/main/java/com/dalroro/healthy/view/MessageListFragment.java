/*
 * Stands in for the message tab while logged out, offering only a login button. Whenever the
 * fragment becomes visible and the user is logged in, it clicks the message tab again so the
 * activity can show the conversation list instead.
 */
package com.dalroro.healthy.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.view.base.BaseFragment;

/**
 * 消息（未登录）：引导登录，登录后切换到会话列表
 */
public class MessageListFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * 登录页的请求码，不用10（10的结果会切到“我的”）
	 */
	private static final int REQUEST_LOGIN = 11;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_message_list, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitleRes(R.string.tab_im);
		setPressAlphaEffect(findViewWithClick(R.id.loginBtn, this));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.loginBtn) {
			// Request code 11 is passed with the login prompt.
			isLogin3(true, REQUEST_LOGIN);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		showConversationsIfLoggedIn();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			showConversationsIfLoggedIn();
		}
	}

	/**
	 * 本页在前台而用户已登录（刚从登录页返回）时，重新点击消息标签，显示会话列表
	 */
	private void showConversationsIfLoggedIn() {
		// All three checks are needed: the fragment must be attached, visible, and the user logged
		// in, or the tab click would fire from a background tab.
		if (isAdded() && !isHidden() && isLoggedIn()) {
			// The click is posted so it runs after the current lifecycle callback finishes; by
			// then the fragment may be detached, hence the getActivity check.
			rootView.post(new Runnable() {
				@Override
				public void run() {
					if (getActivity() != null) {
						getActivity().findViewById(R.id.tab_im).performClick();
					}
				}
			});
		}
	}
}
