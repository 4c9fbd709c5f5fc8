/*
 * Splits a URL string into scheme, host, path and query by searching for separators, without
 * validating the result. parse does the split once and stores the parts. Path segments and query
 * parameters are worked out only when a getter first needs them, and are then cached in
 * pathSegments and queryParams.
 */
package com.midenia.choiassociatedpress.common.network;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UrlParser {
    private String url = "";
    private String scheme = "";
    private String host = "";
    private String path = "";
    private String query = "";
    private String[] pathSegments = null;
    private Map<String, String> queryParams = null;

    private UrlParser(String url, String scheme, String host, String path, String query) {
        this.url = url;
        this.scheme = scheme;
        this.host = host;
        this.path = path;
        this.query = query;
    }

    @Nullable
    public static UrlParser parse(@NonNull String url) {
        // Without "://" there is no scheme, and null is returned rather than a partial result.
        int schemeIndex = url.indexOf("://");
        if (schemeIndex == -1)
            return null;

        String scheme = url.substring(0, schemeIndex);

        int pathIndex = url.indexOf("/", schemeIndex + 3);
        int firstQueryIndex = url.indexOf("?", schemeIndex + 3);
        if (pathIndex == -1 || (firstQueryIndex != -1 && firstQueryIndex < pathIndex))
            pathIndex = firstQueryIndex;
        // With neither "/" nor "?", everything after "://" is the host, and path and query stay
        // empty. "#" is not treated as a separator anywhere in this method.
        if (pathIndex == -1) {
            String netAddress = url.substring(schemeIndex + "://".length());
            return new UrlParser(url, scheme, netAddress,"","");
        }

        String host = url.substring(schemeIndex + "://".length(), pathIndex);
        String path;
        String query = "";

        // The split is at the first "?" after the host, and everything after it becomes the query.
        int queryIndex = url.indexOf("?", pathIndex);
        if (queryIndex != -1) {
            path = url.substring(pathIndex, queryIndex);
            query = url.substring(queryIndex + 1);
        } else {
            path = url.substring(pathIndex);
        }

        return new UrlParser(url, scheme, host, path, query);
    }

    public String getUrl() {
        return url;
    }

    @NonNull
    public String getScheme() {
        return scheme;
    }

    @NonNull
    public String getHost() {
        return host;
    }

    @NonNull
    public String getPath() {
        return path;
    }

    public String getPathSegment(int index) {
        if (pathSegments == null)
            parsePath();
        // An index past the end gives "" instead of throwing.
        return pathSegments.length > index ? pathSegments[index] : "";
    }

    @NonNull
    public String[] getPathSegments() {
        if (pathSegments == null)
            parsePath();
        return pathSegments;
    }

    private void parsePath() {
        if (path.length() == 0) {
            pathSegments = new String[0];
            return;
        }
        // Drops the leading "/" and splits the rest. String.split discards trailing empty pieces,
        // so "/a/b/" gives ["a","b"], while "/" gives one empty segment.
        pathSegments = path.substring(1).split("/");
    }

    @NonNull
    public String getQuery() {
        return query;
    }

    @Nullable
    public String getQueryParam(@NonNull String name) {
        if (queryParams == null)
            parseQuery();
        // Tells a missing key (null) apart from a key present with an empty value ("").
        return queryParams.containsKey(name) ? queryParams.get(name) : null;
    }

    @NonNull
    public String getQueryParamOrDefault(@NonNull String name, @NonNull String defaultValue) {
        if (queryParams == null)
            parseQuery();
        return queryParams.containsKey(name) ? queryParams.get(name) : defaultValue;
    }

    @NonNull
    public Map<String, String> getQueryParams() {
        if (queryParams == null)
            parseQuery();
        // Returns the cached map itself. After a query made only of "&" characters, this is an
        // immutable empty map.
        return queryParams;
    }

    /**
     * '+' becomes a space and %XX escapes are read as UTF-8. A malformed escape gives the
     * empty fallback.
     */
    private static String decode(String s) {
        String result = "";
        try {
            result = URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // NOOP
        }
        return result;
    }

    private void parseQuery() {
        String[] params = query.split("&");
        // Length 0 happens only when the query is nothing but "&" characters, because split drops
        // trailing empty pieces. An empty query gives one empty piece and ends up as an empty
        // HashMap.
        if (params.length == 0) {
            queryParams = Collections.emptyMap();
            return;
        }
        Map<String, String> paramMap = new HashMap<>();
        for (String param: params) {
            int index = param.indexOf('=');
            // Pieces without "=", such as "flag", are ignored. The first "=" splits key from
            // value, so "a=1=2" gives a → "1=2", and a repeated key keeps its last value.
            if (index == -1)
                continue;
            String key = decode(param.substring(0, index));
            String value = decode(param.substring(index + 1));
            paramMap.put(key, value);

        }
        queryParams = paramMap;
    }
}
