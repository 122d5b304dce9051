// Stands in for the Hyphenate IM SDK (com.hyphenate.media.EMOppositeSurfaceView): the surface the other party's video is drawn on. No call connects here, so nothing is drawn.
package com.hyphenate.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class EMOppositeSurfaceView extends SurfaceView {

    public EMOppositeSurfaceView(Context context) {
        super(context);
    }

    public EMOppositeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
