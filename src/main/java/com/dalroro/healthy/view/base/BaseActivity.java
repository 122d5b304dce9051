/*
 * Base activity for the app's screens: it keeps a static, oldest-first registry of live activities
 * and adds helpers for views, title bars, empty and loading states, toasts, progress dialogs,
 * login and logout, permissions and screen transitions. Each instance adds itself to the registry
 * in onCreate and removes itself in onDestroy, and the lookup and pop helpers walk that list from
 * the newest entry downward. HTTP clients built by getData report back through DataLoadAdapter.
 * That adapter closes the shared progress dialog, rewrites error codes into messages with
 * isLoadError and only then calls the screen's OnDataLoadedListener. Permission requests store
 * their code, permissions and callback in fields that the later result callbacks read back.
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
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.image.ImageManager;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDBaseHttpClient.DataLoadStateListener;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest.ResponseMeta;
import com.dalroro.android.common.utils.BitmapUtils;
import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.android.common.utils.StringUtils;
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
import com.dalroro.healthy.utils.HealthCardManager;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.user.GestureLockActivity;
import com.dalroro.healthy.view.user.LoginActivity;
import com.nineoldandroids.animation.ObjectAnimator;
import com.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Every instance registers itself in the shared activity list during onCreate, and PermissionUtils
 * reports permission results back through the PermissionCallbacks methods at the end of the class.
 */
public class BaseActivity extends Activity implements PermissionUtils.PermissionCallbacks {
    /**
     * 数据类型
     */
    public static final String DATATYPEKEY = "dataType";
    /**
     * 数据
     */
    public static final String DATAKEY = "data";

    /**
     * Set to this in onCreate, so helpers that use it, such as getData, showToast and isLogin,
     * only work after super.onCreate has run.
     */
    public Context context;
    /** 存放所有的Activity */
    private static List<Activity> viewManager = new ArrayList<Activity>();
    private ImageManager imageLoader;

    /** 当前页 */
    public int page = 1;
    /** 每页数量 */
    public final int pageCount = 20;
    /** 是否还有下一页 */
    public boolean hasNext;
    /** 是否为加载更多 */
    public boolean isLoadMore = false;

    /**
     * Caches views by id for $. It is created in onCreate, so calling $ before that throws
     * NullPointerException. A cached view stays in the cache even if setContentView later replaces
     * the layout.
     */
    private SparseArray<View> mViewForId;
    public Long pagetag;
    protected boolean needUmengLog = false;

    //Used for requestPermission
    private int mRequestCode;
    /**
     * Set by requestPermission and read back in onActivityResult and the permission callbacks.
     * Only one request is tracked at a time, so a new call overwrites the previous one.
     */
    private String[] mPermissions;
    private PermissionCallback mPermissionCallBack;

    /**
     * The last toast and its message. showToast reuses the toast object when the same message is
     * shown again.
     */
    private Toast toast;
    private String text;
    /**
     * Shared by every view that calls isClick. A successful call sets it to false and a delayed
     * task sets it back to true after 1000 ms.
     */
    private boolean isClick = true;
    /**
     * Set on the first showConflictDialog call and never cleared in this class, so the conflict
     * dialog is attempted at most once per instance.
     */
    private boolean isConflictDialogShow;
    /**
     * Walks from the runtime class up the superclass chain and stops before Activity itself.
     * Example: for an instance of a subclass of BaseActivity, both that subclass and
     * BaseActivity.class match, but Activity.class never matches.
     */
    public static boolean activityIsKindOfClazz(Activity destActivity,
                                                Class<? extends Activity> clazz) {
        boolean temp = false;
        Class<?> clazz2 = destActivity.getClass();
        while (clazz2 != Activity.class) {
            if (clazz2 == clazz) {
                temp = true;
                break;
            }
            clazz2 = clazz2.getSuperclass();
        }

        return temp;
    }

    /**
     * 返回指定的activity，没有时返回null
     *
     * @param clazz
     */
    public static Activity findActivity(Class<? extends Activity> clazz) {
        if (clazz != null) {
            int index = viewManager.size();
            for (int i = index - 1; i >= 0; i--) {
                Activity activity = viewManager.get(i);

                if (activityIsKindOfClazz(activity, clazz)) {
                    return activity;
                }
            }
        }
        return null;
    }

    /**
     * 返回指定的activitys, not null
     *
     * @param clazz
     */
    public List<Activity> findActivities(Class<? extends Activity> clazz) {
        int index = viewManager.size();
        List<Activity> gotActivities = new ArrayList<Activity>();
        for (int i = index - 1; i >= 0; i--) {
            Activity activity = viewManager.get(i);
            if (clazz != null && activityIsKindOfClazz(activity, clazz)) {
                gotActivities.add(activity);
            }
        }
        return gotActivities;
    }

