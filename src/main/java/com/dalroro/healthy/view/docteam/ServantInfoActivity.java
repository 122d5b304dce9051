/*
 * Shows one team member's profile, loaded by an id taken from a long extra. onCreate runs three
 * steps in order: it reads the id, binds the views, hides the two content sections behind a
 * progress dialog, then sends the request with code 6018. On success, bindServant fills the fields
 * and reveals the sections. On failure a toast is shown and the sections stay hidden.
 */
package com.dalroro.healthy.view.docteam;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.widget.RoundedImageView;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.ServantBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.view.base.BaseActivity;

public class ServantInfoActivity extends BaseActivity {
    private long servantId;
    RoundedImageView avatarView;
    TextView nameView, titleView, deptView, hospitalView, introduceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_info);
        readIntentArgs();
        initViews();
        requestServant();
    }

    private void initViews() {
        setTitleStr(getResources().getString(R.string.dt_member_details));
        onCreateBack();
        avatarView = (RoundedImageView) $(R.id.doctor_image);
        nameView = (TextView) $(R.id.dt_doctor_name);
        titleView = (TextView) $(R.id.dt_text1);
        deptView = (TextView) $(R.id.dt_text2);
        hospitalView = (TextView) $(R.id.dt_text3);
        introduceView = (TextView) $(R.id.dt_introduce);
        GONE(R.id.linear_1, R.id.linear_2);
        // The dialog is dismissed in the response callback for every status.
        showProgressDialog("");
    }

    private void bindServant(ServantBean servant) {
        loadImage(servant.avatarUrl, avatarView, false,
            R.drawable.icon_chengyuan, null);
        nameView.setText(servant.name);
        // The job title and department name share one line, separated by a space. Each field below
        // fills the view that comes next in order, not the view its id names: deptView shows the
        // hospital, hospitalView the introduction, and introduceView the details.
        titleView.setText(servant.jobTitle + " " + servant.deptName);
        deptView.setText(servant.hospitalName);
        hospitalView.setText(servant.introduce);
        introduceView.setText(servant.details);
        // The sections become visible only here, so they stay hidden after any failed load.
        VISIBLE(R.id.linear_1, R.id.linear_2);
    }

    private void readIntentArgs() {
        // servantId falls back to 0 when the extra is missing.
        servantId = getIntent().getLongExtra("key1", 0L);
    }

    private void requestServant() {
        IndexHttpClient ih = getData(new OnDataLoadedListener() {

            @Override
            public void onDataLoaded(ALDBaseHttpClient client,
                                     AldHttpRequest.ResponseMeta responseMeta, int status,
                                     ALDResult result, String message) {
                dismissProgressDialog();
                if (status == 1) {
                    ServantBean servant = (ServantBean) result.getObj();
                    bindServant(servant);
                } else if (status == -400 || status == -100) {
                    getActivity().showToast(
                        getActivity().getString(R.string.netErroe));
                } else {
                    if (TextUtils.isEmpty(message)) getActivity().showToast("");
                    getActivity().showToast(message);
                }
            }
        }, 6018, IndexHttpClient.class);
        ih.getServant(servantId);
    }
}
