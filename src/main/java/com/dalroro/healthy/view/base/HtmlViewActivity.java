/*
 * Treats the given URL as a key for a text-content request instead of opening it directly. The
 * reply either supplies a real URL, which is loaded through the parent WebviewActivity with
 * headers enabled, or an HTML body, which is rendered against the server base URL. A null reply
 * object shows an error in the empty view, preferring the raw response text over the default
 * message.
 */
package com.dalroro.healthy.view.base;

import android.text.TextUtils;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.healthy.bean.AppTextBean;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.AppConstant;

/**
 * 网页内容展示界面
 */
public class HtmlViewActivity extends com.dalroro.healthy.view.base.WebviewActivity {

    @Override
    protected void loadUrl(String url) {
        // Keeps the empty view up until the reply arrives and fills the page.
        ShowEmptyView();
        getData(new OnDataLoadedListener() {

            @Override
            public void onDataLoaded(ALDBaseHttpClient sender, AldHttpRequest.ResponseMeta meta,
                                     int requestType, ALDResult responseObject,
                                     String responseString) {
                AppTextBean appText = (AppTextBean) responseObject.getObj();
                if (appText != null) {
                    if (!TextUtils.isEmpty(appText.url)) {
                        HideEmptyView();
                        // Set before calling the parent loader, which reads it when it opens the
                        // returned URL.
                        isNeedHeader = true;
                        // Calls the parent's loadUrl explicitly, because this class overrides it
                        // and a plain call would send another content request.
                        HtmlViewActivity.super.loadUrl(appText.url);
                    } else if (!TextUtils.isEmpty(appText.body)) {
                        String body = appText.body;
                        HideEmptyView();
                        String baseUrl = AppConstant.getServerUrl(context);
                        // Relative links inside the body resolve against the server URL.
                        mWebView.loadDataWithBaseURL(baseUrl, body,
                                "text/html;charset=UTF-8", "UTF-8", "");
                    }
                } else {
                    // When the reply has neither a URL nor a body, nothing is loaded and the empty
                    // view shown at the start stays up.
                    String errMsg = "抱歉,加载失败咯";
                    if (!TextUtils.isEmpty(responseString)) {
                        errMsg = responseString;
                    }
                    ShowEmptyView(errMsg);
                }
            }
        }, 5035, IndexHttpClient.class)
                .HttpGetTextContent(url, "");

    }

}
