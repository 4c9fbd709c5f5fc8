package com.midenia.choiassociatedpress.fm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.consult.fragment.ContentMasterFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import server.StandInServer;

/** The content tab's first page shows the speakers and the roll text that the server answers. */
@RunWith(RobolectricTestRunner.class)
public class FmLiveFragmentTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(new File("stubs/server/data"), 443);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void showsTheServersSpeakersAndRollText() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ContentMasterFragment content = new ContentMasterFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, content).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = content.getChildFragmentManager().getFragments().get(0);
        assertEquals(FmLiveFragment.class, page.getClass());

        RecyclerView speakers = page.getView().findViewById(R.id.rv_speaker);
        long end = System.currentTimeMillis() + 10000;
        while (speakers.getAdapter().getItemCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, speakers.getAdapter().getItemCount());
        RecyclerView.Adapter adapter = speakers.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(speakers, adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);
        TextView name = (TextView) row.itemView.findViewById(R.id.tv_name);
        assertEquals("Second speaker", name.getText().toString());
        TextView roll = page.getView().findViewById(R.id.tv_num_weixin);
        assertEquals("Follow fm_weixin for the daily show", roll.getText().toString());
    }
}
