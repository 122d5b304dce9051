/*
 * A NestedScrollView that lets its first child be dragged past the top or bottom edge by moving
 * its translationY, then animates it back. On a press, dispatchTouchEvent records whether the
 * content is at an edge. On a move away from that edge it shifts the content by half the finger
 * distance and reports onPull. On release it animates back and reports onSpringBack, or, while the
 * refreshing flag is set, calls onRefresh and leaves the content pulled until springBack is
 * called. Touches over headView go only to that view. Without a child or while canTouch is false,
 * it acts as a plain NestedScrollView.
 */
package com.dalroro.healthy.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalroro.healthy.utils.AnimUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * 弹跳ScrollView
 */
public class ReboundScrollView extends NestedScrollView {
    // 按下时的布局状态
    private boolean atTopOnDown = false;
    /**
     * Edge state sampled at the press, or later in the move, that decides which pull directions
     * are allowed.
     */
    private boolean atBottomOnDown = false;
    // 拉动布局
    private boolean pulling = false;

    /**
     * First child, taken in onFinishInflate; while null, all touch handling falls back to the
     * superclass.
     */
    private View contentView;
    // 按下时的y坐标
    private float touchStartY;
    /**
     * Used on release to measure how long the press lasted.
     */
    private long touchDownTime = 0;

    // 监听器
    private OnScrollListener scrollListener;
    private OnRefreshListener refreshListener;
    /**
     * Set only through setRefresh; while true, a release calls onRefresh instead of springing
     * back, and springBack acts only when it is true.
     */
    private boolean refreshing;

    /**
     * Touches within its still-visible height are given to it instead of this view.
     */
    private View headView;
    private boolean canEdge;

    public ReboundScrollView(Context context) {
        super(context);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Also true when the content's height is less than the viewport height plus scroll, so content
     * shorter than the view counts as being at both edges.
     */
    private boolean isAtTop() {
        return getScrollY() == 0
                || contentView.getHeight() < getHeight() + getScrollY();
    }

    private boolean isAtBottom() {
        // With content 1000 px, view 800 px and scrollY 200, 1000 <= 1000 gives true.
        return contentView.getHeight() <= getHeight() + getScrollY();
    }

    // 子View获得焦点时不自动滚动
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Returning 0 stops the scroll NestedScrollView would otherwise make to bring a focused
        // child into view.
        return 0;
    }

    // 回弹
    public void springBack() {
        // Does nothing unless refreshing is set; the translation eases to 0 over 300 ms, and the
        // listeners fire only when the animation ends.
        if (refreshing) {
            AnimUtil.toY(contentView, ViewHelper.getTranslationY(contentView), 0f, 300L, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (scrollListener != null)
                        scrollListener.onSpringBack();
                    if (refreshListener != null)
                        refreshListener.onRefreshEnd(contentView);
                }
            }).start();
            // The flags are cleared at once, not when the animation ends, so a new press can start
            // straight away.
            atTopOnDown = false;
            atBottomOnDown = false;
            pulling = false;
            refreshing = false;
        }
    }

    /**
     * When false, events skip all pull handling.
     */
    private boolean canTouch = true;

    public boolean isCanTouch() {
        return canTouch;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = true;
        if (contentView == null || !isCanTouch()) {
            result = super.dispatchTouchEvent(ev);
        } else {
            // The visible part of the head is its height minus the scroll: with a 200 px head
            // scrolled by 50, touches at y up to 150 go to it, and neither the superclass nor the
            // pull logic sees them.
            if (headView != null && ev.getY() <= headView.getHeight() - getScrollY()) {
                headView.dispatchTouchEvent(ev);
            } else {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Snapshot of the edges at the press, so the direction of the pull is
                        // fixed from where the gesture began.
                        atTopOnDown = isAtTop();
                        atBottomOnDown = isAtBottom();
                        touchStartY = ev.getY();
                        touchDownTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (pulling) {
                            if (!refreshing) {
                                // Default-duration animation from the current offset back to 0.
                                ObjectAnimator.ofFloat(contentView, "translationY", ViewHelper.getTranslationY(contentView), 0f).start();
                                // 回弹
                                if (scrollListener != null)
                                    scrollListener.onSpringBack();
                                atTopOnDown = false;
                                atBottomOnDown = false;
                                pulling = false;
                                // After a press of at least 150 ms that ended more than 50 px
                                // below its start, the release is consumed here and never reaches
                                // the superclass.
                                if (System.currentTimeMillis() - touchDownTime >= 150 && (int) (ev.getY() - touchStartY) > 50)
                                    return true;
                            } else {
                                // The content stays displaced and the flags are kept, so the pull
                                // state stays set until springBack is called.
                                if (refreshListener != null)
                                    refreshListener.onRefresh(contentView);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // If the press was at neither edge, the start point and edge state are
                        // sampled again on each move, so a scroll that reaches an edge mid-gesture
                        // starts pulling from that point.
                        if (!atTopOnDown && !atBottomOnDown) {
                            touchStartY = ev.getY();
                            atTopOnDown = isAtTop();
                            atBottomOnDown = isAtBottom();
                            break;
                        }
                        // 拉动
                        int dy = (int) (ev.getY() - touchStartY);

                        // A positive dy means the finger moved down: pulling down is allowed at
                        // the top, pulling up at the bottom, and either way when the content sits
                        // at both edges.
                        boolean canPull = (atTopOnDown && dy > 0) || (atBottomOnDown && dy < 0) || (atBottomOnDown && atTopOnDown);
                        if (canPull) {
                            // Keeps the parent from taking over the gesture while the content is
                            // being pulled.
                            contentView.getParent().requestDisallowInterceptTouchEvent(true);

                            // Half-rate drag; the compound assignment truncates back to int, so
                            // 101 px becomes 50.
                            dy *= 0.5f;
                            ViewHelper.setTranslationY(contentView, dy);
                            if (scrollListener != null)
                                scrollListener.onPull(dy);
                            pulling = true;
                        }
                        break;
                }
                // Every event outside the head also reaches NestedScrollView, so normal scrolling
                // goes on alongside the pull.
                result = super.dispatchTouchEvent(ev);
            }
        }
        return result;
    }

    public View getContentView() {
        return contentView;
    }

    /*
     * 获得子View
     */
    @Override
    protected void onFinishInflate() {
        // Only the first child is used as the pulled content.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Reports the negated offset, so scrolling down 120 px gives -120.
            scrollListener.onScrolled(-t);
        }

    }

    public void setCanEdge(boolean canEdge) {
        this.canEdge = canEdge;
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public void setHeadView(View headView) {
        this.headView = headView;
    }

    /*
     * 刷新监听
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Decides whether the next release of a pull calls onRefresh or springs back.
     */
    public void setRefresh(boolean refreshing) {
        this.refreshing = refreshing;
    }

    /*
     * 回弹监听
     */
    public interface OnScrollListener {
        // 滚动位置
        void onScrolled(int scrollY);

        // 拉动
        void onPull(int ty);

        // 回弹
        void onSpringBack();
    }

    /*
     * 下拉刷新监听
     */
    public interface OnRefreshListener {

        /**
         * Called on release of a pull while refreshing is set.
         */
        void onRefresh(View contentView);

        /**
         * Called when the springBack animation ends.
         */
        void onRefreshEnd(View contentView);
    }
}
