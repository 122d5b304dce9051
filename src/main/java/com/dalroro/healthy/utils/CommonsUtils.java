package com.dalroro.healthy.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.dalroro.android.healthy.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

/**
 * 通用工具方法
 */
public class CommonsUtils {

	/**
	 * 状态栏高度(px)，取不到时为0
	 */
	public static int getStatusBarHeight(Context context) {
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}

	/**
	 * 身份证号脱敏：保留前4位和后4位，中间用*代替
	 */
	public static String getCardStr(String card) {
		if (TextUtils.isEmpty(card) || card.length() <= 8) {
			return card;
		}
		StringBuilder sb = new StringBuilder(card.substring(0, 4));
		for (int i = 4; i < card.length() - 4; i++) {
			sb.append('*');
		}
		return sb.append(card.substring(card.length() - 4)).toString();
	}

	/**
	 * SD卡是否可用
	 */
	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 会话列表中显示的消息摘要
	 */
	public static String getMessageDigest(EMMessage message, Context context) {
		if (message.getType() == EMMessage.Type.TXT) {
			String text = ((EMTextMessageBody) message.getBody()).getMessage();
			if (message.getBooleanAttribute("is_video_call", false)) {
				return context.getString(R.string.msg_digest_video_call) + text;
			}
			return text;
		} else if (message.getType() == EMMessage.Type.IMAGE) {
			return context.getString(R.string.msg_digest_image);
		} else if (message.getType() == EMMessage.Type.VOICE) {
			return context.getString(R.string.msg_digest_voice);
		}
		return "";
	}
}
