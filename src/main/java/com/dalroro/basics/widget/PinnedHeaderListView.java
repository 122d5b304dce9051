/*
 * List that draws a separate header view over its top rows. The header is measured and laid out
 * along with the list. controlPinnedHeader asks the adapter for a state at the first visible
 * position, configures the header, shifts it up while the next group pushes in, and records
 * whether to show it. dispatchDraw then paints the header over the children. An adapter that does
 * not implement PinnedHeaderAdapter means the header is never shown.
 */
package com.dalroro.basics.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 顶部固定分组头的列表：适配器实现 PinnedHeaderAdapter，滚动时调用 controlPinnedHeader(第一个可见位置)
 */
public class PinnedHeaderListView extends ListView {

    public interface PinnedHeaderAdapter {
        /**
         * 0 隐藏头部，1 显示头部，2 头部被下一组推上去
         */
        int getPinnedHeaderState(int position);

        /**
         * 按位置设置头部内容，alpha 为 0-255 的透明度
         */
        void configurePinnedHeader(View header, int position, int alpha);
    }

    private static final int MAX_ALPHA = 255;

    /**
     * Null when the current adapter does not implement PinnedHeaderAdapter.
     */
    private PinnedHeaderAdapter mAdapter;
    private View mHeaderView;
    /**
     * Written by controlPinnedHeader and read by dispatchDraw.
     */
    private boolean mHeaderViewVisible;
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPinnedHeader(View view) {
        mHeaderView = view;
        if (mHeaderView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        mAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // The header is not a child, so it is measured here by hand after the list, with the
            // list's own measure specs.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            // Re-applies the header state after every layout, so a new adapter or size shows the
            // right header without waiting for a scroll.
            controlPinnedHeader(getFirstVisiblePosition());
        }
    }

    /**
     * 按第一个可见位置更新固定头部
     */
    public void controlPinnedHeader(int position) {
        if (mHeaderView == null || mAdapter == null) {
            return;
        }
        // Any state other than 1 or 2, including 0, hides the header.
        switch (mAdapter.getPinnedHeaderState(position)) {
            case 1:
                mAdapter.configurePinnedHeader(mHeaderView, position, MAX_ALPHA);
                // Layout is redone only if the header has moved, which returns it to the top after
                // a push.
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderViewVisible = true;
                break;
            case 2:
                View firstView = getChildAt(0);
                int y = 0;
                int alpha = MAX_ALPHA;
                if (firstView != null) {
                    int bottom = firstView.getBottom();
                    int headerHeight = mHeaderView.getHeight();
                    // The push starts only once the first child's bottom rises above the header
                    // height; until then y stays 0 and alpha stays full.
                    if (bottom < headerHeight) {
                        // Example: header height 40 and first child bottom 30 give y = -10 and
                        // alpha = 255 * 30 / 40 = 191, so the header sits 10 px up and partly
                        // faded.
                        y = bottom - headerHeight;
                        alpha = MAX_ALPHA * (headerHeight + y) / headerHeight;
                    }
                }
                mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                }
                mHeaderViewVisible = true;
                break;
            default:
                mHeaderViewVisible = false;
                break;
        }
        // Invalidating makes dispatchDraw repaint even when only the visibility flag changed.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible && mHeaderView != null) {
            // 头部不是列表的子View，按它的位置直接画在列表上面
            canvas.save();
            canvas.translate(mHeaderView.getLeft(), mHeaderView.getTop());
            mHeaderView.draw(canvas);
            canvas.restore();
        }
    }
}
