/*
 * Lets the user fill in a phone number and bank card number, with name, ID number and phone
 * prefilled from the cached user. After both fields pass validation, it opens SDKApplyCardActivity
 * with request 100, passing key2=1, the phone under key4 and the card under key5. Only result code
 * 3 from that screen is passed on to this activity's caller, and then this activity closes; any
 * other result keeps the form open.
 */
package com.dalroro.healthy.view.user.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;

/** 填写用户信息 */
public class ApplyCardSetDataActivity extends BaseActivity {
	UsersBean user;

	private void initViews() {
		onCreateBack();
		setTitleStr("填写信息");

		if (user != null) {
			setText(R.id.name, user.title);
			setText(R.id.idcard, user.idcard);
			EditText phone = (EditText) $(R.id.phone);
			phone.setText(user.mobile);
			// Moves the cursor to the end of the prefilled number so that typing continues after
			// it.
			phone.setSelection(user.mobile.length());
		}

		addClickEffect(R.id.button, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkInput()) {
					Bundle args = new Bundle();
					args.putInt("key2", 1);
					args.putString("key4", getTextString(R.id.phone));
					args.putString("key5", getTextString(R.id.bankcard));

					IntentHelper.openClassForResult(context,
							SDKApplyCardActivity.class, 100, args);

				}
			}
		});
	}

	private boolean checkInput() {
		// Validates the phone format first; the bank card field is only checked for being
		// non-empty, and any text passes.
		if (!StringUtils.isMobileNumber(getTextString(R.id.phone))) {
			showToast(R.string.phoneNumberMatchErroe);
			return false;
		}
		if (StringUtils.isEmpty(getTextString(R.id.bankcard))) {
			showToast("银行卡号不正确");
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the result code and the returned data on to this activity's caller unchanged.
		if (requestCode == 100 && resultCode == 3) {
			setResult(resultCode, data);
			finish();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_card_data);
		
		user = CacheManager.getInstance().readCacheUserInfo(context);
		initViews();
	}

}