    /**
     * 获取当前activity的前一页
     *
     * @param curr_activity
     * @return
     */
    public Activity findPreActivity(Activity curr_activity) {
        if (curr_activity != null) {
            int index = viewManager.size();
            for (int i = index - 1; i >= 0; i--) {
                Activity activity = viewManager.get(i);
                if (activity == curr_activity) {
                    if (i - 1 >= 0) {
                        return viewManager.get(i - 1);
                    } else {
                        return null;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the live shared list itself, so any change a caller makes alters the registry.
     */
    public static List<Activity> getViewManager() {
        return viewManager;
    }

    /**
     * 获取文本内容
     *
     * @param id
     * @return
     */
    public String getTextString(int id) {
        return ((TextView) $(id)).getText().toString();
    }

    /**
     * Only removes the entry from the registry; the activity itself is not finished.
     */
    public static void popActivity(Activity activity) {
        if (activity != null) {
            viewManager.remove(activity);
        }
    }

    /**
     * 关闭到根视图
     *
     */
    public static boolean popToRootActivity() {
        int index = viewManager.size();

        ArrayList<Activity> tempTargetActivities = new ArrayList<Activity>();

        for (int i = index - 1; i > 0; i--) {
            Activity activity = viewManager.get(i);
            tempTargetActivities.add(activity);
        }

        for (Activity activity2 : tempTargetActivities) {
            activity2.finish();
            viewManager.remove(activity2);
        }
        return true;
    }

    /**
     * 保存当前视图
     *
     * @param activity
     */
    public static void putActivity(Activity activity) {
        if (activity != null) {
            viewManager.add(activity);
        }
    }

    /**
     * 根据view id获取View
     *
     * @param id 视图ID
     * @param <T> View类型
     * @return
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        View view = mViewForId.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                mViewForId.put(id, view);
            }
        }
        return (T) view;
    }

    /**
     * 根据view id获取view，并绑定click事件
     *
     * @param id
     * @param listener
     */
    public <T extends View> T $(int id, OnClickListener listener) {
        // The listener is attached only when both the listener and the view are non-null; a
        // missing view comes back as null without an error.
        View v = $(id);
        if (listener != null && v != null) {
            v.setOnClickListener(listener);
        }
        return (T) v;
    }

    /**
     * Binds one listener to several ids and silently skips ids that do not exist in the layout.
     */
    public void $(OnClickListener listener, int... viewIds) {
        for (int id : viewIds) {
            View v = $(id);
            if (v != null) {
                v.setOnClickListener(listener);
            }
        }
    }

    /**
     * 根据view id隐藏view
     *
     * @param id
     */
    public void GONE(int id) {
        // A single int argument resolves to this overload rather than the varargs one; both skip
        // missing views.
        View v = $(id);
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    public void GONE(View v) {
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * 根据id批量隐藏view
     *
     * @param ids
     */
    public void GONE(int... ids) {
        for (int id : ids) {
            View v = $(id);
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
    }

    public void GONE(View... views) {
        for (View v : views) {
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
    }

    public void VISIBLE(View... views) {
        for (View iv : views) {
            if (iv != null) {
                iv.setVisibility(View.VISIBLE);
            }
        }
    }

    public void VISIBLE(int id) {
        View v = $(id);
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
    }

    public void VISIBLE(View v) {
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
    }

    public void VISIBLE(int... ids) {
        for (int id : ids) {
            View v = $(id);
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置文本
     *
     * @param id
     * @param text
     * @return
     */
    public TextView setText(int id, String text) {
        // Unlike the visibility helpers, this throws NullPointerException when the id is not
        // found.
        TextView t = $(id);
        t.setText(text);
        return t;
    }

    public BasicsHttpClient getData(OnDataLoadedListener listener, int requestDescrpid) {
        // Wraps the listener in a DataLoadAdapter, so every response first closes the progress
        // dialog and gets its error codes rewritten before the listener runs.
        DataLoadAdapter adapter = new DataLoadAdapter(requestDescrpid, listener);
        BasicsHttpClient client = new BasicsHttpClient(context, adapter);
        return client;
    }

    public <T extends BasicsHttpClient> T getData(OnDataLoadedListener listener, int requestDescrpid, Class<T> httpClientClz) {
        // The client class needs a public constructor taking (Context, DataLoadStateListener). Any
        // reflection failure is logged and null is returned, so callers must check the result.
        Class[] types = new Class[] { Context.class, DataLoadStateListener.class };
        DataLoadAdapter adapter = new DataLoadAdapter(requestDescrpid, listener);
        T client = null;
        try {
            client = httpClientClz.getConstructor(types).newInstance(context, adapter);
        } catch (Exception e) {
            LogUtils.error("BaeActivity", "getData error", e);
        }
        return client;
    }

    /**
     * Maps transport and server codes to user-facing messages in the result. -100 is rewritten to
     * -400 so callers can test one network-error code. Other codes leave the result unchanged and
     * return false. The result must be non-null whenever the code matches.
     */
    public boolean isLoadError(int code, ALDResult result) {
        if (code == -3) {
            result.setErrorMsg("抱歉,服务器处理异常");
            return true;
        } else if (code == -400 || code == -100) {
            result.setErrorMsg("网络链接错误,请检测后重试");
            result.setCode(-400);
            return true;
        } else if (code == -2) {
            result.setErrorMsg("请求错误");
            return true;
        } else if (code == 401) {
            result.setErrorMsg("检测到帐号未登录,请登录后重试");
            return true;
        }
        return false;
    }

    /**
     * 用户登录验证
     * @return
     */
    public boolean isLogin() {
        // Checks the session only, without redirecting to the login screen.
        return isLogin(false, 0);
    }

    /**
     * 用户登录验证
     * @param canJump 是否可以跳转去登录页
     * @param requestCode 登录返回的requestCode
     * @return
     */
    public boolean isLogin(boolean canJump, int requestCode) {
        return SessionData.getInstance(context).isLogin(canJump, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = this;
        this.mViewForId = new SparseArray<View>();
        viewManager.add(this);

    }

    @Override
    public void setTitle(int resId) {
        setTitleStr(resId);
        super.setTitle(resId);
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null title is shown as an empty string in the custom title view.
        setTitleStr(title == null ? "" : title.toString());
        super.setTitle(title);
    }

    public TextView setTitleStr(int resId) {
        return setTitleStr(context.getResources().getString(resId));
    }

    /**
     * Returns null when the layout has no R.id.title. Otherwise it makes that view visible, so a
     * hidden title appears.
     */
    public TextView setTitleStr(String title) {
        TextView titleView = (TextView) findViewById(R.id.title);
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        return titleView;
    }

    /**
     * Default handler for the title-bar views wired below. Only R.id.title_back does anything, by
     * calling onBackClicked.
     */
    private OnClickListener onClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_back:
                    onBackClicked();

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The field is read when a title-bar view is wired, so a replacement must be set before
     * calling onCreateBack or the onCreateTitle* methods to take effect. This is separate from
     * View.setOnClickListener.
     */
    public void setOnClickListener(OnClickListener click) {
        this.onClick = click;
    }

    /**
     * 注册登录后返回逻辑
     */
    public boolean loginPopFinish() {
        return true;
    }

    /**
     * 创建返回按钮
     *
     * @return
     */
    public TextView onCreateBack() {
        // Reuses the R.id.textview1 slot and renames it to R.id.title_back, which is how the
        // default onClick routes it to onBackClicked. The touch listener adds the fade effect.
        return (TextView) addClickEffect(onCreateTitleLeftTxt(R.id.title_back,
                R.drawable.back, R.string.back));
    }

    /**
     * 标题右边按钮
     *
     * @param id
     * @param drawableId
     * @return
     */
    public ImageButton onCreateTitleRightBtn(int id, int drawableId) {
        // The ImageButton2 slot is given the caller's id. A second call then finds no ImageButton2
        // and throws, so use this once per layout.
        ImageButton img = (ImageButton) findViewById(R.id.ImageButton2);
        img.setImageResource(drawableId);
        img.setId(id);
        img.setOnClickListener(onClick);
        img.setVisibility(View.VISIBLE);
        return img;
    }

    /**
     * 标题右边按钮
     *
     * @param id
     * @param drawableId
     * @return
     */
    public TextView onCreateTitleRightTxt(int id, int drawableId, int resId) {

        return onCreateTitleRightTxt(id, drawableId,
                getResources().getString(resId));

    }

    public TextView onCreateTitleLeftTxt(int id, int drawableId, int resId) {

        return onCreateTitleLeftTxt(id, drawableId,
                getResources().getString(resId));

    }

    /**
     * Same id reassignment as the buttons: after it, R.id.textview1 no longer finds this view.
     * setCompoundDrawables draws nothing without bounds, so the icon gets its minimum size first.
     * A drawableId of 0 or less means no icon.
     */
    public TextView onCreateTitleLeftTxt(int id, int drawableId, String text) {
        TextView t1 = (TextView) findViewById(R.id.textview1);
        t1.setId(id);
        t1.setText(text);
        t1.setClickable(true);
        t1.setOnClickListener(onClick);
        t1.setVisibility(View.VISIBLE);
        if (drawableId > 0) {
            Drawable drawable = context.getResources()
                    .getDrawable(drawableId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight()); //设置边界
            t1.setCompoundDrawables(drawable, null, null, null);
        }

        return t1;
    }

    /**
     * 标题右边按钮
     *
     * @param id
     * @param drawableId
     * @return
     */
    public TextView onCreateTitleRightTxt(int id, int drawableId, String text) {
        // Uses the R.id.textview2 slot and, as with the left text, replaces its id. Unlike the
        // left variant it does not call setClickable, which setOnClickListener handles anyway.
        TextView t2 = (TextView) findViewById(R.id.textview2);
        t2.setId(id);
        t2.setText(text);
        t2.setOnClickListener(onClick);
        t2.setVisibility(View.VISIBLE);
        if (drawableId > 0) {
            Drawable drawable = context.getResources()
                    .getDrawable(drawableId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight()); //设置边界
            t2.setCompoundDrawables(drawable, null, null, null);
        }

        return t2;
    }

    /**
     * 标题左
     *
     * @param id
     * @param drawableId
     * @return
     */
    public ImageButton onCreateTitleLeftBtn(int id, int drawableId) {
        // Uses the ImageButton1 slot, with the same one-call limit caused by replacing its id.
        ImageButton img = (ImageButton) findViewById(R.id.ImageButton1);
        img.setImageResource(drawableId);
        img.setId(id);
        img.setOnClickListener(onClick);
        img.setVisibility(View.VISIBLE);
        return img;
    }

    /**
     * 显示加载数据
     *
     * @param text
     * @param infoDrawable 标题icon
     */
    public View ShowEmptyView(String text, int infoDrawable, boolean isLoad, final OnRetryListener listener) {
        // Uses the layout's R.id.loadingLayout when present. Otherwise it inflates a new,
        // unattached view on every call, and the caller must attach it, for example through
        // setEmptyView. An empty text keeps whatever text the view already shows.
        // R.id.loadProgressBar must hold an AnimationDrawable or the cast throws. The retry button
        // appears only when a listener is given.
        View emptyView = $(R.id.loadingLayout);
        TextView loadTextView = null;
        if (emptyView == null) {
            emptyView = LayoutInflater.from(context).inflate(
                    R.layout.layout_list_empty_view, null);
            loadTextView = (TextView) emptyView.findViewById(R.id.toast);
        } else {
            loadTextView = (TextView) emptyView.findViewById(R.id.toast);
        }
        VISIBLE(emptyView);
        if (!TextUtils.isEmpty(text)) {
            loadTextView.setText(text);
        }
        if (infoDrawable > 0) {
            Drawable draw = context.getResources()
                    .getDrawable(infoDrawable);
            draw.setBounds(0, 0, draw.getMinimumWidth(),
                    draw.getMinimumHeight());
            loadTextView.setCompoundDrawables(null, draw, null, null);
        } else {
            loadTextView.setCompoundDrawables(null, null, null, null);
        }
        ImageView iv = (ImageView) emptyView
                .findViewById(R.id.loadProgressBar);
        AnimationDrawable ad = (AnimationDrawable) iv.getDrawable();
        if (isLoad) {
            VISIBLE(iv);
            ad.start();
        } else {
            ad.stop();
            GONE(iv);
        }
        TextView reLoad = (TextView) emptyView.findViewById(R.id.reLoad);
        if (listener != null) {
            if (reLoad != null) {
                VISIBLE(reLoad);
                reLoad.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.onRetry();
                    }
                });
            }
        } else {
            GONE(reLoad);
        }

        return emptyView;
    }

    /**
     * 显示加载数据
     *
     * @return
     */
    public View ShowEmptyView() {
        // Loading state: default loading text, no icon, animation running, no retry.
        return ShowEmptyView(getString(R.string.load), 0, true, null);
    }

    /**
     * 显示加载数据
     *
     * @return
     */
    public View ShowEmptyView(String text) {
        // Error state: the R.drawable.bad icon with the animation stopped.
        return ShowEmptyView(text, R.drawable.bad, false, null);
    }

    /**
     * 显示加载数据
     *
     * @return
     */
    public View ShowEmptyView(String text, int infoDrawable) {
        return ShowEmptyView(text, infoDrawable, false, null);
    }
    /**
     * 显示加载失败，包含重新加载按钮
     *
     * @return
     */
    public void showErroeReloadView(String text, OnRetryListener onRetry) {
        // Same as the error state, plus a retry button that calls onRetry.
        ShowEmptyView(text, R.drawable.bad, false, onRetry);
    }

    /**
     * 列表加载失败时显示对应的空视图
     */
    public void showListErroe(PullToRefreshListView listView, BaseListAdapter<?> adapter, String message, int code) {
        // Network errors (-400 or -100) keep the adapter's items and also show a toast. Code 0
        // clears the items and shows the message even if it is empty. Any other code clears the
        // items and falls back to "加载失败" when the message is empty.
        if (code == -400 || code == -100) {
            listView.setEmptyView(ShowEmptyView("网络错误，\n确认网络无误后下拉刷新"));
            showToast("网络异常");
        } else if (code == 0) {
            adapter.clearItems();
            listView.setEmptyView(ShowEmptyView(message));
        } else {
            adapter.clearItems();
            listView.setEmptyView(ShowEmptyView(StringUtils.isEmpty(message) ? "加载失败" : message));
        }
    }

    /**
     * 延迟结束刷新，并提示信息
     */
    protected void LoadMoreDoneToast(final String message, final PullToRefreshListView listView) {
        // The refresh indicator is finished 500 ms later on the list's handler, and the toast, if
        // any, is shown then.
        listView.postDelayed(new Runnable() {

            @Override
            public void run() {
                listView.onRefreshComplete();
                if (!TextUtils.isEmpty(message)) {
                    showToast(message);
                }
            }
        }, 500);
    }

    /**
     * 隐藏隐藏加载数据
     */
    public void HideEmptyView() {
        // Only hides the in-layout R.id.loadingLayout. Views inflated by ShowEmptyView and
        // attached elsewhere are not found here.
        View emptyView = $(R.id.loadingLayout);
        GONE(emptyView);
    }

    /**
     * add CLick effect
     *
     * @param id
     * @param listener
     */
    public View addClickEffect(int id, OnClickListener listener) {
        // If the id is not found, $ returns null and addClickEffect(View) throws
        // NullPointerException.
        View view = $(id, listener);
        return addClickEffect(view);
    }

    /**
     * add CLick effect
     *
     * @param view
     */
    public View addClickEffect(View view) {
        // Fades the view to alpha 0.3 on press and back to 1.0 on release or cancel. The return
        // value comes from a new GestureDetector whose callbacks all return false, so onTouch
        // reports the event as unconsumed and the view's own click handling still runs.
        view.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ObjectAnimator.ofFloat(v, "alpha", 1.0f, 0.3f).start();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1.0f).start();
                        break;
                    default:
                        break;
                }
                return new GestureDetector(context,
                        new OnGestureListener() {

                            @Override
                            public boolean onSingleTapUp(MotionEvent e) {
                                return false;
                            }

                            @Override
                            public void onShowPress(MotionEvent e) {

                            }

                            @Override
                            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                                return false;
                            }

                            @Override
                            public void onLongPress(MotionEvent e) {

                            }

                            @Override
                            public boolean onFling(MotionEvent e1, MotionEvent e2,
                                                   float velocityX, float velocityY) {
                                return false;
                            }

                            @Override
                            public boolean onDown(MotionEvent e) {
                                return false;
                            }
                        }).onTouchEvent(event);
            }
        });
        return view;
    }

    public void loadImage(String url, ImageView image, boolean flag, int defDrawable, View p) {

        // A defDrawable of 0 falls back to R.drawable.pic. The URL is stored as the view's tag,
        // and the image is requested at full screen size.
        if (defDrawable == 0) {
            defDrawable = R.drawable.pic;
        }

        image.setTag(url);

        if (imageLoader == null) {
            // Created lazily on first use and reused for later loads.
            imageLoader = ImageManager.getInstance(this);
        }

        imageLoader.displayImageInto(url, image, defDrawable,
                getScreenWidth(context), getScreenHeight(context));
    }

    public int getScreenWidth(Context context) {
        return BitmapUtils.getScreenWidth(context);
    }

    public int getScreenHeight(Context context) {
        return BitmapUtils.getScreenHeight(context);
    }

    /**
     * 显示Toast
     *
     */
    public void showToast(final int resId)
    {
        showToast(getString(resId));
    }



    /**
     * 消息Toast提示信息
     *
     */
    public void showToast(String message) {
        // When a toast already exists, an empty message becomes "", and the same text as last time
        // re-shows the existing toast instead of creating a new one. Any new text creates a fresh
        // centered toast.
        if (toast != null) {
            if(TextUtils.isEmpty(message)){
                message = "";
            }
            if (!message.equals(this.text)) {
                toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
        } else {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        text = message;
        toast.show();
    }

    /**
     * 显示网络块出错提示
     */
    public void showToastNetErroe(){
        showToast(R.string.baseNetError);
    }

    public void showNeedLoginTips(int code) {
        // 508 and 509 get their own tips; 401 and every other code get the generic "need login"
        // tip.
        if (code == 401) {
            showToast(getString(R.string.needLoginTips));
        } else if (code == 508) {
            showToast(getString(R.string.loginTimeOut));
        } else if (code == 509) {
            showToast(getString(R.string.loginAtOtherDevice));
        }  else {
            showToast(getString(R.string.needLoginTips));
        }
    }

    /**
     * 页面数据获取失败, 点击关闭页面, 此接口可被重写
     */
    public void dataErroe(String message) {
        // Confirming the alert finishes this activity; cancel does nothing.
        DialogUtils.showAlert(context, message, new DialogUtils.DialogCallback() {

            @Override
            public void cancel() {

            }

            @Override
            public void confirm() {
                BaseActivity.this.finish();
            }
        });
    }

    /**
     * 帐号在其他设备登录时，在栈顶页面弹出下线提示，确认后退出用户
     */
    public void showConflictDialog() {
        // The flag is set before anything else, so if the top activity is finishing, no dialog is
        // shown and none is tried again. The dialog appears on the newest registered activity,
        // which may not be this one. Confirming logs the user out and finishes this instance.
        if (!isConflictDialogShow) {
            isConflictDialogShow = true;
            List<Activity> activities = getViewManager();
            int size = activities.size();
            if (size > 0) {
                Activity topActivity = activities.get(size - 1);
                if (!topActivity.isFinishing()) {
                    DialogUtils.showAlertWithTitle(topActivity,
                            getActivity().getString(R.string.Logoff_notification),
                            getActivity().getString(R.string.connect_conflict),
                            new DialogUtils.DialogCallback() {

                                @Override
                                public void cancel() {

                                }

                                @Override
                                public void confirm() {
                                    exitUser();
                                    BaseActivity.this.finish();
                                }
                            });
                }
            }
        }
    }

    /**
     * 自定义接口弹出框
     *
     */
    public Dialog showProgressDialog(int id) {
        return this.showProgressDialog(context.getResources().getString(id));

    }

    /**
     * Shared by showProgressDialog, dismissProgressDialog and the DataLoadAdapter callbacks. null
     * means no dialog is held.
     */
    protected ProgressDialog pDialog;

    /**
     * 自定义接口弹出框
     *
     */
    public Dialog showProgressDialog(String msg) {
        // A dialog that is already showing is reused, and only its text changes. The custom layout
        // is set after show(), because show() runs the dialog's own creation, which installs the
        // default progress layout. While the activity is finishing, the new dialog is created but
        // never shown.
        if (pDialog == null || !pDialog.isShowing()) {

            pDialog = new ProgressDialog(context, R.style.ProgressDialogStyle);

            pDialog.setCanceledOnTouchOutside(false);

            if (!isFinishing()) {
                pDialog.show();
            }

            View view = LayoutInflater.from(context).inflate(
                    R.layout.progres_dialog, null);
            pDialog.setContentView(view);
        }

        ((TextView) pDialog.findViewById(R.id.textView1)).setText(msg);
        ((TextView) pDialog.findViewById(R.id.textView1))
                .setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);

        return pDialog;
    }

    /**
     * 关闭弹出框
     *
     */
    public void dismissProgressDialog() {
        // The field is cleared even when no dialog is showing, so the next showProgressDialog
        // always builds a new one.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.cancel();
            pDialog.dismiss();
        }
        pDialog = null;
    }

    /**
     * 关闭除指定类型外的所有Activity
     */
    public boolean finishAllExcept(Class<? extends Activity> except) {
        // The list is walked top down, so keepActivity ends up as the oldest matching entry. If
        // several entries match, none of them is finished, but only that oldest one is put back in
        // the cleared list.
        int index = viewManager.size();
        Activity keepActivity = null;

        for (int i = index - 1; i >= 0; i--) {
            Activity activity = viewManager.get(i);
            boolean finish = true;

            if (except != null && activityIsKindOfClazz(activity, except)) {
                keepActivity = activity;
                finish = false;
            }

            if (finish) {
                LogUtils.debug("finish activity=" + activity);
                activity.finish();
            }
        }

        viewManager.clear();
        if (keepActivity != null) {
            viewManager.add(keepActivity);
        }

        return true;
    }

    /**
     * 关闭到指定activity，如果没有，就做跳转, not null
     * @param clazz
     * @return
     */
    public boolean popToActivity(Class<? extends Activity> clazz) {
        // Finishes everything above the newest match. Example: stack [A, B, C] with target A
        // finishes C and then B. If nothing matches, the target class is opened first and then
        // every registered activity, including this one, is finished. Returns false only for a
        // null clazz.
        if (clazz != null) {
            int index = viewManager.size();
            ArrayList<Activity> tempTargetActivities = new ArrayList<Activity>();

            boolean isPop = false;

            for (int i = index - 1; i >= 0; i--) {
                Activity activity = viewManager.get(i);
                if (activityIsKindOfClazz(activity, clazz)) {
                    isPop = true;
                    break;
                } else {
                    tempTargetActivities.add(activity);
                }
            }

            if (!isPop) {
                IntentHelper.openClass(this, clazz);
            }

            for (Activity activity2 : tempTargetActivities) {
                activity2.finish();
                viewManager.remove(activity2);
            }

            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Unregisters this activity and dismisses any held dialog, because a dialog still attached
        // to a destroyed activity leaks its window.
        viewManager.remove(this);
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
        super.onDestroy();
    }

    /**
     * 获取当前的activity
     *
     * @return
     */
    public BaseActivity getActivity() {
        // Lets anonymous inner classes reach this activity.
        return this;
    }

    /**
     * 返回
     */
    protected void onBackClicked() {
        onBackPressed();
    }

    /**
     * 隐藏键盘
     *
     */
    public void hiddenKeybord() {
        InputMethodManager manager = ((InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        if (manager.isActive() && manager != null) {
            // 获取当前焦点所在的视图
            View focusView = getCurrentFocus();
            if (focusView != null) {
                manager.hideSoftInputFromWindow(focusView.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 是否允许被点击-------防止频繁点击
     *
     * @param v
     * @return
     */
    public boolean isClick(View v) {
        // One flag is shared by all views. Example: a tap at 0 ms returns true, any tap before
        // 1000 ms returns false, and the gate reopens when the delayed task runs.
        if (isClick) {
            v.postDelayed(new Runnable() {

                @Override
                public void run() {
                    isClick = true;
                }
            }, 1000);
            isClick = false;
            return true;
        } else {
            return false;
        }

    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * 退出用户
     */
    protected void exitUser() {
        //用户退出时，清空健康卡消息
        HealthCardManager.getInstance().clearHealthCard(context);
        EasemobManager.getInstance().logout(true, null);
        //上报用户退出
        new IndexHttpClient(context, null).logout();
        //用户退出广播
        getActivity().sendBroadcast(new Intent("action_logout"));
        //普通系统用户退出
        SessionData.getInstance(context).quitUser();
        //标记为未发送过设备标识
        SessionData.getInstance(context).setHasSendedClientid(false);
        //清空 bongmi 相关标识
        SessionData.getInstance(context).setCustom("ecn", 0L);

        SessionData.getInstance(context).setCustom("bongmiUsername", "");
        SessionData.getInstance(context).setCustom("bongmiPassword", "");
    }

    /**
     * Bridges HTTP client callbacks to an OnDataLoadedListener and to this activity's dialog and
     * login handling.
     */
    private class DataLoadAdapter implements DataLoadStateListener {

        @SuppressWarnings("unused")
        private int requestId;
        private OnDataLoadedListener listener;

        public DataLoadAdapter(int requestId, OnDataLoadedListener listener) {
            this.requestId = requestId;
            this.listener = listener;
        }

        @Override
        public boolean dataStartLoad(final ALDBaseHttpClient httpClient, final ResponseMeta requestDesc) {
            return false;
        }

        @Override
        public void dataLoadDone(final ALDBaseHttpClient httpClient, final ResponseMeta requestDesc,
                                 final int status, final ALDResult errorMsg) {
            // The dialog is closed even when there is no listener. isLoadError edits the result in
            // place, so the listener sees the rewritten code and message, and the message argument
            // is read after that rewrite.
            dismissProgressDialog();
            if (listener != null) {
                isLoadError(status, errorMsg);
                listener.onDataLoaded(httpClient, requestDesc, status, errorMsg, errorMsg.getErrorMsg());
            }
        }

        @Override
        public void requestNeedLogin(ALDBaseHttpClient httpClient, ResponseMeta requestDesc,
                                     int code) {
            // The data listener is not called in this case. The user sees a tip for the code and
            // the local session is cleared.
            dismissProgressDialog();
            showNeedLoginTips(code);
            SessionData.getInstance(context).quitUser();
        }
    }

    /**
     * Receives the status and the result after isLoadError has rewritten them; message is the
     * result's error text.
     */
    public interface OnDataLoadedListener {
        public void onDataLoaded(ALDBaseHttpClient client, ResponseMeta meta, int status,
                                 ALDResult result, String message);
    }

    public interface OnRetryListener {
        public void onRetry();
    }

    /**
     * 向服务器注册个推push标识
     *
     * @param cid 个推唯一标识
     */
    public void sendGeTuiId(String cid, boolean nowSend) {
        // Sends when forced or when no successful registration is recorded. The flag is cleared
        // first, so a failed or unanswered request leaves it false. Only a response whose meta
        // code is 2002 updates the flag, and only status 1 sets it to true.
        if (nowSend || !SessionData.getInstance(context).isHasSendedClientid()) {
            SessionData.getInstance(context).setHasSendedClientid(false);
            BasicsHttpClient client = new BasicsHttpClient(context, new DataLoadStateListener() {

                @Override
                public boolean dataStartLoad(ALDBaseHttpClient httpClient,
                                             ResponseMeta requestDesc) {
                    return false;
                }

                @Override
                public void dataLoadDone(ALDBaseHttpClient httpClient,
                                         ResponseMeta requestDesc, int status,
                                         ALDResult errorMsg) {
                    if (requestDesc.getCode() == 2002) {
                        if (status == 1) {
                            SessionData.getInstance(context).setHasSendedClientid(true);
                        } else {
                            SessionData.getInstance(context).setHasSendedClientid(false);
                        }
                    }
                }

                @Override
                public void requestNeedLogin(ALDBaseHttpClient httpClient, ResponseMeta requestDesc, int code) {

                }
            });
            client.registPush(SessionData.getInstance(context).getAppid(), cid);
        }
    }

    /**
     * 发送广播
     *
     * @param action 广播动作
     * @param dataType 数据类型
     * @param data 数据
     */
    public void sendBroadcast(String action, int dataType, Serializable data) {
        // dataType is always added. The data extra is added only when data is non-null, so
        // receivers must handle its absence.
        Intent intent = new Intent(action);
        intent.putExtra(DATATYPEKEY, dataType);
        if (data != null) {
            intent.putExtra(DATAKEY, data);
        }
        sendBroadcast(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        ApiUtils.isBackground(this);
        // 空闲超时后回到前台：先验证手势密码，结果在 onActivityResult 的 103 中处理
        if (XApplication.isGestureLockPending() && !(this instanceof GestureLockActivity)
                && SessionData.getInstance(context).isLogin() && SessionData.getInstance(context).isGestureLockSet()) {
            // The lock screen is skipped on GestureLockActivity itself and needs a logged-in user
            // with a gesture lock set.
            IntentHelper.openClassForResult(context, GestureLockActivity.class, 103, 1001);
        }
        // Analytics resume and pause are paired in onResume and onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ApiUtils.isBackground(this);
    }



    /**
     * 回调时定义权限以及request code
     */
    public void requestPermission(int requestCode,
                                  String[] permissions, PermissionCallback callBack){
        // Stores the request so onActivityResult and the permission callbacks can report against
        // the same code, permissions and callback.
        this.mRequestCode = requestCode;
        this.mPermissionCallBack = callBack;
        this.mPermissions = permissions;
        PermissionUtils
                .with(this)
                .requestCode(mRequestCode)
                .permissions(mPermissions)
                .request();
    }

    @Override
    protected void onActivityResult(int requestCode, @SuppressWarnings("UnusedParameters") int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 16061, the stored permissions are checked again and the result is reported
        // through the same granted or denied path as a normal request.
        if (requestCode == 16061) {
            if (PermissionUtils.hasPermissions(this, mPermissions)) {
                onEasyPermissionGranted(mRequestCode, mPermissions);
            } else {
                List<String> deniedPermission = PermissionUtils.findDeniedPermissions(PermissionUtils.getActivity(context), mPermissions);
                onEasyPermissionDenied(mRequestCode, deniedPermission.toArray(new String[deniedPermission.size()]));
            }
        }else if(requestCode == 103){
            // A successful unlock changes nothing. On failure or back-out, the lock is marked
            // pending again and the home screen is opened, so the next onResume asks for the
            // gesture again.
            if (resultCode == Activity.RESULT_OK) {
                if(this instanceof LoginActivity && ((LoginActivity) this).isStandalone()){

                }

            } else {
                XApplication.setGestureLockPending(true);

                // 返回到home页面
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
                overridePendingTransition(0, R.anim.zoom_exit);
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Only explicit intents whose component is LoginActivity slide up from the bottom. Every
        // other intent, including implicit ones with no component, uses the push transition.
        // overridePendingTransition must come right after the start call to apply.
        if (intent != null && intent.getComponent() != null && LoginActivity.class.getName().equals(intent.getComponent().getClassName())) {
            overridePendingTransition(R.anim.push_from_bottom_to_top, R.anim.origin_activity);
        } else {
            overridePendingTransition(R.anim.push_in, R.anim.push_activity);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Same transition choice as startActivity, for launches that expect a result.
        super.startActivityForResult(intent, requestCode);
        if (intent != null && intent.getComponent() != null && LoginActivity.class.getName().equals(intent.getComponent().getClassName())) {
            overridePendingTransition(R.anim.push_from_bottom_to_top, R.anim.origin_activity);
        } else {
            overridePendingTransition(R.anim.push_in, R.anim.push_activity);
        }
    }

    @Override
    public void finish() {
        // Every finish through this class, including those done by popToActivity and
        // finishAllExcept on BaseActivity instances, plays the exit animation.
        super.finish();
        overridePendingTransition(R.anim.push_finish_in, R.anim.push_out);
    }

    @Override
    public void onEasyPermissionGranted(int requestCode, String... perms) {
        // Without a stored callback, the grant is silently dropped.
        if(mPermissionCallBack != null) {
            mPermissionCallBack.onPermissionGrantedM(requestCode, perms);
        }
    }

    @Override
    public void onEasyPermissionDenied(final int requestCode, final String... perms) {
        // Joins the readable permission names with "、". Example: two denied permissions A and B
        // give "应用未获得A、B权限". If the settings dialog is shown, the denial callback waits for its
        // button; otherwise the callback runs immediately.
        StringBuilder message = new StringBuilder();
        int permissionLength = perms.length;
        for(int i=0; i<permissionLength; i++){
            message.append(PermissionUtils.getPermissionName(perms[i]));
            if(i<permissionLength-1){
                message.append("、");
            }
        }
        final String strMessage = "应用未获得" + message.toString() + "权限";
        boolean isShowingRationalDialog = PermissionUtils.showSettingsDialog(this, strMessage+"，是否去设置?", android.R.string.ok, android.R.string.cancel,new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mPermissionCallBack != null) {
                    mPermissionCallBack.onPermissionDeniedM(requestCode, strMessage, perms);
                }
            }
        }, perms);
        if(!isShowingRationalDialog){
            if (mPermissionCallBack != null) {
                mPermissionCallBack.onPermissionDeniedM(requestCode, strMessage, perms);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to PermissionUtils, which works with the stored request for
        // this activity.
        PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
