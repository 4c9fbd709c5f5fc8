/*
 * Hosts a RollTeleFragment in a bare FragmentActivity and checks its feed against rows written
 * straight into the server's store. It covers paging, the red filter, day markers, the lifetime of
 * the share picture, share counting with the picture card, and topic tags. open attaches the
 * fragment, waits for the first articles and runs the main looper, so each test seeds its tables
 * before calling it. articles reads the adapter's data, including rows off screen, while
 * visibleTitles and shareButton read only children that have been laid out. Each test gets a new
 * server and clears the table it relies on.
 */
package com.midenia.choiassociatedpress.rolling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.StandInScreens;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.ad.AdManager;
import com.midenia.choiassociatedpress.common.adapter.MultiTypeAdapter;
import com.midenia.choiassociatedpress.common.share.ShareUtils;
import com.midenia.choiassociatedpress.common.util.PreferenceHelper;
import com.midenia.choiassociatedpress.consult.model.ArticleDetail;
import com.midenia.choiassociatedpress.rolling.widget.TopicTextView;
import com.midenia.choiassociatedpress.talk.SubjectDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import platform.social.activity.ToPicShareActivity;
import server.StandInServer;

/** The telegraph feed against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RollTeleFragmentTest {

    /**
     * One day in seconds, the same unit as the ctime values.
     */
    private static final long DAY = 24 * 3600;
    private static final long BASE = 1797249600L; // noon UTC

    private StandInServer server;
    private FragmentActivity activity;
    private RollTeleFragment fragment;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void moreLoadsTheTelegraphsBeforeTheLastTimeShown() {
        List<JSONObject> rows = server.store.writable("telegraphs");
        rows.clear();
        for (int i = 0; i < 25; i++) {
            rows.add(telegraph(100 + i, "telegraph " + i, BASE - i * 60, ""));
        }

        open();
        // Twenty-five rows are stored, but the first page holds twenty.
        assertEquals(20, articles().size());
        assertTrue(visibleTitles().get(0).contains("telegraph 0"));
        // The top title must occur exactly once among all the list's texts, so the first page is
        // not drawn twice.
        assertEquals(1, Collections.frequency(StandInScreens.texts(list()), visibleTitles().get(0)));

        // Asks for the next page directly, and the checks below require the remaining five to
        // follow the first twenty with none repeated.
        fragment.loadData("1", false);
        StandIn.waitUntil(() -> articles().size() == 25);

        List<ArticleDetail> shown = articles();
        for (int i = 0; i < 25; i++) {
            assertEquals("telegraph " + i, shown.get(i).content);
        }
    }

    @Test
    public void theRedTabAsksForTheRedTelegraphsOnly() throws Exception {
        List<JSONObject> rows = server.store.writable("telegraphs");
        rows.clear();
        rows.add(telegraph(1, "plain", BASE, ""));
        rows.add(telegraph(2, "red one", BASE - 60, "red"));

        open();
        assertEquals(2, articles().size());

        StandIn.pastClickGuard();
        fragment.getView().findViewById(R.id.roll_tele_stticky_important_font).performClick();
        // the tab host's reload on the tab's ToggleState, without its prompt animation (not packaged)
        fragment.loadData("0", false);
        // Only the row whose category is red is left after the reload.
        StandIn.waitUntil(() -> articles().size() == 1);

        assertEquals("red one", articles().get(0).content);
    }

    @Test
    public void aDayChangeMarksTheFirstTelegraphOfTheOlderDay() {
        List<JSONObject> rows = server.store.writable("telegraphs");
        rows.clear();
        // The first two rows fall on the base day and the third is exactly one day older, so only
        // the third starts a new day.
        rows.add(telegraph(1, "today late", BASE + 60, ""));
        rows.add(telegraph(2, "today early", BASE, ""));
        rows.add(telegraph(3, "yesterday", BASE - DAY, ""));

        open();

        List<ArticleDetail> shown = articles();
        // needShowSticky stays false on the first row of the list and is set only where the day
        // changes, here on the third row.
        assertFalse(shown.get(0).needShowSticky);
        assertFalse(shown.get(1).needShowSticky);
        assertTrue(shown.get(2).needShowSticky);
    }

    @Test
    public void theFetchedShareImageServesUntilItsEndTime() throws Exception {
        List<JSONObject> rows = server.store.writable("share_images");
        rows.clear();
        // end is three seconds away, which gives the picture a short window in force that the test
        // then waits out.
        final long end = System.currentTimeMillis() / 1000 + 3;
        rows.add(shareImage("in-force.png", end - 60, end));

        open();
        // The fragment fetches the share picture and stores it under key_data_tele_share_ad, so
        // finding the file name there marks the fetch as done.
        StandIn.waitUntil(() -> PreferenceHelper.getInstance().getString("key_data_tele_share_ad", "").contains("in-force.png"));
        assertTrue(AdManager.getInstance().hasTeleShareAd());

        // its end time passes: the app's own check no longer uses the stored picture
        while (System.currentTimeMillis() < end * 1000) {
            Thread.sleep(50);
        }
        assertFalse(AdManager.getInstance().hasTeleShareAd());
        assertEquals("", AdManager.getInstance().getTeleSharePath());
    }

    @Test
    public void aShareIsCountedAndOpensThePictureCardWhoseChannelsAnswer() throws Exception {
        List<JSONObject> rows = server.store.writable("telegraphs");
        rows.clear();
        JSONObject row = telegraph(1, "shared telegraph", BASE, "");
        // The copy action later puts shareurl on the clipboard, and share_num 4 lets the count be
        // seen moving to 5.
        row.put("shareurl", "https://news.example/telegraph/1");
        row.put("share_num", 4);
        rows.add(row);
        open();
        ShareUtils.getInstance().init(activity);

        StandIn.pastClickGuard();
        shareButton().performClick();
        // The counter label changes only after the server answers, so the test waits on its text;
        // the store check that follows confirms the server counted the share.
        StandIn.waitUntil(() -> "5".equals(((TextView) shareButton().findViewById(R.id.common_share_counts)).getText().toString()));
        assertEquals(5, server.store.find("telegraphs", "id", "1").getIntValue("share_num"));

        Intent started = shadowOf(activity).getNextStartedActivity();
        // Skips any other started intents until the one for ToPicShareActivity turns up.
        while (started != null && !ToPicShareActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(activity).getNextStartedActivity();
        }
        ToPicShareActivity sheet = Robolectric.buildActivity(ToPicShareActivity.class, started).setup().get();
        // Runs posted work so the card's views are filled before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(StandInScreens.texts(sheet.findViewById(platform.social.R.id.sv)).contains("shared telegraph\b\b"));
        sheet.findViewById(platform.social.R.id.social_share_ciclre).performClick();
        // The tap ends in the expected toast, yet the card picture is still written to the
        // external cache.
        assertEquals("你还没有安装微信", ShadowToast.getTextOfLatestToast());
        // The saved picture is found by its file-name prefix, and decoding it to a positive height
        // shows a real image was written.
        File[] pictures = sheet.getExternalCacheDir().listFiles((dir, name) -> name.startsWith("cailianpress_screen_"));
        assertTrue(BitmapFactory.decodeFile(pictures[0].getPath()).getHeight() > 0);
        // The copy action puts the telegraph's shareurl on the clipboard.
        sheet.findViewById(platform.social.R.id.social_share_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) sheet.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://news.example/telegraph/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aTopicTagOpensItsSubject() throws Exception {
        List<JSONObject> rows = server.store.writable("telegraphs");
        rows.clear();
        JSONObject row = telegraph(1, "chip telegraph", BASE, "");
        // subjects is stored as a parsed array, not as text, and one subject should give exactly
        // one tag.
        row.put("subjects", JSON.parseArray("[{\"id\":\"11\",\"name\":\"Semiconductors\"}]"));
        rows.add(row);
        open();

        StandIn.pastClickGuard();
        ArrayList<View> tags = new ArrayList<>();
        list().findViewsWithText(tags, "Semiconductors", View.FIND_VIEWS_WITH_TEXT);
        // The list's texts serve as the failure message, showing what was drawn if the tag is
        // missing or doubled.
        assertEquals(StandInScreens.texts(list()).toString(), 1, tags.size());
        View tag = tags.get(0);
        // The matched text can sit inside the tag, so the loop climbs up to the TopicTextView,
        // which handles the tap.
        while (!(tag instanceof TopicTextView)) {
            tag = (View) tag.getParent();
        }
        tag.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubjectDetailActivity.class.getName(), started.getComponent().getClassName());
        // The subject's id is passed as the subjectId string extra.
        assertEquals("11", started.getStringExtra("subjectId"));
    }

    /** The share button of the first telegraph shown. */
    private View shareButton() {
        // Goes through the bound children in order, so the first child with a share layout is the
        // topmost telegraph shown.
        for (int i = 0; i < list().getChildCount(); i++) {
            View button = list().getChildAt(i).findViewById(R.id.home_share_layout);
            if (button != null) {
                return button;
            }
        }
        // Fails the test if no laid-out child holds a share layout.
        throw new AssertionError("no telegraph shown");
    }

    private static JSONObject shareImage(String image, long start, long end) {
        JSONObject o = new JSONObject(true);
        o.put("image", image);
        o.put("start_time", start);
        o.put("end_time", end);
        o.put("status", true);
        return o;
    }

    private void open() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new RollTeleFragment();
        // commitNow attaches the fragment at once, so its views exist before the wait starts.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Waiting for at least one article keeps tests from reading an empty adapter, and idle
        // then runs whatever the load posted.
        StandIn.waitUntil(() -> articles().size() > 0);
        StandIn.idle();
    }

    private static JSONObject telegraph(int id, String content, long ctime, String category) {
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        // Every row has the same empty title and type -1, and brief repeats content, so tests vary
        // only id, content, time and category.
        o.put("title", "");
        o.put("content", content);
        o.put("brief", content);
        o.put("category", category);
        o.put("type", "-1");
        o.put("ctime", ctime);
        return o;
    }

    private RecyclerView list() {
        // Reads the RecyclerView from the fragment's refresh layout each time, so calls made
        // before and after a reload see the current list.
        return fragment.refreshLayout.getRecyclerView();
    }

    private List<ArticleDetail> articles() {
        List<ArticleDetail> out = new ArrayList<>();
        List<?> items = ((MultiTypeAdapter<?>) list().getAdapter()).getItems();
        // getItems can be null before the first load; returning an empty list lets the wait loops
        // keep polling.
        if (items == null) {
            return out;
        }
        for (Object item : items) {
            // Any other item types in the adapter are left out.
            if (item instanceof ArticleDetail) {
                out.add((ArticleDetail) item);
            }
        }
        return out;
    }

    private List<String> visibleTitles() {
        List<String> out = new ArrayList<>();
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without a home_title view are left out.
            View title = list.getChildAt(i).findViewById(R.id.home_title);
            if (title != null) {
                out.add(((TextView) title).getText().toString());
            }
        }
        return out;
    }
}
