/*
 * Drives the screenshot activity through a granted capture request. At setup the activity asks for
 * capture permission, and the test answers that request with a result carrying a stub projection
 * binder. It then runs the main looper until the capture is done, and checks that the activity
 * finishes and stops the projection. The stub records only whether stop was called. The
 * compatibility override is set before the activity starts and cleared after each test, so it does
 * not reach other tests.
 */
package com.midenia.choiassociatedpress.common.screenshot;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityOptions;
import android.compat.Compatibility;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.os.Bundle;
import android.os.Looper;

import com.midenia.choiassociatedpress.BareApplication;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The screenshot screen: the capture the user allows takes one frame and closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class ScreenShotActivityTest {

    /** The system's side of a projection the user allowed: it hears whether the app stops it. */
    private static class AllowedProjection extends IMediaProjection.Stub {
        /**
         * Set by stop() and read at the end to prove the activity ended the projection it was
         * given.
         */
        boolean stopped;

        @Override public void start(IMediaProjectionCallback callback) {}
        @Override public void stop() { stopped = true; }
        @Override public boolean canProjectAudio() { return false; }
        @Override public boolean canProjectVideo() { return true; }
        @Override public boolean canProjectSecureVideo() { return false; }
        @Override public int applyVirtualDisplayFlags(int flags) { return flags; }
        @Override public void registerCallback(IMediaProjectionCallback callback) {}
        @Override public void unregisterCallback(IMediaProjectionCallback callback) {}
        @Override public ActivityOptions.LaunchCookie getLaunchCookie() { return null; }
        @Override public int getTaskId() { return -1; }
        @Override public void setLaunchCookie(ActivityOptions.LaunchCookie cookie) {}
        @Override public void setTaskId(int taskId) {}
        @Override public boolean isValid() { return true; }
        @Override public void notifyVirtualDisplayCreated(int displayId) {}
    }

    @After
    public void clearCompatOverrides() {
        Compatibility.clearOverrides();
    }

    @Test
    public void aFinishedCaptureStopsTheProjectionAndCloses() {
        // as for the app's target SDK (28): a projection needs no callback registered before its capture
        Compatibility.setOverrides(new Compatibility.ChangeConfig(Collections.emptySet(), Collections.singleton(269849258L)));
        // Any AsyncTask the activity starts now runs inline on the calling thread, so its work
        // completes inside the looper idles below rather than on a pool thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ScreenShotActivity activity = Robolectric.setupActivity(ScreenShotActivity.class);
        // The activity must already have asked for the capture permission during setup.
        // receiveResult below answers this exact request intent.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        AllowedProjection projection = new AllowedProjection();
        Bundle extras = new Bundle();
        // MediaProjectionManager reads the projection binder from the permission result under this
        // extra key.
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", projection);

        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtras(extras));
        // Advancing the clock half a second lets any delayed capture step run. The plain idle
        // after it then runs whatever that step posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertTrue(projection.stopped);
    }
}
