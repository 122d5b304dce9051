package com.dalroro.healthy.utils.arc;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

/**
 * 沿圆弧移动View的动画：View的中心从当前位置沿弧线移到终点，弧线对应的圆心角为degree
 */
public class ArcAnimator extends Animator {

    private final View target;
    private final ValueAnimator animator;
    // 圆心
    private final float centerX;
    private final float centerY;
    private final float radius;
    // 起点角度与扫过的角度（弧度）
    private final double startAngle;
    private final double sweepAngle;

    /**
     * 移到nestView的中心
     */
    public static ArcAnimator createArcAnimator(View clipView, View nestView, float degree, Side side) {
        return createArcAnimator(clipView, centerX(nestView), centerY(nestView), degree, side);
    }

    /**
     * 移到(endX, endY)，坐标为父View中的坐标
     */
    public static ArcAnimator createArcAnimator(View clipView, float endX, float endY, float degree, Side side) {
        return new ArcAnimator(clipView, centerX(clipView), centerY(clipView), endX, endY, degree, side);
    }

    private static float centerX(View view) {
        return ViewHelper.getX(view) + view.getWidth() / 2f;
    }

    private static float centerY(View view) {
        return ViewHelper.getY(view) + view.getHeight() / 2f;
    }

    private ArcAnimator(View target, float startX, float startY, float endX, float endY, float degree, Side side) {
        this.target = target;
        // 圆心角限制在(0, 180]
        double angle = Math.toRadians(Math.max(1f, Math.min(180f, Math.abs(degree))));
        float chordX = endX - startX;
        float chordY = endY - startY;
        double chord = Math.hypot(chordX, chordY);
        // 弧线凸出的一侧：沿起点到终点的方向看，LEFT为左侧，RIGHT为右侧
        double normalX = 0;
        double normalY = 0;
        if (chord > 0) {
            normalX = chordY / chord;
            normalY = -chordX / chord;
            if (side == Side.RIGHT) {
                normalX = -normalX;
                normalY = -normalY;
            }
        }
        double r = chord / (2 * Math.sin(angle / 2));
        double h = r * Math.cos(angle / 2);
        // 圆心在弦的中垂线上，位于凸出方向的另一侧
        centerX = (float) ((startX + endX) / 2 - normalX * h);
        centerY = (float) ((startY + endY) / 2 - normalY * h);
        radius = (float) r;
        startAngle = Math.atan2(startY - centerY, startX - centerX);
        double startVecX = startX - centerX;
        double startVecY = startY - centerY;
        // 从起点转向凸出方向的旋转方向
        double cross = startVecX * normalY - startVecY * normalX;
        sweepAngle = cross >= 0 ? angle : -angle;

        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setFraction(animation.getAnimatedFraction());
            }
        });
        // 内部动画的开始、结束、取消、重复转给加在本动画上的监听，参数为本动画
        animator.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                for (AnimatorListener listener : listeners()) {
                    listener.onAnimationStart(ArcAnimator.this);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                for (AnimatorListener listener : listeners()) {
                    listener.onAnimationEnd(ArcAnimator.this);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                for (AnimatorListener listener : listeners()) {
                    listener.onAnimationCancel(ArcAnimator.this);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                for (AnimatorListener listener : listeners()) {
                    listener.onAnimationRepeat(ArcAnimator.this);
                }
            }
        });
    }

    /**
     * 当前监听的副本，回调里增删监听不影响本次遍历
     */
    private ArrayList<AnimatorListener> listeners() {
        ArrayList<AnimatorListener> listeners = getListeners();
        return listeners == null ? new ArrayList<AnimatorListener>() : new ArrayList<AnimatorListener>(listeners);
    }

    private void setFraction(float fraction) {
        if (radius <= 0) {
            return;
        }
        double a = startAngle + sweepAngle * fraction;
        float x = centerX + (float) (radius * Math.cos(a));
        float y = centerY + (float) (radius * Math.sin(a));
        ViewHelper.setX(target, x - target.getWidth() / 2f);
        ViewHelper.setY(target, y - target.getHeight() / 2f);
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public void cancel() {
        animator.cancel();
    }

    @Override
    public void end() {
        animator.end();
    }

    @Override
    public long getStartDelay() {
        return animator.getStartDelay();
    }

    @Override
    public void setStartDelay(long startDelay) {
        animator.setStartDelay(startDelay);
    }

    @Override
    public ArcAnimator setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    @Override
    public long getDuration() {
        return animator.getDuration();
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }
}
