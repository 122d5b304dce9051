/*
 * Builds nineoldandroids ObjectAnimators that fade, move, scale or rotate a View, and sets scale
 * or translation back to identity without animation. Each animating method creates its animator
 * and passes it through init, which applies the duration only when it is positive and adds the
 * caller's listener; the shorter overloads forward 0 and null. No method here calls start, so the
 * caller must start the returned animator. show and hide also change the view's visibility: show
 * does it at once, hide only when the fade ends.
 */
package com.dalroro.healthy.utils;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.view.ViewHelper;

public class AnimUtil {
	
	/**
	 * GONE is set in an internal onAnimationEnd listener, so the view keeps its space in the
	 * layout until the fade from 1 to 0 is over; the caller's listener is added after this one.
	 */
	public static ObjectAnimator hide(final View view, long duration,
			AnimatorListenerAdapter listener) {
		ObjectAnimator abjectAinmiator = ObjectAnimator.ofFloat(view, "alpha",
				1f, 0f);
		abjectAinmiator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				view.setVisibility(View.GONE);
			}
		});
		return init(abjectAinmiator, duration, listener);
	}

	public static ObjectAnimator hide(View view) {
		return hide(view, 0, null);
	}

	public static ObjectAnimator hide(View view, long duration) {
		return hide(view, duration, null);
	}

	/**
	 * A duration of 0 or below leaves the animator's default duration in place, which is how the
	 * overloads without a duration get theirs. For example, hide(view) passes 0 and null, so
	 * neither setDuration nor addListener runs.
	 */
	public static ObjectAnimator init(ObjectAnimator animator, long duration,
			AnimatorListenerAdapter listener) {
		if (duration > 0)
			animator.setDuration(duration);
		if (listener != null)
			animator.addListener(listener);
		return animator;
	}

	/**
	 * Sets the values immediately with no animator, unlike resetTranslationWithAnim.
	 */
	public static void resetScale(final View view) {
		ViewHelper.setScaleX(view, 1);
		ViewHelper.setScaleY(view, 1);
	}

	public static void resetTranslation(final View view) {
		ViewHelper.setTranslationX(view, 0);
		ViewHelper.setTranslationY(view, 0);
	}

	/**
	 * View复位动画
	 * 
	 * @param view
	 */
	public static ObjectAnimator resetTranslationWithAnim(final View view) {
		return resetTranslationWithAnim(view, 0, null);
	}

	public static ObjectAnimator resetTranslationWithAnim(final View view,
			long duration, AnimatorListenerAdapter listener) {

		// The start values are read when the animator is built, so if the view moves before start
		// is called, it animates from the old position back to 0.
		PropertyValuesHolder x = PropertyValuesHolder.ofFloat("translationX",
				ViewHelper.getTranslationX(view), 0);
		PropertyValuesHolder y = PropertyValuesHolder.ofFloat("translationY",
				ViewHelper.getTranslationY(view), 0);

		ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(
				view, x, y);
		return init(objectAnimator, duration, listener);
	}

	/**
	 * 旋转
	 * 
	 * @param view
	 * @param fromDegrees
	 * @param toDegrees
	 * @param duration
	 * @param listener
	 */
	public static ObjectAnimator roate(View view, float fromDegrees,
			float toDegrees, long duration, AnimatorListenerAdapter listener) {
		// Rotation is in degrees; 0 to 360 gives one full turn.
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "rotation",
				fromDegrees, toDegrees);
		return init(objectAnimator, duration, listener);
	}

	public static ObjectAnimator show(View view) {
		return show(view, 0, null);
	}

	public static ObjectAnimator show(View view, long duration) {
		return show(view, duration, null);
	}

	public static ObjectAnimator show(View view, long duration,
			AnimatorListenerAdapter listener) {
		// Visibility becomes VISIBLE before the animator is returned, so the view shows at its
		// current alpha until the caller starts the fade from 0 to 1.
		view.setVisibility(View.VISIBLE);
		ObjectAnimator abjectAinmiator = ObjectAnimator.ofFloat(view, "alpha",
				0f, 1f);

		return init(abjectAinmiator, duration, listener);
	}

	/**
	 * 透明度变化
	 * 
	 * @param view
	 * @param fromAlpha
	 * @param toAlpha
	 * @param duration
	 * @param listener
	 */
	public static ObjectAnimator toAlpha(View view, float fromAlpha,
			float toAlpha, long duration, AnimatorListenerAdapter listener) {
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha",
				fromAlpha, toAlpha);
		return init(objectAnimator, duration, listener);
	}

	/**
	 * 缩放
	 * 
	 * @param view
	 * @param fromScale
	 * @param toScale
	 * @param duration
	 * @param listener
	 */
	public static ObjectAnimator toScale(View view, float fromScale,
			float toScale, long duration, AnimatorListenerAdapter listener) {

		// Both axes share the same from and to values, so the view scales uniformly; 1 to 0.5
		// halves width and height around its pivot.
		PropertyValuesHolder x = PropertyValuesHolder.ofFloat("scaleX",
				fromScale, toScale);
		PropertyValuesHolder y = PropertyValuesHolder.ofFloat("scaleY",
				fromScale, toScale);

		ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(
				view, x, y);

		return init(objectAnimator, duration, listener);
	}

	public static ObjectAnimator toX(View view, float fromX, float toX) {
		return toX(view, fromX, toX, 0, null);
	}

	public static ObjectAnimator toX(View view, float fromX, float toX,
			long duration) {
		return toX(view, fromX, toX, duration, null);
	}

	/**
	 * X轴移动
	 * 
	 * @param view
	 * @param fromX
	 * @param toX
	 * @param duration
	 * @param listener
	 */
	public static ObjectAnimator toX(View view, float fromX, float toX,
			long duration, AnimatorListenerAdapter listener) {
		// The values are translationX offsets from the view's layout position, not absolute
		// coordinates; toY below works the same way on translationY.
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view,
				"translationX", fromX, toX);
		return init(objectAnimator, duration, listener);
	}

	public static ObjectAnimator toY(View view, float fromY, float toY) {
		return toY(view, fromY, toY, 0, null);
	}

	public static ObjectAnimator toY(View view, float fromY, float toY,
			long duration) {
		return toY(view, fromY, toY, duration, null);
	}

	/**
	 * 在Y轴移动
	 * 
	 * @param view
	 * @param fromY
	 * @param toY
	 * @param duration
	 * @param listener
	 */
	public static ObjectAnimator toY(View view, float fromY, float toY,
			long duration, AnimatorListenerAdapter listener) {
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view,
				"translationY", fromY, toY);
		return init(objectAnimator, duration, listener);
	}

}
