/*
 * Shared base for the app's fragments. It reports page starts and ends to analytics, adds slide
 * transitions to activity launches, and offers helpers for a title bar built from fixed layout
 * ids, for empty, error and loading views, and for progress dialogs, toasts and image loading.
 * newHttpClient builds network clients by reflection and attaches a RequestCallback. That callback
 * closes the progress dialog, fills in a readable error message and forwards the result to the
 * caller's listener. On a login failure it instead logs the user out and ends any pull-to-refresh
 * in the root view. Most helpers read rootView and context: rootView is never assigned in this
 * class and context is set only in onAttach, so both must be ready before the helpers run.
 */
package com.dalroro.healthy.view.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Constructor;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.image.ImageManager;
import com.dalroro.android.common.netv2.ALDBaseHttpClient;
import com.dalroro.android.common.netv2.ALDResult;
import com.dalroro.android.common.netv2.AldHttpRequest;
import com.dalroro.android.common.utils.BitmapUtils;
import com.dalroro.android.common.utils.LogUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.SessionData;
import com.dalroro.healthy.net.BasicsHttpClient;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.pulltorefresh.library.PullToRefreshListView;
import com.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment {

    /**
     * Layout root that every lookup helper searches; a subclass has to assign it, since nothing
     * here does.
     */
    public View rootView;
    public Context context;
    /**
     * Paging state starting at page 1 with 20 items per page; nothing in this class reads or
     * changes it.
     */
    public int pageIndex = 1;
    public final int pageSize = 20;
    protected boolean loading = false;
    public boolean enabled = false;
    public boolean visible;

    /**
     * Gate for tryClick: cleared by an accepted click and set again one second later.
     */
    private boolean clickAllowed = true;
    protected ProgressDialog progressDialog;
    private Toast toast;
    /**
     * Remembered so showToast can re-show the existing Toast when the same text comes again.
     */
    private String lastToastMessage;
    private String pageName;
    private ImageManager imageLoader;

    /**
     * Falls back to the fully qualified class name when no name was set or it is empty.
     */
    public String getPageName() {
        return TextUtils.isEmpty(pageName) ? this.getClass().getName() : pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics uses the class name, not getPageName, so setPageName does not change what is
        // reported; onPause ends the same page name.
        MobclickAgent.onPageStart(getClass().getName());
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public interface ReloadListener {
        void onReload();
    }

    /**
     * Debounces clicks: the first call returns true and blocks further calls for 1000 ms, and
     * calls inside that window return false. The re-enable is posted on the clicked view.
     */
    public boolean tryClick(View v) {
        if (clickAllowed) {
            v.postDelayed(new Runnable() {
                public void run() {
                    clickAllowed = true;
                }
            }, 1000L);
            clickAllowed = false;
            return true;
        }
        return false;
    }

    @Override
    public void startActivity(Intent intent) {
        // The transition is applied right after the launch and needs getActivity() to be non-null,
        // so the fragment must be attached.
        super.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_in, R.anim.push_activity);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.push_in, R.anim.push_activity);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The only place context is set; helpers that use context fail if called before attach.
        context = activity;
    }

    /**
     * Resolves the string resource and hands it to setTitleText.
     */
    public TextView setTitleRes(int resid) {
        String text = context.getResources().getString(resid);
        return setTitleText(text);
    }

    protected TextView setTitleText(String title) {
        // The title view must exist in rootView under R.id.title. It is made visible whatever its
        // visibility in the layout.
        TextView titleView = (TextView) rootView.findViewById(R.id.title);
        titleView.setText(title);
        showView(titleView);
        return titleView;
    }

    public TextView setTextViewByResource(int id, int iconId, int resid) {
        return setTextView(id, iconId, getResources().getString(resid));
    }

    public TextView setTextView(int id, int iconId, String str) {
        // Takes the layout's textview1 slot and gives it the caller's id, so textview1 can only be
        // found once per layout.
        TextView backView = (TextView) rootView.findViewById(R.id.textview1);
        backView.setId(id);
        backView.setText(str);
        backView.setClickable(true);
        backView.setOnClickListener(defaultClickListener);
        showView(backView);

        // An iconId of 0 or less means no icon. Bounds must be set because setCompoundDrawables
        // draws a drawable only within its bounds. The icon goes on the left.
        if (iconId > 0) {
            Drawable icon = context.getResources().getDrawable(iconId);
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            backView.setCompoundDrawables(icon, null, null, null);
        }
        return backView;
    }

    public TextView setTextViewText(int id, String str) {
        // Uses the cached lookup; the id must exist in rootView.
        TextView backView = (TextView) findView(id);
        backView.setText(str);
        return backView;
    }

    public TextView getTitleBackView(){
        // Builds the back button in the textview1 slot with id title_back, the back icon and text,
        // and the fade-on-press effect.
        return (TextView) setPressAlphaEffect(setTextViewByResource(R.id.title_back, R.drawable.back, R.string.back));
    }
    protected ImageButton setupImageButton(int id, int imageResource) {
        // Like setTextView, this renames the single ImageButton2 slot, so it works once per
        // layout.
        ImageButton rightView = (ImageButton) rootView.findViewById(R.id.ImageButton2);
        rightView.setId(id);
        rightView.setImageResource(imageResource);
        rightView.setOnClickListener(defaultClickListener);
        rightView.setVisibility(View.VISIBLE);
        return rightView;
    }
    protected TextView setSecondaryText(String title, int id) {
        // Renames the textview2 slot to the given id, so it too can be found only once.
        TextView titleView = (TextView) rootView.findViewById(R.id.textview2);
        titleView.setText(title);
        titleView.setId(id);
        titleView.setOnClickListener(defaultClickListener);
        showView(titleView);
        return titleView;
    }
    // 标题栏控件的默认点击监听，目前不做任何处理
    private View.OnClickListener defaultClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.title_back) {
            }
        }
    };

    /**
     * Calls the client's (Context, DataLoadStateListener) constructor, passing a RequestCallback
     * bound to requestCode. Any failure, such as a missing constructor or an exception inside it,
     * is logged and null is returned, so callers must check the result.
     */
    public <T extends BasicsHttpClient> T newHttpClient(BaseActivity.OnDataLoadedListener listener, int requestCode, Class<T> clazz) {
        T obj = null;
        try {
            Constructor<T> constructor = clazz.getConstructor(new Class[]{Context.class, ALDBaseHttpClient.DataLoadStateListener.class});
            ALDBaseHttpClient.DataLoadStateListener loadStateListener = new RequestCallback(requestCode, listener);
            obj = constructor.newInstance(new Object[]{context, loadStateListener});
        } catch (Exception e) {
            LogUtils.error("BaeActivity", "getData error", e);
        }
        return obj;
    }

    // 网络请求回调，只处理与请求码匹配的结果
    private class RequestCallback implements ALDBaseHttpClient.DataLoadStateListener {

        /**
         * Compared with the response meta code so that responses carrying a different code are
         * ignored.
         */
        private int requestId;
        private BaseActivity.OnDataLoadedListener callback;

        public RequestCallback(int requestId, BaseActivity.OnDataLoadedListener callback) {
            this.requestId = requestId;
            this.callback = callback;
        }

        @Override
        public boolean dataStartLoad(ALDBaseHttpClient httpClient, AldHttpRequest.ResponseMeta meta) {
            // Does nothing when loading starts and always answers false.
            return false;
        }

        @Override
        public void dataLoadDone(ALDBaseHttpClient httpClient, AldHttpRequest.ResponseMeta meta, int errorCode, ALDResult result) {
            // A response with a non-matching code is dropped entirely, and even the dialog stays
            // open. setErrorMessage runs before the listener so it receives the readable text
            // through result.getErrorMsg(). With a null callback only the dialog is dismissed.
            if (meta.getCode() == requestId) {
                dismissProgressDialog();
                if (callback != null) {
                    setErrorMessage(errorCode, result);
                    callback.onDataLoaded(httpClient, meta, errorCode, result, result.getErrorMsg());
                }
            }
        }

        @Override
        public void requestNeedLogin(ALDBaseHttpClient httpClient, AldHttpRequest.ResponseMeta meta, int loginstate) {
            // Sequence on a login failure: a toast chosen by state, dialog closed, session logged
            // out, then any pull refresh is ended. Only direct children of rootView are checked,
            // and rootView must be a ViewGroup for the cast.
            showLoginTip(loginstate);
            dismissProgressDialog();
            SessionData.getInstance(getActivity()).quitUser();
            ViewGroup group = (ViewGroup) rootView;
            for (int i = 0; i < group.getChildCount(); i++) {
                final View child = group.getChildAt(i);
                if (child instanceof PullToRefreshScrollView) {
                    final PullToRefreshScrollView scrollView = (PullToRefreshScrollView) child;
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.onRefreshComplete();
                        }
                    });
                } else if (child instanceof PullToRefreshListView) {
                    final PullToRefreshListView listView = (PullToRefreshListView) child;
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    });
                }
            }
        }

    }

    public void setClickListenerForIds(View.OnClickListener l, int... viewIds) {
        // Ids that are not found in rootView are skipped silently.
        for (int viewId : viewIds) {
            View view = findView(viewId);
            if (view != null) {
                view.setOnClickListener(l);
            }
        }
    }

    protected void setEmptyViewForResult(PullToRefreshListView refreshlistview, BaseListAdapter<?> adapter, final String errorMsg, int errorCode, String msg) {
        // -100 and -400 count as network failures: the adapter keeps its items and a toast is
        // shown. Otherwise the adapter is cleared, and code 0 shows errorMsg while any other code
        // shows msg. Example: errorCode 0 with errorMsg "no data" gives an empty list whose empty
        // view reads "no data".
        if (errorCode == -100 || errorCode == -400) {
            refreshlistview.setEmptyView(createEmptyView("网络链接失败，\n请检查正常后尝试下拉刷新"));
            showToast("网络异常");
        } else {
            if (errorCode == 0) {
                adapter.clearItems();
                refreshlistview.setEmptyView(createEmptyView(errorMsg));
            } else {
                adapter.clearItems();
                refreshlistview.setEmptyView(createEmptyView(msg));
            }
        }
    }

    /**
     * 删除进度条对话框
     */
    public void dismissProgressDialog() {
        // Cancels and dismisses only a showing dialog, but the field is nulled in every case, so
        // the next showProgressDialog builds a new one.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
                progressDialog.dismiss();
            }
        }
        progressDialog = null;
    }

    public boolean setErrorMessage(int errorCode, ALDResult obj) {
        // Known codes write a user-facing message into obj and return true. Any other code, such
        // as 0 or 500, leaves the message alone and returns false. obj must be non-null.
        if (errorCode == -100 || errorCode == -400) {
            obj.setErrorMsg("网络链接错误,请检测后重试");
            return true;
        } else if (errorCode == -2) {
            //请求错误
            obj.setErrorMsg("请求错误");
            return true;
        } else if (errorCode == -3) {
            // 服务器处理异常
            obj.setErrorMsg("抱歉,服务器处理异常");
            return true;
        } else if (errorCode == 401) {
            //未登录
            obj.setErrorMsg("检测到帐号未登录,请登录后重试");
            return true;
        }
        return false;
    }

    /**
     * 隐藏输入法
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && imm != null) {
            View v = getActivity().getCurrentFocus();
            if (v != null) {
                // 2 is InputMethodManager.HIDE_NOT_ALWAYS.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 2);
            }
        }
    }

    public boolean isLoggedIn() {
        // Checks login without jumping to a login screen, using request code 0.
        return isLogin3(false, 0);
    }

    public boolean isLogin3(boolean isJump, int request_code) {
        return SessionData.getInstance(context).isLogin(isJump, request_code);
    }

    /**
     * Finds the view on the basis of layout id
     */
    public <T extends View> T findView(int id) {
        // Lookups go through ViewFinder's cache keyed on rootView.
        return ViewFinder.findViewCached(rootView, id);
    }

    public void loadImage(String imageid, ImageView iv,
                          boolean isBigImage, int placeHolderId, View loadingProView) {
        // A placeholderId of 0 selects R.drawable.pic. The image id is stored as the view's tag,
        // the ImageManager is fetched once and kept, and the target size is the full screen.
        int placeId = R.drawable.pic;
        if (placeHolderId != 0)
            placeId = placeHolderId;
        String mImageID = imageid;
        iv.setTag(mImageID);
        if (imageLoader == null)
            imageLoader = ImageManager.getInstance(context);
        imageLoader.displayImageInto(mImageID, iv, placeId, BitmapUtils.getScreenWidth(context),
                BitmapUtils.getScreenHeight(context));
    }

    /**
     * 显示错误提示视图，可带重新加载回调
     */
    public void showErrorView(String msg, ReloadListener reloadListener) {
        // Error variant: the bad icon, no spinner, and a reload link only when a listener is
        // given.
        showEmptyView(msg, R.drawable.bad, false, reloadListener);
    }

    protected void completeRefresh(final String toastMsg, final PullToRefreshListView refreshListView) {
        // Posted to the list so that completion and the optional toast run on its UI queue; an
        // empty toastMsg shows nothing.
        refreshListView.post(new Runnable() {
                                 @Override
                                 public void run() {
                                     refreshListView.onRefreshComplete();
                                     if (!TextUtils.isEmpty(toastMsg)) {
                                         showToast(toastMsg);
                                     }
                                 }
                             }
        );
    }

    public <T extends View> T findViewWithClick(int id, View.OnClickListener onClickListener) {
        View rs = findView(id);
        // The listener is attached only when both it and the view are non-null; the cast is
        // unchecked.
        if (onClickListener != null && rs != null) {
            rs.setOnClickListener(onClickListener);
        }
        return (T) rs;
    }

    public View setPressAlphaEffect(final View view) {
        // Fades on press: down animates alpha from 1 to 0.3, and cancel or up animates back to 1.
        // Returning true consumes every event, so a click is fired only through performClick when
        // the fade after ACTION_UP ends.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ObjectAnimator.ofFloat(v, "alpha", 1f, 0.3f).start();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f).start();
                        break;
                    case MotionEvent.ACTION_UP:
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
                        objectAnimator.start();
                        objectAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                v.performClick();
                            }
                        });
                        break;
                }
                return true;
            }
        });
        return view;
    }

    /**
     * Finds the view on the basis of layout id
     */
    public <T extends View> T findChildView(int id) {
        // Direct, uncached lookup, unlike findView.
        return (T) rootView.findViewById(id);
    }

    public void setLoadingText(String text) {
        // Shows the spinner; the text is replaced only when non-empty, otherwise the layout's text
        // stays.
        TextView indicator = (TextView) findView(R.id.toast);
        showView(findView(R.id.loadProgressBar));
        if (!StringUtils.isEmpty(text)) {
            indicator.setText(text);
        }
    }

    public View createEmptyView(final String errorMsg) {
        return showEmptyView(errorMsg, R.drawable.bad, false, null);
    }

    public View showEmptyView(final String errorMsg, int warmPic, final boolean isloadingView, ReloadListener reloadListener) {
        // Reuses loadingLayout from rootView when present. Otherwise it inflates a fresh
        // layout_list_empty_view with no parent, which the caller must place, as
        // setEmptyViewForResult does by handing it to the list.
        View loadingView = findView(R.id.loadingLayout);
        TextView indicator;
        if (loadingView == null) {
            loadingView = LayoutInflater.from(context).inflate(R.layout.layout_list_empty_view, null);
            indicator = (TextView) loadingView.findViewById(R.id.toast);
        } else {
            indicator = (TextView) loadingView.findViewById(R.id.toast);
        }
        showView(loadingView);
        // An empty message keeps the indicator's current text.
        if (!TextUtils.isEmpty(errorMsg))
            indicator.setText(errorMsg);
        //设置图片
        if (warmPic > 0) {
            Drawable drawable = context.getResources().getDrawable(warmPic);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            indicator.setCompoundDrawables(null, drawable, null, null);
        } else {
            indicator.setCompoundDrawables(null, null, null, null);
        }
        // The spinner is an AnimationDrawable inside the loadProgressBar ImageView. It is started
        // and shown only for a loading view; otherwise it is stopped and hidden.
        ImageView pressAnim = (ImageView) loadingView.findViewById(R.id.loadProgressBar);
        AnimationDrawable animator = null;
        if (pressAnim != null && pressAnim.getDrawable() instanceof AnimationDrawable)
            animator = (AnimationDrawable) pressAnim.getDrawable();
        if (isloadingView) {
            showView(pressAnim);
            if (animator != null)
                animator.start();
        } else {
            if (animator != null)
                animator.stop();
            hideView(pressAnim);
        }

        // Copied to a final local so the anonymous listener can capture it.
        final ReloadListener finalReloadListener = reloadListener;
        TextView reloadText = findView(R.id.reLoad);
        // The reload link is shown and wired only with a listener; without one it is hidden.
        if (reloadListener != null) {
            showView(reloadText);
            reloadText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalReloadListener.onReload();
                }
            });

        } else {
            hideView(reloadText);
        }
        return loadingView;
    }

    public void hideLoadingLayout() {
        hideView(findView(R.id.loadingLayout));
    }

    /**
     * 登录错误提示
     */
    public void showLoginTip(int loginstate) {
        // 508 maps to the timeout text and 509 to the other-device text; 401 and any other value
        // get needLoginTips.
        if (401 == loginstate)
            showToast(getString(R.string.needLoginTips));
        else if (508 == loginstate)
            showToast(getString(R.string.loginTimeOut));
        else if (509 == loginstate)
            showToast(getString(R.string.loginAtOtherDevice));
        else
            showToast(getString(R.string.needLoginTips));
    }

    /**
     * 隐藏view
     */
    public void hideViewById(int viewId) {
        View view = findView(viewId);
        hideView(view);
    }

    /**
     * 隐藏view
     */
    public void hideView(View view) {
        // Null-safe; GONE also removes the view from layout.
        if (view != null) view.setVisibility(View.GONE);
    }

    public void showViewById(int viewId) {
        View v = findView(viewId);
        showView(v);
    }

    public void showView(View view) {
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    public Dialog showProgressDialog(String message) {
        // Only one dialog at a time: when one exists, the message is ignored and the existing
        // dialog is returned. The custom content view is set after show().
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context, R.style.ProgressDialogStyle);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            View view = LayoutInflater.from(context).inflate(R.layout.progres_dialog, null);
            progressDialog.setContentView(view);
            TextView tv = (TextView) view.findViewById(R.id.textView1);
            tv.setText(message);
        }
        return progressDialog;
    }

    public void showToast(String tip) {
        // An existing Toast is reused when the text matches the last one, so showToast("A") twice
        // shows the same Toast object again. Different text builds a new centered Toast. Null or
        // empty text becomes "" only once a toast exists.
        if (toast != null) {
            if (TextUtils.isEmpty(tip)) tip = "";
            if (!tip.equals(lastToastMessage)) {
                toast = Toast.makeText(context, tip, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
        } else {
            toast = Toast.makeText(context, tip, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        lastToastMessage = tip;
        toast.show();
    }

}
