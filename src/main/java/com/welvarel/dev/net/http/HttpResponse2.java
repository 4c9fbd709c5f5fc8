/*
 * Response holder filled by RequestManager2: status code, one header value per name, and the body.
 */
package com.welvarel.dev.net.http;

import java.util.Map;

public class HttpResponse2 {
    public int statusCode;
    public Map<String, String> headers;
    public byte[] body;
}
