package com.midenia.choiassociatedpress;

/**
 * The values of an item's ad flag (is_ad / isAd) in the server's lists: 0 is no ad.
 */
public class AdKeys {
    public static final int adTypeZero = 0;
    public static final int adTypeOne = 1;
    public static final int adTypeTwo = 2;
    public static final int adTypeThree = 3;
}
