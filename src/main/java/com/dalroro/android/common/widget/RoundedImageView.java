/*
 * Image view whose image, and optionally its background, are wrapped in RoundedDrawable instances
 * carrying a corner radius, border width, border colors, oval flag and scale type. The constructor
 * reads these values from styled attributes, the image and background setters wrap incoming
 * drawables, and applyParams copies the view's current values onto a wrapper. Each property setter
 * stores its value and forwards it to whichever of the two drawables is already a RoundedDrawable,
 * the background only while roundBackground is on.
 */
package com.dalroro.android.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import com.dalroro.android.common.ResourceIds;

public class RoundedImageView extends ImageView {
  /**
   * An index read from android:scaleType selects from this array, so the order must match that
   * attribute's integer values.
   */
  private static final ScaleType[] SCALE_TYPES = {
      ScaleType.MATRIX,
      ScaleType.FIT_XY,
      ScaleType.FIT_START,
      ScaleType.FIT_CENTER,
      ScaleType.FIT_END,
      ScaleType.CENTER,
      ScaleType.CENTER_CROP,
      ScaleType.CENTER_INSIDE
  };

  /**
   * When off, backgrounds are stored and shown unwrapped.
   */
  private boolean roundBackground = false;
  private boolean oval = false;

  /**
   * Last background passed on to the view by setBackgroundDrawable, wrapped or not.
   */
  private Drawable backgroundDrawable;
  private Drawable imageDrawable;
  private int cornerRadius = 
    0;
  private int borderWidth =
    0;
  /**
   * The requested scale type; the ImageView itself may be given a different one, see setScaleType.
   */
  private ScaleType scaleType;
  private ColorStateList borderColors = ColorStateList.valueOf(Color.BLACK);

  public RoundedImageView(Context context) {
      super(context);
  }

  public RoundedImageView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
  }

  public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);

      TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.RoundedImageView, defStyle, 0);

      // -1 means the attribute was absent, leaving the scale type untouched.
      int index = a.getInt(ResourceIds.Styleable.RoundedImageView_android_scaleType, -1);
      if (index >= 0) {
          setScaleType(SCALE_TYPES[index]);
      }

      // don't allow negative values for radius and border
      cornerRadius = a.getDimensionPixelSize(ResourceIds.Styleable.RoundedImageView_corner_radius, -1);
      borderWidth = a.getDimensionPixelSize(ResourceIds.Styleable.RoundedImageView_border_width, -1);
      
      if (cornerRadius < 0) cornerRadius = 0;
      if (borderWidth < 0) borderWidth = 0;
      
      // Null when the attribute is absent, so black is used as the default.
      borderColors = a.getColorStateList(ResourceIds.Styleable.RoundedImageView_border_color);
      if (borderColors == null) {
        borderColors = ColorStateList.valueOf(Color.BLACK);
      }
      
      roundBackground = a.getBoolean(ResourceIds.Styleable.RoundedImageView_round_background, false);
      oval = a.getBoolean(ResourceIds.Styleable.RoundedImageView_is_oval, false);
      
      // Any drawable already wrapped by the overridden setters gets the attribute values just
      // read.
      if(imageDrawable instanceof RoundedDrawable){
    	  // update drawable attrs
          applyParams((RoundedDrawable)imageDrawable);
      }
      // A background not yet wrapped goes back through setBackgroundDrawable, which wraps it now
      // that roundBackground is set; an already wrapped one just gets the new values.
      if(roundBackground){
       // set new round background
          if(!(backgroundDrawable instanceof RoundedDrawable))
          setBackgroundDrawable(backgroundDrawable);
          // update drawable attrs
          if(backgroundDrawable instanceof RoundedDrawable)
          applyParams((RoundedDrawable)backgroundDrawable);
      }
      
      // The TypedArray has to be recycled after the last attribute read.
      a.recycle();
  }
  
  // update drawable attrs
  private void applyParams(RoundedDrawable drawable){
	 // Also applies the current scale type, which the wrapping factory calls do not take as an
	 // argument.
	 drawable.setScaleType(scaleType);
	 drawable.setCornerRadius(cornerRadius);
	 drawable.setBorderWidth(borderWidth);
	 drawable.setBorderColors(borderColors);
	 drawable.setOval(oval);
  }

  @Override
  protected void drawableStateChanged() {
      super.drawableStateChanged();
      // Redraws on state changes so a border color that depends on state, such as pressed, is
      // repainted.
      invalidate();
  }

  public int getBorder() {
      return borderWidth;
  }

  public int getBorderColor() {
      // Only the default color of the state list; state-specific colors need getBorderColors.
      return borderColors.getDefaultColor();
  }

  public ColorStateList getBorderColors() {
      return borderColors;
  }
  
  public int getCornerRadius() {
      return cornerRadius;
  }

  @Override
  public ScaleType getScaleType() {
      return scaleType;
  }

  @Override
  protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      if(isInEditMode()){
    	   
      }
      
  }
  
  @SuppressWarnings("deprecation")
