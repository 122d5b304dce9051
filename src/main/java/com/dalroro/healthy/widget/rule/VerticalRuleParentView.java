/*
 * Has only the (Context, AttributeSet) constructor and passes true as RuleParentView's third
 * constructor argument.
 */
package com.dalroro.healthy.widget.rule;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 竖直刻度尺（身高）
 */
public class VerticalRuleParentView extends RuleParentView {

    public VerticalRuleParentView(Context context, AttributeSet attrs) {
        super(context, attrs, true);
    }
}
