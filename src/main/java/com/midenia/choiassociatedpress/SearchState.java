package com.midenia.choiassociatedpress;

/**
 * The search keyword suggested to everyone; null until the config brings one.
 */
public class SearchState {
    public static String keyword;
}
