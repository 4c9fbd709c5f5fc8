/*
 * Shows the news timeline: a month or week calendar header sits above a pull-to-refresh list of
 * timeline items for the selected day. onCreate derives today's date strings. initViews wires both
 * calendars, loads today's items and fetches the dates that have events so the calendars can mark
 * them. Tapping a day updates the date and weekday labels and reloads the list. The today, week
 * and month buttons switch between the two calendars using the displayYear and displayMonth state
 * that the calendars report. dateList keeps the last fetched event dates so that a rebuilt view
 * can show them again on resume.
 */
package com.midenia.choiassociatedpress.consult.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.net.ResultList;
import com.midenia.choiassociatedpress.common.net.ResultListener;
import com.midenia.choiassociatedpress.common.util.ActivityNavigator;
import com.midenia.choiassociatedpress.common.util.DensityUtils;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshSloganListView;
import com.midenia.choiassociatedpress.common.widget.calendar.KCalendar;
import com.midenia.choiassociatedpress.common.widget.calendar.KCalendar.OnCalendarClickListener;
import com.midenia.choiassociatedpress.common.widget.calendar.WeekViewFilpper;
import com.midenia.choiassociatedpress.consult.ConsultTimeLineDetailActitivy;
import com.midenia.choiassociatedpress.consult.ConsultRequests;
import com.midenia.choiassociatedpress.consult.bean.CalendarEvent;
import com.midenia.choiassociatedpress.main.base.BaseFragment;
import com.midenia.choiassociatedpress.timeline.adapter.TimelineAdapter;
import com.midenia.choiassociatedpress.timeline.model.TimelineItem;
import com.midenia.choiassociatedpress.common.util.DateUtils2;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.MyApplication;
import platform.util.SharedPrefs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 资讯——时间轴
 */
