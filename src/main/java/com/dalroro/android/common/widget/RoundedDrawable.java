/*
 * Draws a bitmap through a BitmapShader so it can be clipped to a rounded rectangle or an oval,
 * with an optional stroked border coloured from a ColorStateList. Each change to bounds, border
 * width or scale type goes through updateShaderMatrix, which works out drawableRect, borderRect
 * and the shader's local matrix. Corner radius and oval only change how draw() fills those
 * rectangles, so they just invalidate. fromDrawable turns any drawable into this type, reusing an
 * existing instance.
 */
package com.dalroro.android.common.widget;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView.ScaleType;

/**
 * Draws a bitmap with rounded corners (or as an oval) and an optional border, laid out in its
 * bounds by the scale type. Used by RoundedImageView for its image and background.
 */
public class RoundedDrawable extends Drawable {

  /**
   * Size of the source bitmap, fixed at construction; it is also the intrinsic size reported to
   * views.
   */
  private final int bitmapWidth;
  private final int bitmapHeight;
  private final Paint bitmapPaint;
  private final Paint borderPaint;
  private final BitmapShader bitmapShader;
  private final Matrix shaderMatrix = new Matrix();

  private final RectF bounds = new RectF();
  private final RectF bitmapRect = new RectF();
  // where the bitmap is drawn, and the border stroke around it
  private final RectF drawableRect = new RectF();
  private final RectF borderRect = new RectF();

  private float cornerRadius;
  private int borderWidth;
  private ColorStateList borderColors = ColorStateList.valueOf(Color.BLACK);
  private boolean oval;
  private ScaleType scaleType = ScaleType.FIT_CENTER;

  public RoundedDrawable(Bitmap bitmap, int cornerRadius, int borderWidth, ColorStateList borderColors,
      boolean oval) {
    bitmapWidth = bitmap.getWidth();
    bitmapHeight = bitmap.getHeight();
    bitmapRect.set(0, 0, bitmapWidth, bitmapHeight);

    bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    bitmapPaint.setStyle(Paint.Style.FILL);
    bitmapPaint.setShader(bitmapShader);

    borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    borderPaint.setStyle(Paint.Style.STROKE);

    this.cornerRadius = cornerRadius;
    this.oval = oval;
    // Runs after the shader and sizes are set because setBorderWidth calls updateShaderMatrix,
    // which uses them; the bounds stay empty until onBoundsChange.
    setBorderWidth(borderWidth);
    setBorderColors(borderColors);
  }

  /**
   * Wraps any drawable: a RoundedDrawable is returned as is, anything else is drawn into a bitmap
   * first (null gives an empty one), so the result is always a RoundedDrawable.
   */
  public static RoundedDrawable fromDrawable(Drawable drawable, int cornerRadius, int borderWidth,
      ColorStateList borderColors, boolean oval) {
    if (drawable instanceof RoundedDrawable) {
      RoundedDrawable rounded = (RoundedDrawable) drawable;
      // An existing RoundedDrawable is reconfigured in place rather than wrapped again, so its
      // bitmap and scale type are kept.
      rounded.setCornerRadius(cornerRadius);
      rounded.setBorderWidth(borderWidth);
      rounded.setBorderColors(borderColors);
      rounded.setOval(oval);
      return rounded;
    }
    return new RoundedDrawable(toBitmap(drawable), cornerRadius, borderWidth, borderColors, oval);
  }

