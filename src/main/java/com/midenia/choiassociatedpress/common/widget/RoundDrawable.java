package com.midenia.choiassociatedpress.common.widget;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;

/**
 * A rounded rectangle with a solid fill and an optional border.
 */
public class RoundDrawable extends GradientDrawable {

    public RoundDrawable() {
        setShape(RECTANGLE);
    }

    public void setSolidColor(int color) {
        setColor(color);
    }

    /** Fills with the colour list, so that the fill follows the view's state. */
    public void applyColorStateList(ColorStateList colors) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setColor(colors);
        } else {
            setColor(colors.getDefaultColor());
        }
    }

    @Override
    public boolean isStateful() {
        return true;
    }
}
