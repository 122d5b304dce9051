/*
 * Holds the title text and optional icon of one menu-style action. Constructors that take resource
 * ids resolve them through the Context's Resources once, at construction. Constructors that take a
 * title string use it as given.
 */
package com.dalroro.basics.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ActionItem {

    /**
     * Stays null unless a constructor receives a drawable or a drawable resource id.
     */
    public Drawable mDrawable = null;
    public String mTitle;

    public ActionItem(Context context, int stringId) {
        this.mTitle = context.getResources().getText(stringId).toString();
    }

    public ActionItem(Context context, int titleId, int drawableId) {
        this.mTitle = context.getResources().getText(titleId).toString();
        this.mDrawable = context.getResources().getDrawable(drawableId);
    }

    public ActionItem(Context context, String title) {
        this.mTitle = title;
    }

    public ActionItem(Context context, String title, int drawableId) {
        this.mTitle = title;
        this.mDrawable = context.getResources().getDrawable(drawableId);
    }

    public ActionItem(Drawable drawable, String title) {
        this.mDrawable = drawable;
        this.mTitle = title;
    }

    public ActionItem(String title) {
        this.mTitle = title;
    }
}
