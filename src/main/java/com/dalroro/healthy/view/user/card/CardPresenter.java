/*
 * Uploads ID card photos and submits them. Action 0 uploads one image file and passes its URL to
 * the callback. Action 1 applies for a health card with front and back image URLs. Action 2
 * submits a real-name check with the user's details and both images. Actions 1 and 2 share submit,
 * which shows a progress dialog, posts a JSON body to the server URL plus a gateway action, and
 * then runs a success Runnable or shows an error through showError.
 */
package com.dalroro.healthy.view.user.card;

import android.content.Intent;
import android.text.TextUtils;

import com.dalroro.android.common.entity.MediaBean;
import com.dalroro.android.common.entity.Size;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.common.utils.BitmapUtils;
import com.dalroro.android.common.utils.JsonUtils;
import com.dalroro.android.common.utils.StorageUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.bean.AttachmentsBean;
import com.dalroro.healthy.bean.AuthRealnameBean;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.base.ResultCallback;

import org.json.JSONObject;

/**
 * 上传身份证照片：申请健康卡（1）或实名认证人工审核（2）
 * <p>
 * 0：上传一张照片，回调 onResult(0, 图片地址)；1：(正面, 背面) 申请健康卡；
 * 2：(AuthRealnameBean, 正面, 背面, 认证记录id) 提交实名认证审核
 */
public class CardPresenter extends BasePresenter {

	/** 申请健康卡（身份证照片） **/
	public static final int HttpApplyCard = 5052;
	/** 提交实名认证审核（身份证照片） **/
	public static final int HttpSubmitAuthImage = 5083;

	/**
	 * Each value is appended to the client's server URL to form the request URL and is also passed
	 * as the request action.
	 */
	private static final String ACTION_APPLY_CARD = "lifesea.resident.health_card.apply";
	private static final String ACTION_SUBMIT_AUTH_IMAGE = "lifesea.resident.auth.create";

	public CardPresenter(BaseActivity activity) {
		super(activity);
	}

	@Override
	public <T> T Execute(int action, ResultCallback callback, Object... params) {
		// The params are cast without checks. Action 0 needs a String path, 1 needs two Strings,
		// and 2 needs an AuthRealnameBean, two Strings and a Long. A wrong type throws
		// ClassCastException; other action numbers do nothing.
		switch (action) {
		case 0:
			uploadImage((String) params[0], callback);
			break;
		case 1:
			applyCard((String) params[0], (String) params[1], callback);
			break;
		case 2:
			submitAuthImage((AuthRealnameBean) params[0], (String) params[1], (String) params[2],
					(Long) params[3], callback);
			break;
		}
		return null;
	}

	private void uploadImage(String path, final ResultCallback callback) {
		MediaBean media = new MediaBean();
		// Matches when the file extension occurs inside the text image/jpg. For example, jpg
		// selects JPEG, while png or jpeg fall through to PNG.
		if ("image/jpg".contains(StorageUtils.getFileExtension(path))) {
			media.contentType = "image/jpg";
			media.extension = "jpg";
		} else {
			media.contentType = "image/png";
			media.extension = "png";
		}
		// Width and height are filled in only when the image size can be read.
		Size size = BitmapUtils.getImageSize(path);
		if (size != null) {
			media.width = size.width;
			media.height = size.height;
		}
		media.type = "image";
		media.filePath = path;

		getActivity().showProgressDialog("正在上传...");
		getActivity().getData(new BaseActivity.OnDataLoadedListener() {
			@Override
			public void onDataLoaded(ALDBaseHttpClient client, ResponseMeta meta, int code, ALDResult result, String msg) {
				getActivity().dismissProgressDialog();
				// Prefers the full URL and falls back to the thumbnail. A failure code, a missing
				// attachment or both URLs empty are all reported as an upload failure.
				AttachmentsBean attachment = code == 1 ? (AttachmentsBean) result.getObj() : null;
				String url = attachment == null ? null
						: (TextUtils.isEmpty(attachment.url) ? attachment.thumbnail : attachment.url);
				if (TextUtils.isEmpty(url)) {
					showError(code, msg, "图片上传失败");
				} else if (callback != null) {
					// The result code 0 matches the action number, and the URL is the only
					// parameter.
					callback.onResult(0, url);
				}
			}
		}, IndexHttpClient.HttpRequestPathForUploadFile, IndexHttpClient.class).uploadByte(media, 0, 0);
	}

