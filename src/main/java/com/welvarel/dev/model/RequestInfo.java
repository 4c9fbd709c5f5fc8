package com.welvarel.dev.model;

import java.util.HashMap;
import java.util.Map;

/**
 * One request of the stock detail page: where it goes, and the type and token that come back
 * with its result so that the caller can tell replies apart.
 */
public class RequestInfo {
    public static final String DEFAULT_METHOD = "GET";

    public String method = DEFAULT_METHOD;
    public String url;
    public Map<String, String> params = new HashMap<>();
    public int requestType;
    public String token;
}
