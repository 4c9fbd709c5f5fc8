package com.midenia.choiassociatedpress.account.model;

/**
 * Answer of an upload: where the file now lives.
 */
public class UrlInfo {
    public String url;
}
