/*
 * Base for page logic hosted by either a BaseActivity or a BaseFragment. Each constructor records
 * one host plus a Context, and view lookups go to whichever host was set. Subclasses receive work
 * through Execute by action number and report back through a ResultCallback.
 */
package com.dalroro.healthy.view.base;

import android.content.Context;
import android.view.View;

/**
 * 页面逻辑类的基类，宿主为BaseActivity或BaseFragment
 */
public abstract class BasePresenter {

    protected Context mContext;
    private BaseActivity activity;
    private BaseFragment fragment;

    public BasePresenter(BaseActivity activity) {
        this.activity = activity;
        this.mContext = activity;
    }

    /**
     * 宿主Fragment须已加入Activity，mContext取其所在的Activity
     */
    public BasePresenter(BaseFragment fragment) {
        this.fragment = fragment;
        // If getActivity() is null, for example when the presenter is built before the fragment is
        // attached, the fragment's own context field is used instead.
        this.mContext = fragment.getActivity() != null ? fragment.getActivity() : fragment.context;
    }

    /**
     * 宿主Activity；宿主为Fragment时返回null
     */
    public BaseActivity getActivity() {
        return activity;
    }

    /**
     * 宿主Fragment；宿主为Activity时返回null
     */
    public BaseFragment getFragment() {
        return fragment;
    }

    /**
     * 在宿主的视图中查找view
     */
    public <T extends View> T $(int id) {
        // Each constructor sets only one of the two host fields, so a non-null activity decides
        // the route and the fragment is used otherwise.
        if (activity != null) {
            return activity.$(id);
        }
        return fragment.findView(id);
    }

    public void VISIBLE(int id) {
        View v = $(id);
        // An id not found in the host's views is ignored instead of throwing. The same holds for
        // GONE below.
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }
    }

    public void GONE(int id) {
        View v = $(id);
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * 执行逻辑
     *
     * @param action   动作类型
     * @param callback 结果回调，可为null
     * @param params   参数
     * @return 部分动作直接返回结果
     */
    public abstract <T> T Execute(int action, ResultCallback callback, Object... params);
}