	private void applyCard(String topImage, String bottomImage, final ResultCallback callback) {
		JSONObject params = new JSONObject();
		// The ecn comes from the current session, not from the caller.
		JsonUtils.put(params, "ecn", SessionData.getInstance(mContext).getEcn());
		JsonUtils.put(params, "idcard_front_img", topImage);
		JsonUtils.put(params, "idcard_back_img", bottomImage);
		submit(HttpApplyCard, ACTION_APPLY_CARD, params, new Runnable() {
			@Override
			public void run() {
				getActivity().showToast("申请已提交，请等待审核");
				if (callback != null) {
					callback.onResult(1);
				}
				// Finished after the callback, so the callback runs while the activity is still
				// open.
				getActivity().finish();
			}
		});
	}

	private void submitAuthImage(final AuthRealnameBean bean, String topImage, String bottomImage, long userId,
			final ResultCallback callback) {
		// The bean is changed in place. The callback therefore receives it with the new image URLs
		// and, on success, the in-review status.
		bean.idcard_front_img = topImage;
		bean.idcard_back_img = bottomImage;
		JSONObject params = new JSONObject();
		// 重新认证时没有记录id
		if (userId > 0) {
			JsonUtils.put(params, "id", userId);
		}
		JsonUtils.put(params, "real_name", bean.real_name);
		JsonUtils.put(params, "idcard", bean.idcard);
		JsonUtils.put(params, "idcard_front_img", topImage);
		JsonUtils.put(params, "idcard_back_img", bottomImage);
		submit(HttpSubmitAuthImage, ACTION_SUBMIT_AUTH_IMAGE, params, new Runnable() {
			@Override
			public void run() {
				// 提交后进入审核：认证中
				bean.status = UsersBean.STATUS_NAME_VERIFY_ING;
				// The cached user, if there is one, is also marked as in review. action_load_data
				// is broadcast afterwards, so receivers read the updated cache.
				UsersBean user = CacheManager.getInstance().readCacheUserInfo(mContext);
				if (user != null) {
					user.real_name_verify = UsersBean.STATUS_NAME_VERIFY_ING;
					CacheManager.getInstance().saveUserInfo(mContext, user);
				}
				mContext.sendBroadcast(new Intent("action_load_data"));
				getActivity().showToast("提交成功，请等待审核");
				if (callback != null) {
					callback.onResult(2, bean);
				}
				getActivity().finish();
			}
		});
	}

	/**
	 * 网关请求，成功时执行 onSuccess，失败时提示
	 */
	private void submit(int code, String action, JSONObject params, final Runnable onSuccess) {
		getActivity().showProgressDialog("正在提交...");
		IndexHttpClient client = getActivity().getData(new BaseActivity.OnDataLoadedListener() {
			@Override
			public void onDataLoaded(ALDBaseHttpClient client, ResponseMeta meta, int resultCode, ALDResult result, String msg) {
				getActivity().dismissProgressDialog();
				// Only result code 1 counts as success. The progress dialog is closed first in
				// either case.
				if (resultCode == 1) {
					onSuccess.run();
				} else {
					showError(resultCode, msg, "抱歉,提交失败...");
				}
			}
		}, code, IndexHttpClient.class);
		// The client is created first so its getServerUrl can build the URL. For example, an
		// application goes to the server URL followed by ACTION_APPLY_CARD, tagged with
		// HttpApplyCard.
		client.requestWithParams(params, action, new ResponseMeta(code, client.getServerUrl() + action), true);
	}

	private void showError(int code, String msg, String defaultMsg) {
		// Code -400 shows the network error string. Any other code shows the server message, or
		// defaultMsg when the message is empty.
		if (code == -400) {
			getActivity().showToast(getActivity().getString(R.string.netErroe));
		} else {
			getActivity().showToast(TextUtils.isEmpty(msg) ? defaultMsg : msg);
		}
	}
}
