/*
 * Event wrapper holding a single search keyword string in a public field.
 */
package com.midenia.choiassociatedpress.search.event;

public class SearchKeyword {
    public String keyword;
    public SearchKeyword(String keyword) {
        this.keyword = keyword;
    }
}
