/*
 * Builds TimelineDetailActivity with no intent and no server, then checks that the nav title reads
 * G20 and that the pull-to-refresh list holds ten rows.
 */
package com.midenia.choiassociatedpress.timeline;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshSloganListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The timeline detail screen: its title and its list of events. */
@RunWith(RobolectricTestRunner.class)
public class TimelineDetailActivityTest {

    @Test
    public void showsTitleAndItsEvents() {
        TimelineDetailActivity activity = Robolectric.buildActivity(TimelineDetailActivity.class).setup().get();
        assertEquals("G20", ((TextView) activity.findViewById(R.id.timelinedetail_textview_navtitle)).getText().toString());
        ListView list = ((PullToRefreshSloganListView) activity.findViewById(R.id.timelinedetail_pulltorefreshlistview))
                .getRefreshableView();
        // getCount includes header views, so they are subtracted: with one header and eleven
        // entries the count is 11 - 1 = 10.
        assertEquals(10, list.getCount() - list.getHeaderViewsCount());
    }
}
