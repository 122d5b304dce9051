/*
 * Lets the single child of this ScrollView be pulled past its top or bottom edge, then springs it
 * back on release. onFinishInflate captures the child, and onLayout records its resting frame.
 * dispatchTouchEvent offsets the child by half the finger travel while at an edge, then restores
 * the frame with a short animation. Every event is still passed on to the ScrollView except the
 * release of a slow, long pull.
 */
package com.dalroro.android.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class ReboundScrollView extends ScrollView {

	private View contentView;
	
	private float downY;
	
	private Rect originalRect = new Rect();
	private boolean atTop = false;
	private boolean atBottom = false;
	private boolean moved = false;
	private long downTime = 0;
	private OnScrollListener scrollListener;
	
	public ReboundScrollView(Context context) {
		super(context);
	}
	public ReboundScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private boolean isAtTop(){		
		// Content shorter than the viewport counts as both top and bottom, which lets it be pulled
		// either way.
		return getScrollY()==0 || contentView.getHeight() < getHeight() + getScrollY();
	}
	private boolean isAtBottom() {		 
		return contentView.getHeight() <= getHeight() + getScrollY();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Without an inflated child, e.g. when built in code, it behaves as a plain ScrollView.
		if (contentView==null) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN:
			atTop = isAtTop();
			atBottom = isAtBottom();
			downY = ev.getY();
			downTime = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_UP:
			if(moved){
				// TranslateAnimation takes deltas and top coordinates are passed here. With a
				// resting top of 0, the child is drawn from its pulled offset back to 0, while the
				// layout call below has already restored its frame.
				TranslateAnimation animation = new TranslateAnimation(0, 0,contentView.getTop(), originalRect.top);
	              animation.setDuration(300);
	              contentView.startAnimation(animation);
	              if(scrollListener!=null){
	            	  scrollListener.onRebound();
	              }
	              contentView.layout(originalRect.left, originalRect.top,originalRect.right, originalRect.bottom);
	              atTop = false;
	              atBottom = false;
	              moved = false;
	              // 慢速且下拉较远时不再分发抬起事件
	              if(System.currentTimeMillis()-downTime>=150 && (int)(ev.getY()-downY)>50){
	            	  return true;
	              }
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (atTop || atBottom) {
				int deltaY = (int)(ev.getY()-downY);
				if ((atTop && deltaY > 0)||(atBottom && deltaY < 0)
						||(atBottom&&atTop)) {
					// Half the finger travel gives the drag its resistance: a 120px pull moves the
					// child 60px.
					int k = (int) (0.5f * deltaY);
					contentView.layout(originalRect.left, originalRect.top + k,
							originalRect.right, originalRect.bottom + k);
					if(scrollListener!=null){
						scrollListener.onPull(k);
					}
					moved = true;
				}
			}else{
				// Away from an edge the anchor follows the finger, so the pull is measured from
				// where the edge was reached.
				downY = ev.getY();
				atTop = isAtTop();
				atBottom = isAtBottom();
			}
			break;
		default:
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onFinishInflate() {
		if(getChildCount()>0)
			contentView = getChildAt(0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if(contentView!=null){
			originalRect.set(contentView.getLeft(),
					contentView.getTop(),
					contentView.getRight(),
					contentView.getBottom());
		}
	}
	
	public interface OnScrollListener{
		public void onPull(int k);
		public void onRebound();
	}
	
	public void setOnScrollListener(OnScrollListener l){
		scrollListener = l;
	}

}
