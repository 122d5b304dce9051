/*
 * Draws a badge showing a count from 0 to 99. A hidden TextView is created from the same XML
 * attributes, so its text can seed the count, and its paint is reused to draw the digits. Each
 * count change goes through resetCount, which requests a layout. onMeasure then picks a fixed size
 * from the count, onSizeChanged derives the radius, text size and bounds, and onDraw uses them to
 * paint the shape and the number.
 */
package com.dalroro.basics.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

public class BadgeView extends View {

    /**
     * mTextPaint is the inner TextView's own Paint object, so its setup in init changes that
     * view's paint as well.
     */
    private Paint mPaint, mTextPaint;
    private TextView mText;
    private int mCount;
    private int mHeight, mWidth;
    /**
     * One dp in pixels, multiplied by the dp counts from the getters below to get the badge sizes.
     */
    private int dp1;
    private RectF rectF;
    private int circleRadiu;

    public BadgeView(Context context) {
        super(context);
        init(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private int getDp() {
        return (getContext().getResources().getDisplayMetrics().densityDpi <=
                DisplayMetrics.DENSITY_HIGH) ? 10 : 15;
    }

    private int getLargeHeightDp() {
        return (getContext().getResources().getDisplayMetrics().densityDpi <=
                DisplayMetrics.DENSITY_HIGH) ? 10 : 15;
    }

    private int getLargeWidthDp() {
        return (getContext().getResources().getDisplayMetrics().densityDpi <=
                DisplayMetrics.DENSITY_HIGH) ? 15 : 25;
    }

    private void init(Context context, AttributeSet attributeSet) {
        if (attributeSet != null) {
            mText = new TextView(context, attributeSet);
        } else {
            mText = new TextView(context);
        }
        // Adding 0.5 in dip2px rounds to the nearest pixel. At density 1.5 this gives (int) 2.0 =
        // 2, and at density 3 it gives 3.
        dp1 = dip2px(context, 1);
        mText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.parseColor("#FD3737"));

        mTextPaint = mText.getPaint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(true);

        resetCount();
    }

    private void resetCount() {
        // Text given through XML attributes on the inner TextView sets the first count. It is
        // cleared once read, so later setCount values stay; non-numeric text leaves the count.
        if (!TextUtils.isEmpty(mText.getText().toString())) {
            try {
                mCount = Integer.parseInt(mText.getText().toString());
            } catch (NumberFormatException e) {
            }
            mText.setText(null);
        }

        // Values above 99 are clamped to 99, so the wide badge never has to fit more than two
        // digits.
        if (mCount > 99) {
            mCount = 99;
        }

        // The size depends on the count, so onMeasure has to run again.
        requestLayout();
        invalidate();
    }

    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public BadgeView hideNumber() {
        mCount = 0;
        resetCount();
        return BadgeView.this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // One-digit counts and 0 draw a circle centred in the view. Larger counts draw a rounded
        // rectangle that fills rectF.
        if (mCount < 10) {
            canvas.drawCircle(mWidth / 2, mHeight / 2, circleRadiu, mPaint);
        } else {
            canvas.drawRoundRect(rectF, (int) (mWidth * 0.6), (int) (mWidth * 0.6), mPaint);
        }

        // A count of 0 draws the shape without any text, which is what hideNumber shows.
        if (mCount > 0) {
            Paint.FontMetricsInt fm = mTextPaint.getFontMetricsInt();
            // The baseline y is chosen so that the midpoint of y+fm.top and y+fm.bottom equals
            // mHeight/2. That gives (mHeight - fm.top - fm.bottom)/2, which centres the glyph box
            // vertically.
            int top = (mHeight + 0 - fm.bottom - fm.top) / 2;
            canvas.drawText(mCount + "", mWidth / 2, top, mTextPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 3 with count 25, dp1 is 3, so the size is 75×45 px. Counts of 1 to 9 give a
        // 45×45 px square. A count of 0 falls back to the layout's own size.
        if (mCount >= 10) {
            setMeasuredDimension(dp1 * getLargeWidthDp(), dp1 * getLargeHeightDp());
        } else if (mCount > 0) {
            setMeasuredDimension(dp1 * getDp(), dp1 * getDp());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        mWidth = width;
        mHeight = height;
        circleRadiu = width / 2;
        // The text size is 80% of the height, so it scales with whichever size onMeasure chose.
        mTextPaint.setTextSize(mHeight * 0.8f);

        rectF = new RectF(0, 0, mWidth, mHeight);
    }

    public BadgeView setColor(int color) {
        mPaint.setColor(color);
        invalidate();
        return BadgeView.this;
    }

    public BadgeView setCount(int count) {
        mCount = count;
        resetCount();
        return BadgeView.this;
    }
}