  private static Bitmap toBitmap(Drawable drawable) {
    if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
      // A BitmapDrawable's own bitmap is used as it is, without drawing it again.
      return ((BitmapDrawable) drawable).getBitmap();
    }
    // drawables without an intrinsic size (colors, shapes) are sampled at 2x2 and stretched
    int width = Math.max(drawable == null ? 0 : drawable.getIntrinsicWidth(), 2);
    int height = Math.max(drawable == null ? 0 : drawable.getIntrinsicHeight(), 2);
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    if (drawable != null) {
      // The drawable's bounds are saved and restored, so drawing it at bitmap size does not change
      // how it is laid out elsewhere.
      Rect old = new Rect(drawable.getBounds());
      Canvas canvas = new Canvas(bitmap);
      drawable.setBounds(0, 0, width, height);
      drawable.draw(canvas);
      drawable.setBounds(old);
    }
    return bitmap;
  }

  public ScaleType getScaleType() {
    return scaleType;
  }

  public void setScaleType(ScaleType scaleType) {
    if (scaleType == null) {
      scaleType = ScaleType.FIT_CENTER;
    }
    if (this.scaleType != scaleType) {
      this.scaleType = scaleType;
      updateShaderMatrix();
    }
  }

  public void setCornerRadius(float radius) {
    cornerRadius = radius;
    invalidateSelf();
  }

  public void setBorderWidth(int width) {
    // Negative widths become 0. The width also moves the image inward, so the matrix is
    // recomputed.
    borderWidth = Math.max(width, 0);
    borderPaint.setStrokeWidth(borderWidth);
    updateShaderMatrix();
  }

  public void setBorderColors(ColorStateList colors) {
    borderColors = colors != null ? colors : ColorStateList.valueOf(Color.BLACK);
    // The colour for the current state is picked at once rather than on the next onStateChange.
    borderPaint.setColor(borderColors.getColorForState(getState(), borderColors.getDefaultColor()));
    invalidateSelf();
  }

  public void setOval(boolean oval) {
    this.oval = oval;
    invalidateSelf();
  }

  @Override
  public boolean isStateful() {
    return borderColors.isStateful();
  }

  @Override
  protected boolean onStateChange(int[] state) {
    int color = borderColors.getColorForState(state, borderColors.getDefaultColor());
    if (borderPaint.getColor() != color) {
      borderPaint.setColor(color);
      // Returning true only on a real colour change tells the Drawable that it needs to redraw.
      return true;
    }
    return super.onStateChange(state);
  }

  @Override
  protected void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);
    this.bounds.set(bounds);
    updateShaderMatrix();
  }

  /**
   * Places the bitmap inside the bounds (less the border) as the scale type says, and points the
   * shader at it.
   */
  private void updateShaderMatrix() {
    float half = borderWidth / 2f;
    RectF inner = new RectF(bounds);
    // The image area is inset by a full border width on each side; if that leaves a negative size,
    // it collapses to the centre point.
    inner.inset(borderWidth, borderWidth);
    if (inner.width() < 0 || inner.height() < 0) {
      inner.set(bounds.centerX(), bounds.centerY(), bounds.centerX(), bounds.centerY());
    }
    shaderMatrix.reset();
    switch (scaleType) {
      case CENTER: {
        // Unscaled, centred and cut to whole pixels, e.g. a 100-wide bitmap in a 60-wide inner
        // area starting at 0 gets left = (int)(-20 + 0.5) = -19.
        float left = (int) (inner.left + (inner.width() - bitmapWidth) / 2f + 0.5f);
        float top = (int) (inner.top + (inner.height() - bitmapHeight) / 2f + 0.5f);
        shaderMatrix.setTranslate(left, top);
        // only the part of the bitmap that falls inside the bounds is drawn
        drawableRect.set(left, top, left + bitmapWidth, top + bitmapHeight);
        if (!drawableRect.intersect(inner)) {
          drawableRect.setEmpty();
        }
        break;
      }
      case CENTER_CROP: {
        drawableRect.set(inner);
        float scale;
        float dx = 0;
        float dy = 0;
        // Compares aspect ratios without dividing. A wider bitmap is scaled to the inner height
        // and centred sideways, e.g. 200x100 into 100x100 gives scale 1 and dx = -50, so the
        // middle half shows.
        if (bitmapWidth * inner.height() > inner.width() * bitmapHeight) {
          scale = inner.height() / bitmapHeight;
          dx = (inner.width() - bitmapWidth * scale) / 2f;
        } else {
          scale = inner.width() / bitmapWidth;
          dy = (inner.height() - bitmapHeight * scale) / 2f;
        }
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate((int) (dx + 0.5f) + inner.left, (int) (dy + 0.5f) + inner.top);
        break;
      }
      case CENTER_INSIDE:
        // Bitmaps that fit keep their natural size, centred; larger ones shrink exactly as
        // FIT_CENTER does.
        if (bitmapWidth <= inner.width() && bitmapHeight <= inner.height()) {
          drawableRect.set(0, 0, bitmapWidth, bitmapHeight);
          drawableRect.offset(inner.left + (inner.width() - bitmapWidth) / 2f,
              inner.top + (inner.height() - bitmapHeight) / 2f);
          shaderMatrix.setTranslate(drawableRect.left, drawableRect.top);
        } else {
          fitInto(inner, Matrix.ScaleToFit.CENTER);
        }
        break;
      case FIT_START:
        fitInto(inner, Matrix.ScaleToFit.START);
        break;
      case FIT_END:
        fitInto(inner, Matrix.ScaleToFit.END);
        break;
      case FIT_XY:
        fitInto(inner, Matrix.ScaleToFit.FILL);
        break;
      case FIT_CENTER:
      default:
        fitInto(inner, Matrix.ScaleToFit.CENTER);
        break;
    }
    // the border is stroked on its centre line, half a width outside the image
    borderRect.set(drawableRect);
    // Together with the full-width inset above, the stroke around an image that fills the inner
    // area ends exactly at the drawable's bounds.
    borderRect.inset(-half, -half);
    bitmapShader.setLocalMatrix(shaderMatrix);
    invalidateSelf();
  }

  private void fitInto(RectF target, Matrix.ScaleToFit fit) {
    shaderMatrix.setRectToRect(bitmapRect, target, fit);
    // drawableRect becomes the bitmap's rectangle after mapping, so only the image, not the whole
    // inner area, is clipped and bordered.
    shaderMatrix.mapRect(drawableRect, bitmapRect);
  }

  @Override
  public void draw(Canvas canvas) {
    if (oval) {
      canvas.drawOval(drawableRect, bitmapPaint);
      if (borderWidth > 0) {
        canvas.drawOval(borderRect, borderPaint);
      }
    } else {
      float radius = Math.max(cornerRadius, 0);
      canvas.drawRoundRect(drawableRect, radius, radius, bitmapPaint);
      if (borderWidth > 0) {
        // Adding half the stroke keeps the border's centre line concentric with the image's corner
        // curve; with no radius the border stays square.
        float outer = radius > 0 ? radius + borderWidth / 2f : 0;
        canvas.drawRoundRect(borderRect, outer, outer, borderPaint);
      }
    }
  }

  @Override
  public int getOpacity() {
    // Translucent because the rounded corners and any area outside the image are transparent.
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public void setAlpha(int alpha) {
    // Alpha and colour filter apply only to the bitmap paint, so the border is unaffected.
    bitmapPaint.setAlpha(alpha);
    invalidateSelf();
  }

  @Override
  public void setColorFilter(ColorFilter cf) {
    bitmapPaint.setColorFilter(cf);
    invalidateSelf();
  }

  @Override
  public int getIntrinsicWidth() {
    return bitmapWidth;
  }

  @Override
  public int getIntrinsicHeight() {
    return bitmapHeight;
  }
}
