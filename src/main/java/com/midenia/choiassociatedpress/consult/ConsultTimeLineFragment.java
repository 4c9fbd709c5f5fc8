/*
 * Shows a day's consult timeline in a pull-to-refresh list whose header holds a month calendar and
 * a week calendar, one shown at a time. onCreate fixes today's date and the date formats;
 * onCreateView builds the views, loads today's timeline and asks ConsultApi for the date list
 * around calendarInstance. The today, week and month buttons switch the visible calendar and move
 * the blue highlight. Listener objects built with this fragment reach the private helpers through
 * the static bridges. Pull-down clears dateCache, re-requests the date range and the timeline, and
 * saves the last-updated label in prefs; tapping a row opens the detail screen.
 */
package com.midenia.choiassociatedpress.consult;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshSloganListView;
import com.midenia.choiassociatedpress.common.widget.calendar.KCalendar;
import com.midenia.choiassociatedpress.common.widget.calendar.WeekViewFilpper;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.timeline.adapter.TimelineAdapter;
import com.midenia.choiassociatedpress.timeline.model.Timeline.TimelineItem;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.MyApplication;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import platform.util.SharedPrefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

@SuppressLint("HandlerLeak")
public class ConsultTimeLineFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Static, so one instance is shared by every instance of this class; onCreate replaces it each
     * time, using the class name as the preferences name.
     */
    private static SharedPrefs prefs;

    private Date currentDate;
    PullToRefreshSloganListView pullToRefreshListView;
    private ListView listView;
    TimelineAdapter timelineAdapter;
    private TextView todayButton;
    private TextView monthButton;
    private TextView weekButton;
    private int year;
    private int month;
    private int day;

    int selectedYear;
    int selectedMonth;
    KCalendar calendar;
    WeekViewFilpper weekCalendar;
    String selectedDate;
    SimpleDateFormat dateFormat;
    private SimpleDateFormat monthFormat;
    private String todayString;
    String selectedDateString;
    String weekKey;
    /**
     * When non-null it must be yyyy-MM-dd; initViews then opens the month calendar on that year
     * and month and highlights that day.
     */
    String highlightDate=null;
    TextView dateView;
    TextView weekView;
    Calendar calendarInstance=Calendar.getInstance();
    /**
     * Keyed by string; emptied on pull-down before the date range is requested again.
     */
    HashMap<String,ArrayList<String>> dateCache = new HashMap<String,ArrayList<String>>();
    /**
     * Null until assigned; onResume pushes it to the calendars only when non-null, and initViews
     * requests the date range when it is null or empty.
     */
    ArrayList<String> dateList = null;

    // Bridges that let the listener classes reach the private helpers below.
    static String callFormatWeekday(ConsultTimeLineFragment fragment, Date date) {
        return fragment.formatWeekday(date);
    }

    static Calendar callGetWeekStart(ConsultTimeLineFragment fragment, Calendar day) {
        return fragment.getWeekStart(day);
    }

    static Calendar callGetWeekEnd(ConsultTimeLineFragment fragment, Calendar day) {
        return fragment.getWeekEnd(day);
    }

    static void callLoadTimeline(ConsultTimeLineFragment fragment, String date) {
        fragment.loadTimeline(date);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = new SharedPrefs(getActivity(), getClass().getName());
        timelineAdapter = new TimelineAdapter(getActivity(), 0, new ArrayList<TimelineItem>());
        currentDate = new Date();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        monthFormat = new SimpleDateFormat("yyyy年MM", Locale.getDefault());
        todayString = dateFormat.format(currentDate);
        selectedDate = dateFormat.format(currentDate);

        // The string is yyyy-MM-dd, so parts 0, 1 and 2 are the year, the 1-based month and the
        // day; onClick passes month - 1 to setDateAnimated for that reason.
        year = Integer.parseInt(selectedDate.split("-")[0]);
        month = Integer.parseInt(selectedDate.split("-")[1]);
        day = Integer.parseInt(selectedDate.split("-")[2]);

        selectedYear=year;
        selectedMonth=month;

        // Anchor day for loadDateRange, used by initViews and by both pull directions.
        calendarInstance = Calendar.getInstance();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_timeline_main, container, false);
        initViews(inflater, layout);
        return layout;
    }

    @Override
    public void onResume() {
        // Re-applies the stored date list to both calendars before super.onResume so they show
        // those dates again when the fragment resumes.
        if (dateList != null){
            calendar.setDatelist(dateList);
            calendar.refreshView();
            weekCalendar.setDatelist(dateList);
            weekCalendar.refreshView();
        }
        super.onResume();
    }

    private void initViews(LayoutInflater inflater, View layout) {

        pullToRefreshListView = (PullToRefreshSloganListView) layout.findViewById(R.id.timeline_listview);
        // Only the pull from the top is enabled, and it drives onPullDownToRefresh.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(this);

        // Shows the label saved by the last pull-down, or an empty label if none was saved.
        String lastUpdateTime = prefs.getString("updated_at", "");
        pullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(lastUpdateTime);

        listView = pullToRefreshListView.getRefreshableView();
        listView.setOnItemClickListener(this);
        listView.setSelector(getResources().getDrawable(R.drawable.bg_contentwhite_corners));

        dateView = (TextView) layout.findViewById(R.id.dateView);
        weekView=(TextView) layout.findViewById(R.id.weekView);
        monthButton = (TextView) layout.findViewById(R.id.monthbut);
        weekButton = (TextView) layout.findViewById(R.id.weekbut);
        todayButton = (TextView) layout.findViewById(R.id.todaybut);

        todayButton.setOnClickListener(this);
        monthButton.setOnClickListener(this);
        weekButton.setOnClickListener(this);

        float screenWidth = DensityUtils.getScreenWidth(getActivity()) - DensityUtils.dip2px(getActivity(),75);
        View calendarHeader =
                inflater.inflate(R.layout.view_timeline_calendar, listView, false);

        monthFormat.format(new Date());
        calendar = (KCalendar) calendarHeader.findViewById(R.id.popupwindow_calendar);
        weekCalendar = (WeekViewFilpper) calendarHeader.findViewById(R.id.week_calendar);

        // The calendar layout becomes a list header, so it scrolls with the rows and takes
        // position 0; it is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(calendarHeader);
        // Dashes are stripped so the date goes to the API as yyyyMMdd, the same form getWeekRange
        // produces.
        loadTimeline(todayString.replace("-", ""));
        listView.setAdapter(timelineAdapter);

        if (highlightDate != null){
            // The year is the text before the first dash and the month is the text between the
            // first and last dash, so the string needs two dashes.
            int y1 = Integer.parseInt(highlightDate.substring(0,highlightDate.indexOf("-")));
            int m1 = Integer.parseInt(highlightDate.substring(highlightDate.indexOf("-")+1,highlightDate.lastIndexOf("-")));
            calendar.setYearMonth(y1, m1);
            calendar.addDayBgColor(highlightDate, R.drawable.calendar_date_focused_blue);
            calendar.setshow_TYPE(1);
        }

        dateView.setText(formatChineseDate(todayString));

        // Each listener receives this fragment and calls back through the static bridges.
        calendar.setOnCalendarClickListener(new CalendarClickListener(this));
        weekCalendar.setOnCalendarClickListener1(new WeekClickListener(this));
        weekCalendar.setOnCalendarDateChangedListener(new WeekDateChangedListener(this));
        calendar.setOnCalendarDateChangedListener(new CalendarDateChangedListener(this));

        if (dateList == null || dateList.size() == 0){
            loadDateRange(calendarInstance);
        }

    }

    /**
     * Builds a yyyyMMdd start and end around the month of day: start is that month's 1st minus 7
     * days, end is the same day-of-month one month later plus 14 days. For example, day 15 gives a
     * start 7 days before the 1st and an end on day 29 of the next month, provided that month has
     * at least 29 days.
     */
    private String[] getWeekRange(Calendar day) {

        String[] dateStrings = new String[2];
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",
                Locale.getDefault());
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day.getTimeInMillis());
        c.set(Calendar.DATE, 1);
        c.add(Calendar.DATE, -7);
        String start = sdf.format(c.getTime());

        c.setTimeInMillis(day.getTimeInMillis());
        c.add(Calendar.MONTH,1);
        c.add(Calendar.DATE,14);
        String end = sdf.format(c.getTime());
        dateStrings[0] = start;
        dateStrings[1] = end;
        return dateStrings;
    }

    /**
     * Moves to the 1st, then back by its DAY_OF_WEEK (Sunday 1 to Saturday 7), so the result is
     * always the Saturday before the Sunday-started week holding the 1st; a 1st on Wednesday (4)
     * goes back 4 days.
     */
    private Calendar getWeekStart(Calendar day) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day.getTimeInMillis());
        c.set(Calendar.DATE, 1);
        c.add(Calendar.DAY_OF_YEAR, -1
                * c.get(Calendar.DAY_OF_WEEK));
        return c;
    }

    /**
     * Moves to the month's last day and pads forward by its WEEK_OF_MONTH row, which depends on
     * the default locale's first weekday. Row 4 adds 21 - DAY_OF_WEEK, row 5 adds 14 - DAY_OF_WEEK
     * and row 6 or more adds 7 - DAY_OF_WEEK, each landing on a Saturday; rows below 4 keep the
     * last day. A Tuesday (3) in row 5 adds 11 days.
     */
    private Calendar getWeekEnd(Calendar day) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day.getTimeInMillis());
        c.set(Calendar.DATE,
                c.getActualMaximum(Calendar.DATE));
        int weekOfMonth = c.get(Calendar.WEEK_OF_MONTH);
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        if (weekOfMonth == 4) {
            int add_day = -dayOfWeek + 21;
            c.add(Calendar.DATE, add_day);

        } else if (weekOfMonth == 5) {
            int add_day = -dayOfWeek + 14;
            c.add(Calendar.DATE, add_day);
        } else if (weekOfMonth > 5) {
            int add_day = 7 - dayOfWeek;
            c.add(Calendar.DATE, add_day);
        }
        return c;
    }

    //初始化日期
    final void loadDateRange(Calendar day){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",
                Locale.getDefault());
        sdf.format(day.getTime()).substring(0,6);
        // Requests the date list for the range getWeekRange derives from day, and passes day on
        // with it.
        String[] date = getWeekRange(day);
        if(date.length==2){
            requestTimeline(date[0], date[1],day);
        }
    }

    private void requestTimeline(String startdate,String enddate,final Calendar day){
        // The result goes to a DateListCallback that holds this fragment and the anchor day.
        ConsultApi.getDateList(startdate, enddate, new DateListCallback(this, day));
    }

    private void loadTimeline(String date) {
        // The time of the last loaded item is not sent, so each call asks for the day's list afresh.
        String last_id = (timelineAdapter != null && timelineAdapter.getCount() > 0)
                ? Long.toString(timelineAdapter.getItem(timelineAdapter.getCount() - 1).getTime()) : "";

        // Only the date varies; the other two arguments are always "0" and "", and the reply goes
        // to a TimelineCallback holding this fragment.
        ConsultApi.getTimeline(date, "0", "", new TimelineCallback(this));
    }

    private String formatWeekday(Date date) {
        // EEEE gives the full weekday name in the device's default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
        return dateFormat.format(date);
    }

    @Override
    public void onClick(View clickView) {
        switch (clickView.getId()) {
            case R.id.todaybut://点击今天回到今天
               // Today becomes the selected string, so a later switch to week or month mode
               // highlights today.
               selectedDateString=todayString;
                loadTimeline(todayString.replace("-",""));
                // The visible calendar decides which widget moves back to today; both branches set
                // the date and weekday text and leave only today highlighted.
                if (calendar.getVisibility() == View.VISIBLE) {
                    calendar.setDateAnimated(year, month - 1, day);

                    dateView.setText(formatChineseDate(todayString));
                    weekView.setText("今天");

                    calendar.clearDayBgColors();
                    calendar.addDayBgColor(todayString, R.drawable.calendar_date_focused_blue);
                }else {
                    weekView.setText("今天");
                    dateView.setText(formatChineseDate(todayString));

                    weekCalendar.moveToToday();
                    weekCalendar.clearDayBgColors();

                    weekCalendar.addDayBgColor(todayString, R.drawable.calendar_date_focused_blue);
                }
                break;
            case R.id.weekbut://打开周模式
                if (calendar != null) {
                    calendar.setVisibility(View.GONE);
                }
                if (weekCalendar != null) {
                    weekCalendar.setVisibility(View.VISIBLE);
                }
                // The week view opens on the selected year and month with today's day number and
                // weekKey, then highlights only selectedDateString.
                weekCalendar.setCurrentWeek(selectedYear,selectedMonth,day,weekKey);
                weekCalendar.clearDayBgColors();
                weekCalendar.addDayBgColor(selectedDateString, R.drawable.calendar_date_focused_blue);

                float weekGap = DensityUtils.getScreenWidth(getActivity()) - DensityUtils.dip2px(getActivity(),15) - weekButton.getWidth() / 2;
                break;
            case R.id.monthbut://打开月模式
                if (calendar != null) {
                    calendar.setVisibility(View.VISIBLE);
                }
                if (weekCalendar != null) {
                    weekCalendar.setVisibility(View.GONE);
                }
                // The month view is reset to the selected year and month, with only
                // selectedDateString highlighted.
                calendar.setYearMonthRaw(selectedYear,selectedMonth);
                calendar.clearDayBgColors();
                calendar.addDayBgColor(selectedDateString, R.drawable.calendar_date_focused_blue);
                float monthGap = DensityUtils.getScreenWidth(getActivity()) - DensityUtils.dip2px(getActivity(),30) -
                        (weekButton.getWidth() + monthButton.getWidth() / 2);

                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // getItemAtPosition counts the calendar header, which carries no data item, so a tap on
        // the header yields null and is ignored.
        TimelineItem timelineItem = (TimelineItem) parent.getItemAtPosition(position);
        if (timelineItem != null) {

            Bundle args = new Bundle();
            // The detail screen receives the whole item, plus its id and its time as a string.
            args.putSerializable("paramData", timelineItem);
            args.putString("params_id", timelineItem.getId());
            args.putString("params_date", Long.toString(timelineItem.getTime()));


            ActivityNavigator.startActivityWithBundle(getActivity(), ConsultTimeLineDetailActitivy.class, args);

            AnalyticsTracker.trackEvent(MyApplication.getApp(), "Consult_TimeAxis_Detail_Click");

        }
    }

    /**
     * Turns yyyy-MM-dd into year, month and day joined with the Chinese year, month and day
     * characters; null or text without a dash gives an empty string.
     */
    public String  formatChineseDate(String date) {
         return  (date != null && date.indexOf("-") != -1 ?
                    (date.split("-")[0] + "年" + date.split("-")[1] + "月" + date.split("-")[2] + "日"):
                    "");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Empties dateCache before the date range is requested again.
        dateCache.clear();
        loadDateRange(calendarInstance);

        String refreshTime = getString(R.string.common_updated_at,
                DateUtils2.formatTime(DateUtils2.currentTimeMillis() / 1000, "yyyy-MM-dd HH:mm"));
        pullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(refreshTime);
        // Saved so that initViews shows this label the next time the view is built.
        prefs.putString("updated_at", refreshTime);

        // Reloads the timeline for selectedDate, which onCreate set to today.
        loadTimeline(selectedDate.replace("-", ""));
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Re-requests only the date range around calendarInstance; the timeline is not reloaded.
        loadDateRange(calendarInstance);

    }
}
