/*
 * Backs the user-profile screen, with Execute taking method codes 0 to 5. It loads the user's
 * info, team sign state and hotline address, and stores the results in CacheManager or
 * SessionData. It fills the profile views, badge dots and verification labels from those stores.
 * refreshMineState reads only cached values, so what it shows depends on which responses have
 * already arrived. Results go back through the callback with codes 0 (user bean), 4 (auth status)
 * and 5 (hotline URL).
 */
package com.dalroro.healthy.view;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.bean.TeamSignStateBean;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.bean.XNHAuthBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.net.TeamHttpClient;
import com.dalroro.healthy.storage.DotCategoryDao;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.DotMessageHelper;
import com.dalroro.healthy.utils.SharedPreferencesUtils;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BaseFragment;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;
import com.dalroro.healthy.widget.BadgeImaegButton;

import org.json.JSONException;
import org.json.JSONObject;

public class MinePresenter extends BasePresenter {

	public MinePresenter(BaseFragment fragment) {
		super(fragment);
	}

	/**
	 * 加载用户信息
	 */
	private void requestUserInfo(final ResultCallback callback) {
		// Starts three independent requests: user info, team sign state and hotline. Their
		// responses can arrive in any order.
		getFragment().newHttpClient(new BaseActivity.OnDataLoadedListener() {
			@Override
			public void onDataLoaded(ALDBaseHttpClient client, ResponseMeta meta, int requestId, ALDResult result,
					String errorInfo) {
				UsersBean bean = (UsersBean) result.getObj();
				// A null bean leaves cache and views unchanged and the callback is not called.
				if (bean != null) {
					CacheManager.getInstance().saveUserInfo(mContext, bean);
					showUserInfo(bean);
					callback.onResult(0, bean);
				}
			}
		}, 2013, IndexHttpClient.class).viewUserInfo();

		getFragment().newHttpClient(new BaseActivity.OnDataLoadedListener() {
			@Override
			public void onDataLoaded(ALDBaseHttpClient client, ResponseMeta meta, int requestId, ALDResult result,
					String errorInfo) {
				// The progress dialog is dismissed on every response, success or failure.
				getFragment().dismissProgressDialog();
				TeamSignStateBean bean = (TeamSignStateBean) result.getObj();
				if (result.getCode() == 1 && bean != null) {
					// The sign state is only cached here. It shows on screen at the next
					// refreshMineState, which showUserInfo calls, so user info arriving first
					// shows the previously cached state.
					CacheManager.getInstance().saveTeamSignState(mContext, bean);
				} else if (requestId != -400 && requestId != -100) {
					getFragment().showToast("");
				} else {
					getFragment().showToast("");
				}
			}
		}, 7005, TeamHttpClient.class).HttpDoctorTeamSignState(0L);
		
		requestHotline();
	}

	/**
	 * 显示用户信息
	 */
	private void showUserInfo(UsersBean bean) {
		if (bean != null) {
			if (!TextUtils.isEmpty(bean.nickname))
				getFragment().setTextViewText(R.id.myName, bean.nickname);
			else {
				String username = SessionData.getInstance(mContext).getUserName();
				// Masks characters at indexes 3 to 6 of a mobile number: "13812345678" becomes
				// "138****5678".
				if (!TextUtils.isEmpty(username) && StringUtils.isMobileNumber(username))
					username = username.replace(username.substring(3, 7), "****");
				getFragment().setTextViewText(R.id.myName, username);
			}
			getFragment().loadImage(bean.avatar, (ImageView) getFragment().findView(R.id.myHead), false,
					R.drawable.ico_head, null);
			// The text chosen depends on whether isperfect is 0.
			getFragment().setTextViewText(R.id.mine_go_edit, bean.isperfect == 0 ? "" : "");
			refreshBadges();
			refreshMineState();
		}
	}

