/*
 * Gates an online health-check booking web page behind the user's real-name verification.
 * loadContent reads the cached user. For verification states 0, 1 and 2 it hides the web view and
 * shows a tip panel, showing the option button only for 0 and 2; otherwise it builds the booking
 * URL with the user's ID card number and loads it with extra request headers. Tapping the option
 * button opens another screen and sets pendingRefresh, so onResume reruns loadContent and the page
 * reflects any change made there.
 */
package com.dalroro.healthy.view.index;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.widget.material.ThemeButton;
import com.dalroro.healthy.bean.DoctorBean;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.net.BasicsHttpClient;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.WebviewActivity;
import com.dalroro.healthy.view.user.info.AuthNameActivity;

/**
 * 在线预约体检
 */
public class MedicalAppointmentActivity extends WebviewActivity {

    private TextView tipsText;
    private ThemeButton optionButton;
    /**
     * Set when the option button leaves for another screen; onResume consumes and clears it.
     */
    private boolean pendingRefresh = false;

    /**
     * Swaps the web view and its progress bar for the option panel that holds the tip text and the
     * button.
     */
    private void showVerifyState() {
        VISIBLE(R.id.optionLayout);
        GONE(R.id.webview);
        GONE(R.id.progressBar1);
    }

    @Override
    public int getActivityContentView() {
        return R.layout.activity_healthy_bodycheck;
    }

    @Override
    public void loadContent(String url) {
        tipsText = (TextView) $(R.id.tips_msg);
        optionButton = (ThemeButton) $(R.id.optionBtn, this);
        CacheManager.getInstance().readCacheTeamSignStateBean(context);
        UsersBean users = CacheManager.getInstance().readCacheUserInfo(context);
        if (users != null) {
            // 根据实名认证状态显示
            if (users.real_name_verify == 1) {
                showVerifyState();
                tipsText.setText("");
                optionButton.setVisibility(View.GONE);
                return;
            } else if (users.real_name_verify == 2 || users.real_name_verify == 0)
            {
                showVerifyState();
                tipsText.setText("无法识别你的身份，请先进行实名认证后查看体检套餐");
                optionButton.setVisibility(View.VISIBLE);
                optionButton.setText("");
                return;
            } else if (users.real_name_verify == 3)
            {

            }
        }
        // Reached for any status other than 0, 1 and 2, such as 3; the ID card number is appended
        // as a query parameter.
        mUrl = getString(R.string.examination_appoint_url) + "?idcard=" + users.idcard;
        GONE($(R.id.loadingLayout));
        LogUtils.debug("url=" + mUrl);
        loadUrl(mUrl);
    }

    @Override
    protected void loadUrl(String url) {
        mUrl = url;
        LogUtils.debug("WebViewActivity", "WebView load url=" + url);
        mWebView.loadUrl(url, BasicsHttpClient.getExtraHeads(context, mUrl));
    }

    @Override
    public boolean loadUrl(WebView view, String url) {
        // Once navigation reaches a URL containing peRecord/list, the inherited backCanFinish flag
        // is set, and nothing here clears it again.
        if (url.contains("peRecord/list")) {
            backCanFinish = true;
        }
        return super.loadUrl(view, url);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.optionBtn) {
            // The button's label picks the action: one branch opens AuthNameActivity with the
            // cached user under key1, the other opens the doctor screen with the cached doctor and
            // user. Both branches mark pendingRefresh.
            String btnText = optionButton.getText().toString();
            if (btnText.equals("")) {
                pendingRefresh = true;
                UsersBean users = CacheManager.getInstance().readCacheUserInfo(context);
                Bundle b = new Bundle();
                b.putSerializable("key1", users);
                IntentHelper.openClass(context, AuthNameActivity.class, b);
            } else if (btnText.equals("")) {
                pendingRefresh = true;
                DoctorBean reachUsers = CacheManager.getInstance().readCacheDoctorBean(context);
                UsersBean users = CacheManager.getInstance().readCacheUserInfo(context);
                IntentHelper.openMyDoctor(context, reachUsers, users);
            }
            return;
        }
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // The reload runs before super.onResume, and the flag is cleared so later resumes do not
        // reload again.
        if (pendingRefresh) {
            loadContent(null);
            pendingRefresh = false;
        }
        super.onResume();
    }

}
