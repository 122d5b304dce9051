/*
 * Horizontal ruler container: passes vertical=false, so dragging and the indicator line run along
 * the x axis.
 */
package com.dalroro.healthy.widget.rule;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 水平刻度尺（体重）
 */
public class HorizontalRuleParentView extends RuleParentView {

    public HorizontalRuleParentView(Context context, AttributeSet attrs) {
        super(context, attrs, false);
    }
}
