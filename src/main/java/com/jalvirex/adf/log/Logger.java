/*
 * Sends each info message to logcat and, when initOutputStream has set a stream, also prints it
 * there as "tag: message" followed by any stack trace.
 */
package com.jalvirex.adf.log;

import android.util.Log;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * The framework's log: to logcat, and also to a stream once initOutputStream has set one.
 */
public class Logger {

    private static final String TAG = "JALVIREX";
    private static PrintStream out;

    public static synchronized void initOutputStream(OutputStream stream) {
        // A null stream turns the second output off; autoflush pushes each line out at once.
        out = stream == null ? null : new PrintStream(stream, true);
    }

    public static void info(String msg) {
        write(TAG, msg, null);
    }

    public static void info(Class<?> cls, String msg) {
        write(cls.getSimpleName(), msg, null);
    }

    public static void info(Class<?> cls, String msg, Throwable e) {
        write(cls.getSimpleName(), msg, e);
    }

    /**
     * Synchronized on the class like initOutputStream, so a stream swap or another call to this
     * class cannot split one message's line from its trace.
     */
    private static synchronized void write(String tag, String msg, Throwable e) {
        Log.i(tag, String.valueOf(msg), e);
        if (out != null) {
            out.println(tag + ": " + msg);
            if (e != null) {
                e.printStackTrace(out);
            }
        }
    }
}
