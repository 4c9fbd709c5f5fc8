/*
 * Test and production endpoints chosen by ConfigManager, plus the two environment names; DEV
 * matches the literal ConfigManager compares against.
 */
package com.melrelix.constant;

public class HttpConstants {

    public static final String ENVIRONMENT_TEST = "http://mk.dev.broker.example/kh/guide.html";

    public static final String ENVIRONMENT_PRODUCT = "https://mk.broker.example/kh/guide.html";

    /**
     * Both video server URLs end with "?", so an encoded query can be appended directly, as
     * HttpUtils.doPost does.
     */
    public static final String VIDEO_SERVER_URL_TEST = "https://mk.dev.broker.example/servlet/json?";

    public static final String VIDEO_SERVER_URL_PRODUCT = "https://mk.broker.example/servlet/json?";

    public static final String DEV = "development";

    public static final String PRO = "production";
}
