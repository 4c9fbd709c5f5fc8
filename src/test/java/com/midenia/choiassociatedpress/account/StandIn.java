package com.midenia.choiassociatedpress.account;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import android.support.annotation.NonNull;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.account.model.UserInfo2;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.util.CommonUtils;
import com.midenia.choiassociatedpress.common.util.ViewUtils;

import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import platform.social.util.AppUtils;
import server.StandInServer;

/** Test helper: the backend stand-in in this JVM, and waiting for its answers on the main looper. */
public final class StandIn {

    public interface Condition {
        boolean met();
    }

    private StandIn() {
    }

    /** Starts it on 443, waiting while another process on this machine holds the port. */
    public static StandInServer start() throws Exception {
        forgetClicks();
        long end = System.currentTimeMillis() + 120000;
        while (true) {
            try {
                return StandInServer.start(new File("stubs/server/data"), 443);
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    /** Logs the stand-in's user in anew through the app's captcha login, and waits for its answer. */
    public static void login(StandInServer server, String phone) {
        UserSession.clear();
        final boolean[] answered = new boolean[1];
        AccountApi.loginByCaptcha(phone, server.store.issueCode(phone), new ResultCallback2<UserInfo2>() {
            @Override
            public void onSuccess(@NonNull UserInfo2 data) {
                UserSession.saveUserInfo(data);
                answered[0] = true;
            }
        });
        waitUntil(new Condition() {
            public boolean met() {
                return answered[0];
            }
        });
    }

    /** Runs the main looper until the condition holds (the server answers on OkHttp's threads). */
    public static void waitUntil(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** The app's click guards are statics: an earlier test's last click must not drop this test's first. */
    public static void forgetClicks() {
        for (Class<?> guard : new Class<?>[] {CommonUtils.class, ViewUtils.class, AppUtils.class}) {
            ReflectionHelpers.setStaticField(guard, "lastClickTime", 0L);
        }
    }

    /** The app's buttons drop a click that comes within a second of the last one. */
    public static void pastClickGuard() {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs what the main looper has due (e.g. fragment transactions). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the answers of requests already sent arrive. */
    public static void settle() {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the last toast (the app's toasts carry it in tv_content). */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        if (view != null && view.findViewById(R.id.tv_content) != null) {
            return ((TextView) view.findViewById(R.id.tv_content)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
