/*
 * Robolectric tests of ConsultMainFragment's tab host, added to a bare FragmentActivity in setUp
 * while a StandInServer runs. The fragment's ConsultViewPager and its MenuCell views must stay in
 * step both ways: clicking a cell moves the pager, and setting the pager's item checks the
 * matching cell and unchecks the others. The second test raises the deepness badge through a
 * SharedPrefs flag and an EventBus string post. It then clears the badge by starting a refresh on
 * the list of the child ConsultDeepnessFragment.
 */
package com.midenia.choiassociatedpress.consult.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshSloganListView;
import com.midenia.choiassociatedpress.consult.ConsultViewPager;
import com.midenia.choiassociatedpress.consult.StandIn;
import com.midenia.choiassociatedpress.consult.widget.MenuCell;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;
import platform.util.SharedPrefs;
import server.StandInServer;

/** The consult lists' host: a menu cell shows its page, a swiped page checks its cell, badges follow the notices. */
@RunWith(RobolectricTestRunner.class)
public class ConsultMainFragmentTest {

    private StandInServer server;
    private ConsultMainFragment main;
    private ConsultViewPager pager;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main = new ConsultMainFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, main).commitNow();
        // Idling the main looper runs any work posted during the commit before the views are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        pager = main.getView().findViewById(R.id.consultmain_viewpager);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each call looks the cell up again in the fragment's view tree, so the checked state it reads
     * is current.
     */
    private MenuCell cell(int id) {
        return (MenuCell) main.getView().findViewById(id);
    }

    @Test
    public void aMenuCellShowsItsPageAndASwipedPageChecksItsCell() throws Exception {
        // The starting state is asserted first, so the later checked-state changes can be
        // attributed to the click and the page change.
        assertEquals(5, pager.getAdapter().getCount());
        assertTrue(cell(R.id.menucell_theme).isChecked());

        cell(R.id.menucell_deepness).performClick();
        // The cell click may post its page change, so the looper is idled before getCurrentItem is
        // read. The deepness cell maps to page 3.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());

        // Setting item 1 directly acts as the swipe. Page 1 belongs to the exclusive cell, and the
        // deepness cell must lose its check rather than a second cell being checked.
        pager.setCurrentItem(1);
        assertTrue(cell(R.id.menucell_exclusive).isChecked());
        assertFalse(cell(R.id.menucell_deepness).isChecked());
    }

    @Test
    public void aDeepnessNoticeShowsTheBadgeUntilTheListIsRefreshed() throws Exception {
        // The flag is written to the NOTICE_SHAREPREFERENCE file under the same key string that is
        // then posted on the EventBus. The badge is asserted without idling the looper.
        new SharedPrefs(MyApplication.getContext(), "NOTICE_SHAREPREFERENCE").putBoolean("key_consult_notice_depness_time", true);
        EventBus.getDefault().post("key_consult_notice_depness_time");
        View badge = cell(R.id.menucell_deepness).getBadgeTextView();
        assertEquals(View.VISIBLE, badge.getVisibility());

        cell(R.id.menucell_deepness).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The deepness fragment is located by type among the child fragment manager's fragments,
        // not by a view id.
        ConsultDeepnessFragment deepness = (ConsultDeepnessFragment) main.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ConsultDeepnessFragment).findFirst().get();
        ((PullToRefreshSloganListView) deepness.getView().findViewById(R.id.listview)).setRefreshing();
        // The badge is asserted gone only after the refresh starts; the click alone is not
        // checked.
        assertEquals(View.GONE, badge.getVisibility());
    }
}
