/*
 * Shows a drop-down menu in a PopupWindow whose content is a vertical LinearLayout with a rounded
 * dark background. Each addAction call appends one TextView row and records its position, and
 * tapping a row dismisses the popup and then reports the item and its index to the listener passed
 * to the constructor. show toggles the popup: a second call while it is open only closes it.
 */
package com.dalroro.basics.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏右上角的下拉菜单，菜单项为 ActionItem(图标+文字)，点击后关闭菜单并回调
 */
public class TitlePopup extends PopupWindow {

    public interface OnItemOnClickListener {
        void onItemClick(ActionItem item, int position);
    }

    /**
     * Used only for creating item views and for the density lookup in dip.
     */
    private final Context mContext;
    private final LinearLayout mContainer;
    /**
     * Kept in the same order as the rows in mContainer, so a row's captured position indexes
     * straight into this list.
     */
    private final List<ActionItem> mActionItems = new ArrayList<ActionItem>();
    private final OnItemOnClickListener mItemOnClickListener;

    public TitlePopup(Context context, int width, int height, OnItemOnClickListener listener) {
        super(context);
        mContext = context;
        mItemOnClickListener = listener;

        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#F2333333"));
        bg.setCornerRadius(dip(4));
        mContainer.setBackground(bg);
        int padding = dip(4);
        mContainer.setPadding(0, padding, 0, padding);

        setContentView(mContainer);
        setWidth(width);
        setHeight(height);
        // Focusable, outside-touchable and a non-null transparent background together let a tap
        // outside the popup or a back press dismiss it.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void addAction(ActionItem action) {
        if (action == null) {
            return;
        }
        // The index is taken before the add, so the first item gets 0; the click handler captures
        // this value instead of looking the row up later.
        final int position = mActionItems.size();
        mActionItems.add(action);

        TextView itemView = new TextView(mContext);
        itemView.setText(action.mTitle);
        itemView.setTextColor(Color.WHITE);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        itemView.setGravity(Gravity.CENTER_VERTICAL);
        itemView.setMinHeight(dip(44));
        itemView.setPadding(dip(16), 0, dip(16), 0);
        if (action.mDrawable != null) {
            int size = dip(20);
            // setCompoundDrawables uses the drawable's current bounds as they are, so they must be
            // set first or the icon may not show; every icon is forced to a 20dp square.
            action.mDrawable.setBounds(0, 0, size, size);
            itemView.setCompoundDrawables(action.mDrawable, null, null, null);
            itemView.setCompoundDrawablePadding(dip(10));
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling back, so a listener that opens another window or
                // reopens this menu sees it already closed.
                dismiss();
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.onItemClick(mActionItems.get(position), position);
                }
            }
        });
        mContainer.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 在anchor(标题栏按钮)下方靠右显示
     */
    public void show(View anchor) {
        if (isShowing()) {
            dismiss();
            return;
        }
        mContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Lines the popup's right edge up 4dp inside the anchor's right edge; at density 3 a 48px
        // anchor and 300px content give 48 - 300 - 12 = -264.
        int xoff = anchor.getWidth() - mContainer.getMeasuredWidth() - dip(4);
        showAsDropDown(anchor, xoff, 0);
    }

    /**
     * Converts dp to pixels and truncates, so 4dp at density 2.75 becomes 11.
     */
    private int dip(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                mContext.getResources().getDisplayMetrics());
    }
}
