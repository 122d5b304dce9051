/*
 * Linear layout whose visibility is driven by a hidden flag and a sticky mode. hide() only sets
 * the flag; the next measure pass makes the view GONE and measures it at 0x0. setVisibility calls
 * are filtered by blocksVisibility, while show() goes straight to the base class, so in sticky
 * mode show() is the way to make the panel visible. PanelRootLinearLayout calls hide and show as
 * its height changes.
 */
package com.dalroro.healthy.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class PanelLinearLayout extends LinearLayout {

    private boolean sticky = false;
    private boolean hidden = false;

    public PanelLinearLayout(Context context) {
        super(context);
    }

    public PanelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public PanelLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSticky(boolean useSticky) {
        this.sticky = useSticky;
    }

    public boolean isSticky() {
        return this.sticky;
    }

    /**
     * Has a side effect: any VISIBLE request clears hidden, even when the request is then blocked.
     * A request is blocked when it matches the current visibility, or when it is VISIBLE in sticky
     * mode.
     */
    public boolean blocksVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            hidden = false;
        }
        if (visibility == this.getVisibility() || isSticky() && visibility == View.VISIBLE) {
            return true;
        }
        return false;
    }

    public void show() {
        // Does not clear hidden, so after hide() the next measure turns the panel GONE again.
        super.setVisibility(View.VISIBLE);
    }

    public boolean canShow() {
        return !hidden;
    }

    public void hide() {
        hidden = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpec = widthMeasureSpec;
        int heightSpec = heightMeasureSpec;
        if (hidden) {
            // Goes through the override, so nothing changes when the panel is already GONE. The
            // exact 0x0 specs make the panel take no space in this pass.
            setVisibility(View.GONE);
            widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    public void setVisibility(int visibility) {

        if (blocksVisibility(visibility)) {
            return;
        } else {
            super.setVisibility(visibility);
        }
    }

}
