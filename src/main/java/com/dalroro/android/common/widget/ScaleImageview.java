/*
 * Lets an image view be dragged and pinch-zoomed by changing its own layout frame, measured
 * against the screen size read from the Activity context. onTouchEvent switches between no
 * gesture, drag and pinch modes, and each pinch step calls scaleImage with a fixed ratio. On
 * release a quick tap goes to the ClickListener. Otherwise the image is snapped back onto the
 * screen, enlarged to nearly the screen width and slid back by an animation.
 */
package com.dalroro.android.common.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * 此类可以根据手势缩放图片
 * 
 */
public class ScaleImageview extends ImageView {

	/**
	 * Time of the last ACTION_DOWN; a release within 150 ms of it counts as a tap.
	 */
	private long downTime;

	private TranslateAnimation reboundAnimation;

	private float downX;
	private float upX;
	private float downY;
	private float upY;

	/**
	 * 图片宽度是否超过屏幕宽度
	 */
	private boolean widthOverflow = false;

	/**
	 * 是否为单指触摸
	 */
	private boolean singleTouch = true;

	/**
	 * 松开手后的滑动偏移量
	 */
	int flingSpeed = 40;

	// 短按时的点击监听
	private ClickListener clickListener;

	/**
	 * 触摸模式 0代表无，1代表拖动，2代表双指缩放
	 */
	private int touchMode = 0;

	/**
	 * Finger raw position minus the view's left and top at touch down, so dragging keeps the grab
	 * point under the finger.
	 */
	private int offsetX;
	private int offsetY;

	private int lastRawX;
	private int lastRawY;

	/**
	 * 每次缩放的比例
	 */
	private float zoomStep = (float) 0.04;

	/**
	 * 最大宽度
	 */
	private float maxWidth = 1800;
	
	/**
	 * 最大高度
	 */
	private float maxHeight = 2600;

	/**
	 * Screen size is read once at construction; the context must be an Activity, otherwise the
	 * cast in getScreenWidth fails.
	 */
	private int screenWidth;
	private int screenHeight;

	public ScaleImageview(Context context) {
		super(context);
		setPadding(0, 0, 0, 0);
		screenWidth = getScreenWidth(context);
		screenHeight = getScreenHeight(context);
		
		maxWidth = screenWidth * 2;
		maxHeight = screenHeight *2 ;
		setLongClickable(true);
	}
	
	public ScaleImageview(Context context,int maxWidth,int maxHeight) {
		super(context);
		setPadding(0, 0, 0, 0);
		screenWidth = getScreenWidth(context);
		screenHeight = getScreenHeight(context);
		
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		
		setLongClickable(true);
	}

	public ScaleImageview(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPadding(0, 0, 0, 0);
		screenWidth = getScreenWidth(context);
		screenHeight = getScreenHeight(context);
		
		maxWidth = screenWidth * 2;
		maxHeight = screenHeight * 2;
		setLongClickable(true);
	}

	private float pinchStartDistance;
	private float pinchDistance;

