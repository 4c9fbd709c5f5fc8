package com.midenia.choiassociatedpress;

/**
 * Attribute sets of the app's own views, read by index in the order their declare-styleable gives.
 */
public class AppResources {

    public static class Styleable {
        /** 0 title, 1 checked, 2 show divider. */
        public static final int[] MenuCell = R.styleable.MenuCell;
        /** 0 the id of the checked cell. */
        public static final int[] MenuCheck = R.styleable.MenuCheck;
    }
}
