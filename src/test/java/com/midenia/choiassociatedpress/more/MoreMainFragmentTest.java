/*
 * Robolectric tests of MoreMainFragment hosted in MainTabActivity. open() builds the activity,
 * adds a new fragment to android.R.id.content with commitNow, and settles pending work. Each test
 * starts a StandInServer and clears UserSession, and tearDown drives the controller through pause,
 * stop and destroy. Because of that, every test must call open(), or tearDown fails on a null
 * controller. The tests check the user name, the menu rows and where taps lead, and that an image
 * path posted on the EventBus ends up as an https avatar.
 */
package com.midenia.choiassociatedpress.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.account.LoginWithRegisterActivity;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.midenia.choiassociatedpress.main.MainTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import platform.photo.event.AlbumGetEvent;
import platform.util.SharedPrefs;
import server.StandInServer;

/** The older More page, hosted by the main screen outside its tabs. */
@RunWith(RobolectricTestRunner.class)
public class MoreMainFragmentTest {
    private StandInServer server;
    /**
     * Set by open() and used by started() and tearDown; it stays null until open() runs.
     */
    private ActivityController<MainTabActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        UserSession.clear();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        StandIn.settle();
        server.stop();
        UserSession.clear();
    }

    private MoreMainFragment open() {
        controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        MoreMainFragment more = new MoreMainFragment();
        // commitNow attaches the fragment synchronously, so its view exists by the time open()
        // returns.
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, more).commitNow();
        StandIn.settle();
        return more;
    }

    private static String username(MoreMainFragment more) {
        return ((TextView) more.getView().findViewById(R.id.moremain_textview_username)).getText().toString();
    }

    private String started() {
        // Returns the class name of the next activity recorded as started. If no activity was
        // started, getNextStartedActivity returns null and this throws.
        return shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName();
    }

    private static List<String> rows(MoreMainFragment more) {
        ListView list = (ListView) more.getView().findViewById(R.id.listview);
        List<String> out = new ArrayList<>();
        // Starts at index 1, which leaves out the list's first position; each later item is read
        // as a String row key.
        for (int i = 1; i < list.getCount(); i++) {
            out.add((String) list.getItemAtPosition(i));
        }
        return out;
    }

    @Test
    public void showsTheUserAndOpensHisFavourites() {
        StandIn.login(server, "13800000001");
        MoreMainFragment more = open();
        // the main screen stores the stand-in's main config; its menu bar adds the activity row
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return new SharedPrefs(controller.get(), "refreshSlogan").getString("menuBar", null) != null;
            }
        });
        // Pausing and resuming after the config is stored makes the fragment rebuild its rows.
        // Without that step, the activity row the wait prepared for may be missing.
        controller.pause().resume();
        assertEquals("Reader One", username(more));
        assertEquals("[personal_data, share_friend, suggestion, expert_certification, activity, version_update]",
                rows(more).toString());
        more.getView().findViewById(R.id.moremain_tv_fav).performClick();
        assertEquals(UserFavActivity.class.getName(), started());
    }

    @Test
    public void aPickedAvatarIsSavedAsTheUploadedImage() throws Exception {
        StandIn.login(server, "13800000001");
        open();
        // A small file in the cache directory is the picked image; only its path is posted, and
        // its bytes are never interpreted here.
        File picked = new File(controller.get().getCacheDir(), "avatar.jpg");
        FileOutputStream out = new FileOutputStream(picked);
        out.write(new byte[] {1, 2, 3});
        out.close();
        // The AlbumGetEvent goes through the default EventBus to the fragment, which is expected
        // to upload the file and store the returned URL as the session avatar.
        EventBus.getDefault().post(new AlbumGetEvent(picked.getPath()));
        StandIn.waitUntil(new StandIn.Condition() {
            public boolean met() {
                return UserSession.getAvatar() != null && !UserSession.getAvatar().isEmpty();
            }
        });
        // The avatar is passed as the failure message so a wrong value shows in the report.
        assertTrue(UserSession.getAvatar(), UserSession.getAvatar().startsWith("https://"));
    }

    @Test
    public void loggedOutItAsksToLogInFirst() {
        MoreMainFragment more = open();
        // Logged out, the name view shows a login prompt instead of a name, and the personal_data
        // and activity rows are absent from the menu.
        assertEquals("登录／注册", username(more));
        assertEquals("[share_friend, suggestion, expert_certification, version_update]", rows(more).toString());
        // Tapping the homepage entry while logged out must lead to the login screen instead.
        more.getView().findViewById(R.id.moremain_tv_homepage).performClick();
        assertEquals(LoginWithRegisterActivity.class.getName(), started());
    }
}
