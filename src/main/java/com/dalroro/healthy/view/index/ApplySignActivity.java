/*
 * Confirms a sign-up with a doctor team before it is sent. onCreate builds the presenter first,
 * then reads the extras, then builds the views, because initView calls the presenter at once with
 * the member read from the extras. The agreement checkbox enables or disables the send button. On
 * click, the send button passes the member, the team id and ecn to the presenter, while the
 * agreement link opens a web page built from the server base URL.
 */
package com.dalroro.healthy.view.index;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.bean.DocTeamBean;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.utils.AppConstant;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;

public class ApplySignActivity extends BaseActivity implements View.OnClickListener {

	private DocTeamBean teamBean;// 签约医生团队
	private long ecn;
	private UsersBean userBean;// 签约用户信息
	private BasePresenter request;// 接口请求类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_sign);

		request = new TeamSignApplyPresenter(this);
		loadIntentExtras();
		initView();
	}

	// 加载上层页面传递的数据
	private void loadIntentExtras() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			teamBean = (DocTeamBean) bundle.getSerializable("key1");
			userBean = (UsersBean) bundle.getSerializable("key2");
			// 本人签约时没有担保人；为家庭成员代签时 userBean 是该成员
			if (userBean != null && userBean.ecn == SessionData.getInstance(context).getEcn()) userBean = null;
			ecn = bundle.getLong("key4");
			// getLong returns 0 when "key4" is missing, so any value below 1 falls back to the
			// chosen member's ecn; with no member it stays as given.
			if (ecn < 1 && userBean != null) {
				ecn = userBean.ecn;
			}
		}
	}

	private void initView() {
		setTitle("确认信息");
		onCreateBack();
		$(R.id.sendApply, this);
		addClickEffect(R.id.pactUrl, this);

		if (teamBean != null) {
			setText(R.id.name, teamBean.teamName);
		}

		// 监听协议是否被选上
		CheckBox checkBox = (CheckBox) $(R.id.check);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked == true) {
					$(R.id.sendApply).setEnabled(true);
				} else {
					$(R.id.sendApply).setEnabled(false);
				}
			}
		});

		// Runs presenter action 2 once at start with the member, which is null when signing for
		// oneself.
		request.Execute(2, null, userBean);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pactUrl:
			if (isClick(v)) {
				// The agreement page sits under the server base with "rest" replaced by "h5"
				// (String.replace swaps every occurrence), followed by the session ecn and the
				// team id as query parameters.
				String url = AppConstant.getServerUrl(context).replace("rest",
						"h5");
				url += "deal/info?ecn="
						+ SessionData.getInstance(context).getEcn() + "&teamid="
						+ teamBean.teamId;
				IntentHelper.openWebView(context,
						new String[] { "签约协议", url });
			}
			break;

		// Any other click here comes from the send button registered with this listener in
		// initView.
		default:
			if (isClick(v)) {
				request.Execute(1, null, userBean,
						teamBean.teamId, ecn);
			}
			break;
		}

	}
}
