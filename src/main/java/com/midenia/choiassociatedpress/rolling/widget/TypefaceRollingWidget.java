package com.midenia.choiassociatedpress.rolling.widget;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * A text span drawn in the given typeface (the app's figure font, from FontManager).
 */
public class TypefaceRollingWidget extends MetricAffectingSpan {

    private final Typeface typeface;

    public TypefaceRollingWidget(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