@SuppressLint("HandlerLeak")
public class ConsultTimeLineFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * This field is static and is replaced on every onCreate with preferences keyed by this class
	 * name. It holds the "updated_at" label written on pull-down refresh.
	 */
	private static SharedPrefs prefs;
	PullToRefreshSloganListView pullToRefreshListView;
	private Date currentDate;
	KCalendar calendarView = null;
	WeekViewFilpper weekCalendar = null;
	private ListView contentListView;
	private SimpleDateFormat monthFormat;
	TextView weekView, dateView;
	private TextView monthButton, weekButton, todayButton;
	String selectedDate;
	private String todayDate;
	SimpleDateFormat dateFormat;

	Calendar calendar = Calendar.getInstance();
	TimelineAdapter adapter;

	private int year, month, day;
	/**
	 * These hold the page a calendar is showing, with the month 1-based. The calendars'
	 * date-changed listeners update them, and the week and month buttons read them.
	 */
	int displayYear, displayMonth;
	/**
	 * focusDate is set only by the today button; the week and month buttons highlight it.
	 * selectedWeek stays null until the week calendar reports a page change.
	 */
	String focusDate, selectedYearMonth = null, selectedWeek;

	HashMap<String, ArrayList<String>> eventsByDate = new HashMap<String, ArrayList<String>>();
	/**
	 * This stays null until an event-date response arrives while the fragment is resumed. It
	 * survives view re-creation, and onResume applies it to the new calendars.
	 */
	ArrayList<String> dateList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = new SharedPrefs(getActivity(), getClass().getName());
		adapter = new TimelineAdapter(this.getActivity(), new ArrayList<TimelineItem>());
		currentDate = new Date();// 获取当前时间
		dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		monthFormat = new SimpleDateFormat("yyyy年MM", Locale.getDefault());
		todayDate = dateFormat.format(currentDate);
		selectedDate = dateFormat.format(currentDate);

		// selectedDate has the form yyyy-MM-dd, so the three split parts are the year, the 1-based
		// month and the day of month.
		year = Integer.parseInt(selectedDate.split("-")[0]);
		month = Integer.parseInt(selectedDate.split("-")[1]);
		day = Integer.parseInt(selectedDate.split("-")[2]);
		displayYear = year;
		displayMonth = month;
		calendar = Calendar.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_timeline_main, container, false);
		initViews(inflater, view);
		return view;
	}

	@Override
	public void onResume() {
		// New calendar views start without event marks, so dates fetched earlier are pushed into
		// both calendars and redrawn.
		if (dateList != null) {
			calendarView.setDatelist(dateList);
			calendarView.refreshView();
			weekCalendar.setDatelist(dateList);
			weekCalendar.refreshDates();
		}
		super.onResume();
	}

	private void initViews(LayoutInflater inflater, View view) {
		pullToRefreshListView = (PullToRefreshSloganListView) view.findViewById(R.id.timeline_listview);

		pullToRefreshListView.setMode(Mode.PULL_FROM_START);
		pullToRefreshListView.setOnRefreshListener(this);
		// This shows the label saved by the last pull-down refresh, or an empty label if there has
		// been none.
		String currentTime = prefs.getString("updated_at", "");
		pullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(currentTime);

		contentListView = pullToRefreshListView.getRefreshableView();
		contentListView.setOnItemClickListener(this);
		contentListView.setSelector(getResources().getDrawable(R.drawable.bg_contentwhite_corners));
		dateView = (TextView) view.findViewById(R.id.dateView);
		weekView = (TextView) view.findViewById(R.id.weekView);
		monthButton = (TextView) view.findViewById(R.id.monthbut);
		weekButton = (TextView) view.findViewById(R.id.weekbut);
		todayButton = (TextView) view.findViewById(R.id.todaybut);

		todayButton.setOnClickListener(this);
		monthButton.setOnClickListener(this);
		weekButton.setOnClickListener(this);

		@SuppressWarnings("unused")
		float radius = (DensityUtils.getScreenWidth(getActivity()) - DensityUtils.dip2px(getActivity(), 75.0F));

		// 添加日历头
		View calendarView = inflater.inflate(R.layout.view_timeline_calendar, contentListView, false);

		monthFormat.format(new Date());
		this.calendarView = (KCalendar) calendarView.findViewById(R.id.popupwindow_calendar);
		weekCalendar = (WeekViewFilpper) calendarView.findViewById(R.id.week_calendar);

		// The calendar is added as a list header before setAdapter is called, because older
		// ListView versions reject headers added after an adapter is set.
		contentListView.addHeaderView(calendarView);

		// Dashes are stripped so the request gets the date as yyyyMMdd.
		requestList(todayDate.replace("-", ""));

		// 先设置headview
		contentListView.setAdapter(adapter);

		if (selectedYearMonth != null) {
			// selectedYearMonth is read as yyyy-MM-dd: the year is the text before the first dash
			// and the month is the text between the first and last dash.
			int popYear = Integer.parseInt(selectedYearMonth.substring(0, selectedYearMonth.indexOf("-")));
			int popMonth = Integer.parseInt(selectedYearMonth.substring(selectedYearMonth.indexOf("-") + 1,
					selectedYearMonth.lastIndexOf("-")));
			this.calendarView.setYearMonth(popYear, popMonth);
			this.calendarView.addDayBgColor(selectedYearMonth, R.drawable.calendar_date_focused_blue);
			this.calendarView.setshow_TYPE(1);
		}

		dateView.setText(formatChineseDate(todayDate));

		this.calendarView.setOnCalendarClickListener(new OnCalendarClickListener() {
			public void onCalendarClick(int row, int col, String dateFormat) {
				// The calendar passes the tapped day as yyyy-MM-dd. If parsing fails, the weekday
				// label keeps its old text, but the list is still reloaded.
				selectedDate = dateFormat;
				dateView.setText(formatChineseDate(selectedDate));
				try {
					weekView.setText(formatWeekday(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
							.parse(selectedDate)));
				} catch (ParseException e) {
				}
				requestList(selectedDate.replace("-", ""));
			}
		});
		weekCalendar.setOnCalendarClickListener1(new WeekViewFilpper.OnCalendarClickListener1() {
			public void onCalendarClick(int row, int col, String dateFormat) {
				selectedDate = dateFormat;
				dateView.setText(formatChineseDate(selectedDate));
				try {
					weekView.setText(formatWeekday(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
							.parse(selectedDate)));
				} catch (ParseException e) {
				}
				requestList(selectedDate.replace("-", ""));
			}
		});
		weekCalendar.setOnCalendarDateChangedListener(new WeekViewFilpper.OnCalendarDateChangedListener() {

			@Override
			public void onCalendarDateChanged(int nowyear, int nowmonth, int weekOfYear) {

				displayYear = nowyear;
				// The week calendar reports a 0-based month, so one is added to match the 1-based
				// displayMonth.
				displayMonth = nowmonth + 1;
				selectedWeek = String.valueOf(weekOfYear);

			}
		});
		this.calendarView.setOnCalendarDateChangedListener(new KCalendar.OnDateChangedListener() {

			@Override
			public void onDateChanged(int year, int month, String date) {
				// The month calendar reports 1-based months.
				displayYear = year;
				displayMonth = month;
				Calendar shown = Calendar.getInstance();
				// Calendar months are 0-based, so month - 1 sets this to the first of the shown
				// month, and event dates for that range are then fetched.
				shown.set(year, month - 1, 1);
				loadEvents(shown);
			}

		});

		// Event dates are fetched on the first view creation only; a rebuilt view reuses dateList.
		// The calendar field holds the time when the fragment was created.
		if (dateList == null || dateList.size() == 0) {
			loadEvents(calendar);
		}

	}

	/**
	 * 计算插数据的时间范围，前后要多外插一周
	 */
	private String[] getDateRange(Calendar c) {

		// The start is the first of c's month moved back 7 days. The end is c moved forward one
		// month and then 14 days (0 - 7 + 21). For c on the 1st of a month, the range runs from 7
		// days before that day to the 15th of the following month. Both ends are formatted as
		// yyyyMMdd.
		String[] result = new String[2];
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(c.getTimeInMillis());
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.DATE, -7);

		result[0] = format.format(calendar.getTime());

		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(c.getTimeInMillis());
		calendar.add(Calendar.MONTH, 1);
		calendar.add(Calendar.DATE, 0 - 7 + 21);

		result[1] = format.format(calendar.getTime());

		return result;
	}

	/**
	 * 返回传入日历的月初，并按当天是星期几往前调整
	 */
	@SuppressWarnings("unused")
	private Calendar getWeekStart(Calendar c) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(c.getTimeInMillis());
		calendar.set(Calendar.DAY_OF_MONTH, 1);

		int week = calendar.get(Calendar.DAY_OF_WEEK);
		calendar.add(Calendar.DAY_OF_YEAR, -week);

		return calendar;
	}

	@SuppressWarnings("unused")
	private Calendar getWeekEnd(Calendar c) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(c.getTimeInMillis());
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

		int week_of_month = calendar.get(Calendar.WEEK_OF_MONTH);
		int week = calendar.get(Calendar.DAY_OF_WEEK);

		if (week_of_month == 4) {
			calendar.add(Calendar.DATE, 0 - week + 21);
		} else if (week_of_month == 5) {
			calendar.add(Calendar.DATE, 0 - week + 14);
		} else if (week_of_month > 5) {
			calendar.add(Calendar.DATE, 7 - week);
		}

		return calendar;
	}

	/**
	 * 加载事件列表
	 */
	final void loadEvents(Calendar date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
		format.format(date.getTime()).substring(0, 6);

		// getDateRange always returns two strings, so the request is always sent.
		String[] dates = getDateRange(date);
		if (dates.length == 2) {
			requestEvents(dates[0], dates[1], date);
		}
	}

	private void requestEvents(final String start, final String end, final Calendar calendar) {
		ConsultRequests.requestCalendarDates(start, end, new ResultListener<CalendarEvent>() {
			public void onSuccess(ResultList<CalendarEvent> result) {
				// Responses that arrive while the fragment is not resumed are dropped, and
				// failures are ignored. Only the date of each event is kept, and it is used to
				// mark both calendars.
				if (result != null && isResumed()) {
					dateList = new ArrayList<String>();
					for (CalendarEvent item : result.getData()) {
						dateList.add(item.getDate());
					}

					calendarView.setDatelist(dateList);
					calendarView.refreshView();
					weekCalendar.setDatelist(dateList);
					weekCalendar.refreshDates();
				}

			}

			public void onFailure(String errmsg) {
			}
		});
	}

	private void requestList(String date) {
		// The third argument is the time of the last item currently listed, or an empty string
		// when the list is empty.
		ConsultRequests.requestTimeLine(date, "0",
				adapter != null && adapter.getCount() > 0 ? Long.toString(adapter.getItemAt(adapter.getCount() - 1).time)
						: "", new ResultListener<TimelineItem>() {
					public void onSuccess(ResultList<TimelineItem> result) {
						// The refresh indicator is stopped before the resumed check, so it stops
						// even when the result is discarded.
						pullToRefreshListView.onRefreshComplete();
						if (result != null && isResumed()) {
							int size = adapter.getCount();
							// The adapter contents are replaced rather than appended. The empty
							// view is hidden only when the list changes from empty to non-empty.
							adapter.clear();
							adapter.addAll(result.getData());
							adapter.notifyDataSetChanged();
							adapter.notifyDataSetInvalidated();
							adapter.notifyDataSetChanged();
							if (size == 0 && adapter.getCount() > 0) {
								TextView empty = (TextView) contentListView.getEmptyView();
								if (empty != null) {
									empty.setText("");
									empty.setVisibility(View.GONE);
								}
							}
						}
					}

					public void onFailure(String errmsg) {
						pullToRefreshListView.onRefreshComplete();
						// On failure the empty view, if the list has one, is shown with blank
						// text.
						TextView empty = (TextView) contentListView.getEmptyView();
						if (empty != null) {
							empty.setText("");
							empty.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	@SuppressWarnings("unused")
	private String formatWeekday(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("EEEE", Locale.getDefault());
		return format.format(date);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.todaybut:
			// focusDate is set to today so that later switches between the week and month
			// calendars highlight today.
			focusDate = todayDate;
			requestList(todayDate.replace("-", ""));
			// Only the calendar that is currently visible is moved to today. The month calendar
			// counts as visible unless the week button hid it.
			if (calendarView.getVisibility() == View.VISIBLE) {
				// month is 1-based, and setDateAnimated is given month - 1.
				calendarView.setDateAnimated(year, month - 1, day);
				dateView.setText(formatChineseDate(todayDate));
				weekView.setText("今天");
				calendarView.refreshView();
				calendarView.addDayBgColor(todayDate, R.drawable.calendar_date_focused_blue);
			} else {
				weekView.setText("今天");
				dateView.setText(formatChineseDate(todayDate));
				weekCalendar.moveToToday();
				weekCalendar.refreshView();
				weekCalendar.addDayBgColor(todayDate, R.drawable.calendar_date_focused_blue);
			}

			break;
		case R.id.weekbut:
			if (calendarView != null) {
				calendarView.setVisibility(View.GONE);
			}
			if (weekCalendar != null) {
				weekCalendar.setVisibility(View.VISIBLE);
			}
			// The week shown is built from displayYear, displayMonth, today's day of month and the
			// last reported week number, which is null until the week calendar pages.
			weekCalendar.setCurrentWeek(displayYear, displayMonth, day, selectedWeek);
			float x_off = (DensityUtils.getScreenWidth(getActivity())
					- DensityUtils.dip2px(getActivity(), 15.0F) - weekButton.getWidth() / 2);
			weekCalendar.refreshView();
			weekCalendar.addDayBgColor(focusDate, R.drawable.calendar_date_focused_blue);
			break;
		case R.id.monthbut:
			if (calendarView != null) {
				calendarView.setVisibility(View.VISIBLE);
			}
			if (weekCalendar != null) {
				weekCalendar.setVisibility(View.GONE);
			}
			// The month calendar opens on the month last reported by either calendar.
			calendarView.setYearMonth(displayYear, displayMonth);
			float x_off1 = (DensityUtils.getScreenWidth(getActivity()) - DensityUtils.dip2px(getActivity(), 30.0F)
					- (weekButton.getWidth() + monthButton.getWidth() / 2));
			calendarView.refreshView();
			calendarView.addDayBgColor(focusDate, R.drawable.calendar_date_focused_blue);
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Header rows, including the calendar header, return null from getItemAtPosition, so the
		// null check ignores taps on them.
		TimelineItem data = (TimelineItem) adapterView.getItemAtPosition(position);
		if (data != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("paramData", data);
			bundle.putString("params_id", data.id);
			bundle.putString("params_date", Long.toString(data.time));
			ActivityNavigator.startActivityWithBundle(getActivity(), ConsultTimeLineDetailActitivy.class, bundle);
			AnalyticsTracker.trackEvent(MyApplication.getApp(), "Consult_TimeAxis_Detail_Click");
		}
	}

	public String formatChineseDate(String date) {
		// A yyyy-MM-dd string becomes year年month月day日. A null value, or one without a dash, gives
		// an empty string.
		if (date == null || date.indexOf("-") == -1) {
			return "";
		}

		return date.split("-")[0] + "年" + date.split("-")[1] + "月" + date.split("-")[2] + "日";
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down refresh refetches the event dates, saves a new "updated at" label to prefs
		// for later views, and reloads the list for the selected day.
		eventsByDate.clear();
		loadEvents(calendar);
		String label = getString(R.string.common_updated_at, DateUtils2.formatTime(DateUtils2.currentTimeMillis() / 1000, "yyyy-MM-dd HH:mm"));
		pullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		prefs.putString("updated_at", label);
		requestList(selectedDate.replace("-", ""));
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pulling up only refetches the event dates for the range around the calendar field; the
		// list is not reloaded.
		loadEvents(calendar);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
