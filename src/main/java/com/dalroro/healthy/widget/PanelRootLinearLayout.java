/*
 * Root layout that watches the height it is given in each measure pass and drives the first
 * PanelLinearLayout found beneath it. A shrink hides the panel; a growth shows it again when it is
 * sticky and not flagged hidden. The height check runs before the base measure, so a hide set here
 * turns the panel GONE when the panel measures itself in the same pass. The status bar height is
 * read once at construction.
 */
package com.dalroro.healthy.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalroro.healthy.utils.CommonsUtils;

public class PanelRootLinearLayout extends LinearLayout {
    private PanelLinearLayout panel;
    /**
     * Stays -1 until the first non-negative height arrives; that first height only becomes the
     * baseline.
     */
    private int lastHeight = -1;
    private int statusBarHeight;

    public PanelRootLinearLayout(Context context) {
        super(context);
        initStatusBarHeight();
    }

    public PanelRootLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStatusBarHeight();
    }

    @TargetApi(11)
    public PanelRootLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStatusBarHeight();
    }

    @TargetApi(21)
    public PanelRootLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initStatusBarHeight();
    }

    /**
     * Depth-first, pre-order search that returns the first match and caches it in panel. Once
     * cached, the argument is ignored and the cache is never cleared, so a panel added later, or
     * one replacing the found one, is not picked up.
     */
    private PanelLinearLayout findPanel(View view) {
        if (this.panel != null) {
            return this.panel;
        }

        if (view instanceof PanelLinearLayout) {
            this.panel = (PanelLinearLayout) view;
            return this.panel;
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PanelLinearLayout panel = findPanel(((ViewGroup) view).getChildAt(i));
                if (panel != null) {
                    this.panel = panel;
                    return this.panel;
                }
            }
        }

        return null;
    }

    private void initStatusBarHeight() {
        statusBarHeight = CommonsUtils.getStatusBarHeight(getContext());
    }

    public void onHeightChanged(int width, int height) {
        if (height < 0) {
            return;
        }
        if (this.lastHeight < 0) {
            this.lastHeight = height;
            return;
        }
        int diff = this.lastHeight - height;
        // A change equal to the status bar height is ignored and does not move the baseline. With
        // lastHeight 1920 and a 72 px status bar, 1848 is ignored, while a later 1200 gives diff
        // 720 > 0 and hides the panel.
        if (diff == 0 || Math.abs(diff) == statusBarHeight) {
            return;
        }
        PanelLinearLayout panel;
        // The baseline moves before the panel lookup, so height changes are tracked even when no
        // panel exists.
        this.lastHeight = height;
        if ((panel = findPanel(this)) == null) {
            return;
        }
        if (diff > 0) {
            panel.hide();
        } else if (panel.isSticky() && panel.canShow()) {
            panel.show();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Only the spec's size is used, whatever its measure mode.
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        onHeightChanged(widthSize, heightSize);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
