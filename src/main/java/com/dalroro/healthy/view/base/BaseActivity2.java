/*
 * Base FragmentActivity that gives the app's screens a common title bar, empty/loading views,
 * toasts, a progress dialog, HTTP client creation, runtime-permission routing and stack-wide
 * navigation. onCreate must run before the helpers, because it sets context, registers the
 * activity in the list kept by BaseActivity and creates the view cache that findCachedView,
 * showEmptyView and hideLoadingView read. HTTP clients built by newHttpClient report back through
 * ResultCallback, which closes the progress dialog, fills in a readable error message or ends the
 * session on a login error. Permission requests store their code, callback and permission list so
 * the grant and denial handlers can answer later. The navigation helpers and the other-device
 * logout work on the shared activity list rather than only on this activity.
 */
package com.dalroro.healthy.view.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalroro.android.common.image.ImageManager;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.android.common.utils.permission.PermissionCallback;
import com.dalroro.android.common.utils.permission.PermissionUtils;
import com.dalroro.android.common.widget.DialogUtils;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.XApplication;
import com.dalroro.healthy.easemob.EasemobManager;
import com.dalroro.healthy.net.BasicsHttpClient;
import com.dalroro.healthy.net.IndexHttpClient;
import com.dalroro.healthy.utils.ApiUtils;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.utils.SharedPreferencesUtils;
import com.dalroro.healthy.view.MainTabActivity;
import com.dalroro.healthy.view.user.LoginActivity;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity2 extends FragmentActivity implements PermissionUtils.PermissionCallbacks {

    /**
     * Gate for throttleClick: cleared by an accepted click and set again by a task posted 1000 ms
     * later.
     */
    private boolean clickEnabled = true;
    /**
     * Fragment last shown by switchFragment; its page name decides whether a later switch is
     * needed.
     */
    public BaseFragment currentFragment;
    public Context context;
    // 退出登录（在另一台设备登录）
    private boolean loggingOut;
    /**
     * Text of the last toast shown; showToast reuses the existing Toast object when the new text
     * equals it.
     */
    private String lastToastText;
    /**
     * Permission state saved by requestPermission and read back by onActivityResult and the grant
     * and denial callbacks.
     */
    private PermissionCallback permissionCallback;
    private int permissionRequestCode;
    protected ProgressDialog progressDialog;
    private String[] permissions;

    private ImageManager imageLoader;

    private Toast toast;
    /**
     * Cache from view id to view, filled by findCachedView; it is created in onCreate.
     */
    private android.util.SparseArray<View> views;

    /**
     * Shared by every title-bar button added here, but it reacts only to the id title_back;
     * buttons given other ids need their own listener to do anything.
     */
    private android.view.View.OnClickListener titleBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.title_back) {
                onBackClick();
            }
        }
    };

    /**
     * The context must be an Activity, since it is cast to reach the window manager; the result is
     * the display width in pixels.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Walks the superclass chain from the activity's own class up to, but not including, Activity,
     * so a subclass of clazz also matches; for example, a subclass of MainTabActivity counts as
     * MainTabActivity.
     */
    public static boolean isActivityOfClass(Activity activity, Class<? extends Activity> clazz) {
        for (Class<?> clazzObj = activity.getClass(); clazzObj != Activity.class; clazzObj = clazzObj.getSuperclass()) {
            if (clazzObj == clazz) {
                return true;
            }
        }
        return false;
    }

    /**
     * 退出登录，清除登录数据
     */
    private void logout2() {
        SharedPreferencesUtils.setHasHealthCard(this, false);
        SessionData.getInstance(this).setCustom("showcard", false);
        loggingOut = false;
        EasemobManager.getInstance().logout(true, null);
        newHttpClient(null, 2015, IndexHttpClient.class).logout();
        SessionData.getInstance(this).quitUser();
        SessionData.getInstance(this).setHasSendedClientid(false);
        sendBroadcast(new Intent("action_logout"));
        SessionData.getInstance(this).setCustom("ecn", 0L);
        SessionData.getInstance(this).setCustom("bongmiUsername", "");
        SessionData.getInstance(this).setCustom("bongmiPassword", "");

        openActivityClearTo(MainTabActivity.class);
    }

    /**
     * Null-safe visibility setter, so callers can pass views that may be absent from the current
     * layout.
     */
    public void GONE(View v) {
        if (v == null) {
            return;
        }
        v.setVisibility(View.GONE);
    }

    public void VISIBLE(View v) {
        if (v == null) {
            return;
        }
        v.setVisibility(View.VISIBLE);
    }

    /**
     * 控件点击时显示透明效果
     */
    public View setPressAlphaEffect(final View v) {
        v.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ObjectAnimator.ofFloat(v, "alpha", 1, 0.3f).start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1).start();
                    default:
                        break;
                }

                return new GestureDetector(context, new GestureDetector.OnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return false;
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                           float velocityY) {
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                            float distanceY) {
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent e) {
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return false;
                    }
                }).onTouchEvent(event);
            }
        });
        return v;
    }

    /**
     * Shows the layout whose id is loadingLayout if the current screen has it; otherwise it
     * inflates a detached copy that the caller must attach. Empty text keeps the current label,
     * iconRes 0 removes the top icon, and loading starts or stops the animated progress image,
     * whose drawable must be an AnimationDrawable. The retry button is looked up in the activity,
     * not in contentView, and is hidden when no listener is given.
     */
    public View showEmptyView(String text, int iconRes,
                              final boolean loading,
                              final BaseActivity.OnRetryListener retryListener) {
        View contentView;
        TextView textView;

        contentView = findCachedView(R.id.loadingLayout);
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_list_empty_view, null);
            textView = (TextView) contentView.findViewById(R.id.toast);
        } else {
            textView = (TextView) contentView.findViewById(R.id.toast);
        }

        View containerView = contentView;
        VISIBLE(containerView);

        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }

        // The icon's bounds come from its intrinsic minimum size, which setCompoundDrawables needs
        // in order to draw it.
        if (iconRes > 0) {
            Resources res = context.getResources();
            Drawable drawable = res.getDrawable(iconRes);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(null, drawable, null, null);
        } else {
            textView.setCompoundDrawables(null, null, null, null);
        }

        View imageView = contentView.findViewById(R.id.loadProgressBar);
        final AnimationDrawable progressBarDrawable = (AnimationDrawable) ((ImageView) imageView).getDrawable();
        if (loading) {
            VISIBLE(imageView);
            progressBarDrawable.start();
        } else {
            progressBarDrawable.stop();
            GONE(imageView);
        }

        // 控制重试按钮显示与点击事件
        TextView retryButton = (TextView) findCachedView(R.id.reLoad);
        if (retryListener != null) {
            if (retryButton != null) {
                VISIBLE(retryButton);
                retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retryListener.onRetry();
                    }
                });
            }
        } else {
            GONE(retryButton);
        }
        return contentView;
    }

    /**
     * Returns null when the id is not in the layout; the color argument is a color resource id,
     * not a color value.
     */
    public TextView showTextView(int id, int color) {
        TextView v = (TextView) this.findViewById(id);
        if (v != null) {
            v.setVisibility(View.VISIBLE);
            v.setTextColor(this.getResources().getColor(color));
            return v;
        } else {
            return null;
        }
    }

    public TextView addTextButton(int id, int iconResId, int textId) {
        return this.addTextButtonWithId(id, iconResId, getResources().getString(textId));
    }

    /**
     * Takes over the title bar's textview1 and gives it the new id, so textview1 can be found only
     * once per layout; a second call would get null and fail.
     */
    public TextView addTextButtonWithId(int id, int iconResId,
                                        String text) {
        TextView textView = (TextView) findViewById(R.id.textview1);
        textView.setId(id);
        textView.setText(text);
        textView.setClickable(true);
        textView.setOnClickListener(this.titleBackListener);
        textView.setVisibility(View.VISIBLE);

        if (iconResId > 0) {
            Resources res = context.getResources();
            Drawable drawable = res.getDrawable(iconResId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
        }
        return textView;
    }

    /**
     * The view must exist, because the result is used without a null check.
     */
    public TextView setTextViewText(int viewId, String text) {
        TextView logoutTextView = (TextView) findCachedView(viewId);
        logoutTextView.setText(text);
        return logoutTextView;
    }

    /**
     * Returns null, without changing anything, when the layout has no title view.
     */
    public TextView setTitleText(String text) {
        TextView titleTextView = (TextView) findViewById(R.id.title);
        if (titleTextView != null) {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(text);
            return titleTextView;
        } else {
            return null;
        }
    }

    /**
     * Builds the client by reflection, which needs a public constructor taking (Context,
     * DataLoadStateListener). The listener is wrapped in a ResultCallback so every response first
     * closes the progress dialog. Any failure, such as a missing constructor, is logged and null
     * is returned.
     */
    public <T extends BasicsHttpClient> T newHttpClient(BaseActivity.OnDataLoadedListener listener, int req,
                                                        Class<T> clazz) {
        BasicsHttpClient client = null;
        try {
            Class<?> aClass[] = {Context.class, ALDBaseHttpClient.DataLoadStateListener.class};
            ALDBaseHttpClient.DataLoadStateListener listener2 = new ResultCallback(req, listener);
            Object object[] = {context, listener2};
            client = (T) clazz.getConstructor(aClass).newInstance(object);
        } catch (Exception e) {
            LogUtils.error("BaeActivity", "getData error", e);
        }
        return (T) client;
    }

    /**
     * The saved code, callback and permissions are what onActivityResult and the denial handler
     * use later, so a second request before the first one ends replaces them.
     */
    public void requestPermission(int requestCode, String[] permissions, PermissionCallback callback) {
        permissionRequestCode = requestCode;
        permissionCallback = callback;
        this.permissions = permissions;
        PermissionUtils.with(this).requestCode(requestCode).permissions(permissions).request();
    }

    /**
     * A failResId of 0 falls back to R.drawable.pic. The URL is stored as the view's tag before
     * loading, and the image manager is created on first use.
     */
    public void loadImage(String url, ImageView imageView, boolean cacheInMemory, int failResId, View progressBar) {
        if (failResId == 0) {
            failResId = R.drawable.pic;
        }
        imageView.setTag(url);
        if (imageLoader == null) {
            imageLoader = ImageManager.getInstance(this);
        }
        imageLoader.displayImage(url, imageView, failResId);
    }

    public void showErrorView(String info, BaseActivity.OnRetryListener retryListener) {
        this.showEmptyView(info, R.drawable.bad, false, retryListener);
    }

    /**
     * Puts a readable message into res for the known status codes and returns true. Any other code
     * returns false and leaves res unchanged; for example, -400 gives the network error text and
     * 500 returns false.
     */
    public boolean setErrorMessage(int statusCode, ALDResult res) {
        if (statusCode == -100 || statusCode == -400) {
            res.setErrorMsg("网络链接错误,请检测后重试");
        } else if (statusCode == -3) {
            res.setErrorMsg("抱歉,服务器处理异常");
        } else if (statusCode == -2) {
            res.setErrorMsg("请求错误");
        } else if (statusCode == 401) {
            res.setErrorMsg("检测到帐号未登录,请登录后重试");
        } else {
            return false;
        }
        return true;
    }

    /**
     * Switching is skipped and false is returned when the target has the same page name as the
     * fragment last shown. Otherwise the passed-in current fragment is hidden, and the target is
     * shown if already added or added under its page name as the tag, all in one committed
     * transaction.
     */
    public boolean switchFragment(BaseFragment currentFragment, BaseFragment switchFragment, int contentId) {
        boolean isSwitch = true;
        if (this.currentFragment == null || !this.currentFragment.getPageName().equals(switchFragment.getPageName())) {
            this.currentFragment = switchFragment;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            String tag = switchFragment.getPageName();
            // 离开当前Fragment
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            if (switchFragment.isAdded()) {
                transaction.show(switchFragment);
            } else {
                // 显示目标Fragment
                transaction.add(contentId, switchFragment, tag);
            }
            transaction.commit();

        } else {
            isSwitch = false;
        }
        return isSwitch;
    }

    /**
     * Finishes every registered activity whose class name differs from exceptActivity, from the
     * top of the list down. Matching instances are not finished, and the list is rebuilt holding
     * only the match met last, which is the one nearest the bottom. A null exceptActivity finishes
     * everything.
     */
    public boolean finishActivitiesExcept(Class<? extends Activity> exceptActivity) {
        List<Activity> activityList = BaseActivity.getViewManager();
        Activity exceptRef = null;
        for (int i = activityList.size() - 1; i >= 0; i--) {
            Activity a = activityList.get(i);
            if (exceptActivity != null && a.getClass().toString().equals(exceptActivity.toString())) {
                exceptRef = a;
                continue;
            }
            a.finish();
        }
        activityList.clear();
        if (exceptRef != null) {
            activityList.add(exceptRef);
        }
        return true;
    }

    /**
     * 判断用户是否已经登录
     */
    public boolean isLogin2(boolean openLoginActivity, int param) {
        // Delegates to SessionData, using the flag and parameter to decide whether it may open the
        // login screen.
        return SessionData.getInstance(context).isLogin(openLoginActivity, param);
    }

    public ImageButton addImageButton(int id,
                                      int iconResId) {
        // Reuses the layout's ImageButton2 and gives it the new id, so, like the text buttons, it
        // can be added only once per layout.
        ImageButton button = (ImageButton) findViewById(R.id.ImageButton2);
        button.setImageResource(iconResId);
        button.setId(id);
        button.setOnClickListener(this.titleBackListener);
        button.setVisibility(View.VISIBLE);

        return button;
    }

    public TextView addSecondTextButton(int id,
                                        int iconResId, String text) {
        TextView textView = (TextView) findViewById(R.id.textview2);
        textView.setId(id);
        textView.setText(text);
        textView.setOnClickListener(this.titleBackListener);
        textView.setVisibility(View.VISIBLE);

        if (iconResId > 0) {
            Resources res = context.getResources();
            Drawable drawable = res.getDrawable(iconResId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
        }
        return textView;
    }

    /**
     * A new Toast is made only when the text differs from the last one; otherwise the same object
     * is shown again. Empty text is replaced by "" only when a toast already exists, so the text
     * compare cannot hit null.
     */
    public void showToast(String text) {

        // toast显示内容不能为空
        if (toast != null) {
            if (TextUtils.isEmpty(text)) {
                text = "";
            }
            if (!text.equals(lastToastText)) {
                toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
        } else {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        lastToastText = text;
        toast.show();

    }

    /**
     * Accepts the first click, then rejects others for 1000 ms; for example, taps at 0 ms and 400
     * ms give true then false, and a tap at 1100 ms is accepted again.
     */
    public boolean throttleClick(View view) {
        if (!clickEnabled) {
            return false;
        }

        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickEnabled = true;
            }
        }, 1000);
        clickEnabled = false;

        return true;
    }

    /**
     * 页面跳转并且清除之前的页面
     */
    public boolean openActivityClearTo(Class<? extends Activity> targetActivity) {
        if (targetActivity == null) {
            return false;
        }
        List<Activity> activityList = BaseActivity.getViewManager();
        boolean hit = false;
        int counts = activityList.size();
        ArrayList<Activity> finish = new ArrayList<Activity>();
        for (int i = counts - 1; i >= 0; i--) {
            Activity activity = activityList.get(i);
            if (isActivityOfClass(activity, targetActivity)) {
                hit = true;
                break;
            } else {
                finish.add(activity);
            }
        }

        if (!hit) {
            IntentHelper.openClass(this, targetActivity);
        }
        for (Activity activity : finish) {
            activity.finish();
            activityList.remove(activity);
        }
        return true;
    }

    /**
     * A dialog that is already showing is returned unchanged, with its old text. A new dialog must
     * be shown before setContentView replaces its content with the custom layout.
     */
    public Dialog showProgressDialog(String text) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(context, R.style.ProgressDialogStyle);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            LayoutInflater inflater = LayoutInflater.from(context);
            /*inflate Progress dialog*/
            View view = inflater.inflate(R.layout.progres_dialog, null);
            progressDialog.setContentView(view);
            /*Set text.*/
            TextView textView = (TextView) view.findViewById(R.id.textView1);
            textView.setText(text);
        }
        return progressDialog;
    }

    public View showLoadingText(String text) {
        return showEmptyView(text, R.drawable.bad, false, null);
    }

    public TextView setTitleRes(int resId) {
        String title = context.getResources().getString(resId);
        return setTitleText(title);
    }

    /**
     * Only non-null results are cached. A cached view is returned even if the layout has since
     * been replaced, and the call fails if made before onCreate has created the cache.
     */
    public <T extends View> T findCachedView(int id) {
        android.view.View view = views.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                views.put(id, view);
            }
        }
        return (T) view;
    }

    /**
     * 508 and 509 get their own messages; 401 and every other code show the need-login text.
     */
    public void handleLoginError(int httpCode) {
        if (httpCode == 401) {
            showToast(getString(R.string.needLoginTips));
        } else if (httpCode == 508) {
            showToast(getString(R.string.loginTimeOut));
        } else if (httpCode == 509) {
            showToast(getString(R.string.loginAtOtherDevice));
        } else {
            showToast(getString(R.string.needLoginTips));
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set right after finishing, so it replaces the default transition.
        overridePendingTransition(R.anim.push_finish_in, R.anim.push_out);
    }

    @Override
    public Resources getResources() {
        // Resets a fresh Configuration to defaults, which sets values such as the font scale back
        // to 1, and applies it every time resources are fetched. This keeps text sizes the same
        // whatever the system settings are.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    public TextView addBackButton() {

        // Uses the id title_back, the only id titleBackListener acts on, so tapping it calls
        // onBackClick.
        return (TextView) setPressAlphaEffect(addTextButton(R.id.title_back, R.drawable.back, R.string.back));
    }

    protected void onBackClick() {
        onBackPressed();
    }

    /**
     * The field is cleared even when no dialog is showing, so the next showProgressDialog builds a
     * new one.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
                progressDialog.dismiss();
            }
        }
        progressDialog = null;
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusView = getCurrentFocus();
        // Hides the keyboard only when the input method is active and some view has focus, because
        // the window token is taken from that view.
        if (imm.isActive() && focusView != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public boolean isLoginNow() {
        return this.isLogin2(false, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 16061 re-checks the saved permissions and sends the result to the grant or denial
        // handler, using the saved request code instead of 16061. For code 103, any result other
        // than RESULT_OK sets the gesture-lock pending flag and sends the user to the home screen.
        if (requestCode == 16061) {
            if (PermissionUtils.hasPermissions((Context) this, permissions)) {
                onEasyPermissionGranted(permissionRequestCode, permissions);
            } else {
                List<String> perms = PermissionUtils.findDeniedPermissions(PermissionUtils.getActivity(context), permissions);
                onEasyPermissionDenied(permissionRequestCode, perms.toArray(new String[perms.size()]));
            }
        } else if (requestCode == 103) {
            if (resultCode != RESULT_OK) {
                XApplication.setGestureLockPending(true);
                Intent backToHome = new Intent(Intent.ACTION_MAIN);
                backToHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                backToHome.addCategory(Intent.CATEGORY_HOME);
                startActivity(backToHome);
                overridePendingTransition(0, R.anim.zoom_exit);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: context and the view cache must exist before subclasses use the helpers,
        // and registering in BaseActivity's list is what the stack-wide navigation methods rely
        // on.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = this;
        BaseActivity.putActivity(this);
        views = new SparseArray<View>();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity goes away, and the activity is removed from
        // the shared list, so later navigation calls do not touch it.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        BaseActivity.popActivity(this);
        super.onDestroy();
    }

    @Override
    public void onEasyPermissionDenied(final int requestCode, final String... permissions) {
        // Joins the display names with "、"; for example, two permissions named A and B give
        // "应用未获得A、B权限".
        StringBuilder permissionsDescriptions = new StringBuilder();
        int size = permissions.length;
        for (int i = 0; i < size; i++) {
            permissionsDescriptions.append(PermissionUtils.getPermissionName(permissions[i]));
            if (i < size - 1) {
                permissionsDescriptions.append("、");
            }
        }
        final String message = "应用未获得" + permissionsDescriptions.toString() + "权限";

        // If the settings dialog is shown, the listener passed with it reports the denial to the
        // callback. If it is not shown, the denial is reported right away, but only when a
        // callback was registered.
        if (!PermissionUtils.showSettingsDialog(this, message + "，是否去设置?", android.R.string.ok, android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (permissionCallback != null) {
                    permissionCallback.onPermissionDeniedM(requestCode, message, permissions);
                }
            }
        }, permissions) && permissionCallback != null) {
            permissionCallback.onPermissionDeniedM(requestCode, message, permissions);
        }
    }

    @Override
    public void onEasyPermissionGranted(int requestCode, String... permissions) {
        if (permissionCallback != null) {
            permissionCallback.onPermissionGrantedM(requestCode, permissions);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to PermissionUtils, which ends in onEasyPermissionGranted or
        // onEasyPermissionDenied.
        PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls the background check on both resume and stop; resume also reports the page to
        // analytics, matching the onPause call.
        ApiUtils.isBackground(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ApiUtils.isBackground(this);
    }

    public View showLoadingView() {
        // Shows the empty view with the loading text, no icon, the spinner running and no retry
        // button.
        return showEmptyView(getString(R.string.load), 0, true, null);
    }

    public void hideLoadingView() {
        View contentView = findCachedView(R.id.loadingLayout);
        GONE(contentView);
    }

    public void handleConnectConflict() {
        // Only the first conflict goes on; later calls return at once until logout2 clears the
        // flag, and cancelling the dialog leaves it set.
        if (!loggingOut) {
            loggingOut = true;
        } else {
            return;
        }
        List<Activity> activities = BaseActivity.getViewManager();
        int size = activities.size();
        if (size > 0) {
            // The dialog is attached to the topmost registered activity, which need not be this
            // one, and is skipped if that activity is finishing.
            Activity activity = activities.get(size - 1);
            LogUtils.debug("top activity=" + activity);
            if (!activity.isFinishing()) {
                DialogUtils.showAlertWithTitle(activity, getString(R.string.Logoff_notification),
                        getString(R.string.connect_conflict), new DialogUtils.DialogCallback() {
                            @Override
                            public void cancel() {
                            }

                            @Override
                            public void confirm() {
                                logout2();
                            }
                        });
            }
        }
    }

    @Override
    public void setTitle(int titleId) {
        // Fills the custom title view as well as the window title, so subclasses can use the
        // standard setTitle calls.
        setTitleRes(titleId);
        super.setTitle(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null title is shown as an empty string in the custom title view.
        setTitleText(title == null ? "" : title.toString());
        super.setTitle(title);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // An intent that targets LoginActivity slides in from the bottom; every other explicit or
        // implicit intent uses the push animation.
        if (intent.getComponent() != null && LoginActivity.class.getName().equals(intent.getComponent().getClassName())) {
            overridePendingTransition(R.anim.push_from_bottom_to_top, R.anim.origin_activity);
        } else {
            overridePendingTransition(R.anim.push_in, R.anim.push_activity);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Uses the same animation choice as startActivity, so screens opened for a result have the
        // same transition.
        if (intent.getComponent() != null && LoginActivity.class.getName().equals(intent.getComponent().getClassName())) {
            overridePendingTransition(R.anim.push_from_bottom_to_top, R.anim.origin_activity);
        } else {
            overridePendingTransition(R.anim.push_in, R.anim.push_activity);
        }
    }

    /**
     * Adapts client callbacks to the activity. The request code passed in is not stored, so
     * listeners tell requests apart by the client source or the status code.
     */
    private class ResultCallback implements ALDBaseHttpClient.DataLoadStateListener {

        private BaseActivity.OnDataLoadedListener listener;

        public ResultCallback(int requestCode, BaseActivity.OnDataLoadedListener listener) {
            this.listener = listener;
        }

        @Override
        public void dataLoadDone(ALDBaseHttpClient source, AldHttpRequest.ResponseMeta responseMeta, int statusCode, ALDResult results) {
            // The progress dialog is closed even when there is no listener. The error message is
            // filled in only when a listener is going to receive it.
            dismissProgressDialog();
            if (this.listener != null) {
                setErrorMessage(statusCode, results);
                this.listener.onDataLoaded(source, responseMeta, statusCode, results, results.getErrorMsg());
            }
        }

        @Override
        public boolean dataStartLoad(ALDBaseHttpClient source, AldHttpRequest.ResponseMeta responseMeta) {
            // Returning false tells the client this callback does nothing special when a load
            // starts.
            return false;
        }

        @Override
        public void requestNeedLogin(ALDBaseHttpClient source, AldHttpRequest.ResponseMeta responseMeta, int httpCode) {
            // Shows the message for the login error code before ending the local session.
            dismissProgressDialog();
            handleLoginError(httpCode);
            SessionData.getInstance(context).quitUser();
        }
    }

}
