package com.android.swipemenu.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: its background, icon, word and width in pixels.
 */
public class SwipeMenuItem {
    private final Context context;
    private Drawable background;
    private Drawable icon;
    private CharSequence title;
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setIcon(int resId) {
        this.icon = context.getResources().getDrawable(resId);
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }
}
