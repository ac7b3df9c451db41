/*
 * Describes one menu button as plain values; the context is kept only so setIcon can load a
 * drawable from a resource id.
 */
package com.rentafen.android.uicomponent.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * One button of a SwipeMenu: background, width, icon and optional title.
 */
public class SwipeMenuItem {
    private final Context context;
    private String title;
    private Drawable icon;
    private Drawable background;
    /**
     * Title colour and size start at white and 15.
     */
    private int titleColor = Color.WHITE;
    private int titleSize = 15;
    /**
     * Stays 0 until setWidth is called.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public Drawable getIcon() {
        return icon;
    }

    /**
     * Resolves the resource through the stored context at call time and replaces any previous
     * icon.
     */
    public void setIcon(int resId) {
        this.icon = context.getResources().getDrawable(resId);
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
