// Stands in for the Hyphenate IM SDK (com.hyphenate.media.EMLocalSurfaceView): the surface the camera preview of a video call is drawn on. No call connects here, so nothing is drawn.
package com.hyphenate.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class EMLocalSurfaceView extends SurfaceView {

    public EMLocalSurfaceView(Context context) {
        super(context);
    }

    public EMLocalSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
