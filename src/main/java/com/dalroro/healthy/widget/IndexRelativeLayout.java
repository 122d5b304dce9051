/*
 * Relative layout that draws a grey line along its bottom edge and its right edge. onSizeChanged
 * caches the size the lines are drawn at.
 */
package com.dalroro.healthy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dalroro.basics.utils.Utils;

public class IndexRelativeLayout extends RelativeLayout {
    private Paint paint;
    private int width;
    private int height;

    public IndexRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        // A view group skips onDraw unless told otherwise, and the dividers are drawn there.
        setWillNotDraw(false);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#d4d4d4"));
        // Stroke width is Utils.dip2px of 0.5, replaced by dip2px of 1 on screens at or below 240
        // dpi.
        paint.setStrokeWidth(Utils.dip2px(getContext(), 0.5f));
        if (getContext().getResources().getDisplayMetrics().densityDpi <= 240) {
            paint.setStrokeWidth(Utils.dip2px(getContext(), 1));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The lines run exactly on y = height and x = width, so about half of each stroke falls
        // outside the view's bounds. onDraw runs before the children are drawn, so a child
        // reaching the edge can cover the lines.
        canvas.drawLine(0, height, width, height, paint);
        canvas.drawLine(width, 0, width, height, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }
}
