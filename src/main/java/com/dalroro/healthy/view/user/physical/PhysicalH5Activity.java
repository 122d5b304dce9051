/*
 * A web page screen built on WebviewActivity with the activity_h5 layout. A right-hand title
 * button is created in onCreate, shown when loadDone runs and hidden when loadUrl lets the web
 * view take a URL. loadUrl returns true when the URL is handed to IntentHelper.openClass and also
 * when the URL is empty.
 */
package com.dalroro.healthy.view.user.physical;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalroro.android.healthy.R;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.WebviewActivity;

public class PhysicalH5Activity extends WebviewActivity {

    @Override
    public int getActivityContentView() {
        return R.layout.activity_h5;
    }

    @Override
    public void loadDone() {
        VISIBLE(R.id.title_btn_reight1);
    }

    @Override
    public boolean loadUrl(WebView view, String url) {
        // An empty or null URL skips routing and falls through to return true.
        if (!TextUtils.isEmpty(url)) {
            String path = url.toLowerCase();
            if (path.startsWith("")) {
                IntentHelper.openClass(context, url);
                return true;
            } else {
                GONE(R.id.title_btn_reight1);
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The button stays hidden until loadDone makes it visible.
        TextView TextView = onCreateTitleRightTxt(R.id.title_btn_reight1, 0, "");
        TextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        addClickEffect(TextView);
    }

}
