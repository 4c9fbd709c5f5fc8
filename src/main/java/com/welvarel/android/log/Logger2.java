/*
 * Writes Android log messages at five levels, but only when AppConfig.IS_TEST_ENV is true;
 * otherwise each call returns without building a stack trace or a message. Every message is
 * prefixed with the calling method's name and line number, taken from a fresh stack trace. The
 * one-argument forms use the caller's class name as the tag, and the two-argument forms take an
 * explicit tag.
 */
package com.welvarel.android.log;

import android.util.Log;

import com.midenia.choiassociatedpress.common.config.AppConfig;

/**
 * 应用日志输出类
 */
public class Logger2 {

    static public void verbose(String msg) {
        // The test-environment check comes first, so outside it no Throwable is created at all.
        if (AppConfig.IS_TEST_ENV) {
            // Index 0 is this logging method itself, so index 1 is whoever called it; routing
            // calls through another helper would report that helper instead.
            StackTraceElement[] stacks = new Throwable().getStackTrace();
            StackTraceElement s = stacks[1];

            // The text reads as [methodName][lineNumber] followed directly by msg, with no space
            // between.
            Log.v(s.getClassName(), String.format("[%s][%d]%s",
                    s.getMethodName(), s.getLineNumber(), msg));
        }
    }

    static public void debug(String msg) {
        if (AppConfig.IS_TEST_ENV) {
            StackTraceElement[] stacks = new Throwable().getStackTrace();
            StackTraceElement s = stacks[1];

            Log.d(s.getClassName(), String.format("[%s][%d]%s",
                    s.getMethodName(), s.getLineNumber(), msg));
        }
    }

    static public void info(String msg) {
        if (AppConfig.IS_TEST_ENV) {
            StackTraceElement[] stacks = new Throwable().getStackTrace();
            StackTraceElement s = stacks[1];

            Log.i(s.getClassName(), String.format("[%s][%d]%s",
                    s.getMethodName(), s.getLineNumber(), msg));
        }
    }

    static public void warn(String msg) {
        if (AppConfig.IS_TEST_ENV) {
            StackTraceElement[] stacks = new Throwable().getStackTrace();
            StackTraceElement s = stacks[1];

            Log.w(s.getClassName(), String.format("[%s][%d]%s",
                    s.getMethodName(), s.getLineNumber(), msg));
        }
    }

    static public void error(String msg) {
        if (AppConfig.IS_TEST_ENV) {
            StackTraceElement[] stacks = new Throwable().getStackTrace();
            StackTraceElement s = stacks[1];

            Log.e(s.getClassName(), String.format("[%s][%d]%s",
                    s.getMethodName(), s.getLineNumber(), msg));
        }
    }

    /**
     * The tag is whatever the caller passes; Md5Util, for one, passes its failure text as the tag
     * and the exception message as msg.
     */
    static public void verbose(String tag, String msg) {
        if (AppConfig.IS_TEST_ENV) {
            StackTraceElement[] stacks = new Throwable().getStackTrace();
            StackTraceElement s = stacks[1];
            Log.v(tag, String.format("[%s][%d]%s",
                    s.getMethodName(), s.getLineNumber(), msg));
        }
    }

    static public void debug(String tag, String msg) {
        if (AppConfig.IS_TEST_ENV) {
            StackTraceElement[] stacks = new Throwable().getStackTrace();
            StackTraceElement s = stacks[1];

            Log.d(tag, String.format("[%s][%d]%s",
                    s.getMethodName(), s.getLineNumber(), msg));
        }
    }

    static public void info(String tag, String msg) {
        if (AppConfig.IS_TEST_ENV) {
            StackTraceElement[] stacks = new Throwable().getStackTrace();
            StackTraceElement s = stacks[1];

            Log.i(tag, String.format("[%s][%d]%s",
                    s.getMethodName(), s.getLineNumber(), msg));
        }
    }

    static public void warn(String tag, String msg) {
        if (AppConfig.IS_TEST_ENV) {
            StackTraceElement[] stacks = new Throwable().getStackTrace();
            StackTraceElement s = stacks[1];

            Log.w(tag, String.format("[%s][%d]%s",
                    s.getMethodName(), s.getLineNumber(), msg));
        }
    }

    static public void error(String tag, String msg) {
        if (AppConfig.IS_TEST_ENV) {
            StackTraceElement[] stacks = new Throwable().getStackTrace();
            StackTraceElement s = stacks[1];

            Log.e(tag, String.format("[%s][%d]%s",
                    s.getMethodName(), s.getLineNumber(), msg));
        }
    }
}
