/*
 * Attaches a RollingTabFragment for channel 1001 to a plain activity. The server's "articles"
 * table is replaced by three rows, two in channel 1001 and one in 1002. The test waits until the
 * RecyclerView adapter inside the fragment's RefreshLoadingLayout holds a DepthBean, then collects
 * the DepthBean titles in adapter order and skips other item kinds.
 */
package com.midenia.choiassociatedpress.rolling;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.common.widget.RefreshLoadingLayout;
import com.midenia.choiassociatedpress.rolling.bean.DepthBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** A channel tab of the telegraph page lists its channel's articles, newest first, and no other channel's. */
@RunWith(RobolectricTestRunner.class)
public class RollingTabFragmentTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
        List<JSONObject> articles = server.store.writable("articles");
        articles.clear();
        // Article 1 is 600 seconds newer than article 2, so it must be listed first. Article 3 is
        // the newest of all but belongs to channel 1002, so if it were shown the count would be 3.
        articles.add(article(1, "1001", "Chip makers lift guidance", 1797249600L));
        articles.add(article(2, "1001", "Retail sales cool", 1797249000L));
        articles.add(article(3, "1002", "Bond yields edge up", 1797249900L));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aChannelTabListsItsChannelsArticlesNewestFirst() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The channel is passed as the int 1001, while the rows store channel_id as the string
        // "1001".
        RollingTabFragment fragment = RollingTabFragment.newInstance("Companies", 1001);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        MultiTypeAdapter<?> adapter = (MultiTypeAdapter<?>) ((RefreshLoadingLayout) fragment.getView()
                .findViewById(R.id.refresh_layout)).getRecyclerView().getAdapter();

        List<String> titles = new ArrayList<>();
        // getItems is checked for null because the adapter may have no list before the first load.
        StandIn.waitUntil(() -> adapter.getItems() != null && adapter.getItems().stream().anyMatch(DepthBean.class::isInstance));
        for (Object item : adapter.getItems()) {
            if (item instanceof DepthBean) {
                titles.add(((DepthBean) item).title);
            }
        }

        assertEquals(2, titles.size());
        assertEquals("Chip makers lift guidance", titles.get(0));
        assertEquals("Retail sales cool", titles.get(1));
    }

    private static JSONObject article(int id, String channel, String title, long ctime) {
        // Ordered keys, with type "depth" so the rows come back as DepthBean items.
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("title", title);
        o.put("brief", title);
        o.put("channel_id", channel);
        o.put("type", "depth");
        o.put("image", "");
        o.put("ctime", ctime);
        return o;
    }
}
