/*
 * Keeps one process-wide WeChat API wrapper per app key. login sends an auth request tagged LOGIN
 * and parks the listener; onComplete, onError or onCancel later hands that listener exactly one
 * result. shareUrl sends a webpage message with a scaled thumbnail to a chat or to the timeline.
 */
package com.dalroro.auth.bind;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.dalroro.android.common.ResourceIds;
import com.dalroro.auth.bean.WXBean;
import com.dalroro.auth.wxapi.WXResultActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录与分享。登录结果由微信回调页（WXResultActivity 的子类）交回 onComplete/onError/onCancel。
 */
public class WXBind {

	/** 分享缩略图边长，微信要求缩略图不超过 32K */
	private static final int THUMB_SIZE = 100;

	/**
	 * Shared by both getInstance overloads and replaced when a different app key is requested.
	 */
	private static WXBind instance;

	private final IWXAPI api;
	private final String appKey;
	/**
	 * Listener of the pending login; it is null when none is waiting or after it has been
	 * notified.
	 */
	private OnLoginResult loginResult;

	public interface OnLoginResult {
		void onError();

		void onCancel();

		void OnComplete(WXBean bean);
	}

	private WXBind(Context context, String appKey) {
		this.appKey = appKey;
		api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appKey, true);
		api.registerApp(appKey);
	}

	public static synchronized WXBind getInstance(Context context, String appKey) {
		// A new key rebuilds and re-registers the API. The same key reuses the instance, and the
		// context argument is then ignored.
		if (instance == null || !instance.appKey.equals(appKey)) {
			instance = new WXBind(context, appKey);
		}
		return instance;
	}

	/**
	 * 已建立的实例，供微信回调页使用
	 */
	public static synchronized WXBind getInstance() {
		// Returns null until the two-argument overload has run once.
		return instance;
	}

	/**
	 * 发起微信授权登录
	 *
	 * @return 未安装微信或请求发不出去时为 false
	 */
	public boolean login(OnLoginResult result) {
		if (!api.isWXAppInstalled()) {
			return false;
		}
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = String.valueOf(System.currentTimeMillis());
		req.transaction = WXResultActivity.LOGIN;
		// The listener is stored before sending so a later reply can reach it. If sending fails it
		// is cleared again, so no stale listener receives a result from another login.
		loginResult = result;
		if (!api.sendReq(req)) {
			loginResult = null;
			return false;
		}
		return true;
	}

	public void onComplete(WXBean bean) {
		// takeLoginResult clears the listener first, so a second callback for the same login finds
		// null and does nothing.
		OnLoginResult result = takeLoginResult();
		if (result != null) {
			result.OnComplete(bean);
		}
	}

	public void onError() {
		OnLoginResult result = takeLoginResult();
		if (result != null) {
			result.onError();
		}
	}

	public void onCancel() {
		OnLoginResult result = takeLoginResult();
		if (result != null) {
			result.onCancel();
		}
	}

	/**
	 * 一次登录只回调一次
	 */
	private OnLoginResult takeLoginResult() {
		OnLoginResult result = loginResult;
		loginResult = null;
		return result;
	}

	/**
	 * 分享网页到微信
	 *
	 * @param thumb    缩略图，为空时用 icon
	 * @param timeline true 分享到朋友圈，false 发给朋友
	 */
	public void shareUrl(Bitmap thumb, int icon, String title, String desc, boolean timeline, Context context, String url) {
		if (!api.isWXAppInstalled()) {
			Toast.makeText(context, ResourceIds.Strings.wx_interactiveTip, Toast.LENGTH_SHORT).show();
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = desc;
		// When thumb is null and the icon resource cannot be decoded either, the message goes out
		// without a thumbnail.
		Bitmap bmp = thumb != null ? thumb : BitmapFactory.decodeResource(context.getResources(), icon);
		if (bmp != null) {
			// Scaling to 100 by 100 ignores the aspect ratio, so non-square images are stretched.
			msg.setThumbImage(Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true));
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = WXResultActivity.SHARE_WEBPAGE;
		req.message = msg;
		req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
}
