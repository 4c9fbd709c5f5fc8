/*
 * Starts MainTabActivity with a fresh server and a cleared session, then checks where the
 * telegraph title sits and works ChannelEditDialog. openEditor logs in, posts the login event,
 * waits until the user's channel bar is saved in preferences, taps the add button and takes the
 * dialog from its static instance field. channel lays out the RecyclerView at a fixed size before
 * reading a row, because a RecyclerView creates its children only during layout. Each test must
 * set controller, because tearDown pauses, stops and destroys it.
 */
package com.midenia.choiassociatedpress.rolling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.StandInScreens;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.account.common.IntHolder;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.main.MainTabActivity;
import com.midenia.choiassociatedpress.rolling.adapter.ChannelEditDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import platform.util.SharedPrefs;
import server.StandInServer;

/** The telegraph tab's strip and channel editor: a saved channel becomes a tab; the fixed two can't be removed. */
@RunWith(RobolectricTestRunner.class)
public class RollTabMainFragmentTest {
    private StandInServer server;
    private ActivityController<MainTabActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        UserSession.clear();
    }

    @After
    public void tearDown() {
        // Winds the activity down before the server stops, so its lifecycle work does not run
        // against a closed server.
        controller.pause().stop().destroy();
        StandIn.settle();
        server.stop();
        UserSession.clear();
    }

    private static TextView channel(RecyclerView list, int i) {
        // The 1080 by 1600 size is just large enough for the rows to be laid out and read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1600);
        return (TextView) list.getChildAt(i).findViewById(R.id.tv_channel);
    }

    private ChannelEditDialog openEditor() {
        StandIn.login(server, "13800000001");
        controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        final MainTabActivity main = controller.get();
        EventBus.getDefault().post(new IntHolder(1)); // as the login screen tells of a login
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                // The saved user_roll_column_bar value shows that the login has been handled and
                // the user's channels have been stored.
                return new SharedPrefs(main, "refreshSlogan").getString("user_roll_column_bar", null) != null;
            }
        });
        main.findViewById(R.id.iv_roll_top_add).performClick();
        StandIn.idle();
        // The dialog is not returned by the click, so it is read from the static field after the
        // looper has run the click.
        return ChannelEditDialog.instance;
    }

    @Test
    public void theTelegraphTitleHasItsPlaceInTheStrip() {
        controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        StandIn.idle();
        ArrayList<View> found = new ArrayList<>();
        controller.get().findViewById(R.id.magic_indicator).findViewsWithText(found, "电报", View.FIND_VIEWS_WITH_TEXT);
        // getGlobalVisibleRect returns false for a view drawn wholly outside its parents' visible
        // area.
        assertTrue(found.get(0).getGlobalVisibleRect(new Rect())); // not pushed past the strip's end
    }

    @Test
    public void theFixedChannelsOfferNoRemoval() {
        RecyclerView chosen = (RecyclerView) openEditor().findViewById(R.id.rv_selected);
        assertEquals("关注", channel(chosen, 0).getText().toString());
        // The hidden handle on each of the first two rows is what stops the fixed channels from
        // being removed.
        assertEquals(View.GONE, chosen.getChildAt(0).findViewById(R.id.iv_handle).getVisibility());
        assertEquals("电报", channel(chosen, 1).getText().toString());
        assertEquals(View.GONE, chosen.getChildAt(1).findViewById(R.id.iv_handle).getVisibility());
    }

    @Test
    public void anAddedChannelShowsAsATabAfterSaving() {
        ChannelEditDialog editor = openEditor();
        final MainTabActivity main = controller.get();
        RecyclerView offered = (RecyclerView) editor.findViewById(R.id.rv_unselected);
        // Before any change, three channels are offered, with Companies in the middle.
        assertEquals(3, offered.getAdapter().getItemCount());
        assertEquals("Headlines", channel(offered, 0).getText().toString());
        assertEquals("Markets", channel(offered, 2).getText().toString());

        assertEquals("Companies", channel(offered, 1).getText().toString());
        StandIn.pastClickGuard();
        // Tapping the handle of an offered row adds it to the chosen channels, and tv_finish then
        // saves the choice.
        offered.getChildAt(1).findViewById(R.id.iv_handle).performClick();
        editor.findViewById(R.id.tv_finish).performClick();
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return StandInScreens.texts(main.getWindow().getDecorView()).contains("Companies");
            }
        });
        // The user's stored column_ids must now hold only the added channel's id; quotes are
        // removed so the check holds whether ids are stored as numbers or as strings.
        assertEquals("[1001]", server.store.find("users", "uid", "1001").getJSONArray("column_ids").toString()
                .replace("\"", ""));
        // Saving also closes the dialog.
        assertTrue(!editor.isShowing());
    }
}
