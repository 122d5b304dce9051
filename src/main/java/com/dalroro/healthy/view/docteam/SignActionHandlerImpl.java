/*
 * Runs actions for the sign-status screen. Action 1 sends the user back to the family-doctor
 * service introduction and closes the screen. Action 2 asks for confirmation and then cancels the
 * pending sign request. A successful cancel updates the cached sign state, broadcasts
 * doctor_sign_change and closes the screen; failures only show a toast.
 */
package com.dalroro.healthy.view.docteam;

import android.content.Intent;
import android.os.Bundle;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.common.widget.DefaultDialogCallback;
import com.dalroro.android.common.widget.DialogUtils;
import com.dalroro.healthy.bean.TeamSignStateBean;
import com.dalroro.healthy.net.TeamHttpClient;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;
import com.dalroro.healthy.view.index.doctor.DoctorDescriptionH5Activity;

/**
 * 签约状态页的操作：1 重新申请签约，2 取消签约申请（参数：团队id，备注）
 */
public class SignActionHandlerImpl extends BasePresenter {

	public SignActionHandlerImpl(SignStatusInfoActivity activity) {
		super(activity);
	}

	@Override
	public <T> T Execute(int action, ResultCallback callback, Object... params) {
		// Action numbers other than 1 and 2 do nothing, and every action returns null.
		switch (action) {
			case 1:
				applyAgain();
				break;
			case 2:
				// params[0] must be a Long team id and params[1] a String note. Other types throw
				// ClassCastException, and a null Long throws on unboxing.
				confirmCancel((Long) params[0], (String) params[1]);
				break;
		}
		return null;
	}

	/**
	 * 重新申请：与未签约时一样从家医服务介绍开始
	 */
	private void applyAgain() {
		Bundle bundle = new Bundle();
		bundle.putString("title", "家医服务");
		bundle.putString("url", "2001");
		// Opens the introduction page with a fixed title and url value. The current activity is
		// then finished, so the user does not come back to the old status screen.
		IntentHelper.openClass(mContext, DoctorDescriptionH5Activity.class, bundle);
		getActivity().finish();
	}

	private void confirmCancel(final long teamId, final String memo) {
		DialogUtils.showConfirm(mContext, "确定取消签约申请吗？", "暂不", "确定", new DefaultDialogCallback() {
			@Override
			public void confirm() {
				// The cancel request is sent only from confirm, so dismissing the dialog sends
				// nothing.
				cancelSign(teamId, memo);
			}
		});
	}

	private void cancelSign(long teamId, String memo) {
		getActivity().showProgressDialog("");
		getActivity().getData(new BaseActivity.OnDataLoadedListener() {

			@Override
			public void onDataLoaded(ALDBaseHttpClient httpClient,
					ResponseMeta meta, int result, ALDResult data, String msg) {
				getActivity().dismissProgressDialog();
				// Success is judged by data.getCode(), while the network-error check below uses
				// the result argument.
				if (data.getCode() == 1) {// 取消成功
					getActivity().showToast("已取消签约");
					// 缓存签约状态为未签约状态
					TeamSignStateBean teamSignStateBean = CacheManager
							.getInstance().readCacheTeamSignStateBean(mContext);
					if (teamSignStateBean != null) {
						teamSignStateBean.status = 0;
						CacheManager.getInstance().saveTeamSignState(mContext,
								teamSignStateBean);
					}
					CacheManager.getInstance().removeTeamSignState(mContext);
					// Broadcast after the cache update, so receivers of doctor_sign_change read
					// the changed state.
					mContext.sendBroadcast(new Intent("doctor_sign_change"));
					getActivity().finish();
				} else if (result == -400 || result == -100) {
					getActivity().showToast("网络异常");
				} else {
					getActivity().showToast(msg);
				}
			}
		}, 7007, TeamHttpClient.class).HttpCancleTeamSign(teamId, memo);
	}
}
