// Stands in for the Hyphenate IM SDK (com.hyphenate.util.DensityUtil): dp to pixel conversion.
package com.hyphenate.util;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
