/*
 * Turns an EditText into a field with a clear button. A close icon sits as the right compound
 * drawable only while the field is focused and holds text, and lifting a finger over it empties
 * the text. The text watcher and the focus listener both call refreshClearIcon, which decides
 * visibility, while the touch listener does the hit test.
 */
package com.dalroro.android.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import com.dalroro.android.common.ResourceIds;

public class DeleteEditText extends EditText {
 
    private Drawable closeIcon;

    public DeleteEditText(Context context) {
        super(context);
        init(context);
    }

    public DeleteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DeleteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化EditText
     */
    @SuppressWarnings("deprecation")
    private void init(Context context) {
    	// 获取删除图标
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        	
        	// The theme-aware getDrawable exists only from API 21, so older versions fall back to
        	// the deprecated one-argument form.
        	closeIcon = getResources().getDrawable(ResourceIds.Drawables.common_icon_close,context.getTheme());
        	
        }else{
        	closeIcon = getResources().getDrawable(ResourceIds.Drawables.common_icon_close);
        	
        }
    	
		// setCompoundDrawables draws a drawable at its own bounds, so without these bounds the
		// icon would have zero size.
		closeIcon.setBounds(0, 0, closeIcon.getIntrinsicWidth(), closeIcon
				.getIntrinsicHeight());
		
		// 刷新删除图标
        refreshClearIcon();
       
        // 设置触摸监听
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                EditText editText = DeleteEditText.this;

                // Index 2 is the right drawable, so taps only count while the icon is shown. The
                // hit area is everything right of width minus right padding minus icon width; e.g.
                // width 600, padding 20 and icon 48 accept any x above 532.
                if (editText.getCompoundDrawables()[2] != null && event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getX() > (editText.getWidth() - editText.getPaddingRight() - closeIcon.getIntrinsicWidth())) {
                        editText.setText("");
                        hideClearIcon();
                    }

                    v.performClick();
                }

                // Returning false lets the EditText still handle the event itself, so cursor
                // placement and focus keep working.
                return false;
            }
        });
        
        addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                refreshClearIcon();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 设置焦点移动监听
        setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				refreshClearIcon();
			}
		});
    }

    /**
     * 显示清除图标
     */
    private void showClearIcon() {
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                closeIcon,
                getCompoundDrawables()[3]);
    }

    /**
     * 隐藏清除图标
     */
    private void hideClearIcon() {
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                null,
                getCompoundDrawables()[3]);
    }

    /**
     * 刷新清除图标
     */
    public void refreshClearIcon() {
        // Empty text or lost focus both hide the icon, so it never shows on an unfocused field.
        if (!getText().toString().equals("") && isFocused()) {
            showClearIcon();
        } else {
            hideClearIcon();
        }
    }
}
