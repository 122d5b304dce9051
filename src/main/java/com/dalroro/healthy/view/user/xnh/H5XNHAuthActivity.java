package com.dalroro.healthy.view.user.xnh;

import android.os.Bundle;
import android.webkit.WebView;

import com.dalroro.healthy.view.base.WebviewActivity;

public class H5XNHAuthActivity extends WebviewActivity {



    @Override
    public boolean loadUrl(WebView view, String url) {

        if (url.equals("aijk://resident/info")) {
            setResult(1234);
            finish();
            // Returning true marks the URL as handled, so the base class never loads it.
            return true;
        }

        return super.loadUrl(view, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
