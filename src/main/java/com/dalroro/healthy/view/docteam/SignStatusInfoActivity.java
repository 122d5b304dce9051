/*
 * Shows the details of a user's sign-up with a doctor team, taken from a TeamSignStateBean extra,
 * and offers an action that depends on its status. Status 10 shows the creation date and reveals
 * the my-service section; statuses 11, 12 and 31 set the action button. Taps open team details, a
 * web page with the sign agreement, or the user's service list. The status button either acts
 * through SignActionHandlerImpl or opens chat: status 10 runs action 2 with the team id, status 11
 * opens ChatActivityV2, and statuses 12 and 31 run action 1.
 */
package com.dalroro.healthy.view.docteam;

import android.os.Bundle;
import android.view.View;

import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.bean.TeamSignStateBean;
import com.dalroro.healthy.utils.AppConstant;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;
import com.dalroro.healthy.view.im.ChatActivityV2;
import com.dalroro.healthy.view.user.MyServiceActivityV3;

public class SignStatusInfoActivity extends BaseActivity implements
        View.OnClickListener {
    String teamIdText;
    TeamSignStateBean signState;
    BasePresenter signActionHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_status_info);
        // The handler is built before the views so it is ready for any click.
        signActionHandler = new SignActionHandlerImpl(this);
        // Extras must be read before initViews, because initViews reads signState straight away.
        readIntentArgs();
        initViews();
    }

    private void initViews() {
        setTitleStr(getResources().getString(R.string.dt_doctor_sign));
        onCreateBack();
        setText(R.id.sign_team, signState.teamName);
        // Reformats the sign time from "yyyy-MM-dd HH:mm:ss" to a date-only string.
        setText(R.id.sign_date, DateFormatUtils.formatDate(signState.signTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        setText(R.id.sign_status, signState.getStatusTxt());
        addClickEffect($(R.id.sign_team, this));
        addClickEffect($(R.id.sign_agreement, this));
        addClickEffect($(R.id.my_service, this));

        // Attaches this activity as the status button's click listener, without the click effect
        // the other rows get.
        $(R.id.statusBtn, this);
        if (signState != null && signState.status == 10) {
            setText(R.id.statusBtn, "");
            // For status 10 the date shown is replaced with createTime instead of signTime.
            setText(R.id.sign_date, DateFormatUtils.formatDate(signState.createTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
            VISIBLE(R.id.myServiceLayout);
            GONE(R.id.divider);
        } else if (signState != null && signState.status == 11) {
            setText(R.id.statusBtn, "");
        } else if (signState != null
                && (signState.status == 12 || signState.status == 31)) {
            setText(R.id.statusBtn, "");
        }
    }

    private void readIntentArgs() {
        signState = (TeamSignStateBean) getIntent().getSerializableExtra("key1");
        // The team id is kept as text for building the agreement URL.
        teamIdText = signState.teamId + "";
    }

    @Override
    public void onClick(View v) {
        // Every click passes through isClick before the switch dispatches it.
        if (isClick(v)) {
            switch (v.getId()) {
                case R.id.sign_team:
                    Bundle bundle = new Bundle();
                    bundle.putLong("key1", signState.teamId);
                    bundle.putSerializable("key2", signState);
                    IntentHelper.openClass(context, TeamDetailsActivity.class, bundle);
                    break;
                case R.id.sign_agreement:
                    SessionData session = SessionData.getInstance(context);
                    String teamId = "" + this.teamIdText;
                    // The agreement URL is the server URL with "rest" removed, plus "deal/info"
                    // with ecn and teamid query parameters. String.replace removes every
                    // occurrence of "rest", not just the first.
                    String url = AppConstant.getServerUrl(context).replace(
                        "rest", "") + "deal/info?ecn=" + session.getEcn()
                            + "&teamid=" + teamId;
                    // signId is appended only when it is non-empty.
                    if (!StringUtils.isEmpty(signState.signId)) {
                        url += "&signId=" + signState.signId;
                    }
                    IntentHelper.openWebView(context, new String[]{"", url});
                    break;
                case R.id.my_service:
                    IntentHelper.openClass(context, MyServiceActivityV3.class);
                    break;
                case R.id.statusBtn:
                    if (signState.status == 10) {
                        // Status 10 runs action 2 with the team id and an empty string.
                        signActionHandler.Execute(2, null, signState.teamId, "");
                    } else if (signState.status == 11) {
                        // This reuses the bundle variable declared in the sign_team case, since
                        // all cases of a Java switch share one scope.
                        bundle = new Bundle();
                        bundle.putSerializable("key4", signState);
                        bundle.putInt("key5", 2);
                        bundle.putBoolean("key6", true);
                        IntentHelper.openClass(context, ChatActivityV2.class, bundle);
                    } else if (signState.status == 12
                            || signState.status == 31) {
                        signActionHandler.Execute(1, null);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
