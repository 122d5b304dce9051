/*
 * Scroll view that never scrolls by itself to bring a focused or requested child rectangle into
 * view. It reports each new vertical scroll offset to a callback.
 */
package com.dalroro.healthy.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class OringinScrollView extends ScrollView {
    private Handler.Callback callback;

    public OringinScrollView(Context context) {
        super(context);
    }

    public OringinScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OringinScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Returning 0 cancels the scroll that the base ScrollView computes when a child gains
        // focus or asks for a rectangle to be shown.
        return 0;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callback != null) {
            Message msg = Message.obtain();
            // The new top offset in pixels travels in msg.what. handleMessage is called directly
            // on the current thread, not through a Handler queue.
            msg.what = t;
            callback.handleMessage(msg);
        }
    }

    public void setmCallback(Handler.Callback callback) {
        this.callback = callback;
    }
}
