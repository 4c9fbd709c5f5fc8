/*
 * Robolectric tests of ConsultTimeLineFragment, whose list carries a KCalendar and the selected
 * day's timeline events. setUp replaces the store's timeline rows with two events, one at noon
 * today and one seven days later, before the fragment is added. The first test waits for today's
 * event and the calendar's marked days. It then picks next week's date through the calendar's
 * click listener and opens that day's event. The other two tests check the year and month the
 * calendar reports after it is turned. tearDown waits before stopping the server.
 */
package com.midenia.choiassociatedpress.consult.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshSloganListView;
import com.midenia.choiassociatedpress.common.widget.calendar.KCalendar;
import com.midenia.choiassociatedpress.consult.ConsultTimeLineDetailActitivy;
import com.midenia.choiassociatedpress.StandInScreens;
import com.midenia.choiassociatedpress.consult.StandIn;
import com.midenia.choiassociatedpress.timeline.model.TimelineItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import server.StandInServer;

/** The time axis: the day's events under the calendar, the event days marked, an event opening its page. */
@RunWith(RobolectricTestRunner.class)
public class ConsultTimeLineFragmentTest {

    private StandInServer server;
    private ConsultTimeLineFragment fragment;
    private ListView list;
    private KCalendar calendar;
    private Calendar today;
    private Calendar nextWeek;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        today = Calendar.getInstance();
        // Noon keeps each event time away from a day boundary, so the yyyyMMdd day computed here
        // is the day the event falls on.
        today.set(Calendar.HOUR_OF_DAY, 12);
        nextWeek = (Calendar) today.clone();
        nextWeek.add(Calendar.DATE, 7);
        List<JSONObject> rows = server.store.writable("timeline");
        // Clearing first leaves exactly these two events on different days, so each selected day
        // has one event and events() == 1 is an exact check.
        rows.clear();
        rows.add(event("7001", "Rate decision", today));
        rows.add(event("7002", "Chip fair", nextWeek));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new ConsultTimeLineFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        list = ((PullToRefreshSloganListView) fragment.getView().findViewById(R.id.timeline_listview)).getRefreshableView();
        // The calendar is found under the list's view tree, not the fragment's root.
        calendar = (KCalendar) list.findViewById(R.id.popupwindow_calendar);
    }

    @After
    public void tearDown() throws Exception {
        StandInScreens.settle(500); // the answers of the fragment's requests, which a stopped server would fail into the next test
        server.stop();
    }

    @Test
    public void showsTheDaysEventsMarksEventDaysAndOpensAnEvent() throws Exception {
        // getDatelist may still be null before the marked days load, hence the null check
        // alongside the event count.
        StandIn.waitFor(() -> events() == 1 && calendar.getDatelist() != null);
        assertEquals("Rate decision", event(0).title);
        // Marked days are compared as yyyyMMdd strings, while the click below passes yyyy-MM-dd.
        assertTrue(calendar.getDatelist().contains(day(today, "yyyyMMdd")));
        assertTrue(calendar.getDatelist().contains(day(nextWeek, "yyyyMMdd")));

        // Calling the listener directly skips locating a day cell. The list is then expected to
        // reload with that day's single event.
        calendar.getOnCalendarClickListener().onCalendarClick(0, 0, day(nextWeek, "yyyy-MM-dd"));
        StandIn.waitFor(() -> events() == 1 && "Chip fair".equals(event(0).title));
        assertEquals("Chip fair", event(0).title);

        int row = list.getHeaderViewsCount();
        // A null view with the header-adjusted position reaches the list's item listener for the
        // first event.
        list.performItemClick(null, row, 0);
        // The Intent is read from the application's shadow, not the activity's.
        Intent next = shadowOf(fragment.getActivity().getApplication()).getNextStartedActivity();
        assertEquals(ConsultTimeLineDetailActitivy.class.getName(), next.getComponent().getClassName());
        assertEquals("7002", next.getExtras().getString("params_id"));
        // params_date carries the event time in whole seconds as a String, the same value event()
        // stored under time.
        assertEquals(String.valueOf(nextWeek.getTimeInMillis() / 1000), next.getExtras().getString("params_date"));
    }

    @Test
    public void theMonthButtonShowsTheMonthTheCalendarWasTurnedTo() {
        // The expected month is today's month plus one. DAY_OF_MONTH is set to 1 before adding, so
        // a day such as the 31st cannot shift the result, and December rolls over to January of
        // the next year.
        calendar.showNextMonth();
        Calendar next = (Calendar) today.clone();
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        // Switching to week view and back to month view is expected to keep the month the calendar
        // was turned to, not reset it to today.
        fragment.getView().findViewById(R.id.weekbut).performClick();
        fragment.getView().findViewById(R.id.monthbut).performClick();
        assertEquals(next.get(Calendar.YEAR), calendar.getCalendarYear());
        // getCalendarMonth is 1-based while Calendar.MONTH is 0-based, hence the + 1.
        assertEquals(next.get(Calendar.MONTH) + 1, calendar.getCalendarMonth());
    }

    @Test
    public void aDateSetInDecemberShowsDecember() {
        // The month argument is 0-based here, 11 giving December, while getCalendarMonth reports
        // 12.
        calendar.setDateAnimated(2025, 11, 5);
        assertEquals(2025, calendar.getCalendarYear());
        assertEquals(12, calendar.getCalendarMonth());
    }

    private int events() {
        int n = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            n += list.getAdapter().getItem(i) instanceof TimelineItem ? 1 : 0;
        }
        return n;
    }

    private TimelineItem event(int index) {
        // The index is shifted past the list's header views.
        return (TimelineItem) list.getAdapter().getItem(list.getHeaderViewsCount() + index);
    }

    private static String day(Calendar c, String pattern) {
        // Formatting uses the default time zone, the same one the Calendar values built in setUp
        // use.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(c.getTime());
    }

    private static JSONObject event(String id, String title, Calendar time) {
        // new JSONObject(true) keeps the fields in insertion order.
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("title", title);
        o.put("brief", title + " today");
        o.put("tagName", "事件");
        // The time is stored in seconds, not milliseconds, matching the params_date value checked
        // in the first test.
        o.put("time", time.getTimeInMillis() / 1000);
        return o;
    }
}
