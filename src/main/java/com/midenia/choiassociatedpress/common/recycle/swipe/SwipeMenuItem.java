/*
 * A builder-style description of one swipe-menu button: each setter stores a value and returns
 * this for chaining, and SwipeMenuView reads the getters to make a TextView. Defaults are white 16
 * sp text, no background and wrap_content in both directions.
 */
package com.midenia.choiassociatedpress.common.recycle.swipe;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;

/**
 * One button of a swipe menu: text, colours, size.
 */
public class SwipeMenuItem {

    /**
     * Kept only to resolve drawable resources in setBackground.
     */
    private final Context context;
    private Drawable background;
    private String text;
    private int textColor = 0xFFFFFFFF;
    private int textSize = 16;
    /**
     * Width and height go straight into the button's LinearLayout params, so MATCH_PARENT and
     * WRAP_CONTENT work as well as pixel sizes.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public SwipeMenuItem setBackground(int drawableRes) {
        // Id 0 clears the background, and SwipeMenuView then leaves the button's own background as
        // it is.
        background = drawableRes == 0 ? null : ContextCompat.getDrawable(context, drawableRes);
        return this;
    }

    public SwipeMenuItem setBackgroundColor(int color) {
        background = new ColorDrawable(color);
        return this;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        textColor = color;
        return this;
    }

    /** In sp. */
    public SwipeMenuItem setTextSize(int size) {
        textSize = size;
        return this;
    }

    /** In pixels, or a LayoutParams constant. */
    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    public Drawable getBackground() {
        return background;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
