/*
 * Draws the view's image clipped to a chat-bubble outline: a rounded rectangle with a triangular
 * pointer on the left (arrowDirection 0) or the right (any other value). Every image setter turns
 * its input into a bitmap and rebuilds a BitmapShader whose matrix scales and centers the bitmap
 * to cover the whole view. onSizeChanged rebuilds the shader for the new size. onDraw fills the
 * outline in grey, then fills a copy inset by borderWidth with the shader, so a thin grey border
 * shows around the image. Geometry comes from dp defaults that XML attributes may override.
 */
package com.dalroro.healthy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalroro.android.healthy.R;

/**
 * 目的：聊天泡泡绘制
 * 功能：用BitmapShader把传入的图片绘制成泡泡形状
 */
public class BubbleImageView extends ImageView {

    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    private Bitmap bitmap;
    private Paint paint;
    private int bitmapWidth;
    private int bitmapHeight;
    private BitmapShader shader;
    private ColorFilter colorFilter;
    private Matrix matrix;
    private Rect bounds;
    /**
     * Field initializers run after the ImageView constructor, so getContext() is available here.
     * dpToPx rounds, so 0.5 dp gives 1 px at density 2 (1.5 truncated) and 2 px at density 3.
     * borderWidth is never read from attributes.
     */
    private int borderWidth = dpToPx(0.5f);
    private int cornerRadius = dpToPx(5);
    /**
     * arrowY is used as an absolute y coordinate in both bubble paths, not relative to the padded
     * rectangle. The pointer tip sits arrowOffset above it.
     */
    private int arrowY = dpToPx(40);
    private int arrowWidth = dpToPx(12);
    private int arrowHeight = dpToPx(20);
    private int arrowOffset = 0;

    //0代表接收人消息 1代表发送人消息
    private int arrowDirection = 0;

    public BubbleImageView(Context context) {
        super(context);
        readAttributes(null);
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public BubbleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    /**
     * Returns the drawable's own bitmap when it is a BitmapDrawable. Otherwise it rasterizes the
     * drawable at its intrinsic size, or into a single pixel for a ColorDrawable, since one pixel
     * clamped by the shader covers the view with that color. Returns null for a null drawable or
     * when allocation runs out of memory; updateShader then leaves the previous paint and shader
     * in place.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            } else {
                try {
                    Bitmap bitmap = drawable instanceof ColorDrawable ? Bitmap.createBitmap(1, 1, BITMAP_CONFIG) : Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                    return bitmap;
                } catch (OutOfMemoryError e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Rebuilds paint and shader from the current bitmap, records its size, then recomputes the
     * matrix. The color filter is applied only here, so it takes effect at the next image or size
     * change. Does nothing while bitmap is null.
     */
    private void updateShader() {

        if (bitmap != null) {

            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint = new Paint();
            if (colorFilter != null) {
                paint.setColorFilter(colorFilter);
            }
            paint.setAntiAlias(true);
            paint.setShader(shader);

            bitmapHeight = bitmap.getHeight();
            bitmapWidth = bitmap.getWidth();

            updateMatrix();
            invalidate();
        }
    }

    /**
     * Attributes are read by index within the R.styleable.BubbleImageView array, so the indices
     * follow the order the attributes are declared there. Each one falls back to the dp default
     * set in the field initializers, and dimensions are truncated to int.
     */
    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BubbleImageView);
            cornerRadius = (int) typedArray.getDimension(4, cornerRadius);
            arrowHeight = (int) typedArray.getDimension(2, arrowHeight);
            arrowOffset = (int) typedArray.getDimension(3, arrowOffset);
            arrowY = (int) typedArray.getDimension(0, arrowY);
            arrowWidth = (int) typedArray.getDimension(1, arrowWidth);
            arrowDirection = typedArray.getInt(5, arrowDirection);

