/*
 * Shows a seven-cell row for the week that begins at weekStart, always a Sunday after showWeekOf.
 * The constructor inflates the cells once, and refreshView refills them each time. weekStart is
 * the shared state: showWeekOf snaps it back to Sunday, moveWeeks shifts it by whole weeks on a
 * horizontal fling, and refreshView walks a clone of it day by day to fill dayStrings, the day
 * numbers, the marks and the backgrounds. A tap reports the date string stored for its column.
 * Only fling moves notify the date-changed listener. The constructor ends with moveToToday, so the
 * current week shows before any setter runs.
 */
package com.midenia.choiassociatedpress.common.widget.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.choiassociatedpress.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One week of the calendar, Sunday first, in a row of seven days. A fling moves a week back or
 * forth; a tap on a day reports it. Days in the date list ("yyyyMMdd") carry a mark; a day given a
 * background (addDayBgColor, "yyyy-MM-dd") shows it.
 */
public class WeekViewFilpper extends LinearLayout {

    public interface OnCalendarClickListener1 {
        void onCalendarClick(int row, int col, String dateString);
    }

    /** month is 0-based. */
    public interface OnCalendarDateChangedListener {
        void onCalendarDateChanged(int year, int month, int weekOfYear);
    }

    /**
     * dayFormat keys the backgrounds map, the today check and the strings passed to taps, while
     * markFormat must match the entries of datelist; a "yyyy-MM-dd" entry in datelist never
     * matches.
     */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private final SimpleDateFormat markFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    private final Calendar weekStart = Calendar.getInstance();
    /**
     * Indexed by column and written by refreshView, so a tap always reports the date shown in that
     * cell at the last refresh.
     */
    private final String[] dayStrings = new String[7];
    private final Map<String, Integer> dayBackgrounds = new HashMap<>();
    private final GestureDetector gestureDetector;
    private ArrayList<String> datelist;
    private OnCalendarClickListener1 clickListener;
    private OnCalendarDateChangedListener dateChangedListener;

    public WeekViewFilpper(Context context) {
        this(context, null);
    }

    public WeekViewFilpper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < 7; i++) {
            View cell = inflater.inflate(R.layout.calendar_item, this, false);
            // Zero width with weight 1 shares the row's width equally among the seven cells.
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            lp.gravity = Gravity.CENTER_VERTICAL;
            addView(cell, lp);
            final int col = i;
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // The row is always 0 because the view has a single row.
                        clickListener.onCalendarClick(0, col, dayStrings[col]);
                    }
                }
            });
        }
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling that moved further vertically than horizontally, or that lacks its start
                // event, is left unhandled.
                if (e1 == null || e2 == null || Math.abs(e2.getX() - e1.getX()) < Math.abs(e2.getY() - e1.getY())) {
                    return false;
                }
                // A swipe to the left (the end x is smaller) shows the next week; a swipe to the
                // right shows the previous one.
                moveWeeks(e2.getX() < e1.getX() ? 1 : -1);
                return true;
            }
        });
        // This runs last because refreshView reads the seven children added above.
        moveToToday();
    }

    public void setOnCalendarClickListener1(OnCalendarClickListener1 listener) {
        clickListener = listener;
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
        dateChangedListener = listener;
    }

    public void setDatelist(ArrayList<String> datelist) {
        this.datelist = datelist;
    }

    /** Shows the week that holds the given day; month is 1-based. */
    public void setCurrentWeek(int year, int month, int day, String weekKey) {
        // Converts the 1-based month to Calendar's 0-based month. showWeekOf then copies weekStart
        // onto itself and snaps it back to that week's Sunday.
        weekStart.set(year, month - 1, day);
        showWeekOf(weekStart);
    }

    public void moveToToday() {
        showWeekOf(Calendar.getInstance());
    }

    public void addDayBgColor(String date, int drawableRes) {
        // A second call for the same date replaces the earlier background, and the row is redrawn
        // at once.
        dayBackgrounds.put(date, drawableRes);
        refreshView();
    }

    public void clearDayBgColors() {
        dayBackgrounds.clear();
        refreshView();
    }

    public void refreshDates() {
        refreshView();
    }

    private void showWeekOf(Calendar day) {
        weekStart.setTimeInMillis(day.getTimeInMillis());
        // Calendar.SUNDAY is 1, so a Wednesday (4) moves back 3 days and a Sunday stays put. add
        // rolls correctly across month and year boundaries.
        weekStart.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - weekStart.get(Calendar.DAY_OF_WEEK));
        refreshView();
    }

    private void moveWeeks(int weeks) {
        // For example, weeks -1 moves the Sunday back 7 days.
        weekStart.add(Calendar.DAY_OF_MONTH, 7 * weeks);
        refreshView();
        if (dateChangedListener != null) {
            // The fields come from the week's Sunday, so a week spanning two months reports the
            // Sunday's month, 0-based. WEEK_OF_YEAR follows the Calendar's locale week rules.
            dateChangedListener.onCalendarDateChanged(weekStart.get(Calendar.YEAR), weekStart.get(Calendar.MONTH),
                    weekStart.get(Calendar.WEEK_OF_YEAR));
        }
    }

    public void refreshView() {
        // Today is formatted with dayFormat, so the check below is a plain string comparison
        // against dayStrings.
        String today = dayFormat.format(Calendar.getInstance().getTime());
        // The clone is advanced day by day, so weekStart itself stays on the Sunday.
        Calendar day = (Calendar) weekStart.clone();
        for (int i = 0; i < 7; i++) {
            View cell = getChildAt(i);
            TextView dayText = (TextView) cell.findViewById(R.id.dayView);
            View mark = cell.findViewById(R.id.imageview);
            dayStrings[i] = dayFormat.format(day.getTime());
            dayText.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
            // A null datelist means no day is marked.
            boolean marked = datelist != null && datelist.contains(markFormat.format(day.getTime()));
            mark.setVisibility(marked ? VISIBLE : INVISIBLE);
            Integer background = dayBackgrounds.get(dayStrings[i]);
            // A background takes precedence over the today colour: such a day always has white
            // text.
            if (background != null) {
                dayText.setBackgroundResource(background);
                dayText.setTextColor(Color.WHITE);
            } else {
                // Cells are reused from week to week, so a background and colour set by an earlier
                // refresh must be reset here.
                dayText.setBackgroundColor(Color.TRANSPARENT);
                dayText.setTextColor(dayStrings[i].equals(today) ? KCalendar.COLOR_RED : KCalendar.COLOR_GRAY_TEXT);
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector sees every event. The layout takes the gesture from the child cells only
        // when the detector reports it handled, as on a horizontal fling; plain taps stay with the
        // cells.
        return gestureDetector.onTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returns true so the layout keeps receiving the rest of any gesture that reaches it
        // directly.
        return true;
    }
}
