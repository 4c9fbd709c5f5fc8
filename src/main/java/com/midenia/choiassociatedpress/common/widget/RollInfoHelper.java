package com.midenia.choiassociatedpress.common.widget;

/**
 * The information (a message, type 1, or a notice, type 2; 0 for none) that the telegraph list
 * view (PullToRefreshRollMainListView) carries, kept for every list view of that kind.
 */
public class RollInfoHelper {

    public static int type;
    public static String content = "";

    public static void update(int type, String content) {
        RollInfoHelper.type = type;
        RollInfoHelper.content = content;
    }
}
