/*
 * Event wrapper holding a single piece of search text in a public field.
 */
package com.midenia.choiassociatedpress.search.event;

public class SearchText {
    public String text;
    public SearchText(String text) {
        this.text = text;
    }
}
