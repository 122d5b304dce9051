/*
 * Extends RelativeLayout with a switch that stops it from consuming touches, and with a helper
 * that shows the pressed state before running the click. The constructors only forward to their
 * super versions.
 */
package com.dalroro.basics.widget.material;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 可点击的RelativeLayout，按下效果由布局中的背景决定；可关闭触摸，让父控件处理
 */
public class MaterialRelativeLayout extends RelativeLayout {

    /**
     * Starts false; only requestDisableTouchEvent changes it, and no shown method turns it back
     * on.
     */
    private boolean touchDisabled;

    public MaterialRelativeLayout(Context context) {
        super(context);
    }

    public MaterialRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 不再响应触摸，触摸事件交给父控件(如列表项点击)
     */
    public void requestDisableTouchEvent() {
        touchDisabled = true;
        // Clearing clickability as well keeps the framework from treating the view as a click
        // target.
        setClickable(false);
        setLongClickable(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false once disabled leaves the event unconsumed, so it passes up to the
        // parent.
        return !touchDisabled && super.onTouchEvent(event);
    }

    /**
     * 先显示按下效果，再在下一帧执行点击
     */
    public void performClickAfterAnimation() {
        setPressed(true);
        // The click is posted rather than run at once, which lets the pressed state draw before
        // performClick runs.
        post(new Runnable() {
            @Override
            public void run() {
                setPressed(false);
                performClick();
            }
        });
    }
}
