package com.midenia.choiassociatedpress.common.net.callback;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts on the application context (given by the application at start, init); a new toast
 * replaces the one still showing. Empty text shows nothing.
 */
public class ToastUtil {

    private static Context appContext;
    private static Toast lastToast;
    private static Context lastToastApp;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void show(CharSequence text) {
        showToast(appContext, text, Toast.LENGTH_SHORT);
    }

    public static void show(@StringRes int resId) {
        showRes(resId);
    }

    public static void show(CharSequence text, int duration) {
        showToast(appContext, text, duration);
    }

    public static void show(Context context, @StringRes int resId, int duration) {
        if (context != null) {
            showToast(context, context.getString(resId), duration);
        }
    }

    public static void showRes(@StringRes int resId) {
        if (appContext != null) {
            showToast(appContext, appContext.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    public static void showToast(@StringRes int resId) {
        showRes(resId);
    }

    public static void showToast(CharSequence text, int duration) {
        showToast(appContext, text, duration);
    }

    public static void showToast(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    private static void showToast(Context context, CharSequence text, int duration) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Context app = context.getApplicationContext();
        // the toast still showing is replaced; one of an application that is gone is left alone
        if (lastToast != null && lastToastApp == app) {
            lastToast.cancel();
        }
        lastToast = Toast.makeText(app, text, duration);
        lastToastApp = app;
        lastToast.show();
    }
}
