/*
 * Joins a domain and a path into an absolute https or http URL with Android's Uri.Builder.
 */
package com.midenia.choiassociatedpress.common.network;

import android.net.Uri;

public class UrlBuilder {

    public static String buildUrl(String domain, String path) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.encodedAuthority(domain);
        builder.encodedPath(path);
        return builder.build().toString();
    }

    /**
     * Gives the same https result as buildUrl.
     */
    public static String build(String domain, String path) {
        return buildUrl(domain, path);
    }

    public static String buildHttpUrl(String domain, String path) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("http");
        builder.encodedAuthority(domain);
        builder.encodedPath(path);
        return builder.build().toString();
    }
}
