/*
 * Walks the first run by dispatching touch events as a finger would: launch, guide, user
 * agreement, each tab, then a telegraph's favourite while logged out, the sign-in screen switched
 * to password, and a login against the local server. touch refuses a control that is 0 px or not
 * wholly inside its window and then taps the centre of its visible part. assertFits runs check
 * over a whole view tree and collects shown controls that are 0 px or clipped along an axis where
 * no ancestor scrolls. next reads the latest started intent and builds that activity, so each
 * screen is created as the app asks for it.
 */
package com.midenia.choiassociatedpress.main;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.midenia.choiassociatedpress.AppLauncher;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.StandInScreens;
import com.midenia.choiassociatedpress.account.StandIn;
import com.midenia.choiassociatedpress.account.logical.UserSession;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first screens on a phone of 360 x 740 dp, followed by touch from the start: each control touched is larger
 * than 0 px, on the screen and reached by a touch at its centre, and no control shown on a tab is 0 px or off it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w360dp-h740dp-xhdpi", shadows = {AppLauncher.FrameworkTabHost.class, AppLauncher.FrameworkTabSpec.class})
public class ScreenWalkTest {

    private Application app;

    @Test
    public void firstRunTabsAndSignInAreReachedByTouch() throws Exception {
        // The server is stopped and the session cleared in the finally block, so later tests start
        // logged out.
        StandInServer server = StandIn.start();
        try {
            app = RuntimeEnvironment.getApplication();
            StandInScreens.appOnTop(app, true);
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_SETTINGS,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Robolectric.buildActivity(LaunchActivity.class).setup();
            Activity guide = next();
            ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            shadowOf(Looper.getMainLooper()).idle();
            View lastPage = null;
            for (int i = 0; i < pager.getChildCount(); i++) {
                lastPage = pager.getChildAt(i).hasOnClickListeners() ? pager.getChildAt(i) : lastPage;
            }
            // The tap goes to the guide's decor view, which hit-tests down to the last page's
            // control as a real touch would.
            touch(guide.getWindow().getDecorView(), lastPage);

            Activity main = next();
            // The agreement dialog has its own window, so it is touched through the dialog's decor
            // view and not through the tab screen's.
            Dialog agreement = ShadowDialog.getLatestDialog();
            touch(agreement.getWindow().getDecorView(), agreement.findViewById(R.id.user_agreement_yes));
            assertFalse(agreement.isShowing());

            View screen = main.getWindow().getDecorView();
            TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
            StandIn.pastClickGuard(); // the tabs drop a touch within half a second of their making
            // Tabs are touched from the last index down to 0, so every touch changes the current
            // tab. After settle(1500) lets the page load, the index and the page's layout are
            // checked.
            for (int i = tabs.getTabWidget().getTabCount() - 1; i >= 0; i--) {
                touch(screen, tabs.getTabWidget().getChildTabViewAt(i));
                StandInScreens.settle(1500);
                assertEquals(i, tabs.getCurrentTab());
                assertFits(tabs.getCurrentTabTag(), screen);
            }

            // a telegraph's favourite, logged out: the sign-in screen, then by password
            for (int waited = 0; shown(screen, R.id.home_favor) == null && waited < 10000; waited += 100) {
                // Polls in 100 ms steps until home_favor shows or 10000 ms pass, at most 100
                // rounds; if it never shows, shown returns null and the touch below fails.
                StandInScreens.settle(100);
            }
            StandIn.pastClickGuard();
            touch(screen, shown(screen, R.id.home_favor));
            Activity login = next();
            View loginScreen = login.getWindow().getDecorView();
            assertFits("sign-in", loginScreen);
            // Switches to password login; the label then offers the verification-code way, which
            // is what the string check reads.
            touch(loginScreen, login.findViewById(R.id.tv_change_login_type));
            assertEquals(login.getString(R.string.login_change_to_vc),
                    ((TextView) login.findViewById(R.id.tv_change_login_type)).getText().toString());
            assertFits("sign-in by password", loginScreen);
            ((TextView) login.findViewById(R.id.login_account).findViewById(R.id.et_input)).setText("13800000001");
            ((TextView) login.findViewById(R.id.it_code).findViewById(R.id.et_input)).setText("secret1");
            // The account and password are typed straight into the inner et_input fields. The
            // click guard is passed again before the login button is tapped, and settle(2000)
            // gives the request time to finish.
            StandIn.pastClickGuard();
            touch(loginScreen, login.findViewById(R.id.tv_login));
            StandInScreens.settle(2000);
            assertTrue(UserSession.isLoggedIn());
        } finally {
            server.stop();
            UserSession.clear();
        }
    }

