package com.midenia.choiassociatedpress.common.widget;

/**
 * Gives the layout that a list item view inflates into itself.
 */
public interface LayoutProvider {
    int getLayoutId();
}
