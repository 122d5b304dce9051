/*
 * Draws a ruler whose value at the view's centre is a fractional position, with one tick per
 * integer, longer ticks at multiples of 5 and 10, and labels at multiples of 10. Horizontally,
 * larger values lie to the right; vertically, they lie above. The range comes from layout
 * attributes and is widened to at least one unit. Code in the same package moves the ruler through
 * setPosition, which clamps, redraws, and calls the listener only when the rounded value changes.
 * That code can use getSpacing to turn pixel drags into value units.
 */
package com.dalroro.healthy.widget.rule;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 刻度尺：当前值画在中间，由外层的RuleParentView拖动
 * 取值范围由布局中的android:min、android:max给出
 */
public class RuleView extends View {

    public interface OnPositionChangedListener {
        void onPositionChanged(RuleView view, int postion);
    }

    private static final int COLOR_TICK = 0xFF999999;
    private static final int COLOR_TEXT = 0xFF666666;

    private int minValue = 0;
    private int maxValue = 300;
    // 竖直方向时大值在上
    private boolean vertical = false;
    // 当前位置（可带小数，拖动过程中）
    private float position;
    // 最近一次通知的整数值
    private int reportedValue = Integer.MIN_VALUE;
    // 每一格的间距
    private final float spacing;
    private final float tickLength;

    private OnPositionChangedListener onPositionChangedListener;
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RuleView(Context context) {
        this(context, null);
    }

    public RuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // 属性id须按升序排列
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max, android.R.attr.min});
            // The indexes follow the order of the attribute array above: 0 is max and 1 is min,
            // and each keeps its default when the attribute is absent.
            maxValue = a.getInt(0, maxValue);
            minValue = a.getInt(1, minValue);
            a.recycle();
        }
        // A range with max at or below min, e.g. min 50 and max 50, becomes 50..51, so there are
        // at least two ticks.
        if (maxValue <= minValue) {
            maxValue = minValue + 1;
        }
        // reportedValue is not touched here, so the starting value is not announced until
        // setPosition runs.
        position = minValue;
        spacing = dp(10);
        tickLength = dp(12);
        tickPaint.setColor(COLOR_TICK);
        tickPaint.setStrokeWidth(dp(1));
        textPaint.setColor(COLOR_TEXT);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnPostionChangedListener(OnPositionChangedListener listener) {
        this.onPositionChangedListener = listener;
    }

    void setVertical(boolean vertical) {
        this.vertical = vertical;
        invalidate();
    }

    float getSpacing() {
        return spacing;
    }

    int getMinValue() {
        return minValue;
    }

    int getMaxValue() {
        return maxValue;
    }

    float getPosition() {
        return position;
    }

    /**
     * 移到指定位置，取整后的值变化时通知监听
     */
    void setPosition(float value) {
        position = Math.max(minValue, Math.min(maxValue, value));
        invalidate();
        // Rounding means that moving from 170.4 to 170.6 fires once (171), and moves within the
        // same rounded value fire nothing.
        int current = Math.round(position);
        if (current != reportedValue) {
            reportedValue = current;
            if (onPositionChangedListener != null) {
                onPositionChangedListener.onPositionChanged(this, current);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = vertical ? getHeight() / 2f : getWidth() / 2f;
        float length = vertical ? getHeight() : getWidth();
        // 只画可见范围内的刻度
        int half = (int) (length / 2 / spacing) + 1;
        // At position 170.4 with half 19, this spans 151 through 190, and both ends are then
        // clamped to the range.
        int from = Math.max(minValue, (int) Math.floor(position) - half);
        int to = Math.min(maxValue, (int) Math.ceil(position) + half);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int v = from; v <= to; v++) {
            float offset = (v - position) * spacing;
            // Java's % gives 0 for negative multiples too, so -10 and -15 also get the long and
            // medium ticks.
            float tick = v % 10 == 0 ? tickLength * 2 : v % 5 == 0 ? tickLength * 1.5f : tickLength;
            if (vertical) {
                float y = center - offset;
                canvas.drawLine(0, y, tick, y, tickPaint);
                if (v % 10 == 0) {
                    // Subtracting the midpoint of ascent and descent centres the label vertically
                    // on the tick line.
                    canvas.drawText(String.valueOf(v), tick + dp(4), y - (fm.ascent + fm.descent) / 2, textPaint);
                }
            } else {
                float x = center + offset;
                canvas.drawLine(x, 0, x, tick, tickPaint);
                if (v % 10 == 0) {
                    String text = String.valueOf(v);
                    // The label is centred on the tick, and subtracting the negative ascent puts
                    // the top of the text 4dp below the end of the tick.
                    canvas.drawText(text, x - textPaint.measureText(text) / 2, tick + dp(4) - fm.ascent, textPaint);
                }
            }
        }
    }
}
