/*
 * Adds no behavior to LinearLayout; the three constructors only forward to their super versions so
 * the view can be built in code or inflated from XML, with or without a default style attribute.
 */
package com.dalroro.basics.widget.material;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 可点击的LinearLayout，按下效果由布局中的背景决定
 */
public class MaterialLinearLayout extends LinearLayout {

    public MaterialLinearLayout(Context context) {
        super(context);
    }

    public MaterialLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
