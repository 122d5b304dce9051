/*
 * Adds no behavior to Button; the three constructors only forward to their super versions so the
 * view can be inflated with or without a default style attribute.
 */
package com.dalroro.basics.widget.material;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 主题按钮，外观由布局中的样式决定
 */
public class ThemeButton extends Button {

    public ThemeButton(Context context) {
        super(context);
    }

    public ThemeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
