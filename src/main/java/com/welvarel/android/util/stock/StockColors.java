/*
 * Maps listing-status codes to fixed labels, and maps price changes or trend constants to colours,
 * either as theme-resolved colour ints or as fixed hex strings. A change's sign picks the trend:
 * positive means up (red), negative means down (green), and zero means flat (gray).
 */
package com.welvarel.android.util.stock;

import android.content.Context;
import android.text.TextUtils;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.CommonUtils;

public class StockColors {

    public static final int TREND_UP = 0;
    public static final int TREND_DOWN = 1;
    public static final int TREND_FLAT = 2;

    public static String getListingStatus(String status) {
        // TextUtils.isEmpty covers both null and "", and either gives "--", as does any unmatched
        // code.
        if (!TextUtils.isEmpty(status)) {
            // "S" is matched as a prefix, so any code starting with it maps here, while the other
            // codes must match exactly.
            if (status.startsWith("S")) {
                return "停牌";
            } else if (status.equals("D")) {
                return "退市";
            } else if (status.equals("U")) {
                return "未上市";
            } else if (status.equals("C")) {
                return "取消上市";
            }
        }

        return "--";
    }

    public static int getChangeColor(Context context, float change) {
        // A NaN change fails both comparisons and falls through to the flat colour.
        return change > 0
                ? getTrendColor(context, TREND_UP)
                : (change < 0
                    ? getTrendColor(context, TREND_DOWN)
                    : getTrendColor(context, TREND_FLAT));
    }

    public static int getTrendColor(Context context, int trend) {
        // All three theme colours are resolved on every call, even though only one of them is
        // returned.
        int red = CommonUtils.getThemeColor(context, R.color.cailianshe_new_red, R.color.cailianshe_new_red_white);
        int green = CommonUtils.getThemeColor(context, R.color.cailianshe_new_green, R.color.cailianshe_new_green_white);
        int gray = CommonUtils.getThemeColor(context, R.color.cailianshe_common_title, R.color.cailianshe_common_title_white);

        switch (trend) {
            case TREND_UP:
                return red;
            case TREND_DOWN:
                return green;
            // An unknown trend value gets the flat gray, the same as TREND_FLAT.
            default:
            case TREND_FLAT:
                return gray;
        }
    }

    public static String getChangeColorHex(float change) {
        return change > 0
                ? getTrendColorHex(TREND_UP)
                : (change < 0
                    ? getTrendColorHex(TREND_DOWN)
                    : getTrendColorHex(TREND_FLAT));
    }

    public static String getTrendColorHex(int trend) {
        // The hex values are fixed and do not follow the theme, unlike getTrendColor.
        switch (trend) {
            case TREND_UP:
                return "#b2312a";
            case TREND_DOWN:
                return "#097f2a";
            default:
            case TREND_FLAT:
                return "#65656c";
        }
    }
}
