package com.dalroro.basics.widget.material;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带按下效果的TextView
 */
public class MaterialTextView extends TextView {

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
