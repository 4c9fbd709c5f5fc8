package com.midenia.choiassociatedpress;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.midenia.choiassociatedpress";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cxiaomi";
  public static final int VERSION_CODE = 88;
  public static final String VERSION_NAME = "7.3.2";
  public static final String BUILD_TIME = "2020-01-31 18:33:24";
  public static final boolean ENABLE_STATS = false;
  public static final boolean ENABLE_PUSH = false;
}
