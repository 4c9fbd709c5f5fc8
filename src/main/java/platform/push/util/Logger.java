/*
 * Wraps android.util.Log so each logger writes under the simple name of the class it was made for.
 * It runs String.format only when arguments are given.
 */
package platform.push.util;

import android.util.Log;

/**
 * Log wrapper of the push module: one tag per class, messages formatted with String.format.
 */
public class Logger {

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(Class<?> cls) {
        return new Logger(cls.getSimpleName());
    }

    private static String format(String msg, Object... args) {
        // Without arguments the message is logged as written, so a literal % cannot throw. A null
        // message becomes "null".
        if (msg == null || args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        try {
            return String.format(msg, args);
        } catch (RuntimeException e) {
            return msg;
        }
    }

    public void d(String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public void i(String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public void w(String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    public void e(String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }
}
