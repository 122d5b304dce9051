/*
 * A placeholder view as tall as the system status bar, with a grey background. init finds the
 * internal status_bar_height dimension by reflection and resolves it to pixels. If any of the
 * caught exceptions occurs, or the result is 0, the finally block sets 20 dp instead. onMeasure
 * then forces that height.
 */
package com.dalroro.healthy.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.dalroro.basics.utils.Utils;

import java.lang.reflect.Field;

/**
 * 占位
 */
public class StateBarView extends View {

	private int statusBarHeight;

	public StateBarView(Context context) {
		super(context);
		init();
	}

	public StateBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setBackgroundColor(Color.parseColor("#757575"));
		try {
			// The field holds a resource id, which getDimensionPixelSize then resolves for the
			// current display.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getContext().getResources()
					.getDimensionPixelSize(x);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}finally {
			// Runs after success or any caught exception, so a failed lookup still leaves a
			// non-zero height.
			if(statusBarHeight == 0){
				statusBarHeight = Utils.dip2px(getContext(), 20);
			}
		}
	}

	public int getStateBarHeight() {
		return statusBarHeight;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // The height ignores the parent's measure spec; only the width spec is passed on.
	    setMeasuredDimension(widthMeasureSpec, statusBarHeight);
	}

}
