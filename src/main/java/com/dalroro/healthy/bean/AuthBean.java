/*
 * Describes one login account bound to the user, with its type code and bind status. It turns both
 * codes into display text, an icon resource and a colour for an account list row. Every lookup
 * except the icon reads the given Context's resources.
 */
package com.dalroro.healthy.bean;

import android.content.Context;

import com.dalroro.android.healthy.R;

public class AuthBean {
	public String account;
	/*
	 * 帐号的第三方类型:手机帐号:0; qq; 1; weixin; 2; weibo; 3
	 */
	public int accountType;
	/*
	 * 帐号的绑定状态:绑定:1; 未绑定:0
	 */
	public int status;

	/**
	 * Maps types 0 to 3 to the phone, QQ, WeChat and Weibo labels. Any other value returns an
	 * empty string.
	 */
	public String getAccountType(Context context) {
		String accountTypeStr = "";
		switch (accountType) {
			case 0:
				accountTypeStr = context.getResources().getString(R.string.phone_user);
				break;
			case 1:
				accountTypeStr = context.getResources().getString(R.string.qq_user);
				break;
			case 2:
				accountTypeStr = context.getResources().getString(R.string.weixin_user);
				break;
			case 3:
				accountTypeStr = context.getResources().getString(R.string.weibo_user);
				break;
		}
		return accountTypeStr;
	}

	/**
	 * Uses the same 0 to 3 mapping for drawables. Any other type returns -1, which is not a valid
	 * resource id.
	 */
	public int getAccountIcon() {
		int iconResource = -1;
		switch (accountType) {
			case 0:
				iconResource = R.drawable.mobile;
				break;
			case 1:
				iconResource = R.drawable.share_qq;
				break;
			case 2:
				iconResource = R.drawable.share_weixin;
				break;
			case 3:
				iconResource = R.drawable.share_weibo;
				break;
		}
		return iconResource;
	}
	/**
	 * Returns the action a user can take next. Status 1 gives the unbind label, or the change-bind
	 * label for a phone account (type 0). Any other status gives the bind label.
	 */
	public String getBindState(Context context) {
		String bindStr = context.getResources().getString(R.string.auth_bind);
		if (1 == status) {
			bindStr = context.getResources().getString(R.string.auth_unbind); 
			if (this.accountType == 0) {
				bindStr = context.getResources().getString(R.string.auth_change_bind);
			}
		} 
		return bindStr;
	}
	/**
	 * Returns the theme colour by default and grey when status is 1, so bound accounts appear in
	 * grey.
	 */
	public int getBindStateColor(Context context) {
		int colorStr = context.getResources().getColor(R.color.themeColor);
		if (1 == status) { //已绑定状态为灰色
			colorStr = context.getResources().getColor(R.color.grayTxt); 
		} 
		return colorStr;
	}
}
