/*
 * Draws the scan overlay over the preview: it dims everything outside the square from
 * CameraManager.getFramingRect, so the drawn frame follows the same rule as the decode crop. It
 * then outlines the square, adds two green bars at each corner and draws the hint text below it.
 * While scanning, each onDraw moves a green line down by lineStep and schedules the next redraw 16
 * ms later, clipped to the frame, so the animation runs until stopScan.
 */
package com.dalroro.basics.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dalroro.android.healthy.R;
import com.dalroro.basics.zxing.camera.CameraManager;

/**
 * 盖在摄像头预览上的取景框：框外加暗，四角描边，框内一条上下移动的扫描线
 */
public final class ViewfinderView extends View {
	/**
	 * About 60 redraws per second while scanning.
	 */
	private static final long ANIMATION_DELAY = 16L;
	private static final int FRAME_COLOR = Color.rgb(0x2b, 0xc0, 0x6e);

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Corner bars are drawn cornerLength long and cornerWidth thick.
	 */
	private final float cornerLength;
	private final float cornerWidth;
	/**
	 * How far the scan line moves per frame, in pixels.
	 */
	private final float lineStep;
	private final String hint;

	private boolean scanning;
	/** 扫描线相对于框顶的位置 */
	private float lineOffset;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		cornerLength = dp(18);
		cornerWidth = dp(4);
		lineStep = dp(3);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
		hint = context.getString(R.string.scan_hint);
	}

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void startScan() {
		scanning = true;
		invalidate();
	}

	public void stopScan() {
		scanning = false;
		invalidate();
	}

	/**
	 * 扫描线回到框顶
	 */
	public void resetScan() {
		lineOffset = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (width <= 0 || height <= 0) {
			return;
		}
		// Uses the view's own size; the frame matches the decode crop only when the view has the
		// same proportions as the rotated preview.
		Rect frame = CameraManager.getFramingRect(width, height);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.argb(0x60, 0, 0, 0));
		// Four rectangles (top band, left, right, bottom band) cover everything outside the frame.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setColor(Color.argb(0x80, 0xff, 0xff, 0xff));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		canvas.drawRect(frame, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(FRAME_COLOR);
		float l = frame.left, t = frame.top, r = frame.right, b = frame.bottom;
		// Each corner gets one horizontal and one vertical bar that start at the same frame
		// corner.
		canvas.drawRect(l, t, l + cornerLength, t + cornerWidth, paint);
		canvas.drawRect(l, t, l + cornerWidth, t + cornerLength, paint);
		canvas.drawRect(r - cornerLength, t, r, t + cornerWidth, paint);
		canvas.drawRect(r - cornerWidth, t, r, t + cornerLength, paint);
		canvas.drawRect(l, b - cornerWidth, l + cornerLength, b, paint);
		canvas.drawRect(l, b - cornerLength, l + cornerWidth, b, paint);
		canvas.drawRect(r - cornerLength, b - cornerWidth, r, b, paint);
		canvas.drawRect(r - cornerWidth, b - cornerLength, r, b, paint);

		canvas.drawText(hint, width / 2f, frame.bottom + dp(30), textPaint);

		if (scanning) {
			// The line starts just below the top corner bars and spans the frame minus twice the
			// bar thickness on each side; it is 2dp tall and uses FRAME_COLOR, since the paint
			// still holds it.
			float y = t + cornerWidth + lineOffset;
			canvas.drawRect(l + cornerWidth * 2, y, r - cornerWidth * 2, y + dp(2), paint);
			lineOffset += lineStep;
			// Wraps to the top once the line would reach 2 * cornerWidth above the bottom edge.
			if (t + cornerWidth + lineOffset >= b - cornerWidth * 2) {
				lineOffset = 0;
			}
			// Only the frame area is redrawn; the dimmed area and the hint text are left as they
			// are.
			postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
		}
	}
}
