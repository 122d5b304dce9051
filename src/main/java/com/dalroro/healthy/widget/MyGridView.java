/*
 * Grid view that measures itself tall enough for all its rows, instead of limiting itself to the
 * height its parent offers.
 */
package com.dalroro.healthy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs,
                      int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不受限制，展开显示全部内容
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // MeasureSpec packs the mode into the top two bits of an int, so Integer.MAX_VALUE is
        // shifted right by 2 to keep the size clear of the mode bits.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
