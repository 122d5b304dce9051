/*
 * Shows a bitmap scaled to fit and centered in the view, darkens everything outside a crop
 * rectangle, and lets the user drag or resize that rectangle by touch. imageRect and cropRect are
 * the shared state. layoutImage recomputes imageRect whenever the size or bitmap changes and then
 * resets cropRect through initCropRect. The touch handlers keep cropRect inside imageRect, and
 * getCroppedImage maps cropRect back to bitmap pixels using the scale between the two. Square mode
 * or a fixed aspect ratio constrains both the initial rectangle and resizing.
 */
package com.dalroro.android.common.cropper.support;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.dalroro.android.common.ResourceIds;

/**
 * 图片裁剪控件：图片按比例居中显示，上面盖一个可拖动、可拉伸的裁剪框
 */
public class CropImageView extends View {
    /**
     * Guideline modes: never shown, shown only while a gesture holds the crop, or always shown.
     * The value comes from the guidelines XML attribute.
     */
    private static final int GUIDELINES_OFF = 0;
    private static final int GUIDELINES_ON_TOUCH = 1;
    private static final int GUIDELINES_ON = 2;

    // 按下时抓住的边，可以组合成角
    private static final int EDGE_LEFT = 1;
    private static final int EDGE_TOP = 2;
    private static final int EDGE_RIGHT = 4;
    private static final int EDGE_BOTTOM = 8;
    /**
     * MOVE is never ORed with the edge bits. A corner is two edge bits together, e.g. left plus
     * top = 3, while findTouchEdges returns MOVE only when no edge is hit.
     */
    private static final int MOVE = 16;

    private Bitmap bitmap;
    /** 图片在控件中的显示区域 */
    private final RectF imageRect = new RectF();
    /** 裁剪框 */
    private final RectF cropRect = new RectF();

    /**
     * These are set from XML attributes in the constructor and changed by the setters;
     * getTargetRatio folds them into one ratio.
     */
    private int guidelines = GUIDELINES_ON_TOUCH;
    private boolean fixAspectRatio = false;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private boolean widthEqualsHeight = false;
    private boolean canResizeCrop = true;

    /**
     * FILTER_BITMAP_FLAG smooths the bitmap when it is drawn scaled into imageRect.
     */
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Pixel sizes converted from dp once: the touch slop around edges, the corner handle length
     * (half of it is also the image margin), and the smallest crop side allowed while resizing.
     */
    private final float touchRadius;
    private final float cornerLength;
    private final float minCropSize;

    /**
     * Bits grabbed by the current gesture, 0 when no gesture is active; in GUIDELINES_ON_TOUCH
     * mode this also decides whether the guidelines are drawn. lastX/lastY hold the previous
     * pointer position used for move deltas.
     */
    private int touchEdges = 0;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchRadius = dp(24);
        cornerLength = dp(20);
        minCropSize = dp(40);

        maskPaint.setColor(Color.argb(160, 0, 0, 0));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(dp(1));
        borderPaint.setColor(Color.argb(200, 255, 255, 255));
        guidelinePaint.setStyle(Paint.Style.STROKE);
        guidelinePaint.setStrokeWidth(1);
        guidelinePaint.setColor(Color.argb(140, 255, 255, 255));
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(dp(3));
        cornerPaint.setColor(Color.WHITE);

