/*
 * Callback through which a host delivers picked photo paths to append or replace.
 */
package com.midenia.choiassociatedpress.more.listener;

import java.util.List;

public interface PhotoSelectionListener {
    void appendPhotos(List<String> list);
    void replacePhotos(List<String> list);
}
