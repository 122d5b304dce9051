/*
 * Vertical index strip of "#" and A–Z that divides its height into equal bands, one per letter. A
 * touch's y position picks a band. On a press or a drag into a different band, the listener gets
 * that letter and the band is redrawn highlighted; lifting or cancelling clears the highlight.
 */
package com.dalroro.healthy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MyLetterListView extends View {
    OnTouchingLetterChangedListener listener;
    /**
     * Touch mapping and drawing both take their band count from this array's length.
     */
    String[] letters = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z"};
    /**
     * -1 means no highlight, and it makes any in-range first press count as a change.
     */
    int selectedIndex = -1;
    Paint paint = new Paint();
    boolean touching = false;
    Context context;

    public MyLetterListView(Context context) {
        super(context);
        this.context = context;
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }


    public MyLetterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public int dpToPx(float dp) {
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelected = selectedIndex;

        OnTouchingLetterChangedListener listener = this.listener;

        // Example: a 540 px tall view maps y = 100 to (100 / 540) * 27 = 5, the letter "E". A
        // slightly negative y such as -5 truncates toward zero to 0 and still selects "#". A y at
        // or beyond the height gives 27 and is ignored.
        final int index = (int) ((y / getHeight()) * letters.length);
        switch (action) {
            case MotionEvent.ACTION_DOWN:

                touching = true;
                // Both the callback and the highlight update are skipped when no listener is set,
                // so without a listener the strip never highlights. Repeated events inside the
                // same band are not reported again.
                if (oldSelected != index && listener != null) {
                    if (index >= 0 && index < letters.length) {
                        listener.onTouchingLetterChanged(letters[index]);
                        selectedIndex = index;
                        invalidate();
                    }
                }

                break;

            case MotionEvent.ACTION_MOVE:
                if (oldSelected != index && listener != null) {
                    if (index >= 0 && index < letters.length) {
                        listener.onTouchingLetterChanged(letters[index]);
                        selectedIndex = index;
                        invalidate();
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // Lifting the finger or a cancelled gesture clears the highlight without notifying the listener.
                selectedIndex = -1;
                invalidate();
                break;
        }
        // Every event is reported as consumed, so this view receives the whole gesture, including
        // moves outside its bounds. super.dispatchTouchEvent is never called, so onTouchEvent and
        // any OnTouchListener on this view do not run.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (touching) {
            canvas.drawColor(Color.parseColor("#00000000"));
        }


        final int height = getHeight();
        final int width = getWidth();
        // Integer division: a 550 px height gives 20 px bands and leaves 10 px unused at the
        // bottom.
        final int singleHeight = height / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(Color.parseColor("#666666"));

            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setFakeBoldText(true);

            paint.setAntiAlias(true);
            paint.setTextSize(dpToPx(12));
            // paint is reset after each letter and every attribute is set again on the next pass,
            // so the highlight color never carries over to later letters.
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#3399ff"));
            }

            float xPos = width / 2 - paint.measureText(letters[i]) / 2.0f;

            // The band's bottom edge is the text baseline; with 20 px bands, letter i sits on y =
            // 20 * (i + 1).
            canvas.drawText(letters[i], xPos, singleHeight * i + singleHeight, paint);
            paint.reset();
        }

    }


    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }
}
