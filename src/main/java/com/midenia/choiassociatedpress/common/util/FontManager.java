/*
 * Lazily created single instance holding one typeface loaded from the "fonts/Cyrillic.ttf" asset.
 * The context is used only on the first getInstance call. The static typeface is shared by
 * getTypeface and every widget from createRollingWidget.
 */
package com.midenia.choiassociatedpress.common.util;

import android.content.Context;
import android.graphics.Typeface;

import com.midenia.choiassociatedpress.rolling.widget.TypefaceRollingWidget;

public class FontManager {

    private static FontManager instance;
    private static Typeface typeface;


    private FontManager(Context context) {
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Cyrillic.ttf");
    }

    public static FontManager getInstance(Context context) {
        if (instance == null) {
            instance = new FontManager(context);
        }
        return instance;
    }

    public TypefaceRollingWidget createRollingWidget() {
        // Each call makes a new widget, but all widgets share the one loaded typeface.
        return new TypefaceRollingWidget(typeface);
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