@Override
  @Deprecated
  public void setBackgroundDrawable(Drawable background) {
	// A null background, or any background while rounding is off, is stored as given, so
	// setRoundBackground can later wrap the original.
	if(roundBackground && background != null){
		backgroundDrawable =
		        RoundedDrawable.fromDrawable(background, cornerRadius, borderWidth, borderColors, oval);
		applyParams((RoundedDrawable)backgroundDrawable);
	}else{
		// store original
		backgroundDrawable = background;
	}
	super.setBackgroundDrawable(backgroundDrawable);
  }

  public void setBorderColor(int color) {
      setBorderColors(ColorStateList.valueOf(color));
  }

  public void setBorderColors(ColorStateList colors) {
      // Equal lists return early; a zero border width skips the redraw because no border color is
      // visible.
      if (!borderColors.equals(colors)) {
          borderColors = (colors != null) ? colors : 
              ColorStateList.valueOf(Color.BLACK);
          if (imageDrawable instanceof RoundedDrawable){
              ((RoundedDrawable)imageDrawable).setBorderColors(colors);
          }
          if (roundBackground && 
            backgroundDrawable instanceof RoundedDrawable){
              ((RoundedDrawable)backgroundDrawable).setBorderColors(colors);
          }
          if (borderWidth > 0) {
              invalidate();
          }
      }
  }
  public void setBorderWidth(int width) {
      if (borderWidth != width) {
          borderWidth = width;
          if (imageDrawable instanceof RoundedDrawable){
              ((RoundedDrawable)imageDrawable).setBorderWidth(width);
          }
          if (roundBackground && 
            backgroundDrawable instanceof RoundedDrawable){
              ((RoundedDrawable)backgroundDrawable).setBorderWidth(width);
          }
          invalidate();
      }
  }
  
  public void setCornerRadius(int radius) {
      if (cornerRadius != radius) {
          cornerRadius = radius;
          if (imageDrawable instanceof RoundedDrawable){
              ((RoundedDrawable)imageDrawable).setCornerRadius(radius);
          }
          if (roundBackground && 
            backgroundDrawable instanceof RoundedDrawable){
              ((RoundedDrawable)backgroundDrawable).setCornerRadius(radius);
          }
      }
  }

  @Override
  public void setImageBitmap(Bitmap bm) {
      // wrap a new bitmap in a rounded drawable, a null bitmap
      // clears the current drawable
      if(bm != null){
          imageDrawable =
                  new RoundedDrawable(bm, cornerRadius, borderWidth, borderColors, oval);
          applyParams((RoundedDrawable)imageDrawable);
      }else{
          imageDrawable = null;
      }
      super.setImageDrawable(imageDrawable);
  }

  @Override
  public void setImageDrawable(Drawable drawable) {
      // keep a reference to the rounded version of the drawable
      if(drawable != null){
          // Null clears both the stored reference and the view's image.
          imageDrawable =
            RoundedDrawable.fromDrawable(drawable, cornerRadius, borderWidth, borderColors, oval);
          applyParams((RoundedDrawable)imageDrawable);
      }else{
          imageDrawable = null;
      }
      super.setImageDrawable(imageDrawable);
  }

  @Override
  public void setImageResource(int resId) {
      super.setImageResource(resId);
      // convert the drawable resolved from resources into a rounded one
      setImageDrawable(getDrawable());
  }
  
  public void setOval(boolean oval) {
      this.oval = oval;
      if (imageDrawable instanceof RoundedDrawable) {
          ((RoundedDrawable)imageDrawable).setOval(oval);
      }
      if (roundBackground && backgroundDrawable instanceof RoundedDrawable) {
          ((RoundedDrawable)backgroundDrawable).setOval(oval);
      }
      invalidate();
  }
  
  public void setRoundBackground(boolean roundBackground) {
      if (this.roundBackground != roundBackground) {
          this.roundBackground = roundBackground;
          // Turning rounding on wraps a plain background through setBackgroundDrawable or
          // refreshes an existing wrapper. Turning it off keeps the wrapper but sets its border
          // width and corner radius to 0, so it looks plain.
          if (roundBackground) {
              if(backgroundDrawable instanceof RoundedDrawable)
                  applyParams((RoundedDrawable)backgroundDrawable);
              else
                  setBackgroundDrawable(backgroundDrawable);
          } else if(backgroundDrawable instanceof RoundedDrawable){
              ((RoundedDrawable)backgroundDrawable).setBorderWidth(0);
              ((RoundedDrawable)backgroundDrawable).setCornerRadius(0.0f);
          }
          invalidate();	
      }		
  }

  @Override 
  public void setScaleType(ScaleType scaleType) {
      // Null is refused, as ImageView's own setScaleType does.
      if (scaleType == null) {
          throw new NullPointerException();
      }

      if (this.scaleType != scaleType) {
          this.scaleType = scaleType;

          // Every type except MATRIX reaches the ImageView as FIT_XY, so the view stretches the
          // drawable over its bounds. The requested type, kept in the field, is handed to the
          // RoundedDrawable wrappers instead.
          switch (scaleType) {
              case CENTER:
              case CENTER_CROP:
              case CENTER_INSIDE:
              case FIT_CENTER:
              case FIT_START:
              case FIT_END:
              case FIT_XY:
                  super.setScaleType(ScaleType.FIT_XY);
                  break;
              default:
                  super.setScaleType(scaleType);
                  break;
          }

          if (imageDrawable instanceof RoundedDrawable
                && 
              ((RoundedDrawable)imageDrawable).getScaleType() != scaleType
            ) {
              ((RoundedDrawable)imageDrawable).setScaleType(scaleType);
          }
          // Unlike the other setters, the background is updated here regardless of
          // roundBackground.
          if (backgroundDrawable instanceof RoundedDrawable
                  && 
              ((RoundedDrawable)backgroundDrawable).getScaleType() != scaleType
            ) {
              ((RoundedDrawable)backgroundDrawable).setScaleType(scaleType);
          }

          // Layout and redraw are requested because a scale type change can alter how the drawable
          // is sized within the view.
          setWillNotCacheDrawing(true);
          requestLayout();
          invalidate();
      }
  }
}
