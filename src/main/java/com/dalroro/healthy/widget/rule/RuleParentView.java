/*
 * Turns touch input into a position for a bound RuleView, driving it through setPosition and
 * reading getPosition, getMinValue, getMaxValue and getSpacing. Drags move the position directly.
 * On release, a fling or a snap runs through the Scroller in pixel units, and computeScroll
 * converts the offset back into a position each frame. Every animation ends with a snap to a whole
 * value. Nothing happens until bindRuleView is called.
 */
package com.dalroro.healthy.widget.rule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 刻度尺的外层：处理拖动、惯性滑动和对齐整数刻度，并在中间画指示线
 */
abstract class RuleParentView extends FrameLayout {

    private static final int COLOR_INDICATOR = 0xFF4CAF50;

    private final boolean vertical;
    /**
     * Null until bindRuleView; touch handling, scrolling and the indicator all do nothing while it
     * is null.
     */
    private RuleView ruleView;
    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastTouch;

    RuleParentView(Context context, AttributeSet attrs, boolean vertical) {
        super(context, attrs);
        this.vertical = vertical;
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        indicatorPaint.setColor(COLOR_INDICATOR);
        indicatorPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
    }

    /**
     * 绑定要拖动的刻度尺
     */
    public void bindRuleView(RuleView ruleView) {
        this.ruleView = ruleView;
        ruleView.setVertical(vertical);
    }

    /**
     * 直接定位到某个值，并通知刻度尺的监听
     */
    public void setCurrentValue(int value) {
        if (ruleView == null) {
            return;
        }
        // Stops any running fling or snap first, otherwise the next computeScroll would overwrite
        // the new value.
        scroller.forceFinished(true);
        ruleView.setPosition(value);
    }

    // 位置与滚动像素的换算
    private int toScroll(float position) {
        // Scroll pixels are measured from the minimum value; for example, min 30, spacing 10 and
        // position 62.5 give 325.
        return Math.round((position - ruleView.getMinValue()) * ruleView.getSpacing());
    }

    private float toPosition(int scroll) {
        return ruleView.getMinValue() + scroll / ruleView.getSpacing();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts every event once a ruler is bound, so the ruler's children never receive
        // touches and this view handles the whole gesture.
        return ruleView != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ruleView == null || !isEnabled()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float coordinate = vertical ? event.getY() : event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastTouch = coordinate;
                break;
            case MotionEvent.ACTION_MOVE: {
                // Pixel movement is converted to value units; with spacing 10, a 25px drag moves
                // the position by 2.5.
                float delta = (coordinate - lastTouch) / ruleView.getSpacing();
                lastTouch = coordinate;
                // 竖尺大值在上，向下拖值变大；横尺向右拖值变小
                ruleView.setPosition(ruleView.getPosition() + (vertical ? delta : -delta));
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                // Horizontal velocity is negated for the same reason as the drag: moving right
                // lowers the value, and a lower value means a smaller scroll offset.
                float velocity = vertical ? velocityTracker.getYVelocity() : -velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                int start = toScroll(ruleView.getPosition());
                // Only a finger up faster than the system minimum flings, limited to scroll 0
                // through the maximum value; a cancel or slow release snaps straight away.
                if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(velocity) > minFlingVelocity) {
                    scroller.fling(start, 0, (int) velocity, 0, 0, toScroll(ruleView.getMaxValue()), 0, 0);
                } else {
                    snapToValue();
                }
                ViewCompat.postInvalidateOnAnimation(this);
                break;
            }
        }
        return true;
    }

    /**
     * 滚到最近的整数刻度
     */
    private void snapToValue() {
        int start = toScroll(ruleView.getPosition());
        // Example: spacing 10 and position 62.4 give start 624 and end 620, a 200ms scroll back to
        // 62. With position 62.04 both round to 620, so the position is set to 62 directly and no
        // scroll starts.
        int end = toScroll(Math.round(ruleView.getPosition()));
        if (start != end) {
            scroller.startScroll(start, 0, end - start, 0, 200);
        } else {
            ruleView.setPosition(Math.round(ruleView.getPosition()));
        }
    }

    @Override
    public void computeScroll() {
        if (ruleView == null) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            ruleView.setPosition(toPosition(scroller.getCurrX()));
            // When a fling or snap ends, snapToValue either starts the final snap, keeping this
            // loop alive, or sets the whole value, after which computeScrollOffset returns false
            // and the frames stop.
            if (scroller.isFinished()) {
                snapToValue();
            }
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the indicator line sits on top of the ruler across its
        // middle.
        super.dispatchDraw(canvas);
        if (ruleView == null) {
            return;
        }
        // 中间的指示线
        if (vertical) {
            float y = ruleView.getTop() + ruleView.getHeight() / 2f;
            canvas.drawLine(ruleView.getLeft(), y, ruleView.getRight(), y, indicatorPaint);
        } else {
            float x = ruleView.getLeft() + ruleView.getWidth() / 2f;
            canvas.drawLine(x, ruleView.getTop(), x, ruleView.getBottom(), indicatorPaint);
        }
    }
}