        // attrs is null when the view is created in code, so the field defaults stay. The image
        // resource is applied last, after the ratio settings, so the first crop rectangle already
        // uses them.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.CropImageView, 0, 0);
            guidelines = a.getInteger(ResourceIds.Styleable.CropImageView_guidelines, GUIDELINES_ON_TOUCH);
            fixAspectRatio = a.getBoolean(ResourceIds.Styleable.CropImageView_fixAspectRatio, false);
            aspectRatioX = a.getInteger(ResourceIds.Styleable.CropImageView_aspectRatioX, 1);
            aspectRatioY = a.getInteger(ResourceIds.Styleable.CropImageView_aspectRatioY, 1);
            widthEqualsHeight = a.getBoolean(ResourceIds.Styleable.CropImageView_isWidthEqualsHeight, false);
            canResizeCrop = a.getBoolean(ResourceIds.Styleable.CropImageView_canResizeCrop, true);
            int imageResource = a.getResourceId(ResourceIds.Styleable.CropImageView_imageResource, 0);
            a.recycle();
            if (imageResource != 0) {
                setImageBitmap(BitmapFactory.decodeResource(getResources(), imageResource));
            }
        }
    }

    /**
     * Converts dp to pixels with the display density, e.g. dp(24) at density 2.0 gives 48 px.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * 裁剪框的宽高比，只在固定比例时起作用
     */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        // Non-positive values are ignored, which also keeps getTargetRatio from dividing by zero.
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            return;
        }
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        // The rectangle is reset only when the new ratio actually applies; in square mode the
        // ratio stays 1 regardless of these values.
        if (fixAspectRatio && !widthEqualsHeight) {
            initCropRect();
            invalidate();
        }
    }

    /**
     * false：裁剪框大小固定，只能拖动
     */
    public void setCanResizeCrop(boolean canResizeCrop) {
        this.canResizeCrop = canResizeCrop;
    }

    /**
     * true：裁剪框始终是正方形
     */
    public void setWidthEqualsHeight(boolean widthEqualsHeight) {
        // Any crop the user has adjusted is discarded and replaced by the centered initial one.
        this.widthEqualsHeight = widthEqualsHeight;
        initCropRect();
        invalidate();
    }

    public void setImageBitmap(Bitmap bitmap) {
        // Before the view has a size, layoutImage leaves imageRect empty, and the real layout
        // happens in onSizeChanged.
        this.bitmap = bitmap;
        layoutImage();
        invalidate();
    }

    /**
     * 按裁剪框截取原图，没有图片时返回null
     */
    public Bitmap getCroppedImage() {
        // An empty imageRect would make the scale below divide by zero.
        if (bitmap == null || bitmap.isRecycled() || imageRect.width() <= 0 || imageRect.height() <= 0) {
            return null;
        }
        // One scale serves both axes because layoutImage scales the bitmap uniformly. Example: a
        // bitmap 1000 px wide shown 500 px wide gives scale 2, so a crop left of 60 with image
        // left 10 gives x = 100.
        float scale = bitmap.getWidth() / imageRect.width();
        int x = Math.max(0, Math.round((cropRect.left - imageRect.left) * scale));
        int y = Math.max(0, Math.round((cropRect.top - imageRect.top) * scale));
        // Clamping stops rounding from reaching past the bitmap edge. Example: bitmap width 1000,
        // x 900, crop width 50.4 × 2 rounds to 101, clamped to 100.
        int w = Math.min(bitmap.getWidth() - x, Math.round(cropRect.width() * scale));
        int h = Math.min(bitmap.getHeight() - y, Math.round(cropRect.height() * scale));
        // Returns null when rounding leaves no pixels to cut.
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, w, h);
        // 截取整张图时createBitmap返回原图，调用方会回收结果，这里复制一份
        if (cropped == bitmap) {
            cropped = bitmap.copy(bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig(), false);
        }
        return cropped;
    }

    /** 宽高比，0表示不限 */
    private float getTargetRatio() {
        // Square mode wins over fixAspectRatio. For example, aspectRatioX 16 and aspectRatioY 9
        // give about 1.78.
        if (widthEqualsHeight) {
            return 1f;
        }
        if (fixAspectRatio) {
            return (float) aspectRatioX / aspectRatioY;
        }
        return 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every size change re-lays out the image and so resets the crop rectangle.
        layoutImage();
    }

    /**
     * 图片等比缩放居中，四周留出拖动角的位置
     */
    private void layoutImage() {
        // Cleared first, so no bitmap or an empty content area leaves imageRect empty, and
        // initCropRect then empties cropRect as well.
        imageRect.setEmpty();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap != null && vw > 0 && vh > 0) {
            // Leaves cornerLength/2 on each side for the handles. Example: content 400x300,
            // cornerLength 20 px, bitmap 800x400: scale = min(380/800, 280/400) = 0.475, giving
            // 380x190 placed at padding + 10 on the left and padding + 55 on the top.
            float margin = cornerLength / 2;
            float availW = vw - margin * 2;
            float availH = vh - margin * 2;
            float scale = Math.min(availW / bitmap.getWidth(), availH / bitmap.getHeight());
            float w = bitmap.getWidth() * scale;
            float h = bitmap.getHeight() * scale;
            // Centering uses the full content size rather than the reduced space, so the margin is
            // split evenly.
            float left = getPaddingLeft() + (vw - w) / 2;
            float top = getPaddingTop() + (vh - h) / 2;
            imageRect.set(left, top, left + w, top + h);
        }
        initCropRect();
    }

    /**
     * 裁剪框初始为图片中间80%的区域
     */
    private void initCropRect() {
        if (imageRect.isEmpty()) {
            cropRect.setEmpty();
            return;
        }
        // Example: imageRect 380x190 gives 304x152; with ratio 1, 304/152 = 2 > 1, so w becomes
        // 152 and the crop is a centered 152x152 square.
        float w = imageRect.width() * 0.8f;
        float h = imageRect.height() * 0.8f;
        float ratio = getTargetRatio();
        if (ratio > 0) {
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
        }
        float cx = imageRect.centerX();
        float cy = imageRect.centerY();
        cropRect.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn without a usable image. A recycled bitmap would make Canvas throw.
        if (bitmap == null || bitmap.isRecycled() || imageRect.isEmpty()) {
            return;
        }
        // A null source rectangle draws the whole bitmap scaled into imageRect.
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);

        // 裁剪框外的部分加暗
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, maskPaint);
        // The top and bottom bands span the full image width. The two side strips below cover only
        // the crop's height, so no area is darkened twice.
        canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, maskPaint);
        canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, maskPaint);
        canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, maskPaint);

        // Rule-of-thirds lines: two vertical and two horizontal lines inside the crop.
        if (guidelines == GUIDELINES_ON || (guidelines == GUIDELINES_ON_TOUCH && touchEdges != 0)) {
            float thirdW = cropRect.width() / 3;
            float thirdH = cropRect.height() / 3;
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(cropRect.left + thirdW * i, cropRect.top, cropRect.left + thirdW * i, cropRect.bottom, guidelinePaint);
                canvas.drawLine(cropRect.left, cropRect.top + thirdH * i, cropRect.right, cropRect.top + thirdH * i, guidelinePaint);
            }
        }
        canvas.drawRect(cropRect, borderPaint);

        // Handles are drawn only when resizing is allowed. c is capped at half the shorter side so
        // neighboring handles do not overlap, e.g. a crop 30 px tall with cornerLength 40 gives c
        // = 15.
        if (canResizeCrop) {
            float l = cropRect.left, t = cropRect.top, r = cropRect.right, b = cropRect.bottom;
            float c = Math.min(cornerLength, Math.min(cropRect.width(), cropRect.height()) / 2);
            canvas.drawLine(l, t, l + c, t, cornerPaint);
            canvas.drawLine(l, t, l, t + c, cornerPaint);
            canvas.drawLine(r, t, r - c, t, cornerPaint);
            canvas.drawLine(r, t, r, t + c, cornerPaint);
            canvas.drawLine(l, b, l + c, b, cornerPaint);
            canvas.drawLine(l, b, l, b - c, cornerPaint);
            canvas.drawLine(r, b, r - c, b, cornerPaint);
            canvas.drawLine(r, b, r, b - c, cornerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before an image is laid out, the view ignores touches and returns false so the parent
        // can handle them.
        if (!isEnabled() || cropRect.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down event away from every edge and outside the crop returns false, so by
                // Android's dispatch rules this view gets no further events from that gesture.
                touchEdges = findTouchEdges(x, y);
                lastX = x;
                lastY = y;
                if (touchEdges != 0) {
                    // Keeps a scrolling parent from intercepting the drag once the crop is
                    // grabbed.
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                    invalidate();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // Moving uses the delta since the last event. Resizing uses the absolute position,
                // so a held edge follows the finger.
                if (touchEdges == MOVE) {
                    moveCrop(x - lastX, y - lastY);
                } else if (touchEdges != 0) {
                    resizeCrop(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing touchEdges hides on-touch guidelines and ends the grab; the parent may
                // intercept again.
                touchEdges = 0;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
                invalidate();
                return true;
        }
        return false;
    }

    /**
     * 靠近边或角时拉伸，框内拖动，框外不处理
     */
    private int findTouchEdges(float x, float y) {
        int edges = 0;
        if (canResizeCrop) {
            // A hit counts within touchRadius of an edge line, inside a band grown by touchRadius.
            // Left is tested before right and top before bottom, so on a crop narrower than twice
            // touchRadius the left or top edge wins. Example: touchRadius 48, left edge 100: any x
            // in (52, 148) within the band grabs left.
            boolean inY = y > cropRect.top - touchRadius && y < cropRect.bottom + touchRadius;
            boolean inX = x > cropRect.left - touchRadius && x < cropRect.right + touchRadius;
            if (inY && Math.abs(x - cropRect.left) < touchRadius) {
                edges |= EDGE_LEFT;
            } else if (inY && Math.abs(x - cropRect.right) < touchRadius) {
                edges |= EDGE_RIGHT;
            }
            if (inX && Math.abs(y - cropRect.top) < touchRadius) {
                edges |= EDGE_TOP;
            } else if (inX && Math.abs(y - cropRect.bottom) < touchRadius) {
                edges |= EDGE_BOTTOM;
            }
        }
        // Only touches inside the crop and not near an edge move it. With resizing off, any touch
        // inside moves it.
        if (edges == 0 && cropRect.contains(x, y)) {
            edges = MOVE;
        }
        return edges;
    }

    private void moveCrop(float dx, float dy) {
        // dx is clamped to [imageRect.left - cropRect.left, imageRect.right - cropRect.right] so
        // the crop stays inside the image. Example: crop left 15, image left 10, dx -20 becomes
        // -5.
        dx = Math.max(imageRect.left - cropRect.left, Math.min(dx, imageRect.right - cropRect.right));
        dy = Math.max(imageRect.top - cropRect.top, Math.min(dy, imageRect.bottom - cropRect.bottom));
        cropRect.offset(dx, dy);
    }

    private void resizeCrop(float x, float y) {
        // The minimum side never exceeds the image size, so the minimum can always fit.
        float minW = Math.min(minCropSize, imageRect.width());
        float minH = Math.min(minCropSize, imageRect.height());
        // Works on a copy so the ratio branch can still anchor on the crop as it was before this
        // move.
        RectF r = new RectF(cropRect);
        if ((touchEdges & EDGE_LEFT) != 0) {
            // A held edge follows the finger but stays inside the image and at least minW from the
            // opposite edge.
            r.left = Math.min(Math.max(x, imageRect.left), r.right - minW);
        } else if ((touchEdges & EDGE_RIGHT) != 0) {
            r.right = Math.max(Math.min(x, imageRect.right), r.left + minW);
        }
        if ((touchEdges & EDGE_TOP) != 0) {
            r.top = Math.min(Math.max(y, imageRect.top), r.bottom - minH);
        } else if ((touchEdges & EDGE_BOTTOM) != 0) {
            r.bottom = Math.max(Math.min(y, imageRect.bottom), r.top + minH);
        }
        // With a ratio, only the held dimension from the free resize above is kept; the rectangle
        // is then rebuilt from a width.
        float ratio = getTargetRatio();
        if (ratio > 0) {
            // 固定比例：以对边（没有抓住的方向以中线）为基准，按比例算出另一边
            boolean horizontal = (touchEdges & (EDGE_LEFT | EDGE_RIGHT)) != 0;
            // With a left or right edge held (corners included), width drives; with only top or
            // bottom held, the height is turned into a width through the ratio.
            float w = horizontal ? r.width() : r.height() * ratio;
            float maxW;
            if ((touchEdges & EDGE_LEFT) != 0) {
                maxW = cropRect.right - imageRect.left;
            } else if ((touchEdges & EDGE_RIGHT) != 0) {
                maxW = imageRect.right - cropRect.left;
            } else {
                // When no horizontal edge is held, the crop grows around its center, so the width
                // is limited to twice the distance from the center to the nearer image side.
                // Example: centerX 200, image 10..390 gives maxW 380.
                maxW = 2 * Math.min(cropRect.centerX() - imageRect.left, imageRect.right - cropRect.centerX());
            }
            float maxH;
            if ((touchEdges & EDGE_TOP) != 0) {
                maxH = cropRect.bottom - imageRect.top;
            } else if ((touchEdges & EDGE_BOTTOM) != 0) {
                maxH = imageRect.bottom - cropRect.top;
            } else {
                maxH = 2 * Math.min(cropRect.centerY() - imageRect.top, imageRect.bottom - cropRect.centerY());
            }
            // Width is capped by the horizontal room and by the vertical room converted through
            // the ratio. Example: ratio 2, maxW 300, maxH 100: w ≤ 200, so h = 100.
            w = Math.min(w, Math.min(maxW, maxH * ratio));
            // The lower bound is applied after the cap, so the minimum wins when the two conflict.
            w = Math.max(w, Math.min(minW, minH * ratio));
            // h is derived from w, so the ratio holds exactly.
            float h = w / ratio;
            // The opposite edge, or the center when neither side is held, is taken from the old
            // cropRect, because r's edges were already moved above.
            if ((touchEdges & EDGE_LEFT) != 0) {
                r.left = cropRect.right - w;
                r.right = cropRect.right;
            } else if ((touchEdges & EDGE_RIGHT) != 0) {
                r.left = cropRect.left;
                r.right = cropRect.left + w;
            } else {
                r.left = cropRect.centerX() - w / 2;
                r.right = cropRect.centerX() + w / 2;
            }
            if ((touchEdges & EDGE_TOP) != 0) {
                r.top = cropRect.bottom - h;
                r.bottom = cropRect.bottom;
            } else if ((touchEdges & EDGE_BOTTOM) != 0) {
                r.top = cropRect.top;
                r.bottom = cropRect.top + h;
            } else {
                r.top = cropRect.centerY() - h / 2;
                r.bottom = cropRect.centerY() + h / 2;
            }
        }
        cropRect.set(r);
    }
}
