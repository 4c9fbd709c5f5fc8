/*
 * Turns search-result HTML with <em> match markers into styled Spanned text, swapping each marker
 * for a font tag in a theme-dependent red or orange color. The red variant first neutralises every
 * other angle bracket and strips [[$ and $]] keyword wrappers; the orange one only swaps em tags.
 * Both pick the Html.fromHtml overload by platform version.
 */
package com.midenia.choiassociatedpress.search.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.CommonUtils;

public class SearchHighlight {

    public static Spanned highlightRed(String html) {
        String colorHexString = Integer.toHexString(CommonUtils.getThemeColor(MyApplication.getApp(), R.color.skin_common_red, R.color.skin_common_red_white));
        // toHexString of an opaque ARGB color gives eight digits, e.g. 0xFFE63434 becomes
        // "ffe63434"; dropping the first two removes the alpha byte and leaves "e63434" for the
        // font tag.
        String colorString = colorHexString.substring(2, colorHexString.length());
        // Escape all tags, then turn only the escaped <em> markers back into colored font tags
        String replace = html.replaceAll("<", "&#60").replaceAll(">", "&#62")
                .replaceAll("&#60em&#62", "<font color=\""+"#" + colorString + "\">")
                .replaceAll("&#60/em&#62", "</font>")
                .replaceAll("\\u005B\\u005B\\u0024","")//处理关键词[[$ 问题
                .replaceAll("\\u0024]]","");//处理关键词$]] 问题
        // From API 24 the one-argument fromHtml is deprecated, so the overload taking a mode is
        // used with legacy mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(replace, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(replace);
        }
    }

    public static Spanned highlightOrange(String html) {
        String colorHexString = Integer.toHexString(CommonUtils.getThemeColor(MyApplication.getApp(), R.color.skin_common_orange, R.color.skin_common_orange_white));
        String colorString = colorHexString.substring(2, colorHexString.length());
        // Unlike highlightRed, any other tags in the input are left as they are and parsed as
        // HTML.
        String replace = html.replaceAll("<em>", "<font color=\""+"#" + colorString + "\">")
                .replaceAll("</em>","</font>");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(replace, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(replace);
        }
    }
}
