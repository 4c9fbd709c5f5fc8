/*
 * Colours text by the sign of a number: positive values get the theme's red, negative ones the
 * theme's green, and zero the common title colour. The colour is wrapped around the text as an
 * HTML font tag, which Html.fromHtml turns into a styled Spanned.
 */
package com.welvarel.android.log;

import android.text.Html;
import android.text.Spanned;

import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.CommonUtils;

import java.util.Locale;

/**
 * 文字颜色工具
 */
public class TextColorUtil {

    /**
     * 带有html标签，我们用<font color=\"#%s\">These Text!</font>这样的格式表示文字颜色。
     * @param value 决定颜色的数值
     * @param text 文字
     * @return Spanned
     */
    public static Spanned colorizeHtml(double value, String text){
        return Html.fromHtml(String.format(Locale.getDefault(),
                "<font color=\"#%s\">%s</font>", colorHex(value), text));
    }

    /**
     * The float overload widens its value to double for colorHex.
     */
    public static Spanned colorizeHtml(float value, String text){
        return Html.fromHtml(String.format(Locale.getDefault(),
                "<font color=\"#%s\">%s</font>", colorHex(value), text));
    }

    public static String colorHex(double value){
        int color;
        if(value > 0){
            color = CommonUtils.getThemeColor(MyApplication.getApp(), R.color.cailianshe_new_red, R.color.cailianshe_new_red_white);
        }else if(value < 0){
            color = CommonUtils.getThemeColor(MyApplication.getApp(), R.color.cailianshe_new_green, R.color.cailianshe_new_green_white);
        }else{
            color = CommonUtils.getThemeColor(MyApplication.getApp(), R.color.skin_common_title, R.color.skin_common_title_white);
        }
        // The first two hex digits are dropped, which for a fully opaque ARGB colour is the alpha
        // byte: 0xFFE63434 becomes "ffe63434" and then "e63434".
        String c = Integer.toHexString(color);
        return c.substring(2, c.length());
    }
}
