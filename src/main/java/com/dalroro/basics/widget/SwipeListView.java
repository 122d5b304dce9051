/*
 * List whose rows scroll horizontally to reveal a right-side area of width rightViewWidth, 80 dp
 * by default. onDown picks the touched row, skipping headers, footers and disabled positions, and
 * closes any other open row. decideDirection fixes the gesture as horizontal or vertical once it
 * passes the touch slop. Horizontal moves are intercepted and drag the row, and on release the row
 * animates open or closed; openedItem tracks the open row and is cleared when that view is
 * recycled.
 */
package com.dalroro.basics.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import java.util.List;

/**
 * 左滑显示右侧按钮的列表。每行是横向布局：左边占满宽度，右边宽 getRightViewWidth()，
 * 左滑超过一半时整行滑开露出右边，否则弹回；同一时间只有一行滑开
 */
public class SwipeListView extends ListView {

    private int rightViewWidth;
    private List<Integer> disableItems;
    /**
     * System touch slop in pixels; movement below it decides no direction.
     */
    private final int touchSlop;

    private float downX, downY;
    /** 本次触摸的方向，null为尚未确定 */
    private Boolean horizontal;
    private View touchedItem;
    /**
     * The row's scroll offset at down, so a drag on an already open row continues from where it
     * sits.
     */
    private int startScrollX;
    /** 当前滑开的行 */
    private View openedItem;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        rightViewWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                getResources().getDisplayMetrics());
        // 复用的行先收起
        setRecyclerListener(new RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                // Recycled views are scrolled back to 0 so a reused row never appears open for
                // another position.
                view.scrollTo(0, 0);
                if (view == openedItem) {
                    openedItem = null;
                }
            }
        });
    }

    /**
     * 右侧按钮区域的宽度(px)
     */
    public int getRightViewWidth() {
        return rightViewWidth;
    }

    public void setRightViewWidth(int rightViewWidth) {
        this.rightViewWidth = rightViewWidth;
    }

    /**
     * 不能左滑的行(适配器中的位置)
     */
    public void setDisableItems(List<Integer> disableItems) {
        this.disableItems = disableItems;
    }

    /**
     * 收起所有滑开的行
     */
    public void hiddenAll() {
        // Only attached children are reset here; views already in the scrap heap were reset by the
        // recycler listener.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).scrollTo(0, 0);
        }
        openedItem = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Recording the down during interception means it is seen even when a row's child
            // later handles the tap.
            onDown(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && decideDirection(ev)) {
            // Returning true takes the rest of the gesture from the row's children once it is a
            // horizontal swipe on a swipeable row.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (decideDirection(ev)) {
                    // Dragging left raises scrollX: start 0, downX 300 and current x 240 give 60,
                    // then the value is clamped to 0..rightViewWidth.
                    int scrollX = startScrollX + (int) (downX - ev.getX());
                    touchedItem.scrollTo(Math.max(0, Math.min(rightViewWidth, scrollX)), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (Boolean.TRUE.equals(horizontal) && touchedItem != null) {
                    // Opens only when more than half is revealed; with width 160, an offset of 81
                    // opens and 80 snaps back.
                    boolean open = touchedItem.getScrollX() > rightViewWidth / 2;
                    smoothScroll(touchedItem, open ? rightViewWidth : 0);
                    openedItem = open ? touchedItem : null;
                    reset();
                    // Sending super a copy as ACTION_CANCEL ends the list's own touch handling, so
                    // releasing a swipe does not also click the row or fling the list.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                reset();
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        horizontal = null;
        int position = pointToPosition((int) downX, (int) downY);
        // pointToPosition returns a position that counts headers, while child indexes start at the
        // first visible position.
        touchedItem = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        int adapterPosition = position - getHeaderViewsCount();
        // Header rows, footer rows and positions in disableItems cannot be swiped.
        if (touchedItem != null && (adapterPosition < 0 || adapterPosition >= getCount() - getHeaderViewsCount() - getFooterViewsCount()
                || (disableItems != null && disableItems.contains(adapterPosition)))) {
            touchedItem = null;
        }
        // 点到别的行或滑开行的左边时，先收起已滑开的行
        if (openedItem != null && (openedItem != touchedItem || downX < openedItem.getWidth() - rightViewWidth)) {
            smoothScroll(openedItem, 0);
            // Touching the open row outside its revealed area only closes it; clearing touchedItem
            // keeps this gesture from dragging the row again.
            if (openedItem == touchedItem) {
                touchedItem = null;
            }
            openedItem = null;
        }
        startScrollX = touchedItem == null ? 0 : touchedItem.getScrollX();
    }

    /**
     * 确定滑动方向，返回本次触摸是否为可滑动行上的横向滑动
     */
    private boolean decideDirection(MotionEvent ev) {
        if (horizontal == null) {
            float dx = Math.abs(ev.getX() - downX);
            float dy = Math.abs(ev.getY() - downY);
            if (dx > touchSlop || dy > touchSlop) {
                // The axis that moved more fixes the direction once per gesture, and it stays
                // until the gesture ends.
                horizontal = dx > dy;
            }
        }
        return Boolean.TRUE.equals(horizontal) && touchedItem != null;
    }

    private void reset() {
        horizontal = null;
        touchedItem = null;
    }

    private void smoothScroll(final View item, int toX) {
        // Animates from the current offset, so a partly dragged row finishes from where the finger
        // left it, over 150 ms.
        ValueAnimator animator = ValueAnimator.ofInt(item.getScrollX(), toX);
        animator.setDuration(150);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                item.scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.start();
    }
}
