package com.midenia.choiassociatedpress.common.widget.calendar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.midenia.choiassociatedpress.BareApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The month calendar: stepping back a week from a month's top row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class KCalendarTest {

    @Test
    public void theWeekBeforeAMonthsTopRowIsInThePreviousMonth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KCalendar calendar = new KCalendar(activity);
        final List<String> shown = new ArrayList<>();
        calendar.setOnCalendarDateChangedListener(new KCalendar.OnDateChangedListener() {
            @Override
            public void onDateChanged(int year, int month, String date) {
                shown.add(year + "-" + month);
            }
        });

        // March 2024 (month 1-based): its top row runs from Sunday 25 February
        calendar.setYearMonth(2024, 3);
        calendar.showPreviousWeek();
        // January 2024: its top row runs from Sunday 31 December
        calendar.setYearMonth(2024, 1);
        calendar.showPreviousWeek();

        assertEquals("[2024-2, 2023-12]", shown.toString());
    }
}