    // Collects every fault of one screen before asserting, so the failure message names them all
    // together.
    private static void assertFits(String screen, View root) {
        List<String> faults = new ArrayList<>();
        check(root, root, faults);
        assertTrue(screen + ": " + faults, faults.isEmpty());
    }

    /** The first view with that id that shows on the screen. */
    private static View shown(View v, int id) {
        // Depth-first in child order. A view matches when its id is equal and some part of it is
        // visible on screen. The children of a group that is not VISIBLE are skipped, but the
        // group itself is tested first.
        if (v.getId() == id && v.getGlobalVisibleRect(new Rect())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = v.getVisibility() == View.VISIBLE ? shown(((ViewGroup) v).getChildAt(i), id) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The activity started last, set up as the system would. */
    private Activity next() throws Exception {
        // Idles first so delayed starts are recorded. With no started intent, intent is null and
        // the lookup throws.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** A finger down and up at the control's centre, on the window that shows it. */
    private static void touch(View window, View control) {
        // The window rectangle starts at (0,0) with the window's own size, so the control's
        // visible part must lie wholly inside it.
        Rect r = new Rect();
        assertTrue(name(control) + " is 0 px", control.getWidth() > 0 && control.getHeight() > 0);
        assertTrue(name(control) + " is off the screen at " + r, control.getGlobalVisibleRect(r)
                && new Rect(0, 0, window.getWidth(), window.getHeight()).contains(r));
        // Taps the centre of the visible part: for a visible rect from (100,200) to (300,260) the
        // tap lands at (200,230). Down and up share the down time and come 80 ms apart, far short
        // of a long press, and idling then runs the handlers they post.
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Shown controls with an id (those the code finds), clickable or with a text: 0 px, or out of the screen or cut
     * off by a parent along an axis on which nothing around them scrolls.
     */
    private static void check(View v, View screen, List<String> faults) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only views with an id that are clickable or TextViews holding text are checked; the
        // others are only descended into.
        if (v.getId() != View.NO_ID && (v.isClickable() || v instanceof TextView && ((TextView) v).length() > 0)) {
            int[] at = new int[2];
            v.getLocationOnScreen(at);
            // whole is the view's full bounds at its position on screen; shown is the visible part
            // cut to the screen's size, or empty when nothing of it shows.
            Rect whole = new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
            Rect shown = new Rect();
            if (!v.getGlobalVisibleRect(shown) || !shown.intersect(0, 0, screen.getWidth(), screen.getHeight())) {
                shown.setEmpty();
            }
            // A wholly hidden view is a fault only when nothing above it scrolls on either axis. A
            // partly shown view is a fault when its width is cut with no horizontal scroller above
            // it, or its height with no vertical one. For example, a 400 px wide row shown at 360
            // px needs a horizontal scroller.
            if (whole.isEmpty()) {
                faults.add(name(v) + " 0 px");
            } else if (shown.isEmpty() ? !scrolls(v, true) && !scrolls(v, false)
                    : shown.width() < whole.width() && !scrolls(v, true) || shown.height() < whole.height() && !scrolls(v, false)) {
                faults.add(name(v) + " off the screen or cut off at " + whole);
            }
        }
        // Children are checked even when their parent was itself a fault, so one message can name
        // several levels.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                check(((ViewGroup) v).getChildAt(i), screen, faults);
            }
        }
    }

    /** Whether something around v scrolls along that axis (a list, a scroll view, a pager, a pull to refresh). */
    private static boolean scrolls(View v, boolean horizontally) {
        // Walks the parents for as long as they are Views. A pager counts as a horizontal
        // scroller, and a list, RecyclerView or refresh layout as a vertical one, even when its
        // content currently fits; any other view counts only when it can scroll right now in
        // either direction.
        for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
            View s = (View) p;
            if (horizontally ? s.canScrollHorizontally(1) || s.canScrollHorizontally(-1) || s instanceof ViewPager
                    : s.canScrollVertically(1) || s.canScrollVertically(-1) || s instanceof AbsListView
                    || s instanceof RecyclerView || s instanceof SmartRefreshLayout || s instanceof RefreshHeader) {
                return true;
            }
        }
        return false;
    }

    private static String name(View v) {
        // Uses the id's resource entry name when the view has one, otherwise its class's simple
        // name.
        return v.getId() == View.NO_ID ? v.getClass().getSimpleName() : v.getResources().getResourceEntryName(v.getId());
    }
}
