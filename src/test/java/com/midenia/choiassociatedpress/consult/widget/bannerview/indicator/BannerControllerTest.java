/*
 * Checks that BannerController ties a ViewPager to a BannerIndicatorView. setUp places both in a
 * LinearLayout, attaches a SlideBarView to the indicator and gives the controller an adapter whose
 * page count is read from the count field. The tests check one indicator tab per page, with the
 * bar's slide view held by the current tab. They also check auto scroll timed on the main looper's
 * clock, and that notifyDataSetChanged picks up a new count. The adapter reads the field on every
 * getCount call, so changing count and notifying is enough to resize both the pager and the
 * indicator.
 */
package com.midenia.choiassociatedpress.consult.widget.bannerview.indicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.BareApplication;
import com.midenia.choiassociatedpress.consult.widget.bannerview.indicator.slidebar.SlideBar;
import com.midenia.choiassociatedpress.consult.widget.bannerview.indicator.slidebar.SlideBarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** A banner pager with its indicator: pages from the adapter, the bar on the current tab, auto play. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class BannerControllerTest {

    private ViewPager pager;
    private BannerIndicatorView indicator;
    private BannerController controller;
    private SlideBarView bar;
    /**
     * Read live by the adapter's getCount; refreshShowsTheNewCount lowers it to 1.
     */
    private int count = 3;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        pager = new ViewPager(activity);
        indicator = new BannerIndicatorView(activity);
        // Fixed sizes give the pager and the indicator non-zero bounds to lay their children out
        // in.
        root.addView(pager, new LinearLayout.LayoutParams(400, 200));
        root.addView(indicator, new LinearLayout.LayoutParams(400, 10));
        activity.setContentView(root);
        bar = new SlideBarView(activity, android.R.color.black, 0, SlideBar.SlideStyle.CENTENT_BACKGROUND);
        indicator.setScrollBar(bar);
        controller = new BannerController(indicator, pager, false);
        // Written against the other set of names (ThemeBannerAdapter's): page and count.
        controller.setAdapter(new BannerIndicatorView2.BannerPagerAdapter() {
            @Override
            public View getBannerView(int position, View convertView, ViewGroup parent) {
                // Each page is a new TextView labelled with its position, and convertView is not
                // reused.
                TextView v = new TextView(parent.getContext());
                v.setText("page " + position);
                return v;
            }

            @Override
            public int getCount() {
                return count;
            }
        });
    }

    @Test
    public void showsOneTabPerPageAndMovesTheBar() {
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, indicator.getChildCount());
        // The bar's slide view starts under tab 0, which matches the pager's initial page.
        assertSame(indicator.getChildAt(0), bar.getSlideView().getParent());
        pager.setCurrentItem(2);
        // Selecting page 2 moves the slide view under tab 2 at once, since no looper time passes
        // before this check.
        assertSame(indicator.getChildAt(2), bar.getSlideView().getParent());
    }

    @Test
    public void autoPlayTurnsPagesAndWrapsUntilStopped() {
        controller.setAutoScrollInterval(1000L);
        controller.startAutoScroll();
        // Three ticks of 1000 ms move the pager from page 0 to 1, then to 2, and then wrap back to
        // 0.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
        assertEquals(0, pager.getCurrentItem());
        // One more tick moves the pager on to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, pager.getCurrentItem());
        controller.stopAutoPlay();
        // Five intervals pass after stopAutoPlay and the page stays at 1, which shows that
        // stopping cancelled the pending turn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void refreshShowsTheNewCount() {
        count = 1;
        // The adapter now reports 1, and notifyDataSetChanged rebuilds both the pager and the
        // indicator tabs from that count.
        controller.notifyDataSetChanged();
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(1, indicator.getChildCount());
    }
}
