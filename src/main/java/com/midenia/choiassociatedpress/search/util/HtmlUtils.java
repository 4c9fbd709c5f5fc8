package com.midenia.choiassociatedpress.search.util;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/**
 * Parses an HTML fragment into styled text, with the API that the running Android offers.
 */
public class HtmlUtils {

    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }
}
