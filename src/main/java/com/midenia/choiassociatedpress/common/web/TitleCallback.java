/*
 * Receives a page's new title whenever it changes.
 */
package com.midenia.choiassociatedpress.common.web;

public interface TitleCallback {

    void onTitleChanged(String newTitle);

}
