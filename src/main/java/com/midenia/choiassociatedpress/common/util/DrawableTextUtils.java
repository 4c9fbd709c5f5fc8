/*
 * Turns a drawable resource into a span over a short placeholder string and appends it to a
 * TextView, sized from dp values through DensityUtils.
 */
package com.midenia.choiassociatedpress.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.TextView;

import platform.face.DrawableSpan;

/**
 * 在 TextView 末尾追加图片图标
 */
public class DrawableTextUtils {
    public static void appendDrawableIcon(Context context,TextView textView,
                                          int resId, int widthDp,
                                          int heightDp){

        SpannableString spannableString = new SpannableString("图片");
        Drawable drawable = context.getResources().getDrawable(resId);
        // Without bounds a Drawable has zero size, so the span would draw nothing.
        drawable.setBounds(0,0, DensityUtils.dp(context,widthDp),DensityUtils.dp(context,heightDp));

        DrawableSpan span = new DrawableSpan(drawable);
        // The span covers all of the placeholder "图片", so the drawable is shown in place of those
        // characters.
        spannableString.setSpan(span, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


        textView.append(spannableString);
    }
}
