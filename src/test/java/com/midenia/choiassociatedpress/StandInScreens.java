package com.midenia.choiassociatedpress;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midenia.choiassociatedpress.account.StandIn;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.StandInServer;

/** Test helper: the backend stand-in on a data folder the test writes, the texts a screen shows, and the app on top of the device. */
public final class StandInScreens {

    private StandInScreens() {
    }

    /** Serves the stand-in's own data with the given tables ("name", "json", ...) written over it. */
    public static StandInServer serve(File dir, String... tables) throws Exception {
        StandIn.forgetClicks();
        File[] given = new File("stubs/server/data").listFiles();
        for (File f : given) {
            Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
        }
        for (int i = 0; i < tables.length; i += 2) {
            Files.write(new File(dir, tables[i] + ".json").toPath(), tables[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        // Only one process can hold 443: wait while another run's stand-in has it.
        for (int tries = 0; ; tries++) {
            try {
                return StandInServer.start(dir, 443);
            } catch (java.net.BindException e) {
                if (tries == 300) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }

    /** Runs the main looper for about ms milliseconds of real time, so network answers arrive. */
    public static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /**
     * The device's process list, as ForegroundMonitor reads it: this app's process on top
     * (processState 2, PROCESS_STATE_TOP), or else cached, as after the home key (16).
     */
    public static void appOnTop(Application app, boolean top) throws Exception {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = top ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        Field state = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
        state.setAccessible(true);
        state.setInt(process, top ? 2 : 16);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /** The texts of the shown text views under root. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
