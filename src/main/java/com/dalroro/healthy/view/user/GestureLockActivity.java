/*
 * Sets, verifies or changes a gesture pattern lock, with the mode taken from the "key1" extra.
 * Setting requires the same pattern twice and stores its hash in SessionData. Verifying and
 * changing compare the drawn pattern's hash with the hash cached through CacheManager, and a
 * correct answer in change mode turns the screen into set mode. Wrong drawings use up four tries.
 * At zero the lock is cleared, the user is logged out and is sent to log in again. In onCreate, a
 * login broadcast receiver is registered (it is unregistered in onDestroy), and a chat connection
 * listener is added when the chat client is logged in.
 */
package com.dalroro.healthy.view.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.widget.DefaultDialogCallback;
import com.dalroro.android.common.widget.DialogUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.XApplication;
import com.dalroro.healthy.bean.GestureLockBean;
import com.dalroro.healthy.easemob.EasemobManager;
import com.dalroro.healthy.easemob.chatinput.BaseConnectionListener;
import com.dalroro.healthy.utils.CacheManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.MainTabActivity;
import com.dalroro.healthy.view.base.BaseActivity;
import com.dalroro.healthy.widget.PatternLock.PatternCodec;
import com.dalroro.healthy.widget.PatternLock.PatternView;
import com.dalroro.healthy.widget.PatternLock.PatternView.Cell;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码界面
 */
public class GestureLockActivity extends BaseActivity implements View.OnClickListener, PatternView.OnPatternListener {
    private int mode; // 1000设置，1001验证，1002修改
    PatternView patternView;
    TextView messageText;
    boolean fromLogin; // true代表来自用户登录
    /**
     * The first drawing stays stored after a mismatched confirmation, so later attempts are
     * compared against the same first drawing.
     */
    private List<Cell> firstPattern; //第一次设置的pattern
    /**
     * This is read once in readIntent. Setting a new pattern writes to SessionData and does not
     * update this field.
     */
    private String savedLockHash; // 本地保存的手势密码哈希值
    private BroadcastReceiver loginReceiver;
    private BaseConnectionListener connectionListener;
    /**
     * Each wrong verify drawing takes one try. After the first miss the message shows 3, and the
     * fourth miss reaches 0 and forces a new login.
     */
    private int remainingTries = 4; // 剩余尝试次数

