/*
 * Shows the about screen: onCreate sets the layout and then calls initViews, which adds the back
 * control, sets the title and fills the version text with the app version name read through
 * MobileInfo.
 */
package com.dalroro.healthy.view.index;

import android.os.Bundle;
import android.widget.TextView;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.MobileInfo;
import com.dalroro.healthy.view.base.BaseActivity;

/**
 * 关于我们界面
 */
public class AboutUsActivity extends BaseActivity {

    /**
     * 初始化UI
     */
    private void initViews() {
        onCreateBack();
        setTitleStr(getString(R.string.about_our));
        MobileInfo info= new MobileInfo(this);
       ((TextView)$(R.id.about_us_version)).setText(info.getVersionName());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        initViews();
    }
}
