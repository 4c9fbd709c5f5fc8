/*
 * Builds DetailActivity from an intent, with a fresh server for every test and the user session
 * cleared before and after. Three tests pass only a news id. They wait on the activity's own
 * fields (the comment adapter, the loaded item, the collection flag) because loading and actions
 * finish asynchronously, and then they check both the screen and the server's store. The last test
 * hands in a whole ConsultItem, asserts its text right after setup without waiting, and checks
 * that a back press returns the item as the result.
 */
package com.midenia.choiassociatedpress.rolling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.consult.model.ConsultItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** A telegraph opened by id (as the favourites and user home screens open it) or handed in (the monitor list). */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        UserSession.clear();
    }

    @After
    public void tearDown() {
        // Settles pending work before the server is stopped, so no request is left in flight for
        // the next test.
        StandIn.settle();
        server.stop();
        UserSession.clear();
    }

    private DetailActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        intent.putExtra("params_newsid", id);
        // With only an id and a type, the activity has to fetch the telegraph and its comments
        // itself.
        intent.putExtra("params_type", "-1");
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheTelegraphAndItsComments() {
        JSONObject c = new JSONObject();
        c.put("id", 1);
        c.put("article_id", "1001");
        c.put("uid", "1001");
        c.put("content", "Rates stay put again");
        c.put("ctime", 1797235300L);
        // The comment is stored before the screen opens, so the first comment fetch already
        // returns it, while the telegraph text comes from the telegraphs table the server already
        // holds.
        server.store.insert("comments", c);
        final DetailActivity detail = open("1001");
        // Waiting on the adapter count ties the assertions to the moment the comment response is
        // applied, not to a fixed delay.
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return detail.commentAdapter.getCount() == 1;
            }
        });
        assertEquals("The central bank kept its one-year rate at 3.1% and said liquidity will stay ample.",
                ((TextView) detail.findViewById(R.id.detail_content)).getText().toString());
        assertEquals("Rates stay put again", detail.commentAdapter.getItems().get(0).getContent());
    }

    @Test
    public void theStarCollectsAndUncollects() {
        // Logs a user in first, so the star acts on that user's collections.
        StandIn.login(server, "13800000001");
        final DetailActivity detail = open("1002");
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return "1002".equals(detail.item.id);
            }
        });
        detail.findViewById(R.id.collect_chapter).performClick();
        // Waiting on the flag after each tap lets the first request finish before the second tap
        // is made.
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return detail.item.collection == 1;
            }
        });
        // The store check proves the server side changed, not only the local flag.
        assertEquals(1, server.store.where("collections", "article_id", "1002").size());
        detail.findViewById(R.id.collect_chapter).performClick();
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return detail.item.collection == 0;
            }
        });
        assertTrue(server.store.where("collections", "article_id", "1002").isEmpty());
    }

    @Test
    public void theShareButtonCountsTheShareOnTheTelegraph() {
        final DetailActivity detail = open("1001");
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return "1001".equals(detail.item.id);
            }
        });
        // The row object is read again after the tap, so its share_num shows the increment the
        // server applied to that same object.
        final JSONObject telegraph = server.store.find("telegraphs", "id", "1001");
        final int before = telegraph.getIntValue("share_num");
        detail.findViewById(R.id.share_chapter).performClick();
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                // The app-wide rollShareMap gets the new count for 1001 once the share answer is
                // handled, so its value marks completion.
                return Integer.valueOf(before + 1).equals(MyApplication.getApp().rollShareMap.get("1001"));
            }
        });
        assertEquals(before + 1, telegraph.getIntValue("share_num"));
    }

    @Test
    public void anItemHandedInShowsAtOnceAndGoesBackWithTheResult() {
        ConsultItem item = new ConsultItem();
        item.id = "1003";
        item.content = "Handed in by the monitor list";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        // Handing the item in under params skips the fetch by id.
        intent.putExtra("params", item);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        assertEquals("Handed in by the monitor list",
                ((TextView) detail.findViewById(R.id.detail_content)).getText().toString());
        // Back press finishes with RESULT_OK and returns the item under the same params key.
        detail.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("1003", ((ConsultItem) shadowOf(detail).getResultIntent().getSerializableExtra("params")).id);
    }
}
