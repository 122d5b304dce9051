/*
 * Horizontal bar built in code: a rounded, bordered single-line search field that takes the spare
 * width, and a cancel label shown only while the field has focus. Tapping cancel empties the
 * field, drops focus and hides the soft keyboard. The layout transition animates the label
 * appearing and disappearing.
 */
package com.dalroro.basics.widget;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalroro.android.healthy.R;

/**
 * 搜索栏：输入框和获得焦点时出现的"取消"(清空输入、收起键盘)。取消按钮的出现/隐藏默认带动画
 */
public class SearchBarLayout extends LinearLayout {

    private EditText editText;
    private TextView cancelView;

    public SearchBarLayout(Context context) {
        super(context);
        init(context);
    }

    public SearchBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Sizes are converted from dp so they scale with density; at a density of 2, dp8 is 16 px.
        int dp8 = dip(8);
        setPadding(dp8, dp8, dp8, dp8);

        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dip(4));
        // The stroke width 1 is in pixels, not dp, so the border stays one pixel wide at any
        // density.
        bg.setStroke(1, Color.parseColor("#CCCCCC"));

        editText = new EditText(context);
        editText.setBackground(bg);
        editText.setSingleLine(true);
        // The keyboard shows a search action; reacting to it is left to whoever obtains the field
        // through getEditText.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setHint(R.string.search_bar_hint);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        editText.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
        editText.setPadding(dp8, dip(4), dp8, dip(4));
        // Width 0 with weight 1 makes the field fill whatever space the cancel label leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        cancelView = new TextView(context);
        cancelView.setText(R.string.cancel);
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        cancelView.setPadding(dp8 * 2, 0, dp8, 0);
        // Starts hidden, taking no space until the field gains focus.
        cancelView.setVisibility(GONE);
        addView(cancelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                cancelView.setVisibility(hasFocus ? VISIBLE : GONE);
            }
        });
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
                // Clearing focus fires the focus listener, which hides the cancel label again.
                editText.clearFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // getSystemService may return null, so the keyboard is hidden only when the
                // service exists.
                if (imm != null) {
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            }
        });
        setHasAnimtion(true);
    }

    /**
     * 取消按钮出现/隐藏时是否带动画
     */
    public void setHasAnimtion(boolean hasAnimation) {
        // Null removes the transition, so the label changes instantly.
        setLayoutTransition(hasAnimation ? new LayoutTransition() : null);
    }

    public EditText getEditText() {
        return editText;
    }

    private int dip(float dp) {
        // The int cast truncates the float result, so 4.5 px becomes 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
