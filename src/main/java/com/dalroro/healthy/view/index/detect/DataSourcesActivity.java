/*
 * Lists data sources, and tapping the re_layout row opens HealthyHutActivity.
 */
package com.dalroro.healthy.view.index.detect;

import android.os.Bundle;
import android.view.View;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;

/**
 * @描述:数据来源
 */
public class DataSourcesActivity extends BaseActivity {
    private void initViews() {
        onCreateBack();
        setTitleStr("");
        // The anonymous listener uses the activity's context field to start the next screen.
        $(R.id.re_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentHelper.openClass(context, HealthyHutActivity.class);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detect_sources);
        initViews();
    }
}
