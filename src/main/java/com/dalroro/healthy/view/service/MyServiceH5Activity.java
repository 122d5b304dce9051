/*
 * Web view screen that, when created, finishes every PayActivity in the list from getViewManager.
 * Going back from this page therefore cannot land on a payment screen.
 */
package com.dalroro.healthy.view.service;

import android.app.Activity;
import android.os.Bundle;

import com.dalroro.healthy.pay.PayActivity;
import com.dalroro.healthy.view.base.WebviewActivity;

import java.util.List;

/**
 * @desc 我的服务的网页列表,关闭payactivity
 * 
 */
public class MyServiceH5Activity extends WebviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 关闭payActivity
        List<Activity> tmp = getViewManager();
        for (Activity activity : tmp) {
            if (activity instanceof PayActivity) {
                activity.finish();
            }
        }
    }
}
