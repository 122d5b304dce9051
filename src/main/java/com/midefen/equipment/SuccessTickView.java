/*
 * Draws a green check mark as two stroked segments scaled to the view size. startTickAnim() moves
 * progress from 0 to 1 over 750 ms and redraws on each update, so the short stroke grows first and
 * the long one follows. Progress starts at 1, so before any animation the full tick shows.
 */
package com.midefen.equipment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 成功时画出的对勾
 */
public class SuccessTickView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float progress = 1f;// 对勾画出的比例

	public SuccessTickView(Context context) {
		this(context, null);
	}

	public SuccessTickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFF5CB85C);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// Four density-independent pixels converted to screen pixels.
		paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth();
		float h = getHeight();
		// 短边自 (0.2w,0.5h) 到 (0.42w,0.72h)，长边再到 (0.8w,0.3h)，按 progress 依次画出
		float x0 = 0.2f * w, y0 = 0.5f * h, x1 = 0.42f * w, y1 = 0.72f * h, x2 = 0.8f * w, y2 = 0.3f * h;
		// The short stroke takes the first 35% of progress. At progress 0.2 it is 0.2 / 0.35 ≈ 57%
		// drawn, and min caps it at full once progress passes 0.35.
		float first = Math.min(progress / 0.35f, 1f);
		canvas.drawLine(x0, y0, x0 + (x1 - x0) * first, y0 + (y1 - y0) * first, paint);
		if (progress > 0.35f) {
			// The long stroke uses the remaining 65%. Progress 0.675 gives (0.675 - 0.35) / 0.65 =
			// 0.5, so it is half drawn.
			float second = (progress - 0.35f) / 0.65f;
			canvas.drawLine(x1, y1, x1 + (x2 - x1) * second, y1 + (y2 - y1) * second, paint);
		}
	}

	public void startTickAnim() {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(750);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				progress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}
}