    /**
     * This is posted with an 800 ms delay after a wrong or too-short drawing. onPatternStart
     * removes it so that a new gesture is not cleared mid-draw.
     */
    private final Runnable resetPatternRunnable = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    }; //重置手势密码界面

    private void readIntent() {
        // The mode defaults to set (1000) when no extra is given. fromLogin decides which login
        // broadcast action the receiver listens for.
        mode = getIntent().getIntExtra("key1", 1000);
        GestureLockBean bean = CacheManager.getInstance().readCacheGestureLockInfo(this.context);
        if (bean != null) {
            // Without a cached bean the hash stays null, and every verify or change attempt counts
            // as wrong.
            savedLockHash = bean.lockSHAL;
        }
        fromLogin = getIntent().getBooleanExtra("key2", false);
    }

    private void initViews() {
        onCreateBack();

        messageText = (TextView) $(R.id.pl_message_text);
        // Any mode other than 1000 or 1001 is handled as change mode. Only set mode keeps the
        // password option hidden.
        if (mode == 1000) {
            setTitleStr(R.string.gesture_lock_set);
        } else if (mode == 1001) {
            VISIBLE(R.id.use_password);
            setTitleStr(R.string.gesture_lock_check);
            messageText.setText(R.string.old_gesture_lock_check);
        } else {
            VISIBLE(R.id.use_password);
            setTitleStr(R.string.modify_gesturelock);
            messageText.setText(R.string.old_gesture_lock_check);
        }

        addClickEffect($(R.id.use_password, this));

        patternView = (PatternView) $(R.id.pl_pattern);
        patternView.setOnPatternListener(this);
    }

    public boolean isFromLogin() {
        return fromLogin;
    }

    @Override
    public void onPatternStart() {
        // This cancels a pending clear left over from a previous wrong drawing.
        patternView.removeCallbacks(resetPatternRunnable);
        messageText.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.grayTxt));
        messageText.setText(R.string.pl_recording_pattern);
        patternView.setDisplayMode(PatternView.DisplayMode.Correct);
    }

    @Override
    public void onPatternCleared() {

    }

    @Override
    public void onPatternCellAdded(List<Cell> pattern) {

    }

    @Override
    public void onPatternDetected(List<Cell> pattern) {
        // 手势密码最小长度（4）
        if (pattern.size() < getMinPatternLength()) {
            patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
            patternView.removeCallbacks(resetPatternRunnable);
            patternView.postDelayed(resetPatternRunnable, 800L);

            messageText.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.red));
            messageText.setText(getString(R.string.pl_pattern_too_short, getMinPatternLength()));

            return;
        }


        if (mode == 1000) { // 模式：设置模式（非修改模式）
            // The first drawing is copied into a new list so it does not depend on the list passed
            // in. The user is then asked to draw it again.
            if (StringUtils.isEmpty(firstPattern)) {  // 未设置过模式，由此提示进行新模式设置
                firstPattern = new ArrayList<Cell>(pattern);
                patternView.clearPattern();
                messageText.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.grayTxt));
                messageText.setText(getString(R.string.pl_confirm_pattern));
            } else { // 完成设置
                // List.equals compares cells in order, so the same cells drawn in a different
                // order do not match.
                if (pattern.equals(firstPattern)) {
                    messageText.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.grayTxt));
                    patternView.setDisplayMode(PatternView.DisplayMode.Correct);
                    SessionData.getInstance(context).setGestureLock(PatternCodec.hashPattern(firstPattern));
                    setResult(RESULT_OK);
                    finish();
                } else {
                    messageText.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.red));
                    messageText.setText(getString(R.string.pl_confirm_wrong));
                    patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
                    patternView.removeCallbacks(resetPatternRunnable);
                    patternView.postDelayed(resetPatternRunnable, 800L);
                }
            }
        } else { // 模式：验证模式或修改模式（与设置模式区分开来）
            // A missing saved hash fails this check before any hashing is done.
            if (!StringUtils.isEmpty(savedLockHash) // 首先不为空
                    && savedLockHash.equals(PatternCodec.hashPattern(pattern))) { // 其次密码验证正确

                if (mode == 1002) { // 模式：修改
                    // 重置模式
                    messageText.setText(R.string.pl_draw_new_pattern);
                    patternView.clearPattern();
                    // firstPattern is still null at this point, so the set flow that follows asks
                    // for two matching drawings.
                    mode = 1000;
                    GONE(R.id.use_password);
                } else {  // 模式：验证
                    // The app-wide pending flag is cleared before the caller gets RESULT_OK.
                    if (XApplication.isGestureLockPending()) {
                        XApplication.setGestureLockPending(false);
                    }
                    setResult(RESULT_OK);
                    finish();
                }

            } else { // 验证错误处理

                // - 显示错误动画
                patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
                patternView.removeCallbacks(resetPatternRunnable);
                patternView.postDelayed(resetPatternRunnable, 800L);

                // - 计数器自减
                remainingTries--;

                // - 更新提示
                if (remainingTries <= 0) {

                    if (XApplication.isGestureLockPending()) {
                        XApplication.setGestureLockPending(false);
                    }

                    // The steps run in this order: clear the stored lock, log out, then disable
                    // the view so no more drawings are accepted while the dialog is shown.
                    SessionData.getInstance(context).clearGestureLock();

                    // super.exitUser is called directly, which skips this class's override that
                    // sets the pending flag to false and returns RESULT_OK.
                    super.exitUser();
                    patternView.setEnabled(false);
                    // 错误次数超标，用户必须重新登录

                    DialogUtils.showAlertWithTitle(context, "温馨提示", "手势密码已失效\n请重新登录", new DefaultDialogCallback() {
                        @Override
                        public void confirm() {
                            super.confirm();
                            // Confirming the dialog reuses the password button. With no tries
                            // left, that click pops back to MainTabActivity and opens
                            // LoginActivity with an empty bundle.
                            $(R.id.use_password).performClick();
                        }
                    });

                } else {
                    messageText.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.red));
                    // After the second miss, for example, remainingTries is 2 and that number is
                    // formatted into the message.
                    messageText.setText(getString(R.string.pl_wrong_pattern, remainingTries));
                }
            }
        }
    }


    /**
     * This value is used both for the length check and in the "too short" message.
     */
    protected int getMinPatternLength() {
        return 4;
    }

    @Override
    protected void exitUser() {
        // After a logout through this override, the pending flag is cleared and the caller
        // receives RESULT_OK.
        super.exitUser();
        XApplication.setGestureLockPending(false);
        setResult(RESULT_OK);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations removes the exit transition on every path that finishes
        // this screen.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // A back press always reports RESULT_CANCELED, even though BaseActivity might set
        // something else.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.use_password:
                Bundle bundle = new Bundle();
                // When tries are left, password login is an alternative way to unlock. key5 marks
                // that case and key6 passes fromLogin on.
                if (remainingTries <= 0) {
                    popToActivity(MainTabActivity.class);
                } else {
                    bundle.putBoolean("key5", true);
                    bundle.putBoolean("key6", fromLogin);
                }

                IntentHelper.openClass(context, LoginActivity.class, bundle);

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gesturelock);

        readIntent();

        initViews();

        if (loginReceiver == null) {
            loginReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // "action_acount_login_ok" is accepted only when fromLogin is true, and
                    // "action_acount_login_ok2" is always accepted. Any other action returns
                    // early.
                    if (!(fromLogin && intent.getAction().equals("action_acount_login_ok"))
                            && !intent.getAction().equals("action_acount_login_ok2")) {
                        return;
                    }
                    // The original intent mode is read here, not the field, because the field may
                    // already have been switched to 1000. If the old pattern was already passed,
                    // nothing changes.
                    int getMode = getIntent().getIntExtra("key1", 1000);
                    if (getMode == 1002) { // 登陆成功后继续完成模式：修改
                        if (mode != 1000) { // 通过密码输入，进入设置手势密码阶段
                            messageText.setText(R.string.pl_draw_new_pattern);
                            patternView.clearPattern();
                            mode = 1000;
                            GONE(R.id.use_password);
                        }
                        return;
                    }
                    // For any other mode, a successful password login counts as passing the lock.
                    GestureLockActivity.this.setResult(RESULT_OK);
                    finish();
                }
            };
        }
        IntentFilter filter = new IntentFilter();
        if (fromLogin) {
            filter.addAction("action_acount_login_ok");
        } else {
            filter.addAction("action_acount_login_ok2");
        }
        // The receiver is registered in every onCreate and unregistered in onDestroy, so the two
        // calls stay paired.
        registerReceiver(loginReceiver, filter);


        // The listener is created only while the chat client is logged in. That is why onDestroy
        // checks it for null before removing it.
        if (EasemobManager.getInstance().isLoggedIn()) {
            connectionListener = new BaseConnectionListener() {
                        @Override
                        public void onDisconnected(final int error) {
                            // The callback thread is not guaranteed, so the conflict dialog is
                            // shown from the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 206：账号在其他设备登录
                                    if (error == 206) {
                                        showConflictDialog();
                                    }
                                }
                            });
                        }
                    };
            EMClient.getInstance().addConnectionListener(connectionListener);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(loginReceiver);
        if (connectionListener != null) {
            EMClient.getInstance().removeConnectionListener(connectionListener);
        }
    }
}
