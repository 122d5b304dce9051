/*
 * Shows the user's body-check booking records in a web view, but only after real-name
 * verification. loadContent reads the cached user and either shows a tips layout or builds the
 * records URL and loads it. The option button opens identity verification or the family doctor
 * screen and sets backFromOption, and onResume then reruns loadContent once so the gate is checked
 * again against fresh cached data.
 */
package com.dalroro.healthy.view.index;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.widget.material.ThemeButton;
import com.dalroro.healthy.bean.DoctorBean;
import com.dalroro.healthy.bean.UsersBean;
import com.dalroro.healthy.utils.AppConstant;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.WebviewActivity;
import com.dalroro.healthy.view.user.info.AuthNameActivity;

public class HealthyBodycheckActivity extends WebviewActivity {

    /**
     * Set when the option button leaves this screen. onResume reloads content and clears it.
     */
    private boolean  backFromOption=false;
    private TextView tipsMsgView;
    private ThemeButton optionBtn;

    /**
     * Hides the web view and its progress bar and shows the tips layout instead.
     */
    private void showTipsLayout(){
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
        tipsMsgView=(TextView)$(R.id.tips_msg);
        // The option button's taps land in this activity's onClick under R.id.optionBtn.
        optionBtn=(ThemeButton)$(R.id.optionBtn,this);
        CacheManager.getInstance().readCacheTeamSignStateBean(context);
        UsersBean user=CacheManager.getInstance().readCacheUserInfo(context);
        if(user!=null){
            // Status 1 means verification is pending: a message is shown, the button is hidden and
            // the page is not loaded.
            if(user.real_name_verify==1){//验证中
                showTipsLayout();
                tipsMsgView.setText("验证审核中，请稍候");
                optionBtn.setVisibility(View.GONE);
                return;
            }
            // Status 0 or 2 means unverified or failed: a button labelled "验证身份" is shown, and
            // onClick uses that label to open AuthNameActivity.
            if(user.real_name_verify==2|| user.real_name_verify ==0){//未验证 || 认证失败
                showTipsLayout();
                tipsMsgView.setText("无法识别你的身份，请先进行实名认证后查看体检套餐");
                optionBtn.setVisibility(View.VISIBLE);
                optionBtn.setText("验证身份");
                return;
            }
            if(user.real_name_verify==3){//已验证
            }
        }
        // Every "rest" in the server URL becomes "h5", so ".../rest/" turns into ".../h5/" before
        // the records path and the user's ecn are appended.
        String urlBase = AppConstant.getServerUrl(context).replace("rest", "h5");
        String url1 =urlBase + "bodycheck/booking/records"+"?ecn="+user.ecn;
        GONE($(R.id.loadingLayout));
        LogUtils.debug("url=" + url1);
        // mUrl is stored so onReceivedTitle can tell the start page apart from later pages.
        super.mUrl = url1;
        loadUrl(url1);
    }

    @Override
    public void loadDone() {
        // When the load finishes, a non-empty "title" extra becomes the screen title.
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitleStr(title);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.optionBtn:{

                String optionText = optionBtn.getText().toString();
                // Chooses the target screen by the button's current label text. Any other label
                // does nothing.
                if(optionText.equals("验证身份")){
                    backFromOption=true;
                    UsersBean user=CacheManager.getInstance().readCacheUserInfo(context);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("key1",user);
                    IntentHelper.openClass(context, AuthNameActivity.class, bundle);
                }else if(optionText.equals("签约家医")){
                    backFromOption=true;
                    DoctorBean doctor = CacheManager.getInstance().readCacheDoctorBean(context);
                    UsersBean user=CacheManager.getInstance().readCacheUserInfo(context);
                    IntentHelper.openMyDoctor(context ,doctor ,user);
                }

                break;
            }
            default:{
                super.onClick(view);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Page titles are applied only once the web view has moved away from the start URL, so the
        // start page keeps the title from the intent.
        if (!mUrl.equals(view.getUrl())) {
            setTitleStr(title);
        }
    }

    @Override
    protected void onResume() {
        // The reload runs before super.onResume, and the flag is cleared so it happens once per
        // option tap.
        if(backFromOption){
            loadContent(null);
            backFromOption =false;
        }

        super.onResume();
    }




}
