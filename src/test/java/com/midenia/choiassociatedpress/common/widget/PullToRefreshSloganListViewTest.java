/*
 * Places the pull-to-refresh list, with two rows and both pull directions, on a bare activity and
 * feeds it hand-made touch sequences. The listener records each refresh direction in pulls, so a
 * test sees which refreshes fired. A long drag down must start a down refresh that holds the list
 * open until onRefreshComplete. A short drag must spring back with no refresh.
 */
package com.midenia.choiassociatedpress.common.widget;

import com.midenia.choiassociatedpress.BareApplication;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The app's pull-to-refresh list: a pull past the header refreshes it, a short pull does not. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class PullToRefreshSloganListViewTest {
    private PullToRefreshSloganListView list;
    /**
     * Holds one entry per refresh callback, in order. JUnit makes a new instance per test, so the
     * list starts empty each time.
     */
    private final List<String> pulls = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new PullToRefreshSloganListView(activity);
        list.setMode(PullToRefreshBase.Mode.BOTH);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pulls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pulls.add("up");
            }
        });
        list.getRefreshableView().setAdapter(new ArrayAdapter<>(activity,
                android.R.layout.simple_list_item_1, new String[] {"first", "second"}));
        // The fixed 800-pixel height gives the list a real size to lay out and pull against.
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800));
        // Runs the layout that setContentView posted, so the header has its size before any drag.
        shadowOf(getMainLooper()).idle();
    }

    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // Splitting the drag in two moves lets the list see movement begin before the final
        // position. For drag(100, 500) the steps are 100 to 300, then 300 to 500.
        float middle = fromY + (toY - fromY) / 2;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, middle, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
        // A second of looper time lets the refresh or spring-back animation finish before asserts
        // run.
        shadowOf(getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    @Test
    public void pullingDownPastTheHeaderRefreshesUntilCompleted() {
        drag(100, 500);
        assertEquals(Arrays.asList("down"), pulls);
        assertTrue(list.isRefreshing());
        // A negative scrollY means the header is still pulled into view while the refresh runs.
        assertTrue(list.getScrollY() < 0);

        list.onRefreshComplete();
        shadowOf(getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertFalse(list.isRefreshing());
        assertEquals(0, list.getScrollY());
    }

    @Test
    public void aShortPullSpringsBackWithoutRefreshing() {
        drag(100, 130);
        assertTrue(pulls.isEmpty());
        assertFalse(list.isRefreshing());
        assertEquals(0, list.getScrollY());
    }
}
