/*
 * Draws a translucent color over the TextView's area while it is pressed, painted in onDraw under
 * the text. drawableStateChanged forces a redraw whenever the pressed state changes, so the
 * overlay appears and disappears with the touch.
 */
package com.dalroro.basics.widget.material;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带按下效果的TextView
 */
public class MaterialTextView extends TextView {

    /** 按下时盖在背景上的颜色 */
    private int pressedColor = 0x22000000;

    public MaterialTextView(Context context) {
        super(context);
    }

    public MaterialTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置按下效果的颜色(以约40%的透明度盖在背景上)
     */
    public void setMaterialBackgroundDetector(int color) {
        // Keeps the RGB of the given color and forces alpha to 0x66; for example, 0xFF0000FF
        // becomes 0x660000FF.
        pressedColor = Color.argb(0x66, Color.red(color), Color.green(color), Color.blue(color));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isPressed()) {
            // Painted before super.onDraw so the text stays on top of the overlay; it covers the
            // whole canvas, padding included.
            canvas.drawColor(pressedColor);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The overlay is not a state drawable, so without this invalidate the view would not
        // redraw when it is pressed or released.
        invalidate();
    }

    /**
     * 先显示按下效果，再在下一帧执行点击
     */
    public void performClickAfterAnimation() {
        setPressed(true);
        post(new Runnable() {
            @Override
            public void run() {
                setPressed(false);
                performClick();
            }
        });
    }
}
