/*
 * Sends the consult screens' requests (the plate list, a day's time axis, the calendar's marked
 * days, a plate's history page, the deepness and exclusive lists) and hands each answer to the
 * caller's listener or callback. Each request passes an anonymous callback to SignedHttp or
 * ConsultApi, and that callback turns a success into the listener's result type. On failure,
 * onBaseResult first lets the base callback run, then reports the text from messageOf and, for the
 * two plate listeners, the code from codeOf. requestCalendarDates alone combines several requests,
 * sharing a day set and counters among them.
 */
package com.midenia.choiassociatedpress.consult;

import com.midenia.choiassociatedpress.common.config.AppConfig;
import com.midenia.choiassociatedpress.common.error.BaseResult;
import com.midenia.choiassociatedpress.common.error.ErrorResult;
import com.midenia.choiassociatedpress.common.error.FailureResult;
import com.midenia.choiassociatedpress.common.error.MessageResult;
import com.midenia.choiassociatedpress.common.error.ResultPayload;
import com.midenia.choiassociatedpress.common.net.ResultList;
import com.midenia.choiassociatedpress.common.net.ResultListener;
import com.midenia.choiassociatedpress.common.net.SignedHttp;
import com.midenia.choiassociatedpress.common.net.callback.ListCallback;
import com.midenia.choiassociatedpress.common.net.callback.RequestCallback;
import com.midenia.choiassociatedpress.common.net.callback.ResultCallback2;
import com.midenia.choiassociatedpress.common.network.ApiPaths;
import com.midenia.choiassociatedpress.common.network.UrlBuilder;
import com.midenia.choiassociatedpress.consult.bean.CalendarEvent;
import com.midenia.choiassociatedpress.consult.model.ConsultHomeData;
import com.midenia.choiassociatedpress.consult.model.PlateListData;
import com.midenia.choiassociatedpress.consult.model.PlateListData.PlateItem;
import com.midenia.choiassociatedpress.timeline.model.TimelineItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * The requests of the consult screens (plates, the content lists, the time axis), each answering
 * its listener with the parsed data or with the message and code of what went wrong.
 */
public class ConsultRequests {

    /**
     * Answers the plate list with its items and the list's update time, or with a message and a
     * code.
     */
    public interface PlateListQuotationListener {
        void onResult(List<PlateItem> plateItems, String dateTime);

        void onError(String msg, String errCode);
    }

    /**
     * Answers a plate's history page with the whole parsed ConsultHomeData, or with a message and
     * a code.
     */
    public interface PlateDetailHistoryListener {
        void onResult(ConsultHomeData data);

        void onError(String msg, String code);
    }

    /**
     * 概念板块列表
     */
    public static void requestPlateList(final PlateListQuotationListener listener) {
        String url = UrlBuilder.buildUrl(AppConfig.currentApi3Host, "v2/themes/get_plate_list");
        // No query parameters are sent; the whole list comes from the path alone.
        SignedHttp.get(url, new HashMap<String, String>(), new ResultCallback2<PlateListData>() {
            @Override
            public void onResult(PlateListData data) {
                listener.onResult(data.plates, data.updateTime);
            }

            @Override
            protected void onBaseResult(BaseResult result) {
                super.onBaseResult(result);
                // The base handling runs first, and then the listener gets the text and code
                // pulled from whichever result type failed.
                listener.onError(messageOf(result), codeOf(result));
            }
        });
    }

    /**
     * The time-axis events of a day (yyyyMMdd). The day's list comes whole, so refresh type "0"
     * (the newest) leaves the last item's time no part.
     */
    public static void requestTimeLine(String date, String refreshType, String lastTime,
                                       final ResultListener<TimelineItem> listener) {
        ConsultApi.getTimeAxisByDay(date, new ListCallback<TimelineItem>() {
            @Override
            public void onSuccess(ArrayList<TimelineItem> list) {
                // The day's list is wrapped whole in a ResultList, with no paging applied here.
                ResultList<TimelineItem> result = new ResultList<TimelineItem>();
                result.setData(list);
                listener.onSuccess(result);
            }

            @Override
            protected void onBaseResult(BaseResult result) {
                super.onBaseResult(result);
                // Only the message reaches this listener; any code in the result is dropped.
                listener.onFailure(messageOf(result));
            }
        });
    }

