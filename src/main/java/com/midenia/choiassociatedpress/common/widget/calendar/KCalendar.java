/*
 * Renders a six-by-seven month grid inside a two-page flipper and moves between months with slide
 * animations. initView builds both pages with buildPage, then refreshDays fills the page held in
 * currentPage. It writes day numbers, days from adjacent months, today's highlight, tag icons,
 * marked-date dots and per-day backgrounds, and records each cell's yyyy-MM-dd string in
 * dayStrings. Navigation methods swap currentPage before refreshing and then flip, so the incoming
 * page gets the new month while the outgoing page keeps the old one. Cell taps report the stored
 * date string, and month changes go to OnDateChangedListener.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.midenia.choiassociatedpress.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own GestureDetector listener; only onFling does anything, turning horizontal swipes
 * into month changes.
 */
public class KCalendar extends ViewFlipper implements GestureDetector.OnGestureListener {
	/**
	 * ARGB constants: COLOR_GRAY_LIGHT marks days from adjacent months, COLOR_TEXT_WHITE is used
	 * on highlighted days, COLOR_GRAY_TEXT on ordinary days, and COLOR_BACKGROUND behind the whole
	 * view.
	 */
	public static final int COLOR_WHITE = Color.parseColor("#FFFFFFFF");
	public static final int COLOR_GRAY_MEDIUM = Color.parseColor("#FF7F7F7F");
	public static final int COLOR_GRAY_TEXT = Color.parseColor("#FF7F7F7F");
	public static final int COLOR_GRAY_LIGHT = Color.parseColor("#FFCCCCCC");
	public static final int COLOR_TEXT_WHITE = Color.parseColor("#FFFFFFFF");
	public static final int COLOR_RED = Color.parseColor("#FFFF3824");
	public static final int COLOR_BACKGROUND = Color.parseColor("#ffEEEEEE");
	
	
	/**
	 * Today as yyyy-MM-dd, plus its two-digit day part, which formatDate(int, int, String) appends
	 * when a month change is reported.
	 */
	String todayString;
	String todayDay;
	private Context context;
	private LayoutInflater inflater;
	private LinearLayout firstPage;
	private LinearLayout secondPage;
	private LinearLayout currentPage;
	private GestureDetector gestureDetector;
	private Animation slideInLeft;
	private Animation slideOutLeft;
	private Animation slideInRight;
	private Animation slideOutRight;
	/**
	 * Month that returnToAnchor goes back to, set once to the current month at construction; it
	 * also decides the slide direction in setDateAnimated and returnToAnchor.
	 */
	private int anchorYear;
	private int anchorMonth;
	/**
	 * Displayed year in full and month counted from 0; every navigation method rebuilds
	 * displayDate from these before calling refreshDays.
	 */
	private int displayYear;
	private int displayMonth;
	/**
	 * First day of the displayed month as a Date, whose year counts from 1900; refreshDays reads
	 * the weekday, month and year from it.
	 */
	private Date displayDate;
	private Date today;
    private int showType = 1;
	private int rowCount = 6;
	private int columnCount = 7;
	private int firstWeekDay = Calendar.SUNDAY;
	private String[] weekDayNames = new String[]{"日", "一", "二", "三", "四", "五", "六"};
	/**
	 * Date string of each grid cell, filled by refreshDays and read by cell clicks, getDayString
	 * and the week navigation methods.
	 */
	String[][] dayStrings = new String[rowCount][7];
	private int firstDayIndex = 1;

	OnCalendarClickListener calendarClickListener;
	private OnDateChangedListener dateChangedListener;
	/**
	 * Maps a date string to a tag drawable resource, which drawTagIcon shows as a corner icon.
	 */
	private Map<String, Integer> tagResMap;
	/**
	 * Maps a date string to a resource that refreshDays applies with setBackgroundResource to that
	 * day's number in the displayed month.
	 */
	private Map<String, Integer> dayBgColorMap;
	/**
	 * Read from a dimension resource in buildPage; tag icons are sized to 70% of it.
	 */
	private float itemHeight;
    /**
     * Dates whose dot icon is shown, matched in yyyyMMdd form because refreshDays strips the
     * dashes before the lookup.
     */
    private ArrayList<String> markedDates;
	boolean ignoreFling = false;
	int navMode = 1;


