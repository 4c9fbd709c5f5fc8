/*
 * Shows the day's index movements for the Shanghai index: a chart drawn by a web page in the list
 * header, with a list of event rows below it. When the page finishes loading, fetchAbnormalList
 * runs. Its reply is stored in abnormalData, which yields indexQuote from the "bar" object and
 * fills the list. renderAbnormal serialises the minute data, events and quote to JSON and calls
 * the page's create_abnormal_android function. Tapping a row redraws a window around that event,
 * picking a date in the calendar refetches, and timer ticks refresh the quote while the chosen
 * date is not in the past.
 */
package com.midenia.choiassociatedpress.quotation;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midenia.choiassociatedpress.R;
import com.midenia.choiassociatedpress.common.util.DecimalMath;
import com.midenia.choiassociatedpress.common.widget.PullToRefreshSloganListView;
import com.midenia.choiassociatedpress.main.base.BaseTimerFragment;
import com.midenia.choiassociatedpress.quotation.bean.ChartData;
import com.midenia.choiassociatedpress.quotation.model.IndexQuote;
import com.midenia.choiassociatedpress.quotation.adapter.TransactionTimeAdapter;
import com.midenia.choiassociatedpress.quotation.event.SwitchEvent;
import com.midenia.choiassociatedpress.quotation.widget.CalendarPickerDialog;
import com.midenia.choiassociatedpress.common.util.AnalyticsTracker;
import com.midenia.choiassociatedpress.MyApplication;
import platform.push.util.ToastUtils;
import platform.multitheme.config.ThemeConfig;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class TransactionFragment extends BaseTimerFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_transaction, container, false);
		refreshing = true;
		initViews(view);
		webView.loadUrl(ABNORMAL_CDN_URL);
		// The list starts with pulling turned off and is switched to BOTH only after a list reply
		// arrives.
		EventBus.getDefault().post(new SwitchEvent(false));
		adapter = new TransactionTimeAdapter(getActivity(), eventList);
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap on position 0 is ignored once the inner list has scrolled more than 200
				// pixels.
				int scrollY = listView.getRefreshableView().getScrollY();
				if (position == 0 && scrollY > 200) {
					return;
				}
				// The code treats list position 2 as the first event, so positions 0 and 1 map to
				// negative indexes and are dropped by the next check.
				position = position - 2;
				if (position < 0 || abnormalData == null || position >= abnormalData.evts.data.size()) {
					return;
				}
				abnormalData.evts.data.get(position).isChecked = !abnormalData.evts.data.get(position).isChecked;
				view.setSelected(abnormalData.evts.data.get(position).isChecked);
				selectedPosition = position;
				renderAbnormal(position);

			}
		});
		calendarPicker = new CalendarPickerDialog(getActivity(), calendarListener);
		return view;
	}

	/**
	 * Non-lenient parsing rejects out-of-range fields, such as month 13 or minute 61, instead of
	 * rolling them over into the next unit.
	 */
	public boolean isValidDateTime(String dateTimeString) {
		// setting date format, i.e yyyy-MM-dd HH:mm:ss
		SimpleDateFormat sdf =
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try {
			// if not valid, it will throw ParseException
			sdf.setLenient(false);
			sdf.parse(dateTimeString);

		} catch (ParseException e) {
			return false;
		}

		return true;
	}

	/**
	 * The position is an index into abnormalData.evts.data after the filter below, and -1 means
	 * the whole day. The filter writes the cleaned list back into abnormalData, so later renders
	 * and the list fill in fetchAbnormalList see only events whose time parses.
	 */
	private void renderAbnormal(int position) {
		if (abnormalData != null) {
			List<ChartData.EventItem> events = new ArrayList<ChartData.EventItem>();
			for (ChartData.EventItem event : abnormalData.evts.data) {
				if (!TextUtils.isEmpty(event.time) && isValidDateTime(event.time)) {
					events.add(event);
				}
			}
			abnormalData.evts.data = events;
			if (abnormalData.m1.data.list.size() == 0) {
				ToastUtils.show("当前日期无异动，请重新选择");
			}

			// The theme is passed to the page as 1 for night mode and 0 for day mode.
			themeType = ThemeConfig.isNightMode ? 1 : 0;
			if (position == -1 || abnormalData.evts.data.size() == 0 || abnormalData.m1.data.list.size() == 0) {
				dataJson = JSON.toJSONString(abnormalData.m1.data);
				eventsJson = JSON.toJSONString(abnormalData.evts.data);
			} else {
				ChartData data = new ChartData();
				data.m1.data.date = abnormalData.m1.data.date;
				// The window holds up to four events near the chosen one. With ten events,
				// position 5 gives subList(3,7), position 9 (the last) gives subList(6,10), and
				// position 1 falls back to subList(0,4).
				if (abnormalData.evts.data.size() > 4) {
					int startPosition = 0;
					int endPosition = 4;
					if (position > 2 && position < (abnormalData.evts.data.size() - 1)) {
						startPosition = position - 2;
						endPosition = position + 2;
					} else if (position == (abnormalData.evts.data.size() - 1)) {
						startPosition = abnormalData.evts.data.size() - 4;
						endPosition = abnormalData.evts.data.size();
					}
					data.evts.data.addAll(abnormalData.evts.data.subList(startPosition, endPosition));
				} else {
					data.evts.data.addAll(abnormalData.evts.data);
				}
				ChartData.EventItem event = data.evts.data.get(data.evts.data.size() - 1);
				Date eventDate = parseDateTime(event.time);
				Date firstDate = parseDateTime(data.evts.data.get(0).time);
				// 开始时间和结束时间
				Date startTime;
				Date endTime;
				if (eventDate == null || firstDate == null) {
					return;
				}
				// The window's first and last events are ordered by time, and each end is then
				// pushed out by 15 minutes. For example, events at 10:00 and 10:40 give a range
				// from 09:45 to 10:55.
				if (eventDate.after(firstDate)) {
					startTime = firstDate;
					endTime = eventDate;
				} else {
					startTime = eventDate;
					endTime = firstDate;
				}
				startTime.setMinutes(startTime.getMinutes() - 15);
				endTime.setMinutes(endTime.getMinutes() + 15);

				// 1分钟数据
				List<List<Double>> datas = abnormalData.m1.data.list;
				int fromIndex = datas.size();
				int toIndex = 0;
				// Each minute row starts with its time as an HHmm number. toIndex is the row where
				// the range starts, and fromIndex is two past the row before the range ends. With
				// one row per minute from 09:30, the range 09:45–10:55 gives toIndex 15 and
				// fromIndex 86. If no row matches, they stay at 0 and the list size, and the swap
				// yields the full list.
				for (int i = 0; i < datas.size() - 1; i++) {
					List<Double> list = datas.get(i);
					Date time1 = parseTimeOnDate(list.get(0).intValue() + "", startTime);
					List<Double> nextList = datas.get(i + 1);
					Date time2 = parseTimeOnDate(nextList.get(0).intValue() + "", startTime);
					if ((startTime.compareTo(time1) >= 0) && (startTime.compareTo(time2) < 0)) {
						toIndex = i;
				}
					if (((endTime.compareTo(time1) > 0) && (endTime.compareTo(time2) <= 0))) {
						fromIndex = i + 2;
					}
				}
				if (toIndex <= fromIndex) {
					// These three lines swap the two indexes without a temporary, so that
					// fromIndex is the smaller one before subList.
					toIndex = toIndex + fromIndex;
					fromIndex = toIndex - fromIndex;
					toIndex = toIndex - fromIndex;
				}
				data.m1.data.list = datas.subList(fromIndex, toIndex);
				// The chosen event goes to the front of the event list sent to the page. If it was
				// not inside the window, remove does nothing and the event is still added at index
				// 0.
				ChartData.EventItem abnormalEvent = abnormalData.evts.data.get(position);
				data.evts.data.remove(abnormalEvent);
				data.evts.data.add(0, abnormalEvent);
				dataJson = JSON.toJSONString(data.m1.data);
				eventsJson = JSON.toJSONString(data.evts.data);
			}
			indexJson = JSON.toJSONString(indexQuote);
			// The JSON strings are placed straight into a javascript: URL as the arguments of the
			// page function, with the theme last as an integer.
			final String command = String.format("create_abnormal_android(%s,%s,%s,%d)", dataJson, eventsJson, indexJson, themeType);
			webView.loadUrl("javascript:" + command);
		}
	}

	/**
	 * Returns null when the text does not parse, and callers check for that.
	 */
	private Date parseDateTime(String dataTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		Date date = null;
		try {
			date = sdf.parse(dataTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Reads an HHmm value such as "931" (padded to "0931") as a time, then copies the year, month
	 * and day of startTime onto it. This lets the minute rows be compared with the event range on
	 * the same day. Empty input or a null day gives null.
	 */
	private Date parseTimeOnDate(String dataTime, Date startTime) {
		Date date = null;
		if (TextUtils.isEmpty(dataTime) || startTime == null) {
			return null;
		}
		if (dataTime.length() < 4) {
			dataTime = "0" + dataTime;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("HHmm", Locale.CHINA);
		try {
			date = sdf.parse(dataTime);
			date.setYear(startTime.getYear());
			date.setMonth(startTime.getMonth());
			date.setDate(startTime.getDate());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	private CalendarPickerDialog.DateSelectListener calendarListener = new CalendarPickerDialog.DateSelectListener() {
		@Override
		public void cancel() {
		}

		@Override
		public void onDateSelected(int year, int month, int day) {
			try {
				// The dialog's month is 1-based, but GregorianCalendar expects a 0-based month, so
				// one is subtracted.
				Date date = new GregorianCalendar(year, month - 1, day).getTime();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
				TransactionFragment.this.date = sdf.format(date);
				// Clearing abnormalData makes row taps and renders do nothing until the new reply
				// arrives. The calendar icon stays disabled until the success, failure or
				// exception callback turns it back on.
				abnormalData = null;
				calendarIcon.setEnabled(false);
				fetchAbnormalList();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};


	WebView webView;
	private ImageView calendarIcon;
	PullToRefreshSloganListView listView;
	LinearLayout failLayout;
	TransactionTimeAdapter adapter;
	CalendarPickerDialog calendarPicker;
	/**
	 * This holds the chosen day as yyyy-MM-dd. It is null until a date is picked, so the first
	 * list request is sent without one.
	 */
	String date;
	/**
	 * This is the event index last drawn, with -1 meaning the whole day. Quote updates redraw with
	 * it.
	 */
	int selectedPosition;
	ChartData abnormalData;
	private IndexQuote indexQuote;
	List<ChartData.EventItem> eventList = new ArrayList<ChartData.EventItem>();
	boolean refreshing = true;

	public static final String SHANGHAI_INDEX_CODE = "sh000001";

	public static final String ABNORMAL_URL = "http://203.0.113.50/temp/abnormal.html";
	public static final String ABNORMAL_CDN_URL = "http://img.stocknews.example/html/stock/abnormal.html";
	// JSON数据
	private String dataJson = "";
	private String eventsJson = "";
	private String indexJson = "";
	private int themeType = 0;

	/**
	 * A quote is kept only when its preclose is present, and the current selection is then redrawn
	 * with it.
	 */
	final void fetchIndexQuote() {
		refreshing = true;
		QuotationManager.requestIndexQuote(SHANGHAI_INDEX_CODE, new RequestLoader.RequestListener<IndexQuote>() {

			@Override
			public void onRequestCacheApiSuccess(IndexQuote result) {

			}

			@Override
			public void onRequestApiSuccess(IndexQuote result) {
				refreshing = false;
				if (result != null && result.preclose != null) {
					indexQuote = result;
					renderAbnormal(selectedPosition);
				}
			}

			@Override
			public void onRequestApiFailed(IndexQuote result, int statusCode, int code) {

			}

			@Override
			public void onRequestException(IndexQuote result, Exception e) {

			}
		});
	}

	final void fetchAbnormalList() {
		refreshing = false;
		QuotationManager.requestAbnormalList(SHANGHAI_INDEX_CODE, date, new RequestLoader.RequestListener<ChartData>() {
			@Override
			public void onRequestCacheApiSuccess(ChartData result) {

			}

			// applyIndexBar must run before renderAbnormal so that the drawn chart carries the
			// quote from this reply's bar. renderAbnormal also has to come before the list is
			// filled, so that the list holds only events that passed its time filter.
			@Override
			public void onRequestApiSuccess(ChartData result) {
				if (result != null) {
					calendarIcon.setEnabled(true);
					selectedPosition = -1;
					abnormalData = result;
					if (abnormalData.bar != null || indexQuote == null) {
						applyIndexBar(0);
					}
					// the new day is drawn also when its answer brings no bar, with the index quote already had
					renderAbnormal(-1);
					if (abnormalData.evts != null && abnormalData.evts.data != null) {
						if (eventList == null) {
							eventList = new ArrayList<ChartData.EventItem>();
						} else {
							eventList.clear();
						}
						eventList.addAll(abnormalData.evts.data);
						listView.setMode(PullToRefreshBase.Mode.BOTH);
						adapter.notifyDataSetChanged();
					}
					failLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onRequestApiFailed(ChartData result, int statusCode, int code) {
				failLayout.setVisibility(View.VISIBLE);
				calendarIcon.setEnabled(true);
			}

			@Override
			public void onRequestException(ChartData result, Exception e) {
				failLayout.setVisibility(View.VISIBLE);
				calendarIcon.setEnabled(true);
			}
		});
	}

	/**
	 * With type 0, the quote is read from bar.data.sh000001. With type 1, the whole bar is read as
	 * a quote, last is set from close, and diff is set to close minus preclose as formatted by
	 * DecimalMath. Without a bar, the current quote is left unchanged.
	 */
	private void applyIndexBar(int type) {
		if (abnormalData.bar == null) {
			return;
		}
		JSONObject jsonObject = abnormalData.bar.getJSONObject("data");
		try {
			if (type == 0) {
				if (jsonObject != null && jsonObject.get("sh000001") != null) {
					indexQuote = JSON.parseObject(jsonObject.get("sh000001").toString(), IndexQuote.class);
					return;
				}
			}
			if (type == 1) {
				indexQuote = JSON.parseObject(abnormalData.bar.toString(), IndexQuote.class);
				indexQuote.last = indexQuote.close;
				String diffStr = DecimalMath.formatMoney(indexQuote.close - indexQuote.preclose);
				indexQuote.diff = new Double(diffStr);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void initViews(View v) {
		listView = (PullToRefreshSloganListView) v.findViewById(R.id.pull_refresh_transaction);
		failLayout = (LinearLayout) v.findViewById(R.id.layout_fail);
		failLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				fetchAbnormalList();
			}
		});
		// The header is inflated against the list for its layout params but is not attached, and
		// then it is added as the list's header view.
		View hearView = LayoutInflater.from(getActivity()).inflate(R.layout.head_transaction, listView.getRefreshableView(), false);
		webView = (WebView) hearView.findViewById(R.id.webView_transaction);
		calendarIcon = (ImageView) hearView.findViewById(R.id.iv_calendar);
		hearView.findViewById(R.id.iv_calendar).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AnalyticsTracker.trackEvent(MyApplication.getApp(), EventConstant.TRANSACTION_ACTION_SELECT_DATE);
				// A date can only be picked once a quote exists.
				if (indexQuote == null) {
					ToastUtils.show(R.string.abnormal_text);
					return;
				}
				calendarPicker.show();
			}
		});
		listView.getRefreshableView().addHeaderView(hearView);
		// The WebView starts with zero height.
		webView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		// JavaScript must be on for the javascript: calls made by renderAbnormal.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.requestFocus();
		webView.setBackgroundColor(getResources().getColor(R.color.transparent));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// On API 17 and above, the fragment is exposed to page scripts under the name MyApp.
			webView.addJavascriptInterface(this, "MyApp");
		}
		webView.getSettings().setRenderPriority(android.webkit.WebSettings.RenderPriority.HIGH);
		webView.getSettings().setLoadsImagesAutomatically(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		} else {
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		}
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The list request waits for the page to load so that the drawing function exists
				// before renderAbnormal calls it. If the fragment is no longer attached to an
				// activity, the request is skipped.
				if (getActivity() == null) {
					return;
				}
				fetchAbnormalList();
			}

		});
		webView.setWebChromeClient(new WebChromeClient());
	}

	@Override
	protected void onTimerTick() {
		// The quote is refetched only while the chosen day at 00:10 is after today's midnight,
		// which means today or later. An earlier day is skipped, and so is a null date, because
		// "null 00:10:00" does not parse.
		Date t10 = parseDateTime(date + " 00:10:00");
		Date now = new Date();
		now.setHours(0);
		now.setMinutes(0);
		now.setSeconds(0);
		if (t10 != null && t10.after(now)) {
			fetchIndexQuote();
		}
	}

}
