/*
 * Converts text with em markup into a styled Spanned. Each em tag pair becomes a font tag with a
 * fixed color, two escaped marker sequences are removed, and Html.fromHtml parses the result. The
 * two methods differ only in the color.
 */
package platform.social.util;

import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;

public class HighlightTextUtils {


    public static Spanned toGrayHtml(String text) {

        String colorString;
        String colorDefaultColor = "#8B8B8B";
        // parseColor gives an ARGB int such as 0xFF8B8B8B, whose hex text "ff8b8b8b" begins with
        // alpha. substring(2) drops the alpha, leaving "#8b8b8b".
        colorString = Integer.toHexString(Color.parseColor(colorDefaultColor));
        colorString = "#" + colorString.substring(2, colorString.length());

        String htmlTextColor = text.replaceAll("<em>", "<font color=\"" + colorString + "\">")
                .replaceAll("</em>", "</font>")
                .replaceAll("\\u005B\\u005B\\u0024", "")
                .replaceAll("\\u0024]]", "");

        return Html.fromHtml(htmlTextColor);
    }

    public static Spanned toDarkHtml(String text) {

        String colorString;
        String colorDefaultColor = "#262626";
        colorString = Integer.toHexString(Color.parseColor(colorDefaultColor));
        // Same alpha stripping as in toGrayHtml: "ff262626" becomes "#262626".
        colorString = "#" + colorString.substring(2, colorString.length());

        String htmlTextColor = text.replaceAll("<em>", "<font color=\"" + colorString + "\">")
                .replaceAll("</em>", "</font>")
                .replaceAll("\\u005B\\u005B\\u0024", "")
                .replaceAll("\\u0024]]", "");

        return Html.fromHtml(htmlTextColor);
    }
}
