/*
 * A horizontal slider that stores its state as a fraction 0..1 of the track, mapped linearly onto
 * an integer range [min, max]. Touch drags set the fraction directly and, on release, snap it to
 * the nearest integer value. setValue and setRange move it either at once or through a 400 ms
 * decelerating animation. Every change passes through applyPosition, which clamps, redraws, and
 * gives the listener the old and new fraction and rounded value. pendingOldValue carries the value
 * from before a range change into the next notification, because new bounds alter what the same
 * fraction means.
 */
package com.dalroro.healthy.widget.slide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * 滑块：拖动滑块在[min, max]内选择一个整数值
 */
public class Slider extends View {

    public interface OnPositionChangeListener {
        /**
         * @param fromUser 是否由用户拖动引起
         */
        void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue);
    }

    private static final int COLOR_PRIMARY = 0xFF2FA7F5;
    private static final int COLOR_TRACK = 0xFFDDDDDD;

    private int minValue = 0;
    private int maxValue = 100;
    // 滑块位置，0~1
    private float position = 0f;

    private OnPositionChangeListener onPositionChangeListener;
    private ValueAnimator positionAnimator;
    // 范围改变后尚未通知的旧值
    private Integer pendingOldValue;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float trackHeight;
    private final float thumbRadius;

    public Slider(Context context) {
        this(context, null);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackHeight = dp(3);
        thumbRadius = dp(10);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnPositionChangeListener(OnPositionChangeListener listener) {
        this.onPositionChangeListener = listener;
    }

    /**
     * 设置取值范围，当前值保持不变（超出范围时取边界值）
     */
    public void setRange(int min, int max, boolean animation) {
        // An unchanged range returns before anything else, so no listener call results.
        if (min == minValue && max == maxValue) {
            return;
        }
        if (max <= min) {
            throw new IllegalArgumentException("max must be greater than min");
        }
        // This is read before min and max change. In 0..100 at position 0.5 it is 50, and setValue
        // then re-places 50 in the new range, so 0..200 moves the thumb to 0.25.
        float oldValue = getExactValue();
        // Only the first call stores a value, so several range changes during one animation still
        // report the value from before the first change.
        if (pendingOldValue == null) {
            pendingOldValue = getValue();
        }
        minValue = min;
        maxValue = max;
        setValue(oldValue, animation);
        // Without a running animation, applyPosition has either used pendingOldValue already or
        // found no movement and left it, so it is dropped here. While an animation runs, the value
        // waits for the first animated frame.
        if (positionAnimator == null || !positionAnimator.isRunning()) {
            pendingOldValue = null;
        }
    }

    /**
     * 设置当前值，animation为true时滑块以动画移动
     */
    public void setValue(float value, boolean animation) {
        value = Math.max(minValue, Math.min(maxValue, value));
        // Converts the value to a fraction, e.g. 30 in 20..70 gives 10 / 50 = 0.2.
        float target = (value - minValue) / (maxValue - minValue);
        // Any earlier animation is cancelled first so it cannot keep overwriting the new target.
        if (positionAnimator != null) {
            positionAnimator.cancel();
        }
        // When target already equals position, the else branch runs and applyPosition returns
        // without notifying.
        if (animation && target != position) {
            positionAnimator = ValueAnimator.ofFloat(position, target);
            positionAnimator.setDuration(400);
            positionAnimator.setInterpolator(new DecelerateInterpolator());
            positionAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Animated frames report fromUser as false.
                    applyPosition((Float) animation.getAnimatedValue(), false);
                }
            });
            positionAnimator.start();
        } else {
            applyPosition(target, false);
        }
    }

    /**
     * 当前值（四舍五入为整数）
     */
    public int getValue() {
        return Math.round(getExactValue());
    }

    private float getExactValue() {
        return minValue + (maxValue - minValue) * position;
    }

    private void applyPosition(float newPos, boolean fromUser) {
        // Touches left or right of the track map below 0 or above 1 and are clamped here. An
        // unchanged fraction returns without a callback.
        newPos = Math.max(0f, Math.min(1f, newPos));
        if (newPos == position) {
            return;
        }
        float oldPos = position;
        // The old value is computed in the current range, unless setRange left one from before the
        // range changed.
        int oldValue = pendingOldValue != null ? pendingOldValue : getValue();
        pendingOldValue = null;
        position = newPos;
        invalidate();
        if (onPositionChangeListener != null) {
            onPositionChangeListener.onPositionChanged(this, fromUser, oldPos, newPos, oldValue, getValue());
        }
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackWidth() {
        // The width is at least 1, so the touch mapping never divides by zero before layout or
        // when padding and thumb exceed the width.
        return Math.max(1f, getWidth() - getPaddingLeft() - getPaddingRight() - thumbRadius * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) dp(300), widthMeasureSpec);
        int height = resolveSize((int) (thumbRadius * 2 + dp(16)) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (positionAnimator != null) {
                    positionAnimator.cancel();
                }
                if (getParent() != null) {
                    // Stops an enclosing scrolling parent from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Gives the touch position as a fraction of the track, e.g. trackLeft 30,
                // trackWidth 600 and x 330 give 0.5.
                applyPosition((event.getX() - trackLeft()) / trackWidth(), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                applyPosition((event.getX() - trackLeft()) / trackWidth(), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 松手后滑块停在整数值的位置
                applyPosition((getValue() - minValue) / (float) (maxValue - minValue), true);
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = trackLeft();
        float width = trackWidth();
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float thumbX = left + width * position;
        paint.setStrokeWidth(trackHeight);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(COLOR_TRACK);
        // The grey part from the thumb to the track end is drawn first. The primary-coloured part
        // from the track start, and then the thumb, are drawn over it, with round caps on both
        // lines.
        canvas.drawLine(thumbX, cy, left + width, cy, paint);
        paint.setColor(COLOR_PRIMARY);
        canvas.drawLine(left, cy, thumbX, cy, paint);
        canvas.drawCircle(thumbX, cy, thumbRadius, paint);
    }
}
