package com.midenia.choiassociatedpress.common.util;

import android.content.Context;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midenia.choiassociatedpress.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The labels that the pull-to-refresh headers show while pulling, and the hints of the comment
 * inputs.
 */
public class LastUpdateHelper {

    /** The label shown while the list is pulled. */
    public static String getPullLabel(Context context) {
        return context.getString(R.string.pull_to_refresh_label);
    }

    public static String getLastUpdateLabel(Context context) {
        return getPullLabel(context);
    }

    public static String getLastUpdateText(Context context) {
        return getPullLabel(context);
    }

    public static String getLastUpdateTime(Context context) {
        return getPullLabel(context);
    }

    /** The hints that a comment input shows, first one first. */
    public static List<String> getHintList(Context context) {
        List<String> hints = new ArrayList<>();
        hints.add(context.getString(R.string.contend_publish_input_hint));
        return hints;
    }

    /** Puts the pull label on the list's header. */
    public static void bind(Context context, PullToRefreshBase<?> listView) {
        listView.getLoadingLayoutProxy().setPullLabel(getPullLabel(context));
    }

    public static void update(Context context, PullToRefreshBase<?> listView) {
        bind(context, listView);
    }
}
