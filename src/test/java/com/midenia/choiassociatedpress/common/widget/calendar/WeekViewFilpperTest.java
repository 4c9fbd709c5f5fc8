/*
 * Checks WeekViewFilpper, the week strip, against a plain Activity with no server. The week shown
 * runs Sunday first, a day in the date list gets its mark, and a tap reports that day's column and
 * dashed date. A second setCurrentWeek call on the same view, with the listener still set, shows a
 * week that crosses a month's end.
 */
package com.midenia.choiassociatedpress.common.widget.calendar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.midenia.choiassociatedpress.BareApplication;
import com.midenia.choiassociatedpress.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The timeline's week strip: the week of a day, Sunday first; marks; a tapped day's date. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BareApplication.class)
public class WeekViewFilpperTest {

    @Test
    public void showsTheSundayFirstWeekOfTheDayWithMarksAndReportsTappedDays() {
        // setup() takes the Activity through create, start and resume, so the strip built on it
        // can inflate its day cells.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WeekViewFilpper week = new WeekViewFilpper(activity);
        // Dates in the list are compact yyyyMMdd strings. "20240312" marks Tuesday the 12th, which
        // is the third cell of the week built below.
        week.setDatelist(new ArrayList<>(Arrays.asList("20240312")));
        final List<String> tapped = new ArrayList<>();
        week.setOnCalendarClickListener1(new WeekViewFilpper.OnCalendarClickListener1() {
            @Override
            public void onCalendarClick(int row, int col, String dateString) {
                // Records the column and date as "col:date", so the final assertion checks both
                // values and their order in a single comparison.
                tapped.add(col + ":" + dateString);
            }
        });

        // Wednesday 13 March 2024 (month 1-based): the week runs from Sunday the 10th.
        week.setCurrentWeek(2024, 3, 13, null);

        StringBuilder days = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            // Children 0 to 6 are the day cells, left to right. Each cell's dayView holds only the
            // day of the month.
            days.append(((TextView) week.getChildAt(i).findViewById(R.id.dayView)).getText()).append(' ');
        }
        assertEquals("10 11 12 13 14 15 16 ", days.toString());
        // Cell 2 is the 12th, the listed date, so its mark shows. Cell 3, the 13th, is not listed
        // and its mark stays INVISIBLE rather than GONE.
        assertEquals(View.VISIBLE, week.getChildAt(2).findViewById(R.id.imageview).getVisibility());
        assertEquals(View.INVISIBLE, week.getChildAt(3).findViewById(R.id.imageview).getVisibility());

        // Tapping cell 3 reports column 3 and the dashed date "2024-03-13".
        week.getChildAt(3).performClick();
        // A week across a month's end: Sunday 28 April to Saturday 4 May.
        week.setCurrentWeek(2024, 5, 1, null);
        // May 1, 2024 is a Wednesday, so cell 0 is April 28 and cell 6 is Saturday, May 4. The
        // reported date must carry the rolled-over month.
        week.getChildAt(6).performClick();
        assertEquals(Arrays.asList("3:2024-03-13", "6:2024-05-04"), tapped);
    }
}