	private void setBadgeVisible(DotCategoryDao dao, String[] categories, int viewId) {
		// Categories are decoded before lookup; a null or empty result hides the badge.
		String[] argsIN = DotMessageHelper.decodeCategory(categories);
		if (argsIN != null && argsIN.length > 0) {
			// The badge shows only when the DAO counts at least one dot in the decoded categories.
			if (dao.countDotByCategorys(argsIN) > 0) {
				getFragment().showViewById(viewId);
			} else {
				getFragment().hideViewById(viewId);
			}
		} else {
			getFragment().hideViewById(viewId);
		}
	}

	private void refreshBadges() {
		// The new-version flag defaults to false when it is not set.
		boolean hasVersion = SessionData.getInstance(mContext).getProperty("hasNewVersion", false, Boolean.class);
		((BadgeImaegButton) getFragment().findView(R.id.title_btn_reight1)).setShowBadge(hasVersion);

		DotCategoryDao dao = new DotCategoryDao(mContext);
		// Without a health card this badge is not touched and keeps its current visibility.
		if (SharedPreferencesUtils.hasHeathCard(mContext)) {
			setBadgeVisible(dao,
					new String[] { "aijk://resident/health_card/paylist", "aijk://resident/health_card/apply" },
					R.id.mine_health_card_badge);
		}
		setBadgeVisible(dao, new String[] { "aijk://resident/healthy/report" }, R.id.my_assessment_badge);// 查看健康评估报告
		setBadgeVisible(dao, new String[] { "h5/resident/prescript/list" }, R.id.my_prescription_badge);// 查看处方
		setBadgeVisible(dao, new String[] { "aijk://my/service" }, R.id.my_service_badge);
	}

	private void requestXnhAuthStatus(final ResultCallback callback) {
		getFragment().newHttpClient(new BaseActivity.OnDataLoadedListener() {
			@Override
			public void onDataLoaded(ALDBaseHttpClient client, ResponseMeta meta, int requestId, ALDResult result,
					String errorInfo) {
				XNHAuthBean authBean = (XNHAuthBean) result.getObj();
				if (authBean != null) {
					// The entry is enabled first, so status 1 or 3 disables it while any other
					// status leaves it usable.
					$(R.id.xnh_auth).setEnabled(true);
					switch (authBean.status) {
					case 0:
						getFragment().setTextViewText(R.id.xnh_status, "").setTextColor(Color.parseColor(""));
						break;
					case 1:
						getFragment().setTextViewText(R.id.xnh_status, "").setTextColor(Color.parseColor(""));
						$(R.id.xnh_auth).setEnabled(false);
						break;
					case 2:
						getFragment().setTextViewText(R.id.xnh_status, "").setTextColor(Color.parseColor(""));
						break;
					case 3:
						getFragment().setTextViewText(R.id.xnh_status, "").setTextColor(Color.parseColor(""));
						$(R.id.xnh_auth).setEnabled(false);
						break;
					default:
						break;
					}
					// Unlike the other requests, this one accepts a null callback.
					if (callback != null)
						callback.onResult(4, authBean.status);
				} else {
					// With no bean, the server's error text is shown, or the fallback literal when
					// that is empty.
					getFragment().showToast(StringUtils.isEmpty(errorInfo) ? "" : errorInfo);
				}
			}
		}, 5086, IndexHttpClient.class).getXNHAuthStatus();
	}

	private void requestHotline() {
		final SessionData sessionData = SessionData.getInstance(mContext);
		getFragment().newHttpClient(new BaseActivity.OnDataLoadedListener() {
			@Override
			public void onDataLoaded(ALDBaseHttpClient client, ResponseMeta meta, int requestId, ALDResult result,
					String errorInfo) {
				// Only a response with requestId 1 that carries a JSONObject updates the stored
				// hotline; anything else is ignored.
				if (requestId == 1 && result.getObj() instanceof JSONObject) {
					JSONObject json = (JSONObject) result.getObj();
					// A missing featuresUrl throws JSONException, which is ignored, so the earlier
					// stored value stays.
					try {
						String url = json.getString("featuresUrl");
						if (!StringUtils.isEmpty(url))
							sessionData.setCustom("customerhotline", url);
					} catch (JSONException e) {
					}
				}
			}
		}, 5090, IndexHttpClient.class).getHotline();
	}

