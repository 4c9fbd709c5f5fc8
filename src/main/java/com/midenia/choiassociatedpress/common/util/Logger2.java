/*
 * Logging wrappers that tag each message with the calling class and prefix it with the calling
 * method and line number. Verbose, debug, info and warning print only when AppConfig.IS_TEST_ENV
 * is true, and error prints whatever its value.
 */
package com.midenia.choiassociatedpress.common.util;

import android.util.Log;

import com.midenia.choiassociatedpress.common.config.AppConfig;

public class Logger2 {
  /**
   * Verbose
   */
  public static void logVerbose(String msg) {
      if (AppConfig.IS_TEST_ENV) {
          StackTraceElement elem = new Throwable().getStackTrace()[1];
          Log.v(elem.getClassName(), String.format("[%s][%d]%s", elem.getMethodName(), elem.getLineNumber(), msg));
      }
  }

  /**
   * Debug
   */
  public static void logDebug(String msg) {
      if (AppConfig.IS_TEST_ENV) {
          StackTraceElement elem = new Throwable().getStackTrace()[1];
          Log.d(elem.getClassName(), String.format("[%s][%d]%s", elem.getMethodName(), elem.getLineNumber(), msg));
      }
  }

  /**
   * Info
   */
  public static void logInfo(String msg) {
      if (AppConfig.IS_TEST_ENV) {
          StackTraceElement elem = new Throwable().getStackTrace()[1];
          Log.i(elem.getClassName(), String.format("[%s][%d]%s", elem.getMethodName(), elem.getLineNumber(), msg));
      }
  }

  /**
   * Warning
   */
  public static void logWarning(String msg) {
      if (AppConfig.IS_TEST_ENV) {
          StackTraceElement elem = new Throwable().getStackTrace()[1];
          Log.w(elem.getClassName(), String.format("[%s][%d]%s", elem.getMethodName(), elem.getLineNumber(), msg));
      }
  }

  /**
   * Error
   */
  public static void logError(String msg) {
    // No IS_TEST_ENV check, so errors are logged in every environment.
    StackTraceElement elem = new Throwable().getStackTrace()[1];
    Log.e(elem.getClassName(), String.format("[%s][%d]%s", elem.getMethodName(), elem.getLineNumber(), msg));
  }
}
