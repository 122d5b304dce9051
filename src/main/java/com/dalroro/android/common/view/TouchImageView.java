/*
 * An ImageView that draws through its own matrix so the picture can be pinch-zoomed, double-tap
 * zoomed and dragged. resetZoom fits the drawable centred and sets currentScale to 1. zoom scales
 * around a focus point within 1 to MAX_SCALE, and fixTranslation then recentres the image or pulls
 * it back so no gap shows. canScrollHorizontally tells a parent pager whether a zoomed image can
 * still move that way.
 */
package com.dalroro.android.common.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、双击放大、放大后拖动查看的ImageView
 * 未放大时不拦截横向滑动，由外层ViewPager翻页
 */
public class TouchImageView extends ImageView {
	private static final float MAX_SCALE = 4f;
	private static final float DOUBLE_TAP_SCALE = 2.5f;

	/**
	 * Holds the whole transform, fit plus zoom plus pan; each change is applied with postScale or
	 * postTranslate and then pushed with setImageMatrix.
	 */
	private final Matrix imageMatrix = new Matrix();
	private final RectF drawableRect = new RectF();
	/** 相对于适应屏幕时的放大倍数 */
	private float currentScale = 1f;
	private float lastX;
	private float lastY;
	private boolean dragging;

	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// A double tap on a zoomed image returns it to fit; otherwise it zooms to 2.5x
				// around the tap point.
				if (currentScale > 1f) {
					resetZoom();
				} else {
					zoom(DOUBLE_TAP_SCALE, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetZoom();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetZoom();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetZoom();
	}

	/**
	 * 恢复为居中适应控件大小
	 */
	private void resetZoom() {
		Drawable d = getDrawable();
		int vw = getWidth();
		int vh = getHeight();
		currentScale = 1f;
		// Until the view has a size and the drawable an intrinsic size, the matrix is left alone;
		// onSizeChanged runs this again once the size is known.
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || vw <= 0 || vh <= 0) {
			return;
		}
		float dw = d.getIntrinsicWidth();
		float dh = d.getIntrinsicHeight();
		// Fit-centre example: a 540x540 image in a 1080x1920 view gets scale min(2, 3.56) = 2 and
		// is moved down (1920 - 1080) / 2 = 420 pixels.
		float scale = Math.min(vw / dw, vh / dh);
		imageMatrix.setScale(scale, scale);
		imageMatrix.postTranslate((vw - dw * scale) / 2, (vh - dh * scale) / 2);
		setImageMatrix(imageMatrix);
	}

	private void zoom(float factor, float focusX, float focusY) {
		if (getDrawable() == null) {
			return;
		}
		// The total is clamped first and the step recomputed from it: at 3x a factor of 2 would
		// give 6, which is clamped to 4, so the matrix is scaled by 4/3.
		float target = Math.max(1f, Math.min(currentScale * factor, MAX_SCALE));
		factor = target / currentScale;
		currentScale = target;
		imageMatrix.postScale(factor, factor, focusX, focusY);
		fixTranslation();
		setImageMatrix(imageMatrix);
	}

	/**
	 * 图片比控件小时居中，比控件大时不留空白
	 */
	private void fixTranslation() {
		if (!mapDrawableRect()) {
			return;
		}
		float dx = 0;
		float dy = 0;
		// Per axis, an image that fits is centred; a larger one with a gap at one edge is moved so
		// that edge meets the view's edge.
		if (drawableRect.width() <= getWidth()) {
			dx = (getWidth() - drawableRect.width()) / 2 - drawableRect.left;
		} else if (drawableRect.left > 0) {
			dx = -drawableRect.left;
		} else if (drawableRect.right < getWidth()) {
			dx = getWidth() - drawableRect.right;
		}
		if (drawableRect.height() <= getHeight()) {
			dy = (getHeight() - drawableRect.height()) / 2 - drawableRect.top;
		} else if (drawableRect.top > 0) {
			dy = -drawableRect.top;
		} else if (drawableRect.bottom < getHeight()) {
			dy = getHeight() - drawableRect.bottom;
		}
		imageMatrix.postTranslate(dx, dy);
	}

	private boolean mapDrawableRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return false;
		}
		drawableRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		imageMatrix.mapRect(drawableRect);
		return true;
	}

	/**
	 * 放大后图片还能往该方向拖动时返回true，ViewPager据此把滑动交给图片
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		if (currentScale <= 1f || !mapDrawableRect()) {
			return false;
		}
		if (direction < 0) {
			// The half-pixel tolerance ignores rounding left by the float matrix, so an image
			// already at its edge lets the pager take the swipe.
			return drawableRect.left < -0.5f;
		}
		return drawableRect.right > getWidth() + 0.5f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				dragging = true;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// A second finger ends dragging until the next ACTION_DOWN, so lifting one finger
				// after a pinch does not make the image jump.
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (dragging && event.getPointerCount() == 1 && !scaleDetector.isInProgress() && currentScale > 1f) {
					imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
					fixTranslation();
					setImageMatrix(imageMatrix);
				}
				// The last position is updated on every move, even when not dragging, so each drag
				// step is measured from the previous event.
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				break;
		}
		// 双指缩放时不让ViewPager翻页；单指拖动由ViewPager通过canScrollHorizontally判断
		if (event.getPointerCount() > 1 && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return true;
	}
}
