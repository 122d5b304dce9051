/*
 * Settings screen that wires each menu row to an HTML page via IntentHelper, another activity, a
 * presenter action, or an app update check. onCreate creates the SettingsPresenter before
 * initView, because initView calls presenter.Execute(0, null) at once. It creates the
 * IndexHttpClient afterwards, so only later clicks can reach checkUpdate. The update response
 * comes back through dataLoadDone, which forwards it to the presenter together with the
 * pendingUpdate flag saved when the check started.
 */
package com.dalroro.healthy.view.index;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.common.widget.DialogUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.Utils;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.view.base.BasePresenter;

/**
 * 功能：设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, ALDBaseHttpClient.DataLoadStateListener {

    private BasePresenter presenter;

    /**
     * Returns the installed package's versionCode as decimal text, or an empty string when the
     * package manager cannot find this package.
     */
    public static String getVersionCode(Context ctx) {
        String result = "";
        PackageManager pm = ctx.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            result = pi.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    ///检查新版本
    private IndexHttpClient indexClient;
    /**
     * Saved by checkUpdate and read back in dataLoadDone, because the callback's parameters do not
     * include it.
     */
    private boolean pendingUpdate;

    private void checkUpdate(String packageName, String versionName,
                             String versionCode, boolean isPendingUpdate) {
        pendingUpdate = isPendingUpdate;
        // The boolean passed to checkAppUpdate is always false here, whatever isPendingUpdate is.
        indexClient.checkAppUpdate(
                packageName, versionName, versionCode, false);
    }


    protected void initView() {
        onCreateBack();
        setTitleStr(getString(R.string.setting));
        $(R.id.set_bind_account, this);
        $(R.id.security_center, this);
        $(R.id.set_about_app, this);
        $(R.id.set_about_we, this);
        $(R.id.set_feedback, this);
        $(R.id.set_clear_cahce, this);
        $(R.id.set_check_update, this);
        $(R.id.set_exit, this);
        $(R.id.help_center, this);
        $(R.id.set_about_us, this);
        $(R.id.set_new_introduce, this);

        // Runs immediately, so presenter must already be assigned when initView is called.
        presenter.Execute(0, null);
    }

    @Override
    public void dataLoadDone(ALDBaseHttpClient sender, ResponseMeta rm,
                             int requestCode, ALDResult result) {
        presenter.Execute(1, null, rm, requestCode, result, pendingUpdate);
    }

    @Override
    public void requestNeedLogin(ALDBaseHttpClient sender, ResponseMeta rm, int requestCode) {

    }

    @Override
    public boolean dataStartLoad(ALDBaseHttpClient sender, ResponseMeta rm) {
        // Shows a progress dialog whenever a request on this listener starts.
        showProgressDialog(R.string.load);
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.set_about_app) {
            // Every row acts only when isClick(v) returns true.
            if (isClick(v)) {
                IntentHelper.openHtmlView(context, "平台介绍", "1401");
            }
        } else if (id == R.id.security_center) {
            if (isClick(v)) {
                IntentHelper.openClass(context, SecurityCenterActivity.class);
            }
        } else if (id == R.id.help_center) {
            if (isClick(v)) {
                IntentHelper.openHtmlView(context, "帮助中心", "1301");
            }
        } else if (id == R.id.set_feedback) {
            if (isClick(v)) {
                IntentHelper.openHtmlView(context, "意见反馈", "1501");
            }
        } else if (id == R.id.set_check_update) {
            if (isClick(v)) {
                String packageName = getPackageName();
                String versionName = Utils.getVersionName(context);
                String versionCode = SettingActivity.getVersionCode(context);
                // true marks this as a check the user started; it is saved in pendingUpdate for
                // when the response arrives.
                checkUpdate(packageName, versionName, versionCode, true);
            }
        } else if (id == R.id.set_clear_cahce) {
            if (isClick(v)) {
                presenter.Execute(3, null);
            }
        } else if (id == R.id.set_exit) {
            if (isClick(v)) {
                // 退出登录
                DialogUtils.showListDialog(context, "确定退出当前帐号?", new String[]{"确认"}, getResources().getColor(R.color.themeColor), new DialogUtils.TextConfirmCallback() {
                    @Override
                    public void confirm(String content) {
                        presenter.Execute(4, null);
                    }
                });
            }
        } else if (id == R.id.set_about_us) {
            if (isClick(v)) {
                IntentHelper.openHtmlView(context, "关于我们", "4001");
            }
        } else if (id == R.id.set_new_introduce) {
            if (isClick(v)) {
                IntentHelper.openHtmlView(context, "新版本介绍", "1801");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Order matters: the presenter comes before initView, and indexClient is created last with
        // this activity as its load-state listener.
        presenter = new SettingsPresenter(this);
        initView();
        indexClient = new IndexHttpClient(context, this);
    }
}