	/**
	 * row and col are the tapped cell's grid position, and dateString is its yyyy-MM-dd text from
	 * dayStrings.
	 */
	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateString);
	}

	/**
	 * month is 1-based; date is the new month combined with today's day of the month.
	 */
	public interface OnDateChangedListener {
		void onDateChanged(int year, int month, String date);
	}

	public KCalendar(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	/**
	 * Order matters: the maps must exist and both pages must be built before refreshDays, which
	 * finds cells through currentPage.
	 */
	private void initView(){
		today = new Date();
		tagResMap = new HashMap<String, Integer>();
		dayBgColorMap = new HashMap<String, Integer>();

		inflater = LayoutInflater.from(context);
		setBackgroundColor(COLOR_BACKGROUND);
		
		
		SimpleDateFormat dateformat =  new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		todayString = dateformat.format(new Date());
		if(todayString!= null && todayString.indexOf("-")>0 ){
			// split gives year, month and day, so index 2 is the day part, kept with its leading
			// zero.
			todayDay = todayString.split("-")[2];
		}
		
		gestureDetector = new GestureDetector(this);

		slideInLeft = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_in);
		slideOutLeft = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
		slideInRight = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_in);
		slideOutRight = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_out);
		// All four slides run for 400 ms, overriding any duration in the animation resources.
		slideInLeft.setDuration(400);
		slideOutLeft.setDuration(400);
		slideInRight.setDuration(400);
		slideOutRight.setDuration(400);
		firstPage = new LinearLayout(getContext());
		firstPage.setOrientation(LinearLayout.VERTICAL);
		firstPage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		secondPage = new LinearLayout(getContext());
		secondPage.setOrientation(LinearLayout.VERTICAL);
		secondPage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// Starts on the first page; each navigation toggles this between the two pages.
		currentPage = firstPage;
		addView(firstPage); 
		addView(secondPage);
		buildPage(firstPage);
		buildPage(secondPage);

		// Date counts years from 1900 and months from 0, so the year is converted to a full year
		// here and converted back when displayDate is built.
		displayYear = today.getYear() + 1900;
		displayMonth = today.getMonth();
		anchorYear = displayYear;
		anchorMonth = displayMonth;
		displayDate = new Date(displayYear - 1900, displayMonth, 1);
		refreshDays();
	}

    /**
     * Asks the parent chain not to intercept the gesture, so horizontal swipes reach the flipper,
     * and returns false so the cells still receive the touch.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

	/**
	 * Each page gets child 0, the weekday-name row, and child 1, a table of rowCount rows of
	 * columnCount cells; getCell relies on this child order.
	 */
	private void buildPage(LinearLayout parentView) {
		LinearLayout weekNameRow = new LinearLayout(getContext());
		weekNameRow.setOrientation(LinearLayout.HORIZONTAL);


		LinearLayout.LayoutParams llparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, (float) 0.5);
	    itemHeight = getResources().getDimension(R.dimen.historyscore_tb);
	   
		llparam.setMargins(0, 10, 0, 0);
		weekNameRow.setLayoutParams(llparam);
		parentView.addView(weekNameRow);

		LinearLayout table = new LinearLayout(getContext());
		table.setOrientation(LinearLayout.VERTICAL);
		table.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, columnCount));
		parentView.addView(table);

		for (int row = 0; row < rowCount; row++) {
			LinearLayout rowLayout = new LinearLayout(getContext());
			rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
			table.addView(rowLayout);
			for (int i = 0; i < columnCount; i++) {
				RelativeLayout itemLayout = new RelativeLayout(getContext());
				itemLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
				itemLayout.setPadding(0, 0, 0, 5);
				rowLayout.addView(itemLayout);
				// Each cell gets its own listener, which works out the cell's position from the
				// view hierarchy at click time instead of storing it.
				itemLayout.setOnClickListener(new DayClickListener());
			}
		}
	}

	private class DayClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			RelativeLayout rl = (RelativeLayout)v;
			// tablerow is the cell's column within its row layout, and row is the row layout's
			// index within the table.
			int tablerow = ((LinearLayout)rl.getParent()).indexOfChild(rl);
			int row = ((LinearLayout)((LinearLayout)rl.getParent()).getParent()).indexOfChild((View) rl.getParent());

			if (calendarClickListener != null) {
				calendarClickListener.onCalendarClick(row, tablerow, dayStrings[row][tablerow]);
			}
		}
	}

	/**
	 * Fills all 42 cells of currentPage: the last days of the previous month, then days 1 to
	 * monthDays, then next-month days counting up from 1. For a 31-day month starting on Saturday
	 * (getDay 6), six leading cells, 31 days and five trailing cells make 42.
	 */
	private void refreshDays() {
		// getDay returns 0 for Sunday, which is column 0, so it equals the number of leading
		// cells.
		int firstDay = displayDate.getDay();
		int day = 1;
		int monthDays = getMonthDays(displayDate.getYear(), displayDate.getMonth());
		int nextMonthDay = 1;
		RelativeLayout layout; DayViewHolder viewHolder;
		View view;
		for (int row = 0; row < rowCount; row++) {
			for (int col = 0; col < columnCount; col++) {
				// Fills all leading cells in one pass when the month does not start on a Sunday.
				if (row == 0 && col == 0 && firstDay != 0) {
					// y stays in years since 1900, the form that both getMonthDays and the Date
					// constructor take; January steps back to December of the previous year.
					int y = displayDate.getMonth() == 0 ? displayDate.getYear() - 1 : displayDate.getYear();
					int m = displayDate.getMonth() == 0 ? 11 : displayDate.getMonth() - 1;
					int monthDaysBefore = getMonthDays(y, m);
					// With a 30-day previous month and firstDay 3, startDay is 28, so the cells
					// show 28, 29 and 30.
					int startDay = monthDaysBefore - firstDay + 1;
					for (int i = 0; i < firstDay; i++) {
						int prevMonthDay = startDay + i;
						layout = getCell(row, i);
						layout.setGravity(Gravity.CENTER);
						// Child 0 of a cell is the day view, and its holder is cached in the view
						// tag, so later refreshes reuse it instead of inflating a new one.
						if (layout.getChildCount() > 0) {
							view = layout.getChildAt(0);
							viewHolder = (DayViewHolder)view.getTag();
						} else {
							view = inflater.inflate(R.layout.calendar_item, null);
							viewHolder = new DayViewHolder();
							viewHolder.dayText = (TextView)view.findViewById(R.id.dayView);
							viewHolder.markIcon = (ImageView)view.findViewById(R.id.imageview);
							view.setTag(viewHolder);
							layout.addView(view);
						}
						viewHolder.dayText.setText(Integer.toString(prevMonthDay));
						viewHolder.dayText.setTextColor(COLOR_GRAY_LIGHT);
						dayStrings[row][i] = formatDate(new Date(y, m, prevMonthDay));
						String s = dayStrings[row][i].replace("-", "");
						if (markedDates != null && markedDates.contains(s)) {
							viewHolder.markIcon.setVisibility(View.VISIBLE);
						} else {
							viewHolder.markIcon.setVisibility(View.INVISIBLE);
						}
						// When dayBgColorMap has an entry the background is left alone; otherwise
						// any earlier highlight is cleared.
						if (dayBgColorMap.get(dayStrings[row][i]) == null) {
							viewHolder.dayText.setBackgroundColor(Color.TRANSPARENT);
						}
						drawTagIcon(layout, row, i);
					}
					// After the loop increment, scanning resumes at column firstDay, skipping the
					// cells just filled.
					col = firstDay - 1;
				} else {
					layout = getCell(row, col);
					layout.setGravity(Gravity.CENTER);
					if (layout.getChildCount() > 0) {
						view = layout.getChildAt(0);
						viewHolder = (DayViewHolder)view.getTag();
					} else {
						view = inflater.inflate(R.layout.calendar_item, null);
						viewHolder = new DayViewHolder();
						viewHolder.dayText = (TextView) view.findViewById(R.id.dayView);
						viewHolder.markIcon = (ImageView)view.findViewById(R.id.imageview);
						view.setTag(viewHolder);
						layout.addView(view);
					}
					viewHolder.dayText = (TextView)view.findViewById(R.id.dayView);
					if (day <= monthDays) {
						// day number
						dayStrings[row][col] = formatDate(new Date(displayDate.getYear(), displayDate.getMonth(), day));
						viewHolder.dayText.setText(Integer.toString(day));
						String s = dayStrings[row][col].replace("-", "");
						ImageView iv = (ImageView)view.findViewById(R.id.imageview);
						if (markedDates != null && markedDates.contains(s)) {
							iv.setVisibility(View.VISIBLE);
						} else {
							iv.setVisibility(View.INVISIBLE);
						}
						// Today gets white text on the red focused drawable and a white dot.
						if (today.getDate() == day && today.getMonth() == displayDate.getMonth() && today.getYear() == displayDate.getYear()) {
							viewHolder.dayText.setTextColor(COLOR_TEXT_WHITE);

							viewHolder.dayText.setBackgroundColor(Color.TRANSPARENT);
							viewHolder.dayText.setBackgroundResource( R.drawable.calendar_date_focused_red);
							iv.setImageResource(R.drawable.shape_oval_white);
						} else {
							viewHolder.dayText.setTextColor(COLOR_GRAY_TEXT);
							viewHolder.dayText.setBackgroundColor(Color.TRANSPARENT);
						}
						//点击颜色
						if (dayBgColorMap.get(dayStrings[row][col]) != null) {
							viewHolder.dayText.setTextColor(COLOR_TEXT_WHITE);
							viewHolder.dayText.setBackgroundResource( dayBgColorMap.get(dayStrings[row][col]));
							iv.setImageResource(R.drawable.shape_oval_white);
						} else if (today.getDate() != day || today.getMonth() != displayDate.getMonth() || today.getYear() != displayDate.getYear()) {
							//非今天非置顶
							iv.setImageResource(R.drawable.shape_oval_curious_blue);
						}
						drawTagIcon(layout, row, col);
						day = day + 1;
					} else {
						// December rolls the trailing days into January of the following year.
						if (displayDate.getMonth() == 11) {
							dayStrings[row][col] = formatDate(new Date(displayDate.getYear() + 1, 0, nextMonthDay));
						} else {
							dayStrings[row][col] = formatDate(new Date(displayDate.getYear(), displayDate.getMonth() + 1, nextMonthDay));
						}
						viewHolder.dayText.setText(Integer.toString(nextMonthDay));
						viewHolder.dayText.setTextColor(COLOR_GRAY_LIGHT);
						if (dayBgColorMap.get(dayStrings[row][col]) == null) {
							viewHolder.dayText.setBackgroundColor(Color.TRANSPARENT);
						}
						ImageView iv = (ImageView)view.findViewById(R.id.imageview);
						String s = dayStrings[row][col].replace("-", "");
						if (markedDates != null && markedDates.contains(s)) {
							iv.setVisibility(View.VISIBLE);
						} else {
							iv.setVisibility(View.INVISIBLE);
						}
						drawTagIcon(layout, row, col);
						nextMonthDay = nextMonthDay + 1;
					}
				}
			}
		}
	}

	/**
	 * month is 1 to 12 here and is stored 0-based; the current page is redrawn in place, with no
	 * flip and no listener call.
	 */
	public void setYearMonth(int year, int month) {
		displayYear = year;
		displayMonth = month - 1;
		displayDate = new Date(displayYear - 1900, displayMonth, 1);
		refreshDays();
	}

	/**
	 * Reads the clock again rather than using today, redraws without flipping, and does not notify
	 * dateChangedListener.
	 */
	public void goToToday() {
		Date now = new Date();
		displayYear = now.getYear() + 1900;
		displayMonth = now.getMonth();
		displayDate = new Date(displayYear - 1900, displayMonth, 1);
		refreshDays();
	}

	/**
	 * Same conversion and in-place redraw as setYearMonth.
	 */
	public void setYearMonthRaw(int year, int month) {
		displayYear = year;
		displayMonth = month - 1;
		displayDate = new Date(displayYear - 1900, displayMonth, 1);
		refreshDays();
	}

	/**
	 * Swaps currentPage first, so refreshDays writes the incoming page while the outgoing page
	 * keeps the old month during the slide. Month 11 wraps to 0 and the year goes up by one.
	 */
	public synchronized void showNextMonth() {
		if (currentPage == firstPage) {
			currentPage = secondPage;
		} else {
			currentPage = firstPage;
		}
		setInAnimation(slideInLeft);
		setOutAnimation(slideOutLeft);
		if (displayMonth == 11) {
			displayYear = displayYear + 1;
			displayMonth = 0;
		} else {
			displayMonth = displayMonth + 1;
		}
		displayDate = new Date(displayYear - 1900, displayMonth, 1);
		refreshDays();
		showNext();
		if (dateChangedListener != null) {
			// formatDate adds 1 to the 0-based month itself, while the listener's month argument
			// is already 1-based.
			dateChangedListener.onDateChanged(displayYear, displayMonth + 1,  formatDate(displayYear, displayMonth,todayDay));
		}
	}
	//后一周
	public synchronized void flipNextWeek() {
		navMode = 1;
		if (currentPage == firstPage) {
			currentPage = secondPage;
		} else {
			currentPage = firstPage;
		}
		setInAnimation(slideInLeft);
		setOutAnimation(slideOutLeft);
		int monthDays = getMonthDays(displayYear, displayMonth);
		
		// The top row's last cell holds day 7 - firstDay of the displayed month, so firstDayIndex
		// is the first day after that row.
		firstDayIndex = parseDay(dayStrings[0][6]) + 1;

		// The month advances only when the seven days starting at firstDayIndex run past
		// monthDays.
		if (monthDays < (firstDayIndex + 7 - 1)) {
			if (displayMonth == 11) {
				displayYear = displayYear + 1;
				displayMonth = 0;
			} else {
				displayMonth = displayMonth + 1;
			}
			firstDayIndex = 1;
		}
		displayDate = new Date(displayYear - 1900, displayMonth, 1);
		refreshDays();
		showNext();
		if (dateChangedListener != null) {
			dateChangedListener.onDateChanged(displayYear, displayMonth + 1, formatDate(displayYear, displayMonth, todayDay));
		}
	}
	
	/**
	 * displayMonth here is 0-based. If that month is already shown, the page is redrawn in place
	 * with no listener call; otherwise the slide direction comes from comparing the month shown
	 * before the change with anchorMonth.
	 */
	public synchronized void setDateAnimated(int displayYear, int displayMonth, int s){
	

		if(this.displayMonth == displayMonth && this.displayYear == displayYear){
			refreshDays();
		}else{
		    if (currentPage == firstPage) {
		        currentPage = secondPage;
		    } else {
		        currentPage = firstPage;
		    }
		    if (this.displayMonth < anchorMonth) {
		    	setInAnimation(slideInLeft);
		    	setOutAnimation(slideOutLeft);
		    } else {
		    	setInAnimation(slideInRight);
		    	setOutAnimation(slideOutRight);
		    }
		    this.displayYear = displayYear;
		    this.displayMonth = displayMonth;
		    displayDate = new Date(this.displayYear - 1900, this.displayMonth, 1);
		    refreshDays();
		    showNext();
		    if (dateChangedListener != null) {
		    	dateChangedListener.onDateChanged(this.displayYear, this.displayMonth + 1, formatDate(this.displayYear, this.displayMonth,todayDay));
		    }
		}
	}

	/**
	 * Always flips and notifies, even when the anchor month is already shown; the direction is
	 * chosen the same way as in setDateAnimated.
	 */
	public synchronized void returnToAnchor() {
		if (currentPage == firstPage) {
			currentPage = secondPage;
		} else {
			currentPage = firstPage;
		}
		if (displayMonth < anchorMonth) {
			setInAnimation(slideInLeft);
			setOutAnimation(slideOutLeft);
		} else {
			setInAnimation(slideInRight);
			setOutAnimation(slideOutRight);
		}
		displayYear = anchorYear;
		displayMonth = anchorMonth;
		displayDate = new Date(displayYear - 1900, displayMonth, 1);
		refreshDays();
		showNext();
		if (dateChangedListener != null) {
			dateChangedListener.onDateChanged(displayYear, displayMonth + 1, formatDate(displayYear, displayMonth,todayDay));
		}
	}

	/**
	 * Mirrors showNextMonth: right-slide animations, month 0 wraps to 11 with the year reduced by
	 * one, and showPrevious flips the other way.
	 */
	public synchronized void showPreviousMonth() {
		if (currentPage == firstPage) {
			currentPage = secondPage;
		} else {
			currentPage = firstPage;
		}
		setInAnimation(slideInRight);
		setOutAnimation(slideOutRight);
		if (displayMonth == 0) {
			displayYear = displayYear - 1;
			displayMonth = 11;
		} else {
			displayMonth = displayMonth - 1;
		}
		displayDate = new Date(displayYear - 1900, displayMonth, 1);
		refreshDays();
		showPrevious();
		if (dateChangedListener != null) {
			dateChangedListener.onDateChanged(displayYear, displayMonth + 1,  formatDate(displayYear, displayMonth,todayDay));
		}
		
	}

	//前一周
	public synchronized void showPreviousWeek() {
		navMode = 2;
		ignoreFling = false;
		if (currentPage == firstPage) {
			currentPage = secondPage;
		} else {
			currentPage = firstPage;
		}
		setInAnimation(slideInRight);
		setOutAnimation(slideOutRight);
		// The top row holds the 1st, so the week before it lies in the previous month.
		if (displayMonth == 0) {
			displayYear = displayYear - 1;
			displayMonth = 11;
		} else {
			displayMonth = displayMonth - 1;
		}
		// Read from the top-left cell before refreshDays rewrites dayStrings for the new month.
		firstDayIndex = parseDay(dayStrings[0][0]);
		
		displayDate = new Date(displayYear - 1900, displayMonth, 1);
		displayDate = new Date(displayYear - 1900, displayMonth, 1);
		refreshDays();
		showPrevious();
		if (dateChangedListener != null) {
			dateChangedListener.onDateChanged(displayYear, displayMonth + 1, formatDate(displayYear, displayMonth,todayDay));
		}
	}
    /**
     * Takes the digits after the last dash, so a string ending in -07 gives 7; null or text that
     * does not parse gives 1.
     */
    public int parseDay(String date){
    	int day = 1;
    	try {
			if(date != null){
				String s = date.substring(date.lastIndexOf("-") + 1);
				day = Integer.parseInt(s);
			}
		} catch (Exception e) {
		}
		
		return day;
	}
	/**
	 * get calendar year
	 *
	 * @return year
	 */
	public int getCalendarYear() {
		return displayDate.getYear() + 1900;
	}

	/**
	 * get calendar month
	 *
	 * @return month (ranging from 1 to 12)
	 */
	public int getCalendarMonth() {
		return displayDate.getMonth() + 1;
	}

	/**
	 * add tag to date.
	 *
	 * @param date
	 * @param tagRes the drawable resource id of tag icon
	 */
	public void addTag(Date date, int tagRes) {
		// formatDate produces the yyyy-MM-dd key that refreshDays and drawTagIcon look up.
		addTag(formatDate(date), tagRes);
	}

	/**
	 * add tag to date.
	 *
	 * @param date
	 * @param tagRes the drawable resource id of tag icon
	 */
	void addTag(String date, int tagRes) {
		// A repeated date replaces its earlier resource, and each add or remove redraws the page
		// at once.
		tagResMap.put(date, tagRes);
		refreshDays();
	}

	/**
	 * add tag to dates.
	 *
	 * @param dates
	 * @param tagRes the drawable resource id of tag icon
	 */
	public void addTag(Date[] dates, int tagRes) {
		for (int i = 0; i < dates.length; i++) {
			tagResMap.put(formatDate(dates[i]), tagRes);
		}
		refreshDays();
	}

	/**
	 * add tag to dates.
	 *
	 * @param dates
	 * @param tagRes the drawable resource id of tag icon
	 */
	public void addTag(List<String> dates, int tagRes) {
		// Strings are stored as given, so they must already be in yyyy-MM-dd form to match any
		// cell.
		for (int i = 0; i < dates.size(); i++) {
			tagResMap.put(dates.get(i), tagRes);
		}
		refreshDays();
	}

	public void removeTag(Date date) {
		removeTag(formatDate(date));
	}

	public void removeTag(String date) {
		tagResMap.remove(date);
		refreshDays();
	}

    /**
     * Redraws after changes made through setters that do not redraw, such as setDatelist,
     * setThisday and setDayBgColorMap.
     */
    public void refreshView() {
        refreshDays();
    }

	public void clearTags() {
		tagResMap.clear();
		refreshDays();
	}

	/**
	 * set one day background color.
	 *
	 * @param date
	 * @param res color res
	 */
	public void addDayBgColor(Date date, int res) {
		addDayBgColor(formatDate(date), res);
	}

	/**
	 * set one day background color.
	 *
	 * @param date
	 * @param res color res
	 */
	public void addDayBgColor(String date, int res) {
		// The id is passed to setBackgroundResource in refreshDays, so a drawable resource works
		// as well as a color.
		dayBgColorMap.put(date, res);
		refreshDays();
	}

	/**
	 * set many days background color.
	 *
	 * @param dates
	 * @param res color res
	 */
	public void addDayBgColor(List<String> dates, int res) {
		for (int i = 0; i < dates.size(); i++) {
			dayBgColorMap.put(dates.get(i), res);
		}
		refreshDays();
	}
	public void addDayBgColor(String[] dates, int res) {
		for (int i = 0; i < dates.length; i++) {
			dayBgColorMap.put(dates[i], res);
		}
		refreshDays();
	}
	/**
	 * remove background color of one day.
	 *
	 * @param date
	 */
	public void removeDayBgColor(Date date) {
		removeDayBgColor(formatDate(date));
	}

	/**
	 * remove background color of one day.
	 *
	 * @param date
	 */
	public void removeDayBgColor(String date) {
		dayBgColorMap.remove(date);
		refreshDays();
	}

	/**
	 * clear background colors of days.
	 */
	public void clearDayBgColors() {
		dayBgColorMap.clear();
		refreshDays();
	}

	/**
	 * get day
	 *
	 * @param row the row index of calendar table.
	 * @param col the col index of calendar table.
	 * @return date string (yyyy-MM-dd) of the cell.
	 */
	public String getDayString(int row, int col) {
		// row: (0~5)
		// col: (0~6)

		return dayStrings[row][col];
	}
	 
	/**
	 * True only if a resource is stored under that exact date string.
	 */
	public boolean hasTag(String date) {
        if (tagResMap.get(date) != null) {
            return true;
        } else 
        	return false;
	}

	/**
	 * Clears both maps without redrawing, so tags and backgrounds stay visible until the next
	 * refresh.
	 */
	public void clearAll() {
		tagResMap.clear();
		dayBgColorMap.clear();
	}

	/**
	 * 绘制标签图标
	 * @param layout
	 * @param row
	 * @param col
	 */
	private void drawTagIcon(RelativeLayout layout, int row, int col) {
		// The tag icon is always child 1 of a cell, after the day view; with an itemHeight of 40
		// px it is a 28 px square in the bottom-right corner. An icon that is already present is
		// kept as it is, and a cell with no tag loses its icon.
		ImageView iv;
		int childCount = layout.getChildCount();
		if ((tagResMap.get(dayStrings[row][col])) != null) {
			if (childCount < 2) {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)(itemHeight * 0.7), (int)(itemHeight * 0.7));
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				lp.setMargins(0, 0, 1, 1);
				iv = new ImageView(getContext());
				iv.setImageResource(tagResMap.get(dayStrings[row][col]));
				iv.setLayoutParams(lp);
				iv.setBackgroundResource(R.drawable.calendar_bg_tag);
				layout.addView(iv);
			}
		}else {
			if(childCount > 1) {
				layout.removeView(layout.getChildAt(1));
			}
		}
	}
	
	/**
	 * year counts from 1900, as Date does. clear() resets the day fields so they cannot push the
	 * chosen month into the next one; month 1 of a leap year gives 29.
	 */
	private int getMonthDays(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(Calendar.YEAR, (year + 1900));
		c.set(Calendar.MONTH, month);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Child 1 of the page is the table built by buildPage, indexed by row and then by column.
	 */
	private RelativeLayout getCell(int row, int col) {
		LinearLayout c = (LinearLayout)currentPage.getChildAt(1);
		LinearLayout l = (LinearLayout)c.getChildAt(row);
		return (RelativeLayout)l.getChildAt(col);
	}


	/**
	 * Stored as the tag of each inflated cell view, so refreshDays can find the cell's text and
	 * dot icon when it reuses the view.
	 */
	private class DayViewHolder {
		public TextView dayText;
		public ImageView markIcon;
	}



	/**
	 * Date counts years from 1900 and months from 0, so both are shifted back; month index 4 and
	 * day 9 give -05-09.
	 */
	private String formatDate(Date date) {
		return padNumber(date.getYear() + 1900, 4) + "-" + padNumber(date.getMonth() + 1, 2) + "-" + padNumber((date.getDate()), 2);
	}

	/**
	 * year is a full year and month is 0-based, as in displayYear and displayMonth; day is
	 * appended unchanged.
	 */
	private String formatDate(int year, int month, String day) {
		return padNumber(year, 4) + "-" + padNumber(month + 1, 2) + "-" + day;
	}

	/**
	 * Pads to 2 or 4 digits by adding leading zeros, so 7 with 2 digits gives 07; any other digits
	 * value returns the number unchanged.
	 */
	private static String padNumber(int number, int digits) {
		String s = number + "";
		if (digits == 2) {
			if (number < 10) {
				s = "0" + number;
			} else {
				s = number + "";
			}
		} else if (digits == 4) {
			if (number < 10) {
				s = "000" + number;
			} else if (number < 100 && number > 10) {
				s = "00" + number;
			} else if (number < 1000 && number > 100) {
				s = "0" + number;
			} else {
				s = number + "";
			}
		}
		return s;
	}

	/**
	 * Every event goes to the gesture detector first; normal dispatch runs only when the detector
	 * does not report the event handled, which lets cell clicks through.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return (gestureDetector != null && gestureDetector.onTouchEvent(ev)) ? true : super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * The horizontal distance must be over 20 px: a swipe from x 200 to x 150 covers 50, so the
	 * next month shows. Returning false leaves the event unconsumed.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1.getX() - e2.getX() > 20) { 
			// fling left, show next month
			showNextMonth();
		} else if (e1.getX() - e2.getX() < -20) {
			// fling right, show previous month
			showPreviousMonth();
		}
		return false;
	}

	public OnCalendarClickListener getOnCalendarClickListener() {
		return calendarClickListener;
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		calendarClickListener = listener;
	}

	public OnDateChangedListener getOnCalendarDateChangedListener() {
		return dateChangedListener;
	}

	public void setOnCalendarDateChangedListener(OnDateChangedListener listener) {
		dateChangedListener = listener;
	}

	public Date getThisday() {
		return today;
	}

	/**
	 * Changes which day refreshDays highlights, starting with the next refresh.
	 */
	public void setThisday(Date today) {
		this.today = today;
	}

	public Map<String, Integer> getDayBgColorMap() {
		return dayBgColorMap;
	}

	/**
	 * refreshDays uses this map directly, so a null map would throw there.
	 */
	public void setDayBgColorMap(Map<String, Integer> dayBgColorMap) {
		this.dayBgColorMap = dayBgColorMap;
	}

	public ArrayList<String> getDatelist() {
		return markedDates;
	}

	/**
	 * Entries are matched without dashes, and the page is not redrawn until refreshView or a
	 * navigation call.
	 */
	public void setDatelist(ArrayList<String> datelist) {
		this.markedDates = datelist;
	}

   public int getSHOW_TYPE() {
		return showType;
	}

	public void setshow_TYPE(int SHOW_TYPE) {
		this.showType = SHOW_TYPE;
	}

}
