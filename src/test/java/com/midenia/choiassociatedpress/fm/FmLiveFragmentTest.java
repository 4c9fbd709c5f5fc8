/*
 * Reaches FmLiveFragment as the first child page of ContentMasterFragment and checks what it
 * renders from the server: two speakers, the roll text, and a market heat that still ends in %
 * after the page is removed. Playback is tested inside Host, an activity that handles the page's
 * service calls itself. Its startForegroundService builds and starts FmLiveService through
 * Robolectric, bindService posts the connection callback with the service's binder, and
 * stopService destroys the service and clears live. The play test runs the main looper one task at
 * a time until the service reports playing, then idles until the page has stopped it.
 */
package com.midenia.choiassociatedpress.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.consult.StandIn;
import com.midenia.choiassociatedpress.consult.fragment.ContentMasterFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import server.StandInServer;

/** The content tab's first page: the server's speakers and roll text; its play button starts the live service. */
@RunWith(RobolectricTestRunner.class)
public class FmLiveFragmentTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // A new server for each test, stopped in stopServer.
        server = StandIn.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The content tab in an activity that also acts as the system for the FM service: starts it, then binds it. */
    public static class Host extends FragmentActivity {
        /**
         * Set by startForegroundService and cleared by stopService; the play test reads it to see
         * whether the service is running.
         */
        ServiceController<FmLiveService> live;

        @Override
        public ComponentName startForegroundService(Intent service) {
            // Creates the service and delivers one start command with flags 0 and start id 1.
            live = Robolectric.buildService(FmLiveService.class, service).create().startCommand(0, 1);
            return service.getComponent();
        }

        @Override
        public boolean bindService(final Intent service, final ServiceConnection conn, int flags) {
            // Posted rather than called directly, so onServiceConnected arrives on a later looper
            // task; it reads live, so a start call must come first.
            new Handler(getMainLooper()).post(() -> conn.onServiceConnected(service.getComponent(), live.get().onBind(service)));
            return true;
        }

        @Override
        public boolean stopService(Intent service) {
            // destroy runs the service's onDestroy, and clearing live lets the test assert that
            // the page stopped the service.
            live.destroy();
            live = null;
            return true;
        }

        /**
         * Nothing needs undoing here, because bindService kept no record of the connection.
         */
        @Override
        public void unbindService(ServiceConnection conn) {
        }
    }

    private Fragment fmPage(FragmentActivity activity) {
        ContentMasterFragment content = new ContentMasterFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, content).commitNow();
        // Idling lets ContentMasterFragment create its child pages before getFragments is read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = content.getChildFragmentManager().getFragments().get(0);
        assertEquals(FmLiveFragment.class, page.getClass());
        return page;
    }

    @Test
    public void showsTheServersSpeakersAndRollText() throws Exception {
        Fragment page = fmPage(Robolectric.buildActivity(FragmentActivity.class).setup().get());

        RecyclerView speakers = page.getView().findViewById(R.id.rv_speaker);
        // Waits for the server's speakers to arrive before counting them.
        StandIn.waitFor(() -> speakers.getAdapter().getItemCount() > 0);
        assertEquals(2, speakers.getAdapter().getItemCount());
        RecyclerView.Adapter adapter = speakers.getAdapter();
        // The row at position 1 is created and bound by hand, so the check does not depend on the
        // list laying it out.
        RecyclerView.ViewHolder row = adapter.createViewHolder(speakers, adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);
        TextView name = (TextView) row.itemView.findViewById(R.id.tv_name);
        assertEquals("Second speaker", name.getText().toString());
        TextView roll = page.getView().findViewById(R.id.tv_num_weixin);
        assertEquals("Follow fm_weixin for the daily show", roll.getText().toString());
    }

    @Test
    public void theMarketHeatAnsweredAfterLeavingThePageIsTaken() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment page = fmPage(activity);
        TextView heat = page.getView().findViewById(R.id.tv_market_hot);
        // Removing the parent ContentMasterFragment takes the page with it while its request is
        // still pending.
        activity.getSupportFragmentManager().beginTransaction().remove(page.getParentFragment()).commitNow();

        // its answer comes in after the page is gone: no crash, the heat is still set
        StandIn.waitFor(() -> heat.getText().toString().endsWith("%"));
        // Asserts the condition again after the wait, with the current text as the failure message
        // if it does not hold.
        assertTrue(heat.getText().toString(), heat.getText().toString().endsWith("%"));
    }

    @Test
    public void playStartsTheLiveStreamUntilItEnds() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ImageView play = fmPage(host).getView().findViewById(R.id.iv_play);
        Thread.sleep(1000); // the page takes no tap within a second of another test's (CommonUtils.isFastClick)
        play.performClick();
        // task by task: the server's answer starts and binds the service, which plays once prepared
        long end = System.currentTimeMillis() + 10000;
        while ((host.live == null || host.live.get().state != host.live.get().statePlaying) && System.currentTimeMillis() < end) {
            // An idle looper here means the loop is waiting on work outside the main thread, such
            // as the server's answer, so it sleeps briefly instead of spinning.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                // Runs one task at a time, so the loop stops as soon as playing is reached, before
                // the end of the stream is handled.
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        assertEquals(host.live.get().statePlaying, host.live.get().state);
        // While the stream plays, the button shows the pause drawable.
        assertEquals(R.drawable.fm_pause, shadowOf(play.getDrawable()).getCreatedFromResId());

        // the stand-in stream ends at once: the page stops the service and shows play again
        shadowOf(Looper.getMainLooper()).idle();
        // stopService has run and cleared live.
        assertNull(host.live);
        assertEquals(R.drawable.fm_play, shadowOf(play.getDrawable()).getCreatedFromResId());
    }
}
