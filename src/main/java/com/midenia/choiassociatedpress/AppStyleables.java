package com.midenia.choiassociatedpress;

/**
 * Attribute sets of the app's own views, read by index in the order their declare-styleable gives.
 */
public class AppStyleables {

    public static class AttrStyleables {
        /** 0 bulge point, 1 line colour, 2 background colour. */
        public static final int[] VSZheXianView = R.styleable.VSZheXianView;
        /** 0 key, 1 checked. */
        public static final int[] simple_checked_view = R.styleable.simple_checked_view;
    }
}