            typedArray.recycle();
        }
    }

    /**
     * 目的：更新矩阵matrix
     */
    private void updateMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;

        matrix = new Matrix();
        matrix.set(null);

        // bounds uses the full view size, ignoring padding, while onDraw clips to the padded
        // rectangle.
        bounds = new Rect(0, 0, getRight() - getLeft(), getBottom() - getTop());
        // Aspect ratios are compared by cross-multiplying. If the bitmap is relatively wider than
        // the view, height is matched and the sides overflow; otherwise width is matched. For
        // example, a 200x100 bitmap in a 100x100 view gives scale 1 and dx -50, cropping 50 px
        // from each side.
        if (bitmapWidth * bounds.height() > bounds.width() * bitmapHeight) {
            scale = bounds.height() / (float) bitmapHeight;
            dx = (bounds.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = bounds.width() / (float) bitmapWidth;
            dy = (bounds.height() - bitmapHeight * scale) * 0.5f;
        }

        matrix.setScale(scale, scale);
        // Offsets are rounded by adding 0.5 and truncating toward zero, so a negative offset such
        // as -50.4 becomes -49.
        matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        // shader is non-null here because updateMatrix is reached only from updateShader, after
        // the shader is created.
        shader.setLocalMatrix(matrix);
    }

    public int dpToPx(float dp) {
        return (int) (getContext().getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * 目的：绘制右边发送人消息泡泡
     *
     * @param rect  矩形
     * @param path  路径
     * @param inset borderWidth
     */
    public void buildRightBubblePath(RectF rect, Path path, float inset) {
        // Traces clockwise from the top-left along the top edge, round the top-right corner, and
        // down the body's right side (rect.right - arrowWidth) to arrowY. It then goes out to the
        // tip at the rectangle's right edge, back to arrowY + arrowHeight, down to the
        // bottom-right corner, along the bottom, and up the left side. Most coordinates are pulled
        // in by inset so the inset path nests inside the border path. Each arcTo first draws a
        // straight line to the arc's start.
        path.moveTo(cornerRadius, rect.top + inset);
        path.lineTo(rect.width(), rect.top + inset);
        path.arcTo(new RectF(rect.right - cornerRadius * 2 - arrowWidth - inset, rect.top + inset, rect.right - arrowWidth - inset, rect.top + cornerRadius * 2 + inset), 270f, 90f);
        path.lineTo(rect.right - arrowWidth - inset, arrowY + inset);
        path.lineTo(rect.right - inset, arrowY - arrowOffset - inset / 2);
        path.lineTo(rect.right - arrowWidth - inset, arrowY + arrowHeight);
        path.lineTo(rect.right - arrowWidth - inset, rect.height() - cornerRadius);
        path.arcTo(new RectF(rect.right - cornerRadius * 2 - arrowWidth - inset, rect.bottom - cornerRadius * 2 - inset, rect.right - arrowWidth - inset, rect.bottom - inset), 0f, 90f);
        path.lineTo(rect.left, rect.bottom - inset);
        path.arcTo(new RectF(rect.left + inset, rect.bottom - cornerRadius * 2 - inset, rect.left + cornerRadius * 2 + inset, rect.bottom - inset), 90f, 90f);
        path.lineTo(rect.left + inset, rect.top);
        path.arcTo(new RectF(rect.left + inset, rect.top + inset, rect.left + cornerRadius * 2 + inset, rect.top + cornerRadius * 2 + inset), 180f, 90f);
        path.close();
    }

    /**
     * 目的：绘制左边接收人消息泡泡
     *
     * @param rect  矩形
     * @param path  路径
     * @param inset borderWidth
     */

    public void buildLeftBubblePath(RectF rect, Path path, float inset) {
        // Mirror of the right bubble. The body starts arrowWidth in from the left, and the path
        // runs clockwise round the right-hand corners. On the way up the left side, it turns out
        // to the tip at the rectangle's left edge (arrowY - arrowOffset) between arrowY +
        // arrowHeight and arrowY.
        path.moveTo(cornerRadius + arrowWidth, rect.top + inset);
        path.lineTo(rect.width(), rect.top + inset);
        path.arcTo(new RectF(rect.right - cornerRadius * 2 - inset, rect.top + inset, rect.right - inset, rect.top + cornerRadius * 2 + inset), 270f, 90f);
        path.lineTo(rect.right - inset, rect.bottom);
        path.arcTo(new RectF(rect.right - cornerRadius * 2 - inset, rect.bottom - cornerRadius * 2 - inset, rect.right - inset, rect.bottom - inset), 0f, 90f);
        path.lineTo(rect.left + arrowWidth, rect.bottom - inset);
        path.arcTo(new RectF(rect.left + arrowWidth + inset, rect.bottom - cornerRadius * 2 - inset, rect.left + arrowWidth + cornerRadius * 2 + inset, rect.bottom - inset), 90f, 90f);
        path.lineTo(rect.left + arrowWidth + inset, arrowY + arrowHeight - inset);
        path.lineTo(rect.left + inset, arrowY - arrowOffset);
        path.lineTo(rect.left + arrowWidth + inset, arrowY + inset);
        path.lineTo(rect.left + arrowWidth + inset, rect.top);
        path.arcTo(new RectF(rect.left + arrowWidth + inset, rect.top + inset, rect.left + arrowWidth + cornerRadius * 2 + inset, rect.top + cornerRadius * 2 + inset), 180f, 90f);
        path.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn without a drawable. The base ImageView drawing is never called, so the
        // image appears only through the shader paint.
        if (getDrawable() != null) {
            // The outline rectangle is the view's size minus padding, in the view's own
            // coordinates.
            RectF rectF = new RectF(getPaddingLeft(), getPaddingTop(), getRight() - getLeft() - getPaddingRight(), getBottom() - getTop() - getPaddingBottom());
            Path path = new Path();
            Path mPath = new Path();

            Paint paint1 = new Paint();
            paint1.setColor(Color.parseColor("#aaaaaa"));
            paint1.setStrokeWidth(dpToPx(10));
            paint1.setStyle(Paint.Style.FILL);
            paint1.setAntiAlias(true);

            // The grey outline at inset 0 is drawn first, then the image at inset borderWidth on
            // top; the border is the grey strip left between the two paths. Drawing in the other
            // order would cover the image.
            if (arrowDirection == 0) {
                buildLeftBubblePath(rectF, path, 0);
                canvas.drawPath(path, paint1);
                buildLeftBubblePath(rectF, mPath, borderWidth);
                canvas.drawPath(mPath, paint);
            } else {

                buildRightBubblePath(rectF, path, 0);
                canvas.drawPath(path, paint1);
                buildRightBubblePath(rectF, mPath, borderWidth);
                canvas.drawPath(mPath, paint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilding here recomputes the matrix against the new view size. Images set before the
        // first layout get scale 0 from the 0x0 bounds until this runs.
        updateShader();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // The filter is stored without being passed to ImageView and reaches the paint only on the
        // next updateShader.
        colorFilter = cf;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // ImageView stores the image first, since onDraw checks getDrawable(); then bitmap and
        // shader are refreshed.
        super.setImageBitmap(bm);
        bitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = toBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Converts the drawable that ImageView loaded from the resource, read back through
        // getDrawable().
        bitmap = toBitmap(getDrawable());
        updateShader();
    }
}
