/*
 * Pull-to-refresh list whose inner list is a SwipeListView. The createListView override supplies
 * it when the base class builds its refreshable view, and setDisableItems forwards a list of
 * integers to it.
 */
package com.dalroro.healthy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.dalroro.basics.widget.SwipeListView;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class PullToRefreshSwipeListView extends PullToRefreshListView {

    public PullToRefreshSwipeListView(Context context) {
        super(context);
    }

    public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshSwipeListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshSwipeListView(Context context, Mode mode,
            AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    protected ListView createListView(Context context, AttributeSet attrs) {
        return new SwipeListView(context, attrs);
    }
    
    /**
     * The cast holds only while getRefreshableView returns the list created by createListView.
     */
    public void setDisableItems(List<Integer> disableItems) {
    	((SwipeListView) getRefreshableView()).setDisableItems(disableItems);
    }
}