	private void requestHotlineOrRelay(final ResultCallback callback) {
		final SessionData sessionData = SessionData.getInstance(mContext);
		// The cached URL is read before the request, so every fallback uses the value stored at
		// the time of the call.
		final String cachedUrl = (String) sessionData.getCustom("customerhotline", "");
		getFragment().newHttpClient(new BaseActivity.OnDataLoadedListener() {
			@Override
			public void onDataLoaded(ALDBaseHttpClient client, ResponseMeta meta, int requestId, ALDResult result,
					String errorInfo) {
				if (requestId == 1) {
					// With requestId 1 but no JSONObject, neither the callback nor a toast fires.
					if (result.getObj() instanceof JSONObject) {
						JSONObject json = (JSONObject) result.getObj();
						try {
							String url = json.getString("featuresUrl");
							if (!StringUtils.isEmpty(url)) {
								sessionData.setCustom("customerhotline", url);
								// A fresh non-empty URL replaces the cache and is passed on at
								// once.
								forwardMessage(callback, url);
							} else {
								showMessageOrToast(callback, cachedUrl);
							}
						} catch (JSONException e) {
							showMessageOrToast(callback, cachedUrl);
						}
					}
				} else {
					showMessageOrToast(callback, cachedUrl);
				}
			}
		}, 5090, IndexHttpClient.class).getHotline();
	}

	private void showMessageOrToast(ResultCallback callback, String url) {
		// The callback gets a URL only when one is known; otherwise the user just sees a toast.
		if (!StringUtils.isEmpty(url)) {
			forwardMessage(callback, url);
		} else {
			getFragment().showToast("");
		}
	}

	private void forwardMessage(ResultCallback callback, String url) {
		// Sends result code 5 with the URL; callback must not be null here.
		callback.onResult(5, url);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T Execute(int method, ResultCallback callback, Object... extras) {
		// Dispatches on the method code and always returns null; case 1 needs a UsersBean in
		// extras[0].
		switch (method) {
		case 0:
			requestUserInfo(callback);
			break;
		case 1:
			showUserInfo((UsersBean) extras[0]);
			break;
		case 2:
			refreshMineState();
			break;
		case 3:
			refreshBadges();
			break;
		case 4:
			requestXnhAuthStatus(callback);
			break;
		case 5:
			requestHotlineOrRelay(callback);
			break;
		default:
			break;
		}
		return null;
	}

	/**
	 * 更新认证和完善和签约信息状态
	 */
	public void refreshMineState() {
		// Fills the verification, profile and sign labels from cached data only, without any
		// request.
		UsersBean userInfo = CacheManager.getInstance().readCacheUserInfo(mContext);
		if (userInfo != null) {
			TextView view = getFragment().setTextViewText(R.id.mine_auth, userInfo.getRealNameVerifyText());
			// Verification values 1 and 3 mark the label as selected; all others clear it.
			if (userInfo.real_name_verify == 3 || userInfo.real_name_verify == 1)
				view.setSelected(true);
			else
				view.setSelected(false);

			if (userInfo.isperfect == 1)
				getFragment().setTextViewText(R.id.mine_go_edit, "");
			else
				getFragment().setTextViewText(R.id.mine_go_edit, "");
		} else {
			getFragment().setTextViewText(R.id.mine_auth, "").setSelected(false);
			getFragment().setTextViewText(R.id.mine_go_edit, "");
		}

		TeamSignStateBean signBean = CacheManager.getInstance().readCacheTeamSignStateBean(mContext);
		// With no cached sign state, state is 0 and falls to the last branch.
		int state = signBean != null ? signBean.status : 0;
		// States 10 and 11 select the sign label; 12 and any other value leave it unselected.
		if (state == 11) {
			getFragment().setTextViewText(R.id.mine_sign, "").setSelected(true);
		} else if (state == 10) {
			getFragment().setTextViewText(R.id.mine_sign, "").setSelected(true);
		} else if (state == 12) {
			getFragment().setTextViewText(R.id.mine_sign, "").setSelected(false);
		} else {
			getFragment().setTextViewText(R.id.mine_sign, "").setSelected(false);
		}
	}

}
