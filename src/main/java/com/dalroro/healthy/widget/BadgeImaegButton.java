/*
 * Image button that can paint a red dot over its own image. onSizeChanged caches the size,
 * setShowBadge toggles the flag and forces a redraw, and onDraw draws the dot after the image so
 * it sits on top.
 */
package com.dalroro.healthy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.dalroro.basics.utils.Utils;

public class BadgeImaegButton extends ImageButton {
    private int width;
    private int height;
    private int unitPx;
    private Paint paint;
    private boolean showBadge = false;
    /**
     * Dot radius is 4 units on screens at or below 240 dpi and 5 units above, where a unit is
     * unitPx, the Utils.dip2px result for 1.
     */
    private float radius;

    public BadgeImaegButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        unitPx = Utils.dip2px(getContext(), 1);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#FD3737"));
        if (getContext().getResources().getDisplayMetrics().densityDpi <= 240) {
            radius = unitPx * 4;
        } else {
            radius = unitPx * 5;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBadge) {
            // The center is 13 units in from the right edge and 7 units above the vertical middle.
            // For example, with a 3 px unit and a 120x120 view, the dot centers at (81, 39).
            canvas.drawCircle(width - unitPx * 13, height / 2 - unitPx * 7, radius, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    public void setShowBadge(boolean showBadge) {
        this.showBadge = showBadge;
        invalidate();
    }
}
