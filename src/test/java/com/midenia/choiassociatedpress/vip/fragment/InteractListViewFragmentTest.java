package com.midenia.choiassociatedpress.vip.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.StandInScreens;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.consult.InteractPlatformsActivity;
import com.midenia.choiassociatedpress.vip.model.SubscribedArticle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** The investor Q&A platform's 最新 tab: every company's answer, the newest first. */
@RunWith(RobolectricTestRunner.class)
public class InteractListViewFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theLatestTabListsTheAnswersNewestFirst() throws Exception {
        StandInServer server = StandInScreens.serve(folder.getRoot());
        try {
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            ActivityNavigator.openInteractPlatformsWithStatus(from, "0", "Investor Q&A");
            FragmentActivity platform = (FragmentActivity) Robolectric.buildActivity(InteractPlatformsActivity.class,
                    shadowOf(from).getNextStartedActivity()).setup().get();
            StandInScreens.settle(2000);
            Fragment latest = null;
            for (Fragment f : platform.getSupportFragmentManager().getFragments()) {
                latest = f instanceof InteractListViewFragment ? f : latest;
            }

            ListView list = (ListView) ((PullToRefreshBase<?>) latest.getView().findViewById(R.id.lv_scroll)).getRefreshableView();
            ListAdapter rows = list.getAdapter();
            int h = list.getHeaderViewsCount();
            assertEquals(h + 3 + list.getFooterViewsCount(), rows.getCount());
            assertEquals("Will the bank raise its dividend payout next year?", ((SubscribedArticle) rows.getItem(h)).brief);
            assertEquals("Kweichow Moutai", ((SubscribedArticle) rows.getItem(h + 2)).title);
        } finally {
            server.stop();
        }
    }
}