    /**
     * The days from start to end (yyyyMMdd, both included) that hold time-axis events, gathered
     * from the event lists of the months they span; one answer once every month has answered.
     */
    public static void requestCalendarDates(final String start, final String end,
                                            final ResultListener<CalendarEvent> listener) {
        final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Calendar month = Calendar.getInstance();
        try {
            month.setTime(dayFormat.parse(start));
        } catch (ParseException e) {
            listener.onFailure(e.getMessage());
            return;
        }
        // Moving to the first of the month means each step below lands on a month start. Comparing
        // that start with end then includes end's month even when end's day is earlier than
        // start's day; for example, a start on the 20th and an end on the 5th of the next month
        // give two month keys.
        month.set(Calendar.DAY_OF_MONTH, 1);
        final List<String> months = new ArrayList<String>();
        // yyyyMMdd has a fixed width, so comparing the strings orders them the same way as the
        // dates.
        while (dayFormat.format(month.getTime()).compareTo(end) <= 0) {
            months.add(dayFormat.format(month.getTime()));
            month.add(Calendar.MONTH, 1);
        }
        final TreeSet<String> days = new TreeSet<String>();
        // The counters are one-element arrays so that the anonymous callbacks can change them. If
        // end comes before start's month, months is empty: no request is sent and the listener is
        // never answered.
        final int[] waiting = {months.size()};
        final boolean[] failed = {false};
        for (String m : months) {
            ConsultApi.getTimeAxisByMonth(m, new ListCallback<TimelineItem>() {
                @Override
                public void onSuccess(ArrayList<TimelineItem> list) {
                    for (TimelineItem item : list) {
                        // item.time is in seconds and Date takes milliseconds. A month's list can
                        // hold days outside start..end, so each day is filtered before it is kept.
                        String day = dayFormat.format(new Date(item.time * 1000));
                        if (day.compareTo(start) >= 0 && day.compareTo(end) <= 0) {
                            // The TreeSet keeps the days ascending and stores a day only once,
                            // however many events it holds.
                            days.add(day);
                        }
                    }
                }

                @Override
                protected void onBaseResult(BaseResult result) {
                    super.onBaseResult(result);
                    // Only the first failing month is reported. Later failures are ignored, and
                    // the final success is suppressed.
                    if (!failed[0]) {
                        failed[0] = true;
                        listener.onFailure(messageOf(result));
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Every month's onFinish counts down, so the answer is built only after the
                    // last month finishes and only if none failed.
                    if (--waiting[0] == 0 && !failed[0]) {
                        List<CalendarEvent> events = new ArrayList<CalendarEvent>();
                        for (String day : days) {
                            events.add(new CalendarEvent(day));
                        }
                        ResultList<CalendarEvent> result = new ResultList<CalendarEvent>();
                        result.setData(events);
                        listener.onSuccess(result);
                    }
                }
            });
        }
    }

    /**
     * A plate's page: page 0 is the plate with its related plates and newest events, a later page
     * the events older than lastId.
     */
    public static void requestPlateDetailHistory(String plateId, int page, String lastId,
                                                 final PlateDetailHistoryListener listener) {
        // Page 0 is sent as 0 and every other page as 1, so pages 1, 2 and so on all mean the same
        // older-than-lastId request.
        ConsultApi.getPlateId(plateId, page == 0 ? 0 : 1, lastId, new ResultCallback2<ConsultHomeData>() {
            @Override
            public void onResult(ConsultHomeData data) {
                listener.onResult(data);
            }

            @Override
            protected void onBaseResult(BaseResult result) {
                super.onBaseResult(result);
                listener.onError(messageOf(result), codeOf(result));
            }
        });
    }

    /**
     * The deepness list: page "0" the newest, "1" the articles after the last one shown (its
     * sort_score and is_top).
     */
    public static void loadDeepnessList(String page, String sortScore, String isTop, RequestCallback callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("refresh_type", page);
        map.put("last_time", sortScore);
        map.put("last_is_top", isTop);
        // A fixed "20" is sent with every page.
        map.put("rn", "20");
        SignedHttp.get(UrlBuilder.buildUrl(AppConfig.currentApi3Host, ApiPaths.InformationPaths.NEW_DEPTH), map, callback);
    }

    /** The exclusive columns (the answer's data holds column_list). */
    public static void loadExclusiveList(RequestCallback callback) {
        ConsultApi.getExclusiveColumnList(callback);
    }

    /**
     * Each result type keeps its text in its own field (ErrorResult in content). Any other type
     * yields an empty string.
     */
    static String messageOf(BaseResult result) {
        if (result instanceof ResultPayload) {
            return ((ResultPayload) result).message;
        } else if (result instanceof MessageResult) {
            return ((MessageResult) result).message;
        } else if (result instanceof FailureResult) {
            return ((FailureResult) result).message;
        } else if (result instanceof ErrorResult) {
            return ((ErrorResult) result).content;
        }
        return "";
    }

    /**
     * Only ResultPayload and MessageResult carry a numeric code. Every other result gives an empty
     * code.
     */
    static String codeOf(BaseResult result) {
        if (result instanceof ResultPayload) {
            return String.valueOf(((ResultPayload) result).code);
        } else if (result instanceof MessageResult) {
            return String.valueOf(((MessageResult) result).code);
        }
        return "";
    }
}