	/**
	 * Distance between pointers 0 and 1, e.g. 3 and 4 pixels apart gives 5. An exception while
	 * reading the pointers gives 0, which the callers' spacing checks treat as no pinch.
	 */
	private float getFingerSpacing(MotionEvent ev) {
		try {
			float x = ev.getX(0) - ev.getX(1);
			float y = ev.getY(0) - ev.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 缩放图片，让图片的宽度变大或者变小
	 * 
	 * @param ratio
	 *            每次模式的放大或者缩小比例
	 * @param way
	 *            3代表放大，4代表缩小
	 * @param fromPinch
	 * 			  非0代表双指缩放
	 */
	private void scaleImage(float ratio, int way, int fromPinch) {
		if (way == 3) {
			System.out.println("图片宽度=" + getWidth());
			System.out.println("图片高度=" + getHeight());
			// Growth stops once either side exceeds its maximum. Each grow step adds ratio times
			// the size on every side, e.g. 0.04 turns a 1000px width into 1080px, and then
			// recentres the image.
			if(getWidth()> maxWidth || getHeight() > maxHeight){
			}else{
			//只需要改变边长即可
			setFrame(getLeft() - (int) (getWidth() * ratio), getTop()
					- (int) (getHeight() * ratio),
					getRight() + (int) (getWidth() * ratio),
					getBottom() + (int) (getHeight() * ratio));
			layoutAt((screenWidth - getWidth()) / 2,
					(screenHeight - getHeight()) / 2,
					(screenWidth - getWidth()) / 2 + getWidth(),
					(screenHeight - getHeight()) / 2 + getHeight());
			}
		} else if (way == 4) {
			// Shrinking takes the same amount off each side and keeps the image where it is.
			setFrame(getLeft() + (int) (getWidth() * ratio), getTop()
					+ (int) (getHeight() * ratio),
					getRight() - (int) (getWidth() * ratio),
					getBottom() - (int) (getHeight() * ratio));
		}
		if (touchMode == 2) {
		}
		if (fromPinch != 0) {
			if (getWidth() > screenWidth) {
				widthOverflow = true;
			} else {
				widthOverflow = false;
			}
		}
	}

	private void layoutAt(int left, int top, int right, int bottom) {
		layout(left, top, right, bottom);
	}

	/**
	 * 
	 * @param context
	 * @return 获取屏幕的宽度
	 */
	public int getScreenWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 
	 * @param context
	 * @return 获取屏幕的高度
	 */
	public int getScreenHeight(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		return dm.heightPixels;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// getX,getY 相对于左上角，getRawX，getRawY相对于屏幕的左上角
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:

			downTime = System.currentTimeMillis();

			// Only an image larger than the screen in some direction becomes draggable.
			if (getWidth() > screenWidth || getHeight() > screenHeight) {
				touchMode = 1;
			}

			lastRawX = (int) event.getRawX();
			lastRawY = (int) event.getRawY();
			// 计算偏移量
			offsetX = lastRawX - getLeft();
			offsetY = lastRawY - getTop();

			if (event.getPointerCount() == 2) {
				pinchStartDistance = getFingerSpacing(event);
			}

			downX = event.getX();
			downY = event.getY();

			break;
		case MotionEvent.ACTION_UP:

			if (System.currentTimeMillis() - downTime <= 150) {
				if (clickListener != null)
					clickListener.onClick(this);
			} else {

				if (getWidth() < screenWidth) {
					layoutAt((screenWidth - getWidth()) / 2,
							(screenHeight - getHeight()) / 2,
							(screenWidth - getWidth()) / 2 + getWidth(),
							(screenHeight - getHeight()) / 2 + getHeight());
				}

				upX = event.getX();
				upY = event.getY();
				if (event.getPointerCount() == 1 && singleTouch
						&& !widthOverflow
						&& Math.abs(downX - upX) > 60) {
					if (downX - upX > 0) {
						flingSpeed = 20;
					} else {
						flingSpeed = 30;
					}
				}
				
				singleTouch=true;
				flingSpeed=40;
				
				// imageXDis and imageYDis record how far the image was snapped, so the animation
				// below can start it where it was.
				int imageYDis = 0;
				// An image that fits vertically must lie fully on screen; e.g. a top at -30 snaps
				// to 0 with imageYDis -30.
				if (getHeight() <= screenHeight) {
					// 高度不及屏幕
					if (getTop() < 0) {
						imageYDis = getTop();
						layout(getLeft(), 0, getRight(), 0 + getHeight());
					} else if (getBottom() >= screenHeight) {
						imageYDis = getHeight() - screenHeight + getTop();
						layout(getLeft(), screenHeight - getHeight(),
								getRight(), screenHeight);
					}
				} else {
					// 高度超出屏幕
					int imageTopDis = getTop();
					// A taller image may leave no gap. imageBottomDis is bottom minus screen
					// height, so height 3000, screen 2000 and top -1200 give -200, and the bottom
					// is aligned.
					int imageBottomDis = getHeight() - screenHeight + getTop();
					if (imageTopDis > 0) {
						layout(getLeft(), 0, getRight(), 0 + getHeight());
						imageYDis = imageTopDis;
					} else if (imageBottomDis < 0) {
						layout(getLeft(), screenHeight - getHeight(),
								getRight(), screenHeight);
						imageYDis = imageBottomDis;
					}
				}

				// 调整水平位置
				int imageXDis = 0;
				if (getWidth() <= screenWidth) {
					// 宽度不及屏幕
					if (getLeft() < 0) {
						imageXDis = getLeft();
						layout(0, getTop(), 0 + getWidth(), getBottom());
					} else if (getRight() > screenWidth) {
						imageXDis = getWidth() - screenWidth + getLeft();
						layout(screenWidth - getWidth(), getTop(), screenWidth,
								getBottom());
					}
				} else {
					// 宽度超出屏幕
					int imageLeftDis = getLeft();
					int imageRightDis = getWidth() - screenWidth + getLeft();

					if (imageLeftDis > 0) {
						layout(0, getTop(), 0 + getWidth(), getBottom());
						imageXDis = imageLeftDis;
					} else if (imageRightDis < 0) {
						layout(screenWidth - getWidth(), getTop(), screenWidth,
								getBottom());
						imageXDis = imageRightDis;
					}
				}

				/*
				 * 如果宽度小于screenWidth则放大至合适大小
				 */
				while (getWidth() < screenWidth - 2 * (screenWidth * 0.02)) {
					// Grows in zoomStep steps until the width reaches 96% of the screen width,
					// e.g. 960px on a 1000px screen; an unchanged width means the size cap was hit
					// and ends the loop.
					int lastWidth = getWidth();
					scaleImage(zoomStep, 3, 0);
					if (getWidth() == lastWidth) {
						break;
					}
				}

				// No snap means no animation; otherwise the offsets start the view at its old spot
				// and slide it back over 700 ms.
				if (imageXDis != 0 || imageYDis != 0) {
					reboundAnimation = new TranslateAnimation(imageXDis, 0,
							imageYDis, 0);
					reboundAnimation.setDuration(700);
					startAnimation(reboundAnimation);
				}

				
				touchMode = 0;
			}

			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			// A spacing over 10px is needed to start a pinch; any second finger still marks the
			// gesture as multi-touch.
			if (getFingerSpacing(event) > 10f) {
				touchMode = 2;
				// 两指初始距离
				pinchStartDistance = getFingerSpacing(event);
			}
			singleTouch = false;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting one finger ends the pinch, and drag mode only returns on a new touch down.
			touchMode = 0;
			break;
		case MotionEvent.ACTION_MOVE:

			if (touchMode == 1) {

				// Vertical movement is allowed only while the image already sticks out above or
				// below the screen; otherwise the drag is horizontal only.
				if (getTop() < 0 || getBottom() > screenHeight) {
					layoutAt(lastRawX - offsetX, lastRawY - offsetY, lastRawX
							+ getWidth() - offsetX, lastRawY - offsetY
							+ getHeight());
				} else {
					layoutAt(lastRawX - offsetX, getTop(), lastRawX
							+ getWidth() - offsetX, getBottom());
				}

				lastRawX = (int) event.getRawX();
				lastRawY = (int) event.getRawY();

			} else if (touchMode == 2 && getFingerSpacing(event) > 10) {

				// 计算当前两指间距
				pinchDistance = getFingerSpacing(event);
				// 和刚开始的距离差

				float pinchLatestDis = pinchDistance - pinchStartDistance;

				// A change of more than 5px triggers one fixed step whatever its size, and no step
				// is taken once the width is 70px or less.
				if (pinchLatestDis != 0 && Math.abs(pinchLatestDis) > 5
						&& getWidth() > 70) {

					// 如果向两边扩散
					if (pinchLatestDis > 0) {
						scaleImage(zoomStep, 3, 1);
					} else {
						// 向内聚合
						scaleImage(zoomStep, 4, 1);
					}

					pinchStartDistance = pinchDistance;
				}
			}
			break;

		}

		// Consuming every event keeps the following moves and the release coming to this view.
		return true;
	}
	
	/**
	 * The listener is called only for taps of 150 ms or less and is separate from View's own click
	 * listener.
	 */
	public void setOnClickLister(ClickListener listener) {
		this.clickListener = listener;
	}

	public interface ClickListener {
		public void onClick(View v);
	}
}
