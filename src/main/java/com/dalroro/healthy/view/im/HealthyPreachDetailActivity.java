/*
 * Loads one health education article into the web view. It takes the article id from key1, shows
 * the empty view while requesting the article path with API id 4003, then loads that path or shows
 * an error.
 */
package com.dalroro.healthy.view.im;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.healthy.net.ImHttpClient;
import com.dalroro.healthy.utils.AppConstant;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.WebviewActivity;

public class HealthyPreachDetailActivity  extends WebviewActivity implements View.OnClickListener {
    private String articleId;

    private void showLoadError(String error) {
        ShowEmptyView(TextUtils.isEmpty(error) ? "抱歉,加载失败" : error);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        articleId = getIntent().getStringExtra("key1");
        ShowEmptyView();
        getData(new BaseActivity.OnDataLoadedListener() {

            @Override
            public void onDataLoaded(ALDBaseHttpClient httpClient,
                    AldHttpRequest.ResponseMeta requestMeta, int api, ALDResult resultObject,
                    String errorMessage) {
                // Only a non-empty String result counts as success. Any other result, or an empty
                // path, shows the error message, or a fixed failure text when that message is
                // empty.
                Object obj = resultObject.getObj();
                if (obj instanceof String) {
                    String path = (String)obj;
                    if (TextUtils.isEmpty(path)) {
                        showLoadError(errorMessage);
                    } else {
                        HideEmptyView();
                        // A relative path is joined to the server URL with /rest/ removed, so a
                        // base ending in /rest/ and a path /cms/a.html give the base without
                        // /rest/ followed by /cms/a.html.
                        if (!path.startsWith("http")) {
                            path = AppConstant.getServerUrl(context).replace("/rest/", "") + path;
                        }
                        // isNeedHeader is set before loadUrl is called.
                        isNeedHeader = true;
                        loadUrl(path);
                    }
                } else {
                    showLoadError(errorMessage);
                }
            }
        }, 4003, ImHttpClient.class).HttpGetPreachDetails(articleId);
    }
}
