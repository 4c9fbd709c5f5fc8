/*
 * Supplies the layout resource id that BaseListItemView inflates into itself during construction.
 */
package com.midenia.choiassociatedpress.photo.platform.photo.widget;

/**
 * 提供布局资源id
 */

public interface ItemLayoutProvider {
    int layoutResourceId();
}
